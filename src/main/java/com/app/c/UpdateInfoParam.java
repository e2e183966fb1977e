/*
 * Carries which field to edit and the current profile into the edit-info screen. Both values are
 * fixed when it is built.
 */
package com.app.c;

import com.app.model.param.ActivityParam;
import com.app.model.protocol.ProfileP;

/**
 * 修改学生信息页的参数：getType()要改的项（1年龄、2手机、3兴趣），getProfile()当前资料
 */
public class UpdateInfoParam extends ActivityParam {
    private final int type;
    private final ProfileP profile;

    public UpdateInfoParam(int type, ProfileP profile) {
        this.type = type;
        this.profile = profile;
    }

    public int getType() {
        return type;
    }

    public ProfileP getProfile() {
        return profile;
    }
}

package com.app.c;

import com.app.model.param.ActivityParam;
import com.app.model.protocol.ProfileP;

/**
 * 修改学生信息页的参数：a()要改的项（1年龄、2手机、3兴趣），b()当前资料
 */
public class b_2 extends ActivityParam {
    private final int type;
    private final ProfileP profile;

    public b_2(int type, ProfileP profile) {
        this.type = type;
        this.profile = profile;
    }

    public int a() {
        return type;
    }

    public ProfileP b() {
        return profile;
    }
}

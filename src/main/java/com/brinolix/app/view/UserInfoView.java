/*
 * Callbacks for profile, avatar result and loading end.
 */
package com.brinolix.app.view;

import com.app.model.protocol.ProfileP;
import com.app.model.protocol.UserP;

/**
 * 个人页：资料与头像
 */
public interface UserInfoView {
    void showProfile(ProfileP profile);

    void showUser(UserP user);

    void requestDataFinish();
}

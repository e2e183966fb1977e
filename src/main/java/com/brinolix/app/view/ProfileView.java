/*
 * Receives the profile after a nickname save.
 */
package com.brinolix.app.view;

import com.app.model.protocol.ProfileP;

/**
 * 修改昵称页：保存后的资料
 */
public interface ProfileView {
    void showProfile(ProfileP profile);
}

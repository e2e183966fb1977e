/*
 * Presenter for the personal page. It loads the profile, uploads a new avatar image and saves the
 * birthday, reporting to UserInfoView. loadProfile keeps the returned profile, and updateBirthday
 * writes a saved birthday into that kept profile. refresh hands off to the router.
 */
package com.brinolix.app.presenter;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProfileP;
import com.app.model.protocol.UserP;
import com.app.presenter.Presenter;
import com.brinolix.app.view.UserInfoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：加载资料、上传头像、修改生日、检查版本更新
 */
public class UserInfoPresenter extends Presenter {
    private final UserInfoView view;
    /**
     * Set only by a successful loadProfile; null until then.
     */
    private ProfileP profile = null;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
    }

    public ProfileP getProfile() {
        return profile;
    }

    public void loadProfile() {
        // Null parameters: a plain GET of the profile.
        HTTPCaller.Instance().get(ProfileP.class, "/api/profile", null, new DataCallback<ProfileP>() {
            @Override
            public void dataCallback(ProfileP obj) {
                if (succeeded(obj)) {
                    profile = obj;
                    view.showProfile(obj);
                }
            }
        });
    }

    /** 上传裁剪好的头像图片，得到新的用户信息 */
    public void fetchUser(String imagePath) {
        // Sends the file at imagePath as the "avatar" field; the server returns the updated user.
        HTTPCaller.Instance().upload(UserP.class, "/api/profile/avatar", "avatar", new File(imagePath), new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP obj) {
                // Loading ends before the success check, so it ends on failure too.
                view.requestDataFinish();
                if (succeeded(obj)) {
                    view.showUser(obj);
                }
            }
        });
    }

    /** 保存生日（yyyy-MM-dd） */
    public void updateBirthday(String birthday) {
        Map<String, String> params = new HashMap<>();
        params.put("birthday_at", birthday);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/profile/birthday", params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                // The kept profile is updated only after the server succeeds, and only if a
                // profile with a student was loaded.
                if (succeeded(obj) && profile != null && profile.getStudent() != null) {
                    profile.getStudent().setBirthday_at(birthday);
                }
            }
        });
    }

    /** 检查版本更新，没有新版本时也提示 */
    public void refresh() {
        // Calls startTrackingService(true) on the router.
        AppController.getRouter().startTrackingService(true);
    }
}

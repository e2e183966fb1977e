/*
 * Saves a new nickname and passes the profile the server returns to ProfileView. Nothing reaches
 * the view on failure.
 */
package com.brinolix.app.presenter;

import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ProfileP;
import com.app.presenter.Presenter;
import com.brinolix.app.view.ProfileView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称：保存后得到新的资料
 */
public class ProfilePresenter extends Presenter {
    private final ProfileView view;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public void loadProfile(String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("name", nickname);
        // The nickname travels as "name".
        HTTPCaller.Instance().post(ProfileP.class, "/api/profile/nickname", params, new DataCallback<ProfileP>() {
            @Override
            public void dataCallback(ProfileP obj) {
                if (succeeded(obj)) {
                    view.showProfile(obj);
                }
            }
        });
    }
}

/*
 * Tells whether this version of the app is being launched for the first time, and records the
 * version in preferences when it is.
 */
package com.brinolix.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.helper.AppHelper;
import com.app.presenter.Presenter;
import com.app.util.Preferences;
import com.brinolix.app.view.UpdateView;

/**
 * 记录启动过的版本
 */
public class UpdatePresenter extends Presenter {
    private final UpdateView view;

    public UpdatePresenter(UpdateView view) {
        this.view = view;
    }

    /** 这个版本第一次启动时为true，并记下这个版本 */
    public boolean updateStoredVersion(Context context) {
        String current = AppHelper.getVersionName();
        String stored = Preferences.getInstance().getString("launched_version");
        // TextUtils.equals treats two nulls as equal; with nothing stored yet, a non-null version
        // differs, so the first launch returns true.
        if (TextUtils.equals(current, stored)) {
            return false;
        }
        Preferences.getInstance().putString("launched_version", current);
        return true;
    }
}

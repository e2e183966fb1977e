/*
 * Screen for changing the student's nickname. onCreateContent shows the current name from the
 * ProfileP parameter as the input hint. onBtnClick passes a non-empty entry to
 * ProfilePresenter.loadProfile, and showProfile reports success and closes the screen.
 * getPresenter creates the presenter lazily, so onBtnClick depends on getPresenter having been
 * called before it.
 */
package com.brinolix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.ProfileP;
import com.app.presenter.Presenter;
import com.brinolix.app.edu.R;
import com.brinolix.app.presenter.ProfilePresenter;
import com.brinolix.app.view.ProfileView;

public class EditActivity extends SimpleCoreActivity implements View.OnClickListener, ProfileView {

    private ProfilePresenter presenter = null;

    private EditText nicknameInput;

    public void onBtnClick(View v) {
        String nickname = nicknameInput.getText().toString();
        // TextUtils.isEmpty only rejects length 0, so a nickname of only spaces is still sent,
        // while an empty field shows a toast and makes no presenter call.
        if (!TextUtils.isEmpty(nickname)) {
            presenter.loadProfile(nickname);
        } else {
            showToast(R.string.edit_nicknames_cannot_be_empty);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        nicknameInput = (EditText) findViewById(R.id.et_nickname);

        ProfileP profile = (ProfileP)getParam();
        // Both the parameter and its student may be null, and a hint is set only when a non-empty
        // name exists.
        if (profile != null && profile.getStudent() != null) {
            if (!TextUtils.isEmpty(profile.getStudent().getName())) {
                nicknameInput.setHint(profile.getStudent().getName() + "");
            }
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.edit_title);
        setLeftText(R.string.go_back);
        showLeftBack(this);
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top-left back view is handled, and clicks from any other id do nothing.
            case com.app.base.qq.R.id.view_top_left:
                finish();
                break;
        }
    }

    @Override
    public void showProfile(ProfileP profile) {
        showToast(R.string.edit_modification_complete);
        // RESULT_OK is set before finish so the activity that opened this screen receives it.
        setResult(RESULT_OK);
        finish();
    }
}

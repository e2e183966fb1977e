/*
 * Edits the student's nickname. The field is prefilled from the ProfileP param, the button handler
 * submits it through ProfilePresenter, and showProfile then shows a toast and closes the screen.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.presenter.Presenter;
import com.brinolix.app.presenter.ProfilePresenter;
import com.brinolix.app.view.ProfileView;
import com.app.model.protocol.ProfileP;
import com.base.app.edu.R;

public class EditActivity extends SimpleCoreActivity implements View.OnClickListener,ProfileView{
    private EditText et_nickname;
    private  ProfilePresenter presenter=null;
    public void onBtnClick(View view) {
        String nickname=et_nickname.getText().toString();
        // Accepts 1 to 16 characters; e.g. 16 characters is submitted, while an empty field or 17
        // characters shows the same toast and is not submitted.
        if(!TextUtils.isEmpty(nickname)&&nickname.length()<17){
            presenter.loadProfile(nickname);
        }else showToast(R.string.edit_nicknames_cannot_be_empty);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        et_nickname=(EditText) findViewById(R.id.et_nickname);
        ProfileP profileP=(ProfileP) getParam();
        // Each level is checked, so a missing param, student or name leaves the field empty.
        if(profileP!=null) {
            if(profileP.getStudent()!=null) {
                if(!TextUtils.isEmpty(profileP.getStudent().getName())) {
                    et_nickname.setText(profileP.getStudent().getName() + "");
                }
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.edit_title);
        showLeftBack(this);
    }

    @Override
    protected Presenter getPresenter() {
        if(presenter==null)
            presenter=new ProfilePresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case  R.id.view_top_left:
                finish();
                break;
                default:
                    break;
        }
    }

    @Override
    public void showProfile(ProfileP updateP) {
        showToast(R.string.edit_modification_complete);
        finish();
    }
}

/*
 * Shows the signed-in student's profile and routes each row tap to an edit screen, a picker, a web
 * page or a presenter call. UserInfoPresenter owns the profile data: loadProfile fetches it and
 * hands it back through showProfile, which fills the text views found in onCreateView. The name
 * and phone rows open screens with request code 451, and a successful return reloads the profile.
 * The birthday row opens a date dialog seeded from the stored birthday. Avatar picks go through
 * avatarCallback to the presenter, and showUser redraws the image.
 */
package com.brinolix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.AdviceUsActivity;
import com.app.activity.CropBaseActivity;
import com.app.activity.MyLessonActivity;
import com.app.activity.WebActivity;
import com.app.helper.AppHelper;
import com.app.controller.DataCallback;
import com.app.fragment.CameraPickerBase;
import com.app.model.UserSession;
import com.app.model.param.WebParam;
import com.app.model.protocol.ProfileP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.StudentB;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.Logger;
import com.app.views.CircleImageView;
import com.brinolix.app.activity.EditActivity;
import com.brinolix.app.activity.LoginActivity;
import com.brinolix.app.edu.R;
import com.brinolix.app.presenter.UserInfoPresenter;
import com.brinolix.app.view.UserInfoView;
import com.brinolix.app.widget.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalFragment extends CameraPickerBase implements View.OnClickListener,UserInfoView {

    private TextView versionText;
    private TextView nicknameChildText,birthdayText,nicknameText,idText,mobileText;
    private CircleImageView avatarView;
    private UserInfoPresenter presenter;
    /**
     * Shared by showProfile and showUser to draw the avatar into avatarView.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    private View notificationDot = null;
    /**
     * Read only in onResume to decide whether notificationDot is shown.
     */
    private boolean showNotificationDot;

    public static PersonalFragment newInstance() {

        return new PersonalFragment();
    }

    public void refresh(){
        presenter.loadProfile();
    }

    /**
     * Request code 451 is shared by the edit-name and phone rows, so either returning RESULT_OK
     * reloads the profile. Any other result goes to the inherited imagePicker, which is how avatar
     * picks started by showPicker get back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK && requestCode == 451) {

            presenter.loadProfile();
        } else {
            if (imagePicker != null) {
                imagePicker.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are found before loadProfile is called, so showProfile always has its text
        // fields to write into.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person, null);
        setRootView(view);
        avatarView = (CircleImageView) view.findViewById(R.id.imgView_avatar);
        avatarView.setBorder(0xFFE5E5E5, 6);

        versionText= (TextView) view.findViewById(R.id.txt_version);
        versionText.setText(AppHelper.getVersionName()+"");
        nicknameChildText= (TextView) view.findViewById(R.id.txt_nickname_child);
        birthdayText= (TextView) view.findViewById(R.id.txt_birthday);
        nicknameText= (TextView) view.findViewById(R.id.txt_nickname);
        idText= (TextView) view.findViewById(R.id.txt_id);
        notificationDot= view.findViewById(R.id.view_notification_red_dot);
        mobileText= (TextView) view.findViewById(R.id.txt_mobile);

        // presenter is the instance createPresenter builds and keeps.
        presenter.loadProfile();

        view.setBackgroundColor(Color.parseColor("#F2F2F2"));
        return view;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        setTitle(R.string.personal_title);
        setNormalButtonEnabled(false);


        // The rows are looked up from the root view set in onCreateView, which must already have
        // run.
        avatarView.setOnClickListener(this);
        findViewById(R.id.layout_version).setOnClickListener(this);
        findViewById(R.id.layout_notification).setOnClickListener(this);
        findViewById(R.id.layout_phone_number).setOnClickListener(this);
        findViewById(R.id.layout_editName).setOnClickListener(this);
        findViewById(R.id.layout_birthday).setOnClickListener(this);
        findViewById(R.id.layout_my_trial).setOnClickListener(this);
        findViewById(R.id.layout_about_us).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
    }

    @Override
    protected Presenter createPresenter() {

        // Created only once, so later calls return the same presenter that refresh and onClick
        // use.
        if(presenter==null){
            presenter=new UserInfoPresenter(this);
        }
        return presenter;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgView_avatar:
                showPicker(avatarCallback, CropBaseActivity.class, 0);
                break;

            case R.id.layout_editName:

                navigateForResult(EditActivity.class,presenter.getProfile(),451);
                break;

            case R.id.layout_birthday:

                // The birthday is stored as text like "2015-03-08", which this pattern parses to
                // that date. If there is no profile, no student, an empty birthday or a parse
                // failure, mDate stays null and the dialog gets no starting date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date mDate = null;
                if(presenter.getProfile()!=null&&presenter.getProfile().getStudent()!=null
                        &&!TextUtils.isEmpty(presenter.getProfile().getStudent().getBirthday_at())){
                    try {
                        mDate = sdf.parse(presenter.getProfile().getStudent().getBirthday_at());
                    } catch (ParseException e) {
                        Logger.error("XX","Personalfragment转换日期:"+e.toString());
                    }
                }
                // The dialog gets the presenter and the birthday text view, so the chosen date
                // does not pass back through this fragment.
                DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(),presenter,mDate);
                dialog.show(birthdayText);
                break;

            case R.id.layout_phone_number:
                navigateForResult(LoginActivity.class,presenter.getProfile(),451);
                break;

            case R.id.layout_my_trial:
                navigateTo(MyLessonActivity.class);
                break;
            case R.id.layout_feedback:
                navigateTo(AdviceUsActivity.class);
                break;
            case R.id.layout_about_us:
                WebParam param = new WebParam();
                // The path has no "?", so the query starts with "?" and the URL becomes
                // "/m/users/about_us?sid=<sid>" before getFullUrl completes it.
                String aboutUsPath = "/m/users/about_us";
                param.setUrl(AppHelper.getFullUrl(aboutUsPath + (aboutUsPath.indexOf("?") < 0 ? "?" : "&")
                        + "sid=" + UserSession.getInstance().getSid()));
                navigateWithParamFlags(WebActivity.class,param,-1);
                break;
            case R.id.layout_version:
                presenter.refresh();
                break;

            default:
                break;
        }


    }

    @Override
    public void showProfile(ProfileP object) {

        // A missing student or user leaves those views as they were; an empty field keeps its
        // previous text.
        StudentB student=object.getStudent();

        if(student!=null){
            if(!TextUtils.isEmpty(student.getName())){
                nicknameChildText.setText(student.getName());
            }
            if(!TextUtils.isEmpty(student.getBirthday_at())){
                birthdayText.setText(student.getBirthday_at());
            }
            if(!TextUtils.isEmpty(student.getMobile())){
                mobileText.setText(student.getMobile());
            }
        }


        UserP user=object.getUser();

        if(user!=null){
            if(!TextUtils.isEmpty(user.getNickname())){

                // Like the student fields, an empty nickname leaves the previous text.
                nicknameText.setText(user.getNickname());
            }

            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                imageLoader.displayImage(user.getAvatar_small_url(), avatarView);
            }


            // Written whenever a user is present, even with no id text, e.g. "id: 42".
            idText.setText("id: "+user.getId());

        }

    }

    @Override
    public void showUser(UserP object) {

        // Uses reloadImage instead of the displayImage call in showProfile, and does nothing if
        // the small avatar URL is empty.
        if(!TextUtils.isEmpty(object.getAvatar_small_url())){
            imageLoader.reloadImage(object.getAvatar_small_url(), avatarView);
        }

    }

    @Override
    protected void onNormalSelected() {
        // Resets the avatar to the launcher icon.
        avatarView.setImageResource(com.app.core.R.mipmap.ic_launcher);

    }

    /**
     * Passed to showPicker on an avatar tap. It gets the picker's string result, shows a progress
     * indicator with no message and hands the result to presenter.fetchUser.
     */
    private DataCallback<String> avatarCallback=new DataCallback<String>() {

        @Override
        public void dataCallback(String data) {

            onAvatarResult(data);
        }

        public void onAvatarResult(String result) {
            showSimpleProgress("");
            presenter.fetchUser(result);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE keeps the dot's space in the layout, unlike GONE.
        if(showNotificationDot){
            notificationDot.setVisibility(View.VISIBLE);
        }else{
            notificationDot.setVisibility(View.INVISIBLE);
        }
    }
}

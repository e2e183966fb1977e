/*
 * Lets the student change one profile item (age, bound phone number or interest courses) on a
 * screen whose visible panel is chosen by the type in the UpdateInfoParam. onCreateContent reads
 * the param and the profile's age and mobile, then initView binds the views; onAfterCreate shows
 * the matching panel and asks UpdateInfoPresenter to load ages or interests. Presenter callbacks
 * fill the data back in: getAgeSuccess stores the age list for the wheel, requestDataFinish
 * rebuilds the checked-interest map and grid adapter, and selectedSuccess records the chosen
 * course ids. Submit taps send the new value through the presenter, and updateSuccess closes the
 * screen.
 */
package com.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.a.InterestAdapter;
import com.app.c.UpdateInfoParam;
import com.app.e.UpdateInfoView;
import com.app.h.UpdateInfoPresenter;
import com.app.presenter.Presenter;
import com.app.model.protocol.ProfileP;
import com.app.views.NoScrollGridView;
import com.app.views.WheelScrollView;
import com.base.app.edu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更新信息;学生年龄，兴趣爱好，手机号码的相关设置
 */
public class UpdateInfoActivity extends SimpleCoreActivity implements View.OnClickListener, UpdateInfoView {


    // layout_change_age:修改年龄布局、layout_change_interest：修改内容布局、layout_change_phone：修改手机号布局;
    // txt_student_age:序列选择年龄、img_select_age_right：序列选择右箭头、
    // et_phone:手机号码输入框、tv_get_verification_code：获取验证码；
    // wsv_select_age:自定义选择选择滚动控件。
    private LinearLayout layout_change_age, layout_change_interest,
            layout_change_phone;
    private TextView txt_student_age, tv_get_verification_code ;
    //  tv_submit_age: 更新完成--年龄、tv_submit_interest=更新兴趣完成、tv_submit_phone：更新手机号码完成
    private TextView tv_submit_age, tv_submit_interest, tv_submit_phone ;
    //EditText: 电话标识、验证码
    private EditText  et_phone, et_verification_code;
    private TextView txt_student_interest;
    private ImageView img_interest_down, img_select_age_right;
    /**
     * Shared by two toggles: showAgeSelect and the interest arrow both flip it, so a tap on one
     * changes which branch the other takes next.
     */
    private boolean isDown = true;
    private WheelScrollView wsv_select_age;
    // adapter兴趣爱好适配器、ages学生年龄集合
    private InterestAdapter adapter;
    /**
     * Null until getAgeSuccess runs; showAgeSelect sets up the wheel only after this list is
     * filled.
     */
    private List<String> ages;
    private CountDownTimer countDownTimer;
    // gdv_interest_course:兴趣和爱好的选择控件GridView
    private NoScrollGridView gdv_interest_course;
    // isChecked::兴趣类别集合
    private HashMap<Integer, Boolean> isChecked;
    // age、phone学生的年龄和手机号码信息
    private int age;
    private String phone;
    //  course_id：学生兴趣课程id、course_name学生课程名称
    private String course_id, course_name;
    private UpdateInfoPresenter presenter;
    private int type;//回传标识移动布局使用
    /**
     * Taken from the param and may be null, so every read checks it and its student first.
     */
    private ProfileP profileP;
    private UpdateInfoParam form;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The value from form.getType() selects the panel onAfterCreate shows: 1 age, 2 phone,
        // 3 interest. Any other value leaves the three layouts as inflated.
        form = (UpdateInfoParam) getParam();
        // 回传标识移动布局使用
        type = form.getType();
        // This new object is replaced at once by form.getProfile(), which may be null, so every
        // later read checks for null first.
        profileP = new ProfileP();
        profileP = form.getProfile();
        // 学生对象不为null时读取年龄
        if (profileP != null && profileP.getStudent()!=null && !TextUtils.isEmpty(profileP.getStudent().getAge() + "")) {
            age = profileP.getStudent().getAge();
        }
        if (profileP != null && profileP.getStudent()!= null && !TextUtils.isEmpty(profileP.getStudent().getMobile())) {
            phone = profileP.getStudent().getMobile();
        }
        initView();

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (type == 1) {
            setTitle(getString(R.string.update_change_age));
            // Only type 1 calls presenter.loadAges() and type 3 presenter.loadInterests(); type 2
            // makes no presenter call here. The field is used directly, so getPresenter must
            // already have run.
            presenter.loadAges();
            layout_change_age.setVisibility(View.VISIBLE);
            layout_change_interest.setVisibility(View.GONE);
            layout_change_phone.setVisibility(View.GONE);
        }
        if (type == 3) {
            setTitle(getString(R.string.update_select_interest));
            presenter.loadInterests();
            layout_change_age.setVisibility(View.GONE);
            layout_change_interest.setVisibility(View.VISIBLE);
            layout_change_phone.setVisibility(View.GONE);
        }
        if (type == 2) {
            setTitle(getString(R.string.update_bind_phone));
            layout_change_age.setVisibility(View.GONE);
            layout_change_interest.setVisibility(View.GONE);
            layout_change_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        //点击事件控件
        setLeftPic(R.mipmap.icon_title_back, this);
        txt_student_age.setOnClickListener(this);
        img_interest_down.setOnClickListener(this);
        img_select_age_right.setOnClickListener(this);
        tv_submit_age.setOnClickListener(this);
        tv_submit_interest.setOnClickListener(this);
        tv_submit_phone.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Rebuilt on every requestDataFinish. Every index from 0 to getInterests().size() - 1
        // gets an entry, true or false.
        isChecked = new HashMap<>();
        // 不为空String的设置显示值text
        if (profileP != null && profileP.getStudent()!= null && !TextUtils.isEmpty(profileP.getStudent()
                .getInterest_course())) {
            // Entered when the stored course ids are non-empty, but the names to match come from
            // the separate interest text. Each comma-separated piece is tested against every
            // loaded interest, and interest i is marked true when its name contains any piece. For
            // example, "Art,Music," splits to Art and Music (split drops the trailing empty
            // piece), so an interest named "Music Class" appends "falsetrue" and is checked. An
            // empty piece, as from a leading comma, matches every name.
            String[] str = profileP.getStudent()
                    .getInterest_course_text().split(",");
            for (int i = 0; i < presenter.getInterests().size(); i++) {
                StringBuffer sber = new StringBuffer();
                for (int j = 0; j < str.length; j++) {
                    sber.append(presenter.getInterest(i)
                            .getName().contains(str[j]));
                }
                if (sber.toString().contains("true")) {
                    isChecked.put(i, true);
                } else {
                    isChecked.put(i, false);
                }
            }
            // course_id keeps the profile's stored ids, so submitting without a new selection
            // resends them.
            course_name = profileP.getStudent()
                    .getInterest_course_text();
            course_id = profileP.getStudent().getInterest_course();

        } else {
            // 设为空集合显示值text
            for (int i = 0; i < presenter.getInterests().size(); i++) {
                isChecked.put(i, false);
            }
            course_name = "";
            course_id = "";
        }
        //  设置显示值text
        if (!TextUtils.isEmpty(course_name)) {
            // Drops the last character, so "Art,Music," shows as "Art,Music"; course_name is
            // non-empty here, so the end index is at least 0.
            txt_student_interest.setText(course_name.substring(0,
                    course_name.length() - 1));
        } else {
            txt_student_interest.setText(R.string.please_select_your_interest);
        }

    }

	/* 初始化控件 */

    public void initView() {
        // 布局参数的设置控件
        layout_change_age = (LinearLayout) findViewById(R.id.layout_change_age);
        layout_change_interest = (LinearLayout) findViewById(R.id.layout_change_interest);
        layout_change_phone = (LinearLayout) findViewById(R.id.layout_change_phone);
        // 文本视图和按钮的值
        txt_student_age = (TextView) findViewById(R.id.txt_student_age);
        txt_student_interest = (TextView) findViewById(R.id.txt_student_interest);
        tv_submit_age = (TextView) findViewById(R.id.tv_submit_age);
        tv_submit_interest = (TextView) findViewById(R.id.tv_submit_interest);
        tv_submit_phone = (TextView) findViewById(R.id.tv_submit_phone);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        // 编辑文本的信息
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        img_interest_down = (ImageView) findViewById(R.id.img_interest_down);
        img_select_age_right = (ImageView) findViewById(R.id.img_select_age_right);
        // gdv_interest_course兴趣爱好控件
        gdv_interest_course = (NoScrollGridView) findViewById(R.id.gdv_interest_course);
        wsv_select_age = (WheelScrollView) findViewById(R.id.wsv_select_age);
        // 文本设置信息字符串 /年
        txt_student_age.setText(age + getString(R.string.update_info_year));
        // 如果手机号不为空填充信息
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setHint(phone);
        }
    }

    /** 设置滚动控件的参数信息 */
    public void setWheelView() {
        wsv_select_age = (WheelScrollView) findViewById(R.id.wsv_select_age);
        wsv_select_age
                .setOffset(1);
        wsv_select_age
                .setItems(ages);
        // The selection index is age minus one, so age 6 selects index 5; with age still 0, it
        // passes -1.
        wsv_select_age
                .setSeletion(age - 1);
        // 滚动控件选择的监听事件
        wsv_select_age
                .setOnWheelViewListener(new WheelScrollView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // An empty item falls back to the first age plus the year suffix. Parsing
                        // then drops exactly one trailing character and reads the rest as an
                        // integer, so items are expected to end in a single suffix character, e.g.
                        // "7" plus one character gives 7.
                        if (TextUtils.isEmpty(item)) {
                            item = ages.get(0)
                                    + getString(R.string.update_info_year);
                        }
                        age = Integer.parseInt(item.substring(0,
                                item.length() - 1));
                        txt_student_age.setText(age
                                + getString(R.string.update_info_year));

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) { // 左边视图
            finish();
        } else if (id == R.id.img_select_age_right) { //右边视图
            // 显示和隐藏的年龄选择控件
            showAgeSelect();
        } else if (id == R.id.txt_student_age) {
            showAgeSelect();
        } else if (id == R.id.tv_submit_age) {
            // Sends the age as text, e.g. 7 becomes "7"; the value is the wheel's last selection,
            // or the profile age if the wheel was never moved.
            presenter.updateAge(age+"");
        } else if (id == R.id.tv_submit_interest) {
            // 课程id没有值提示对话框
            if (TextUtils.isEmpty(course_id)) {
                showToast(R.string.interest_no_null);
            } else {
                // course_id holds either the profile's stored ids from initData or the latest ids
                // from selectedSuccess.
                presenter.updateInterests(course_id);
            }
        } else if (id == R.id.tv_submit_phone) {
            phone = et_phone.getText().toString();
            // 提交手机号码
            if (TextUtils.isEmpty(phone) || !(phone.length() == 11)) {
                showToast(R.string.phone_no_null);
            } else {
                // 验证码不为空，进行提交
                String verification_code = et_verification_code.getText()
                        .toString();
                if (TextUtils.isEmpty(verification_code)) {
                    showToast(R.string.verification_code_no_null);
                } else {
                    // The typed number also replaces the phone field before both values go to
                    // bindPhone.
                    presenter.bindPhone(phone,verification_code);
                }
            }
        } else if (id == R.id.tv_get_verification_code) {
            //获取验证码
            phone = et_phone.getText().toString();
            // 提交手机号码
            if (TextUtils.isEmpty(phone) || !(phone.length() == 11)) {
                showToast(R.string.phone_no_null);
            } else {
                // The button stays enabled until sendAuthCodeSuccess disables it for the
                // countdown, so repeated taps before that reply each reach the presenter.
                presenter.sendAuthCode(phone);
            }
        } else if (id == R.id.img_interest_down) {
            //兴趣爱好 布局根据标识切换图标和显示隐藏
            if (isDown) {
                isDown = false;
                img_interest_down.setImageResource(R.mipmap.icon_input_arrow_red);
                gdv_interest_course.setVisibility(View.VISIBLE);
            } else {
                isDown = true;
                img_interest_down.setImageResource(R.mipmap.icon_input_arrow_gry);
                gdv_interest_course.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示和隐藏年龄控件选择
     */
    public void showAgeSelect() {
        // Both branches rebuild the wheel once ages is loaded, and only the visibility differs;
        // INVISIBLE keeps the wheel's space in the layout, whereas GONE would not.
        if (isDown) {
            isDown = false;
            wsv_select_age.setVisibility(View.VISIBLE);
            if (ages != null) {
                setWheelView();
            }
        } else {
            isDown = true;
            wsv_select_age.setVisibility(View.INVISIBLE);
            if (ages != null) {
                setWheelView();
            }
        }

    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UpdateInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateSuccess(String type) {
        // Every kind of update ends the same way, with a save toast followed by closing the
        // screen.
        showToast(getString(R.string.save_success));
        finish();
    }

    @Override
    public void sendAuthCodeSuccess(String Str) {
        showToast(R.string.send_verification_code_success);
        tv_get_verification_code
                .setBackgroundResource(R.drawable.shape_get_verification_code_selector);
        tv_get_verification_code.setEnabled(false);
        // Same 60 s countdown in 1 s steps as registration: 30000 ms left shows 30 before the
        // how_minutes_later text, and onFinish restores the button.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_verification_code.setText(millisUntilFinished / 1000
                        + getString(R.string.how_minutes_later));

            }

            @Override
            public void onFinish() {
                tv_get_verification_code
                        .setText(R.string.get_verification_code);
                tv_get_verification_code.setEnabled(true);
                tv_get_verification_code
                        .setBackgroundResource(R.drawable.shape_login_testgetcode);
            }
        }.start();
    }


    @Override
    public void selectedSuccess(String ids, String names) {
        // A non-empty ids string becomes the course_id that tv_submit_interest sends, and names
        // are shown as given; an empty or null ids string clears course_id, so a later submit
        // shows interest_no_null.
        if (!TextUtils.isEmpty(ids) && (!ids.equals(""))) {
            course_id = ids;
            txt_student_interest.setText(names);
        } else {
            course_id = "";
            txt_student_interest
                    .setText(R.string.please_select_your_interest);
        }

    }

    @Override
    public void getAgeSuccess() {
        // Until this runs, ages stays null and the age wheel is never filled.
        ages = new ArrayList<>();
            // The new empty list is replaced at once by presenter.getAges().
            ages= presenter.getAges();

    }

    @Override
    public void requestDataFinish() {
        initData();
        // initData must run first because the adapter is built with the isChecked map it creates;
        // each call replaces the grid's previous adapter.
        adapter = new InterestAdapter(this,
                presenter,isChecked);
        gdv_interest_course.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from touching the code button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

/*
 * Collects a student's name, age and course of interest, and saves them through
 * StudentInfoPresenter. onCreateContent binds the views and asks the presenter for courses and
 * ages. The presenter answers through requestDataFinish, which fills the course grid, and
 * getAgeSuccess, which hands over the age labels. selectedSuccess reports a course choice and
 * updateSuccess reports a finished save. Three flags, set by the name watcher, the age dialog and
 * the course callback, drive showSubmitRed, which styles the two submit buttons. Each submit
 * checks its inputs again before calling saveStudent.
 */
package com.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.a.InterestAdapter;
import com.app.dialog.AgeDialog;
import com.app.e.StudentInfoView;
import com.app.presenter.Presenter;
import com.app.h.StudentInfoPresenter;
import com.app.util.Preferences;
import com.app.views.NoScrollGridView;
import com.base.app.edu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生信息完善界面
 */
public class UserInfoActivity extends SimpleCoreActivity implements View
        .OnClickListener, StudentInfoView {

    private EditText et_student_name;//学生姓名
    private NoScrollGridView gdv_interest_course;//选择感兴趣的课程
    private TextView txt_student_age;//选择学生年龄
    private TextView txt_student_interest;//选择感兴趣的课程
    private TextView tv_submit_without_interest;//提交(下次再说)
    private TextView tv_submit_with_interest;//提交(保存)
    private ImageView img_interest_down;//点击图标查看更多课程
    private StudentInfoPresenter presenter;//课程的管理者
    private InterestAdapter adapter;//课程列表适配器
    private AgeDialog dialog;//选择年龄的dialog
    /**
     * Set in selectedSuccess. Together with isHasName and isHasAge it decides in showSubmitRed
     * whether the save-with-course button is active.
     */
    private boolean isHasInterest = false;//是否有感兴趣的课程
    private boolean isHasName = false;//是否有学生姓名
    /**
     * Only ever set to true, in hideDialog. Nothing on this screen clears it again.
     */
    private boolean isHasAge = false;//是否有学生年龄
    private boolean isDown = true;//是否下拉课程列表(true:没有下拉,false:已经下拉)
    private String course_id;//课程id
    private List<String> age;//年龄
    /**
     * Index into age. It defaults to 0, so until the dialog reports a pick, the submit paths read
     * the first age label.
     */
    private int selectedPosition;//选择的年龄的position

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        tv_submit_without_interest = (TextView) findViewById(R.id
                .tv_submit_without_interest);
        tv_submit_with_interest = (TextView) findViewById(R.id
                .tv_submit_with_interest);
        gdv_interest_course = (NoScrollGridView) findViewById(R.id
                .gdv_interest_course);
        txt_student_interest = (TextView) findViewById(R.id
                .txt_student_interest);
        img_interest_down = (ImageView) findViewById(R.id
                .img_interest_down);
        et_student_name = (EditText) findViewById(R.id
                .et_student_name);
        txt_student_age = (TextView) findViewById(R.id
                .txt_student_age);
        // Both loads start here. Their results come back through requestDataFinish and
        // getAgeSuccess.
        presenter.loadInterests();
        presenter.loadAges();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.user_info_title));
        txt_student_age.setOnClickListener(this);
        img_interest_down.setOnClickListener(this);
        tv_submit_with_interest.setOnClickListener(this);
        tv_submit_without_interest.setOnClickListener(this);
        et_student_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
                Drawable drawable_gry = getResources().getDrawable
                        (R.mipmap.icon_input_phone_gry);
                Drawable drawable_red = getResources().getDrawable
                        (R.mipmap.icon_input_phone_red);
                drawable_gry.setBounds(0, 0, drawable_gry
                        .getMinimumWidth(), drawable_gry.getMinimumHeight());
                drawable_red.setBounds(0, 0, drawable_red
                        .getMinimumWidth(), drawable_red.getMinimumHeight());
                // Reads the field itself rather than charSequence. Empty text clears the name flag
                // and shows the grey icon; any text sets the flag and shows the red icon.
                if (et_student_name.getText().length() < 1) {
                    isHasName = false;
                    et_student_name.setCompoundDrawables(drawable_gry, null,
                            null, null);
                } else {
                    isHasName = true;
                    et_student_name.setCompoundDrawables(drawable_red, null,
                            null, null);
                }
                // Runs on each keystroke, so the button styles follow the current name.
                showSubmitRed();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void updateSuccess() {
        // Records that a student profile now exists before the screen closes.
        Preferences.getInstance().putBoolean("is_has_student", true);
        showToast(getString(R.string.save_success));
        // Pairs with the showProgress call made in onClick before presenter.saveStudent.
        hideProgress();
        finish();
    }

    @Override
    public void selectedSuccess(String id, String name) {
        course_id = id;
        txt_student_interest.setText(name);
        Drawable drawable_age_gry = getResources().getDrawable(R.mipmap
                .icon_input_interest_gry);
        Drawable drawable_age_red = getResources().getDrawable(R.mipmap
                .icon_input_interest_red);
        drawable_age_gry.setBounds(0, 0, drawable_age_gry
                .getMinimumWidth(), drawable_age_gry.getMinimumHeight());
        drawable_age_red.setBounds(0, 0, drawable_age_red
                .getMinimumWidth(), drawable_age_red.getMinimumHeight());
        // An empty id means no course is selected. The flag is cleared and the grey icon shown, so
        // showSubmitRed leaves the save-with-course button inactive.
        if (id.equals("")) {
            isHasInterest = false;
            txt_student_interest.setCompoundDrawables(drawable_age_gry, null,
                    null, null);
        } else {
            isHasInterest = true;
            txt_student_interest.setCompoundDrawables(drawable_age_red, null,
                    null, null);
        }
        showSubmitRed();
    }

    @Override
    public void getAgeSuccess() {
        age = new ArrayList<>();
        // The list returned by the presenter replaces the new one. hideDialog and onClick read
        // labels from it by selectedPosition.
        age = presenter.getAges();
    }

    @Override
    public void requestDataFinish() {
        // The adapter is created only once the presenter reports its data, and it is given the
        // presenter.
        adapter = new InterestAdapter(this, presenter);
        gdv_interest_course.setAdapter(adapter);
    }

    @Override
    protected Presenter getPresenter() {
        // Created lazily on the first call. Every later call returns the same instance, which the
        // rest of the class uses through the presenter field.
        if (presenter == null) {
            presenter = new StudentInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_student_age) {
            showAgeDialog();
        } else if (id == R.id.img_interest_down) {
            // isDown true means the course grid is hidden. A tap then shows the grid with the red
            // arrow; otherwise it hides the grid and restores the grey arrow.
            if (isDown) {
                img_interest_down.setImageResource(R.mipmap
                        .icon_input_arrow_red);
                gdv_interest_course.setVisibility(View.VISIBLE);
                isDown = false;
            } else {
                img_interest_down.setImageResource(R.mipmap
                        .icon_input_arrow_gry);
                gdv_interest_course.setVisibility(View.GONE);
                isDown = true;
            }
        } else if (id == R.id.tv_submit_with_interest) {
            String name = et_student_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入学生名称");
            } else {
                // Drops the last character of the selected label, so a one-character label gives
                // an empty string and triggers the age toast. Checks run in the order name, age,
                // course, and only the first failure is shown.
                String ageString = age.get(selectedPosition).substring(0,
                        age.get(selectedPosition).length() - 1);
                if (TextUtils.isEmpty(ageString)) {
                    showToast("请选择学生年龄");
                } else {
                    if (TextUtils.isEmpty(course_id)) {
                        showToast("请选择感兴趣的课程");
                    } else {
                        // The progress shown here is hidden again in updateSuccess.
                        showProgress("正在保存");
                        presenter.saveStudent(name, ageString, course_id);
                    }
                }
            }

        } else if (id == R.id.tv_submit_without_interest) {
            String name = et_student_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入学生名称");
            } else {
                String ageString = age.get(selectedPosition).substring(0,
                        age.get(selectedPosition).length() - 1);
                if (TextUtils.isEmpty(ageString)) {
                    showToast("请选择学生年龄");
                } else {
                    showProgress("正在保存");
                    // Same checks as the other button, minus the course. A null course id is
                    // passed to the presenter.
                    presenter.saveStudent(name, ageString, null);
                }
            }
        }
    }

    /**
     * 根据已填写的信息切换提交按钮的状态和样式
     */
    public void showSubmitRed() {
        // The with-course button needs all three flags; the without-course button needs only name
        // and age. Each button is either made clickable with the active background, or made
        // unclickable with the pressed background.
        if (isHasName && isHasAge && isHasInterest) {
            tv_submit_with_interest.setClickable(true);
            tv_submit_with_interest.setBackgroundResource(R.drawable
                    .shape_trial_products_get);
        } else {
            tv_submit_with_interest.setClickable(false);
            tv_submit_with_interest.setBackgroundResource(R.drawable
                    .shape_trial_products_get_pressed);
        }
        if (isHasName && isHasAge) {
            tv_submit_without_interest.setClickable(true);
            tv_submit_without_interest.setBackgroundResource(R.drawable
                    .shape_trial_products_get);
        } else {
            tv_submit_without_interest.setClickable(false);
            tv_submit_without_interest.setBackgroundResource(R.drawable
                    .shape_trial_products_get_pressed);
        }
    }

    public void showAgeDialog() {
        // A new dialog is built on every tap and given the presenter. The item listener is
        // attached after show().
        dialog = new AgeDialog(this, presenter);
        dialog.show();
        dialog.setOnItemClickListener(new AgeDialog.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The index is stored before hideDialog runs, because hideDialog reads age at that
                // index.
                selectedPosition = position;
                hideDialog();
            }
        });
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        dialog.dismiss();
        // Shows the picked label and switches to the red age icon. It then sets the age flag so
        // showSubmitRed can enable the buttons.
        txt_student_age.setText(age.get(selectedPosition));
        Drawable drawable_ageselect_red = getResources().getDrawable
                (R.mipmap.icon_input_age_red);
        drawable_ageselect_red.setBounds(0, 0, drawable_ageselect_red
                .getMinimumWidth(), drawable_ageselect_red
                .getMinimumHeight());
        txt_student_age.setCompoundDrawables(drawable_ageselect_red, null,
                null, null);
        isHasAge = true;
        showSubmitRed();
    }
}

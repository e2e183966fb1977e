/*
 * Reuses its parent's loading and saving of the student form for a profile screen, but reports to
 * an UpdateInfoView kept in its own field. Each profile change is posted through the inherited
 * save. On success the view gets updateSuccess with the code that names which field changed.
 */
package com.app.h;

import com.app.e.UpdateInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改学生信息：年龄（1）、手机（2）、兴趣（3），各自保存到服务器
 */
public class UpdateInfoPresenter extends StudentInfoPresenter {
    private final UpdateInfoView view;

    public UpdateInfoPresenter(UpdateInfoView view) {
        // The parent gets no view; select and both load hooks are overridden here so that the
        // loads report to this view instead.
        super(null);
        this.view = view;
    }

    @Override
    public void select(String ids, String names) {
        view.selectedSuccess(ids, names);
    }

    @Override
    protected void onInterestsLoaded() {
        view.requestDataFinish();
    }

    @Override
    protected void onAgesLoaded() {
        view.getAgeSuccess();
    }

    /** 保存年龄 */
    public void updateAge(String age) {
        update("/api/profile/age", "age", age, "1");
    }

    /** 保存兴趣课程（逗号分隔的id） */
    public void updateInterests(String courseIds) {
        update("/api/profile/interests", "course_id", courseIds, "3");
    }

    /** 用验证码绑定手机 */
    public void bindPhone(String mobile, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        // Binding shares the update path, so success reports code 2, as updated builds it.
        save("/api/profile/bind_phone", params, updated("2"));
    }

    /** 发送验证码 */
    public void sendAuthCode(final String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The captcha request reuses save, so only a successful reply reaches the view, which also
        // gets back the number that was sent.
        save("/api/captcha", params, new Runnable() {
            @Override
            public void run() {
                view.sendAuthCodeSuccess(mobile);
            }
        });
    }

    private void update(String url, String key, String value, String type) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        save(url, params, updated(type));
    }

    /**
     * Each call builds a fresh Runnable that captures type, so concurrent updates each report
     * their own code.
     */
    private Runnable updated(final String type) {
        return new Runnable() {
            @Override
            public void run() {
                view.updateSuccess(type);
            }
        };
    }
}

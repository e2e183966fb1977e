/*
 * Callbacks for the edit screen; selectedSuccess receives the chosen interest ids and names as two
 * strings.
 */
package com.app.e;

/**
 * 修改学生信息页（年龄、手机、兴趣）
 */
public interface UpdateInfoView {
    void updateSuccess(String type);

    void sendAuthCodeSuccess(String str);

    void selectedSuccess(String ids, String names);

    void getAgeSuccess();

    void requestDataFinish();
}

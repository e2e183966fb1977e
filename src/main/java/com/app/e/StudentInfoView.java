/*
 * Callbacks for the update result, age loading, the chosen interests and the end of a request.
 */
package com.app.e;

/**
 * 填写学生信息页
 */
public interface StudentInfoView {
    void updateSuccess();

    void selectedSuccess(String id, String name);

    void getAgeSuccess();

    void requestDataFinish();
}

/*
 * Response protocol that adds one student record and one user record to the list-response fields
 * it inherits. Both fields are plain get/set holders with no logic.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.StudentB;

/**
 * 用户详细信息协议
 *
 */
public class ProfileP extends BaseListProtocol {

    private StudentB student;//学生信息
    private UserP user;//用户信息

    public StudentB getStudent() {
        return student;
    }

    public void setStudent(StudentB student) {
        this.student = student;
    }

    public UserP getUser() {
        return user;
    }

    public void setUser(UserP user) {
        this.user = user;
    }
}

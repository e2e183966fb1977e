/*
 * Common reply base that every protocol class here extends, directly or through BaseListProtocol,
 * holding the error code, its reason and a sid.
 */
package com.app.model.protocol;

import com.app.model.param.ActivityParam;

/**
 * 通用返回协议：error为0表示成功
 */
public class GeneralResultP extends ActivityParam {
    /**
     * Starts at -1, not 0, so a reply that never sets error is not read as success by checks such
     * as error == 0.
     */
    private int error = -1;
    private String error_reason;
    private String sid;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}

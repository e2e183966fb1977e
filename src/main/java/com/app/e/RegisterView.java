/*
 * Callbacks for the code-sending and registration results; registration success carries an access
 * token.
 */
package com.app.e;

/**
 * 注册页
 */
public interface RegisterView {
    void sendAuthCodeSuccess();

    void sendAuthCodeFail(String error);

    void registerSuccess(String accessToken);

    void requestDataFinish();
}

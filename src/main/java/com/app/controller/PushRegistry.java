/*
 * Lazily created singleton that posts a push client id and a brand to the server's register
 * endpoint. No callback is passed, so the result is not handled.
 */
package com.app.controller;

import com.app.model.UserSession;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

/**
 * 把推送的客户端ID登记到服务器
 */
public class PushRegistry {
    private static PushRegistry instance = null;

    public static PushRegistry getInstance() {
        if (instance == null) {
            instance = new PushRegistry();
        }
        return instance;
    }

    public void register(String clientId, String brand) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("brand", brand);
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/push/register", params, null);
    }

    /** 重新登记保存的客户端ID */
    public void refresh() {
        // Resends the client id saved in the session, with a fixed brand string.
        register(UserSession.getInstance().getClientId(), "getui");
    }
}

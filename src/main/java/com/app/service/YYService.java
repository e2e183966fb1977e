/*
 * Background message service that takes its command handling from the YYServiceMain singleton.
 */
package com.app.service;

/**
 * 应用的后台服务：由YYServiceMain处理各种命令
 */
public class YYService extends MessageService {

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }
}

package com.app.controller;

import com.app.activity.CoreApplication;

/**
 * 应用基类：由子类配置推送后交给PushManager初始化
 */
public class YYApplication extends CoreApplication {
}

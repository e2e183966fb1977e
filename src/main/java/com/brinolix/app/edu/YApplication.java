/*
 * Application class that, after the base onCreate, fills a PushConfig from AppConfig and passes it
 * to PushManager.init. It wires in YiyuanService, MsgIntentService, MainActivity as channel and
 * receiver, and a new MsgPopupManager as the settings object. The config is created with its
 * enabled flag set to false.
 */
package com.brinolix.app.edu;

import com.app.controller.PushManager;
import com.app.controller.YYApplication;
import com.app.model.PushConfig;
import com.app.msg.MsgIntentService;
import com.brinolix.app.activity.MainActivity;

public class YApplication extends YYApplication
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        PushConfig pushConfig = new PushConfig(this);
        pushConfig.clientId = AppConfig.clientId;
        pushConfig.appKey = AppConfig.appKey;
        pushConfig.appSecret = AppConfig.appSecret;
        pushConfig.ticker = AppConfig.ticker;

        pushConfig.activityClass = YiyuanService.class;
        pushConfig.intentServiceClass = MsgIntentService.class;
        pushConfig.notifyId = R.mipmap.ic_launcher;
        pushConfig.channel = MainActivity.class.getName();
        pushConfig.receiverClass = MainActivity.class;

        pushConfig.setDebug(AppConfig.debug);
        pushConfig.setEnabled(false);

        pushConfig.title = AppConfig.title;
        pushConfig.priority = AppConfig.priority;
        pushConfig.sound = AppConfig.sound;

        pushConfig.settings = new MsgPopupManager();
        pushConfig.token = new PushConfig.Token(AppConfig.token);
        pushConfig.clientKeys = new PushConfig.ClientKeys(AppConfig.keyId, AppConfig.keySecret);

        PushManager.getInstance().init(this, pushConfig);
    }
}

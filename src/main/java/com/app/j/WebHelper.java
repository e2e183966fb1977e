/*
 * Shares an item through UMShareAPI, sending its title and description with the address made
 * absolute by AppHelper.getFullUrl; type does not change the call.
 */
package com.app.j;

import android.app.Activity;

import com.app.helper.AppHelper;
import com.app.model.protocol.bean.EduShareB;
import com.umeng.socialize.UMShareAPI;

/**
 * 分享文章或视频（type：0文章，1视频）
 */
public class WebHelper {

    public static void share(int type, Activity activity, EduShareB share) {
        UMShareAPI.get(activity).share(share.getTitle(), share.getDescription(), AppHelper.getFullUrl(share.getUrl()));
    }
}

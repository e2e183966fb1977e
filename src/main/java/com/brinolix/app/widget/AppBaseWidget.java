/*
 * Layout height constant for the notification popup.
 */
package com.brinolix.app.widget;

import android.view.ViewGroup;

/**
 * 弹窗尺寸：通知弹窗铺满高度（上下留白另算）
 */
public class AppBaseWidget {
    public static final int POPUP_HEIGHT = ViewGroup.LayoutParams.MATCH_PARENT;
}

/*
 * Callback for a dialog button press, passing the dialog.
 */
package com.app.widget;

import android.app.Dialog;

/**
 * 对话框按钮点击：which为0确定，1取消
 */
public interface DialogClickListener {
    /**
     * which is 0 for confirm, 1 for cancel.
     */
    void onClick(Dialog dialog, int which);
}

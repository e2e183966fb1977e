/*
 * Keeps at most one Toast visible across the app. Each show first cancels the Toast still held,
 * then creates and shows a new one. The lazily created singleton holds it.
 */
package com.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 全应用只保留一个Toast，新的提示替换旧的
 */
public class ToastManager {
    /**
     * Created on first getInstance; the check is not synchronized, so access is meant from one
     * thread.
     */
    private static ToastManager instance = null;
    /**
     * The Toast last shown, or null after cancel.
     */
    private Toast toast = null;

    /**
     * Returns the same instance on every later call.
     */
    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(Context context, String text) {
        // Cancelling first makes the new text replace the old at once instead of queuing after it.
        cancel();
        // The application context keeps the Toast from holding on to a page.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** 用自定义布局显示，textId为布局中的文字控件；x、y为-1时不偏移 */
    public void show(Context context, String text, int layoutId, int textId, int gravity, int x, int y) {
        cancel();
        // Inflated with no parent; the toast becomes the view's only holder.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(textId)).setText(text);
        // A Toast built with new needs the explicit setView and setDuration below.
        toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Negative offsets are clamped to 0, so -1 means no offset; e.g. x=-1, y=120 gives (0,
        // 120).
        toast.setGravity(gravity, Math.max(x, 0), Math.max(y, 0));
        toast.show();
    }

    /**
     * Safe to call with nothing shown; the reference is cleared so the next show starts fresh.
     */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

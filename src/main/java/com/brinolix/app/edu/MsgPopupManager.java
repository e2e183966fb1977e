/*
 * Queues incoming push messages and shows them one at a time as a top-of-screen overlay window,
 * and also opens pages, the main activity, a notification popup and an offline dialog. onMessage
 * enqueues a message and calls showNextTip. That method marks a tip active, loads its icon
 * asynchronously and adds the overlay view. dismissTip removes the view and, while the app is in
 * the background, takes the next queued message. The showing flag, tipView and windowManager are
 * shared state that these methods change together. Coming to the foreground closes the current
 * tip, and going to the background restarts the queue.
 */
package com.brinolix.app.edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.PushManager;
import com.app.controller.navigation.BaseNavigator;
import com.app.presenter.ImageLoader;
import com.app.helper.AppHelper;
import com.app.model.UserSession;
import com.app.model.param.ActivityParam;
import com.app.model.param.PaymentParam;
import com.app.model.protocol.MsgP;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.wxpay.WxPaymentHandler;
import com.brinolix.app.activity.MainActivity;
import com.brinolix.app.views.NoticePopupWindow;
import com.brinolix.app.views.TipRelativeLayout;
import com.brinolix.app.widget.AppBaseWidget;
import com.app.helper.ScreenInfo;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class MsgPopupManager extends BaseNavigator {
    /**
     * Messages waiting for the overlay, in arrival order. showNextTip removes from the head, and
     * each caller only reaches it when the queue is non-empty.
     */
    private LinkedList<MsgP> msgQueue;
    /**
     * Set when a message is taken from the queue and cleared when its view is removed, so it stays
     * true while the icon is still loading and blocks a second tip from starting.
     */
    private boolean showing;
    private WindowManager windowManager;
    /**
     * The overlay currently attached to windowManager, or null when none is attached; dismissTip
     * only removes a non-null view.
     */
    private View tipView;
    /**
     * Last value given to onForegroundChanged; while true, dismissTip does not start the next
     * queued tip.
     */
    private boolean inForeground;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Kept so showOfflineDialog builds no second dialog while one is still showing.
     */
    private AlertDialog offlineDialog;
    private ImageLoader imageLoader;
    /**
     * While this popup is showing, onMessage discards incoming messages instead of queueing them.
     */
    private NoticePopupWindow notifyPopup;

    public MsgPopupManager() {
        this.msgQueue = new LinkedList();
        this.showing = false;
        this.windowManager = null;
        this.inForeground = false;
        this.offlineDialog = null;
        this.imageLoader = new ImageLoader(R.mipmap.ic_launcher);
    }

    /**
     * Shared by every tip layout as its animation listener; when the layout reports it is hidden,
     * the overlay is removed through dismissTip, which also advances the queue.
     */
    private TipRelativeLayout.TipListener tipCallback = new TipRelativeLayout.TipListener(){
        public void onShown() {
        }

        public void onHidden() {
            dismissTip();
        }
    };

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    /** 微信支付：交给微信支付处理者 */
    @Override
    public boolean handleWeixin(PaymentParam param) {
        return new WxPaymentHandler().start(param);
    }

    @Override
    public void openWebPage(String url, boolean showNavBar) {
        openPage(WebActivity.class, url, showNavBar);
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        this.inForeground = foreground;
        // The explicit reset is needed because dismissTip leaves showing set while the icon is
        // still loading and tipView is null; clearing it makes the late icon callback skip adding
        // the view.
        if(foreground && this.showing) {
            this.dismissTip();
            this.showing = false;
        } else if(!foreground && !this.showing && this.msgQueue.size() > 0) {
            this.showNextTip();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onMessage(Object msgObject) {
        // Objects that are not MsgP are ignored. A message is queued and, if no tip is active,
        // shown at once.
        if(msgObject instanceof MsgP){
            MsgP msg = (MsgP)msgObject;

            if(notifyPopup == null || !notifyPopup.isShowing()){
                this.msgQueue.add(msg);
                if(!showing) {
                    showNextTip();
                }
            }
        }
    }

    @Override
    public void onMessageRead(Object o) {

    }

    @Override
    public void openMain(ActivityParam param)
    {
        // With no parameter the navigator's openPage is used; otherwise MainActivity is started
        // from the session's current activity with the parameter attached. FLAG_ACTIVITY_NEW_TASK
        // lets startActivity work from a context that is not an activity.
        if(param == null){
            openPage(MainActivity.class,param,true) ;
        }else{
            Context context = UserSession.getInstance().getCurrentActivity();
            Intent intent = new Intent();
            MsgPopupManager.attachParam(param, intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, MainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Stores param as a Serializable extra under the key param; a null param leaves the intent
     * unchanged.
     */
    private static void attachParam(ActivityParam param, Intent intent) {
        if(param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }

    }

    /**
     * Marking the tip active before the asynchronous icon load makes messages that arrive during
     * the load queue up instead of starting a second tip. The removed message is captured by the
     * callback, which builds and adds the overlay once the icon arrives.
     */
    private void showNextTip() {
        if(!this.showing) {
            this.showing = true;
            final MsgP msg = this.msgQueue.removeFirst();
            this.imageLoader.load(msg.getIcon_url(), new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    // A tip dismissed while its icon loaded, or one already on screen, is not added.
                    if (showing && tipView == null) {
                        showTipWindow((Bitmap) obj);
                    }
                }

                public void showTipWindow(Bitmap bitmap) {
                    // The window manager is kept in a field so dismissTip removes the view from
                    // the same manager it was added to.
                    Context context = getNavigator().getContext();
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    tipView = createTipView(context, msg, bitmap);
                    layoutParams = new WindowManager.LayoutParams();
                    // The overlay takes no focus, and touches outside it pass through.
                    // Translucent, full width, content height, pinned to the top.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    layoutParams.format = PixelFormat.TRANSLUCENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.TOP;
                    layoutParams.x = 0;
                    layoutParams.y = 0;
                    // From here tipView is non-null, so dismissTip can remove this overlay.
                    windowManager.addView(tipView, layoutParams);
                }
            });
        }

    }

    /**
     * Builds one tip: sets the message body and icon when present, otherwise leaving those views
     * as inflated, then starts the layout's show animation with a 44dp translate height.
     */
    public View createTipView(Context context, final MsgP tipMsg, Bitmap bitmap) {
        View view= LayoutInflater.from(context).inflate(R.layout.activity_popupwindow_tips,null);
        final TextView tvTips = (TextView)view.findViewById(R.id.tv_video_content) ;
        if(null != tipMsg){
            tvTips.setText(tipMsg.getBody());
        }

        final ImageView imageView = (ImageView)view.findViewById(R.id.iv_cover) ;
        if(null != bitmap){
            imageView.setImageBitmap(bitmap);
        }

        int tipHeight = (int)AppUtils.dpToPx(context, 44.0F);
        final TipRelativeLayout tipLayout = (TipRelativeLayout)  view.findViewById(R.id.rl_tips);
        tipLayout.setTranslateHeight(tipHeight);
        tipLayout.setAnimationEnd(tipCallback);
        tipLayout.showTip();

        // The body and the close icon each get a listener bound to this message; onClick tells
        // them apart by view id.
        view.findViewById(R.id.rl_tip_click).setOnClickListener(new TipClickListener(tipMsg));
        view.findViewById(R.id.iv_cliose_click).setOnClickListener(new TipClickListener(tipMsg));
        return view;
    }

    private class TipClickListener implements View.OnClickListener {
        private MsgP tipMsg;

        public TipClickListener(MsgP tipMsg) {
            this.tipMsg = tipMsg;
        }

        public void onClick(View v) {
            // A click on the body reports a clicked event with the message id and push code,
            // removes the overlay and passes the message to AppHelper. The close icon only removes
            // the overlay. In both cases dismissTip may start the next queued tip.
            switch(v.getId()) {
                case R.id.rl_tip_click:
                    PushManager.getReporter().report(this.tipMsg.getId(), this.tipMsg.getPush_code(), "clicked", null);

                    dismissTip();
                    AppHelper.onMsgClick(this.tipMsg);
                    break;
                case R.id.iv_cliose_click:
                    dismissTip();
                    break;
            }

        }
    }


    @Override
    public void showNotifyPopup(){
        Activity activity = UserSession.getInstance().getCurrentActivity();
        if(activity != null){
            // Acts as a toggle: a call while the popup is showing dismisses it instead of opening
            // another.
            if(notifyPopup != null && notifyPopup.isShowing()){
                notifyPopup.dismiss();
            }else {
                View view = LayoutInflater.from(activity).inflate(R.layout.pop_main_notify, null);
                int tabbarHeight = (Integer) AppController.getInstance().getValue("tabbar_height", false);
                Logger.d("XX", "获取tabbar高:" + tabbarHeight);
                // Width scales the screen from a 750-unit design to 100 units, for example 1080 px
                // gives 144. Height is the tabbar_height value from AppController.
                notifyPopup = new NoticePopupWindow(view, ScreenInfo.screenWidth / 750.0F * 100.0F, tabbarHeight);
                notifyPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

        }
    }

    @Override
    public Class<? extends Activity> getMainClass() {
        return MainActivity.class ;
    }

    /**
     * Called from the hide animation, both click targets and onForegroundChanged. The queue check
     * runs even when nothing was removed, so a background app with waiting messages always moves
     * on.
     */
    private void dismissTip() {
        if(this.showing && this.tipView != null) {
            this.windowManager.removeView(this.tipView);
            this.tipView = null;
            this.showing = false;
        }

        if(!this.inForeground && !this.showing && this.msgQueue.size() > 0) {
            this.showNextTip();
        }

    }


    /**
     * 显示下线弹窗
     */
    @Override
    public void showOfflineDialog(String reason){
        // Without a current activity there is nothing to attach the dialog to, so the call does
        // nothing.
        if(UserSession.getInstance().getCurrentActivity() == null){
            return;
        }

        // A dialog that is still showing is kept, so repeated offline events show only one dialog.
        // The dialog is not cancelable, so the confirm button is the only way out, and it marks
        // the session logged out and opens the login route.
        if (offlineDialog == null || !offlineDialog.isShowing()){
            offlineDialog = new AlertDialog.Builder(UserSession.getInstance().getCurrentActivity()).
                    setMessage(R.string.account_offline)
                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UserSession.getInstance().setToken(reason);
                            UserSession.getInstance().setLoggedIn(false);
                            openUrl("app://users/login");
                        }
                    })
                    .setCancelable(false)
                    .show();
            WindowManager.LayoutParams layoutParams = offlineDialog.getWindow().getAttributes();
            // Width is 73% of the screen, for example 1080 px gives 788.
            layoutParams.width = (int) ((float) ScreenInfo.screenWidth * 0.73);
            offlineDialog.getWindow().setAttributes(layoutParams);

            //修改字体大小
            try {
                // Reads the dialog's private mAlert controller and its mMessageView by reflection
                // to restyle the message text. If a field is absent or access fails, the error is
                // logged and the message keeps its default style.
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                //获得了mAlert变量的值
                Object alertController = mAlert.get(offlineDialog);
                //找到mMessageView
                Field mMessage = alertController.getClass().getDeclaredField("mMessageView");
                mMessage.setAccessible(true);

                //获得mMessageView变量的值
                TextView tvMessage = (TextView) mMessage.get(alertController);
                tvMessage.setTextSize(20);
                tvMessage.setTextColor(Color.parseColor("#121212"));
                tvMessage.setPadding(19,36, 19,36);

                tvMessage.setGravity(Gravity.CENTER);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                Logger.e("XX","显示下线弹窗:"+e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger.e("XX","显示下线弹窗:"+e.toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.e("XX","显示下线弹窗:"+e.toString());
            }catch (Exception e){
                Logger.e("XX","显示下线弹窗:"+e.toString());
            }

            // The button exists only after show(), so styling comes after that call.
            Button nb = offlineDialog. getButton(AlertDialog.BUTTON_NEGATIVE);
            nb.setTextColor(UserSession.getInstance().getCurrentActivity().getResources().getColor(R.color.mainColor)) ;
            nb.setPadding(0,12, 0,12);
            nb.setTextSize(22);
        }
    }

    /**
     * Exposed to JavaScript when this object is registered with a WebView; it navigates to the
     * given URL and always returns the fixed string JsCallback.
     */
    @JavascriptInterface
    public String getClientUrl(final String url){
        getNavigator().navigate(url,null) ;
        return "JsCallback" ;
    }

}

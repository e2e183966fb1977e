/*
 * Base activity that derives each screen's layout from its class name and drives a first-launch
 * activation flow before handing control to subclasses through startFinish or error. onCreate runs
 * onBeforeCreate (presenter), then onCreateContent (layout), then onAfterCreate. onAfterCreate
 * starts activation, which may first ask for runtime permissions, and then creates and registers
 * the optional CoreWidget. Every registered widget, the optional BaseFragment and the presenter
 * receive lifecycle, key, intent and result events forwarded from here. The static isBack flag is
 * shared by all subclasses and tracks foreground/background changes, which are reported to a
 * service.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.AppController;
import com.app.core.R;
import com.app.presenter.Presenter;
import com.app.fragment.BaseFragment;
import com.app.fragment.FeaturedMarker;
import com.app.listener.ActivityResultListener;
import com.app.model.UserSession;
import com.app.model.param.ActivityParam;
import com.app.model.protocol.GeneralResultP;
import com.app.util.AppUtils;
import com.app.util.Logger;
import com.app.weex.WeexCallback;
import com.app.widget.CoreWidget;
import com.app.widget.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class CoreActivity extends AppCompatActivity implements FeaturedMarker {
    /**
     * Package name looked up by onCreateContent and used to find the generated R$layout class;
     * static, so it is shared by all instances.
     */
    public static String packageName;
    /**
     * Shared across every activity: true means the app was last seen in the background. It starts
     * true, so the first onResume reports a foreground transition.
     */
    public static boolean isBack = true;
    /**
     * Holds the onCreate bundle while the permission dialog is open, so the result callback can
     * pass it on to activation.
     */
    private Bundle activateSavedInstanceState;

    protected String TAG = "";
    /**
     * Starts as the lower-cased fully qualified class name; onCreateContent rewrites it to the
     * layout resource name.
     */
    private String XMLName = null;

    private Presenter presenter = null;

    private ProgressDialog proDialog = null;

    private CoreWidget iWidget = null;
    /**
     * Created lazily by registerWidget and set to null in onDestroy, so every lifecycle loop
     * checks for null first.
     */
    private Set<CoreWidget> widgetSet = null;

    /**
     * 跳转，相互传递参数时使用
     */
    private ActivityResultListener activityResult = null;

    /**
     * When set, it gets key events the widgets did not consume, and every new intent.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        // Must be requested before any content view is set, which is why it comes ahead of
        // super.onCreate and onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XMLName = this.getClass().getName().toLowerCase();

        // Runs before super.onCreate, so the presenter is already set while the framework restores
        // state.
        onBeforeCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        // 设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        onCreateContent(savedInstanceState);

        onAfterCreate(savedInstanceState);
    }

    /**
     * onCreate之前的初始化
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // On a fresh instance iWidget is still null here because it is only assigned in
        // onAfterCreate, so the presenter normally comes from getPresenter().
        presenter = getPresenter();
        if (iWidget != null)
            presenter = iWidget.getPresenter();
    }

    /**
     * onCreate之后的初始化
     */
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Starts activation before the widget exists; when activation is already present,
        // startFinish therefore runs before onCreateWidget and addViewAction.
        start(savedInstanceState);
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.onCreate(getIntent());
        }
        addViewAction();
    }
    /**
     * Shows a progress dialog and asks AppController to activate. It ends in startFinish or error,
     * both called from the async callback.
     */
    private void activation(final Bundle savedInstanceState){
        showStartProcess(true);
        AppController.getInstance().activate(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                showStartProcess(false);
                // A null result is treated like a failed network call.
                if (obj == null) {
                    error("网络未连接");
                } else {
                    if (obj.getError() == 0) {
                        UserSession.getInstance().setActivated(true);
                        AppController.getInstance().getWeexManager().setSid(obj.getSid(), (WeexCallback) null);
                        // Without update info there is nothing to download, so startup ends at
                        // once.
                        if (AppController.getInstance().getWeexManager().getUpdateInfo() == null) {
                            startFinish(savedInstanceState);
                        } else {
                            // A remote runtime config downloads the update before finishing; a
                            // local config skips the download and finishes straight away.
                            if (AppController.getInstance().getRuntimeConfig().isRemote()) {
                                AppController.getInstance().getWeexManager().download(new DataCallback<GeneralResultP>() {
                                    @Override
                                    public void dataCallback(GeneralResultP generalResultP) {
                                        if (generalResultP.getError() == 0) {
                                            Logger.d("dev", "下载成功");
                                            startFinish(savedInstanceState);
                                        } else {
                                            Logger.d("dev", "下载失败");
                                            error(generalResultP.getError_reason());
                                        }
                                    }
                                }, false);
                            } else {
                                Logger.d("dev", "本地调试");
                                startFinish(savedInstanceState);
                            }
                        }

                    } else {
                        Logger.d("dev", "网络不通");
                        error("网络未连接");
                    }
                }
            }
        });
    }
    /**
     * Without a stored activation, activation is needed. On API 23+ (SDK_INT > 22) it waits for
     * the runtime permission result; earlier versions grant permissions at install time and
     * activate directly.
     */
    private void start(final Bundle savedInstanceState) {
        if (AppController.getInstance().getActivation() == null) {
            String[] perms = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (Build.VERSION.SDK_INT > 22) {
                this.activateSavedInstanceState = savedInstanceState;
                requestPermissions(perms, PERMS_REQUEST_CODE);
            } else {

                activation(savedInstanceState);

            }
        } else {
            startFinish(savedInstanceState);
        }
    }

    protected void showStartProcess(boolean show) {
        if (show) {
            showProcess("", R.layout.process_dialog_ios, true);
        } else {
            hideProgress();
        }

    }

    /**
     * Hook for subclasses, called once startup succeeds; the default does nothing.
     */
    protected void startFinish(Bundle savedInstanceState) {
    }

    /**
     * Hook for startup failures with a message; the default only dismisses the progress dialog.
     */
    protected void error(String mess) {
        hideProgress();
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    /**
     * Null widgets and widgets already in the set are ignored, so each widget gets each lifecycle
     * event once.
     */
    protected void registerWidget(CoreWidget widget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<>();
        }
        if (widget != null && !widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }
    }

    /**
     * 添加界面其他操作，如子控件监听器等
     */
    protected void addViewAction() {
    }

    /**
     * 设置Presenter
     */
    protected Presenter getPresenter() {
        return null;
    }

    public void setPresenter(Presenter p) {
        this.presenter = p;
    }

    public void goTo(Class<? extends Activity> cls) {
        goTo(cls, null);
    }

    public void goTo(Class<? extends Activity> cls, ActivityParam param) {
        goTo(cls, param, -1);
    }

    /**
     * A flag of -1 or any negative value means no intent flags are set. The param is stored under
     * the "param" key as a Serializable.
     */
    public void goTo(Class<? extends Activity> cls, ActivityParam param,
                     int flag) {
        Intent intent = new Intent();
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }
        if (flag > -1) {
            intent.setFlags(flag);
        }
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * The target type is inferred at the call site; parsing the "param" extra is left to
     * AppController.
     */
    public <T> T getParam() {
        Intent intent = getIntent();
        return AppController.getInstance().parseParam(intent);
    }

    /**
     * 初始化Layout
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is found by reflection from the class name. For example,
        // com.app.activity.MainActivity becomes "mainactivity", then "main" once "activity" is
        // removed, and finally "activity_main". A missing field or class is only logged, and no
        // content view is set.
        try {
            packageName = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).packageName;
            Class<?> resR = Class.forName(packageName + ".R$layout");
            XMLName = "activity_" + XMLName.substring(XMLName.lastIndexOf(".") + 1).replace("activity", "");
            Logger.e("XX", "XMLName:" + XMLName);
            Field layout = resR.getDeclaredField(XMLName);
            int layId = layout.getInt(null);
            setContentView(layId);
        } catch (Exception e) {
            Logger.d(TAG, "onCreateContent error : " + e.toString());
        }
    }

    protected String getResString(int id) {
        return getString(id);
    }

    /**
     * Only one dialog exists at a time, because any current one is hidden first. A resId of -1
     * shows a plain ProgressDialog. Any other resId swaps in that layout after show(), on a
     * transparent background, and writes a non-empty message into its R.id.message view.
     */
    public void showProcess(String message, int resId, boolean cancelContral) {
        // Showing a dialog for a finishing activity could leak its window, so the call does
        // nothing then.
        if (isFinishing()) {
            return;
        }
        hideProgress();
        proDialog = new ProgressDialog(this, R.style.advancedDialog);
        proDialog.setMessage(message);
        proDialog.setCancelable(cancelContral);
        proDialog.show();
        if (resId != -1) {
            proDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            proDialog.setContentView(resId);
            if (!TextUtils.isEmpty(message)) {
                TextView textView = (TextView) proDialog
                        .findViewById(R.id.message);
                textView.setText(message);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showProgress(int mess) {
        showProgress(getResString(mess));
    }

    protected void showProgress(int mess, boolean cancel) {
        showProgress(getResString(mess), cancel);
    }

    public void showProgress(String def) {
        showProcess(def, -1, false);
    }

    public void showProgress(String def, boolean cancel) {
        showProcess(def, -1, cancel);
    }

    /**
     * Errors thrown by dismiss are swallowed and only printed in debug builds.
     */
    public void hideProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!isDestroyed()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        // The reference is dropped even when dismiss was skipped because the activity is
        // destroyed.
        proDialog = null;
    }

    /**
     * Lets each widget react when the user cancels a progress dialog by key.
     */
    public void cancelProgress() {
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onCancelProgress();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    Intent data) {
        // The result goes to the framework first, then to the registered listener, then to the
        // presenter.
        Logger.info("dev", "onActivityResult requestCode:" + requestCode
                + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that getIntent and getParam see the newest one.
        setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onNewIntent(intent);
            }
        }
        if (fragment != null)
            fragment.dispatchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelToast();
        MobclickAgent.onPause(this);
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserSession.getInstance().setCurrentActivity(this);
        Logger.info("dev", "Base Activity onResume");
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getActivityTAG());
        // The foreground report runs on a separate thread. When the app was in the background, it
        // clears the flag and sends back=false.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }
        }.start();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and dropped before the widgets, which are then destroyed,
        // cleared and released.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        // Checked on both stop and destroy, so a move to the background is noticed whichever
        // callback comes first.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onDestroy();
            }
            widgetSet.clear();
            widgetSet = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                coreWidget.onStart();
            }
        }
    }

    /**
     * Every widget receives the key, even after one has consumed it. The result is true if any
     * widget returned true. HashSet order decides which widget is asked first.
     */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        boolean f = false;
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                if (f) {
                    coreWidget.onKeyDown(keyCode, event);
                } else {
                    f = coreWidget.onKeyDown(keyCode, event);
                }

            }
        }
        return f;
    }

    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        boolean f = false;
        if (widgetSet != null) {
            for (CoreWidget coreWidget : widgetSet) {
                if (f) {
                    coreWidget.onKeyUp(keyCode, event);
                } else {
                    f = coreWidget.onKeyUp(keyCode, event);
                }

            }
        }
        return f;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = onKeyDownWidget(keyCode, event);
        if (!flag && fragment != null) {
            flag = fragment.dispatchKeyDown(keyCode, event);
        }
        if (!flag) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = false;
        // While a progress dialog is held, any key-up closes it, notifies the widgets and is
        // consumed without reaching the widgets' key handling, the fragment or the framework.
        if (proDialog != null) {
            hideProgress();
            cancelProgress();
            flag = true;
        }
        if (!flag) {
            flag = onKeyUpWidget(keyCode, event);
        }
        if (!flag && fragment != null) {
            flag = fragment.dispatchKeyUp(keyCode, event);
        }
        if (!flag) {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    /**
     * Only a move from foreground to background is reported. Once isBack is true, later stops send
     * nothing until onResume clears it.
     */
    private void checkBack() {
        if (!isBack) {
            isBack = AppUtils.isAppInBackground(this);
            if (isBack) {
                sendBackIntentToService(true);
            }
        }
        if (Logger.DEBUG) {
            Logger.info("back", Boolean.toString(isBack));
        }
    }

    /**
     * Starts the service class named in the app config with extras back (background state) and
     * type 1.
     */
    public void sendBackIntentToService(boolean isBack) {
        Intent intent = new Intent();
        intent.setClass(this, UserSession.getInstance().getAppConfig().activityClass);
        intent.putExtra("back", isBack);
        intent.putExtra("type", 1);
        this.startService(intent);
    }

    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    public void showToast(String text) {
        ToastManager.getInstance().show(this, text);
    }

    protected void cancelToast() {
        ToastManager.getInstance().cancel();
    }

    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }

    public void requestDataFinish() {
        hideProgress();
    }

    /**
     * Request code used in start and matched in onRequestPermissionsResult.
     */
    private final int PERMS_REQUEST_CODE = 200;

    /**
     * Callbacks told whether the first requested permission was granted.
     */
    public interface onRequestPermissionsResult {
        void storageAccepted();
        void storageRefuse();
    }

    private onRequestPermissionsResult onRequestPermissionInterface = null;

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMS_REQUEST_CODE:
                // an interrupted permission request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageAccepted();
                    }
                    // Activation runs only on a grant; after a refusal, neither startFinish nor
                    // error is called.
                    activation(activateSavedInstanceState);
                } else {
                    Logger.print("6.0获取权限失败!");
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                    showToast("未能获取权限");
                }
                break;
        }
    }


    public void setOnRequestPermissionInterface(onRequestPermissionsResult _onRequestPermissionInterface) {
        this.onRequestPermissionInterface = _onRequestPermissionInterface;
    }



    /**
     * The fully qualified class name, used as the analytics page name in onResume.
     */
    public String getActivityTAG() {
        return this.getClass().getName();
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Registers this activity as the fragment's listener so the fragment can call back.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        if (fragment != null)
            this.fragment.setListener(this);

    }

    public Activity getActivity() {
        return this;
    }

}

/*
 * Splash screen that keeps itself visible for at least minDisplayTime ms before moving on. When
 * startFinish runs, scheduleNavigation either navigates at once or posts a delayed call on the
 * main looper. openNextScreen then asks UpdatePresenter.updateStoredVersion whether to open the
 * first-launch guide or nextActivity, and finishes the launcher either way.
 */
package com.brinolix.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.Presenter;
import com.brinolix.app.edu.R;
import com.brinolix.app.presenter.UpdatePresenter;
import com.brinolix.app.view.UpdateView;

public class LauncherActivity extends SimpleCoreActivity implements UpdateView {

    private UpdatePresenter presenter;
    private final int splashDelay = 200;
    private boolean navigated = false;
    private final Class<? extends Activity> nextActivity = MainActivity.class;
    /**
     * Set when the instance is constructed, so the display time counts from object creation rather
     * than from onCreate.
     */
    private long startTime = System.currentTimeMillis();
    private final long minDisplayTime = 1444;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);

        super.onCreateContent(savedInstanceState);
    }

    public void onBtnClick(View v) {

    }

    // Keeps the launcher visible for at least minDisplayTime
    private void scheduleNavigation() {

        // For example, 500 ms elapsed gives a 944 ms delay. Exactly 1444 ms is not greater than
        // the minimum, so it still posts a delay of 0.
        long duration = System.currentTimeMillis() - startTime;

        if (duration > minDisplayTime) {
            openNextScreen();
        } else {
            long delay = minDisplayTime - duration;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips navigation if the activity began finishing during the wait, so no next
                    // screen opens after the user has left.
                    if (!isFinishing()) {
                        openNextScreen();
                    }
                }
            }, delay);
        }
    }

    @Override
    protected void startFinish(Bundle bundle) {
        super.startFinish(bundle);
        scheduleNavigation();
    }

    @Override
    protected void error(String errorMessage) {
        super.error(errorMessage);
        showToast(errorMessage);
    }

    public void openNextScreen() {
        // A true result opens FirstLauncherActivity, and anything else opens nextActivity.
        if (presenter.updateStoredVersion(this)){
            goTo(FirstLauncherActivity.class, null);
        } else {
            goTo(nextActivity, null);
        }
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UpdatePresenter(this);
        }
        return presenter;
    }
}

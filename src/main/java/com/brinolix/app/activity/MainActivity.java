/*
 * Main screen with four tabs, whose fragments (home TrialFragment, featured, message, personal)
 * share R.id.main_container. addViewAction wires the tabs, adds the home and personal fragments up
 * front with personal hidden, loads the stored message list, and opens WebActivity when started
 * with a WebParam. tabClickListener updates the tab selection and calls showFragment, which hides
 * every existing fragment and then shows or creates the chosen one. selectedTabId makes repeat
 * clicks on the current tab do nothing. The screen also drives the unread badge and notification
 * dot, and saves the message list in onDestroy.
 */
package com.brinolix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseMessageActivity;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.fragment.FeaturedFragment;
import com.app.fragment.MessageFragment;
import com.app.helper.AppHelper;
import com.app.model.param.ActivityParam;
import com.app.model.param.WebParam;
import com.app.presenter.DataPresenter;
import com.app.presenter.Presenter;
import com.app.service.MessageManager;
import com.app.util.Logger;
import com.app.view.MainView;
import com.brinolix.app.edu.R;
import com.brinolix.app.fragment.PersonalFragment;
import com.brinolix.app.fragment.TrialFragment;

public class MainActivity extends BaseMessageActivity implements MainView {

    private TextView homeTab;
    private TextView featuredTab;
    private TextView messageTab;
    private TextView personTab;
    private TextView unreadCountView;
    private DataPresenter presenter;
    private TrialFragment homeFragment;
    private FeaturedFragment featuredFragment;
    private PersonalFragment personFragment;
    private MessageFragment messageFragment;
    private View notificationDot = null;
    /**
     * Written by showNotificationRedDot and read inside its UI-thread runnable, so the value from
     * the most recent call is the one applied.
     */
    private boolean notificationShown;
    private MessageManager messageManager;
    /**
     * Time of the last first Back press. Starting at 0 makes the first press always show the hint,
     * because the gap is far above 2222 ms.
     */
    private long lastBackTime = 0;
    /**
     * Starts as home, matching the selected state that addViewAction gives homeTab.
     */
    private int selectedTabId = R.id.tv_home;
    private final int[] tabIds = {
            R.id.tv_home, R.id.tv_featured,
            R.id.txt_message, R.id.tv_person
    };
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_person && !presenter.isLogin()) {
            }
            // Clicking the current tab returns early, so its fragment is not re-shown and, for
            // personal, not refreshed.
            if (v.getId() == selectedTabId) {
                return;
            }

            updateTabSelection(v.getId());
            showFragment(v.getId());

            selectedTabId = v.getId();
        }
    };

    /**
     * Clears all four tabs first so at most one stays selected, and an id outside the four leaves
     * none selected.
     */
    private void updateTabSelection(int tabId) {
        homeTab.setSelected(false);
        featuredTab.setSelected(false);
        personTab.setSelected(false);
        messageTab.setSelected(false);

        if (R.id.tv_home == tabId) {
            homeTab.setSelected(true);
        } else if (R.id.tv_featured == tabId) {
            featuredTab.setSelected(true);
        } else if (R.id.tv_person == tabId) {
            personTab.setSelected(true);
        } else if (R.id.txt_message == tabId) {
            messageTab.setSelected(true);
        }
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // homeFragment is hidden without a null check, so it must exist before any tab switch, and
        // addViewAction creates it.
        transaction.hide(homeFragment);
        if (featuredFragment != null)
            transaction.hide(featuredFragment);
        if (messageFragment != null)
            transaction.hide(messageFragment);
        if (personFragment != null)
            transaction.hide(personFragment);
    }

    private void showFragment(int id) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);

        // Each branch adds the fragment on first use and shows it afterwards. Only the personal
        // fragment gets refresh before being shown again.
        if (id == R.id.tv_home) {
            if (homeFragment == null) {
                homeFragment = TrialFragment.newInstance();
                transaction.add(R.id.main_container, homeFragment);
            } else {
                transaction.show(homeFragment);
            }
        } else if (id == R.id.tv_featured) {
            if (featuredFragment == null) {
                featuredFragment = FeaturedFragment.newInstance();
                transaction.add(R.id.main_container, featuredFragment);
            } else {
                transaction.show(featuredFragment);
            }
        } else if(id == R.id.tv_person) {
            if (personFragment == null) {
                personFragment = PersonalFragment.newInstance();
                transaction.add(R.id.main_container, personFragment);
            } else {
                personFragment.refresh();
                transaction.show(personFragment);
            }
        } else if (id == R.id.txt_message) {
            if (messageFragment == null) {
                messageFragment = MessageFragment.newInstance();
                transaction.add(R.id.main_container, messageFragment);
            } else {
                transaction.show(messageFragment);
            }

        }

        // commitAllowingStateLoss lets a tab switch commit even after state has been saved, at the
        // cost of that change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void showNotificationRedDot(boolean isNotificationUpdate) {
        notificationShown = isNotificationUpdate;
        // The dot is only updated once addViewAction has found it, but the flag is stored either
        // way.
        if (notificationDot != null) {
            // Visibility is changed on the UI thread, so this may be called from other threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (notificationShown) {
                        notificationDot.setVisibility(View.VISIBLE);
                    } else {
                        notificationDot.setVisibility(View.INVISIBLE);
                    }
                }
            });

        }
    }

    @Override
    public void checkMessage() {
        // Does nothing until the message tab has been opened once, since that fragment is only
        // created in showFragment.
        if (messageFragment != null) {
            messageFragment.loadMessages(false);
        }
    }

    @Override
    protected void onAfterCreate(Bundle param) {
        super.onAfterCreate(param);
        // Resets the controller's exiting flag each time this screen is created.
        AppController.getInstance().setExiting(false);
        AppHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the personal fragment, which is non-null once addViewAction has
        // run.
        if (personFragment != null) {
            personFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        messageManager = MessageManager.instance();
        messageManager.setContext(getApplicationContext());
        notificationDot = findViewById(R.id.view_notification_red_dot);

        homeTab = ((TextView) findViewById(R.id.tv_home));
        homeTab.setSelected(true);
        featuredTab = ((TextView) findViewById(R.id.tv_featured));
        personTab = (TextView) findViewById(R.id.tv_person);
        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        messageTab = (TextView) findViewById(R.id.txt_message);
        // Publishes the tab bar's layout height under tabbar_height in AppController for other
        // code to read.
        AppController.getInstance().put("tabbar_height", findViewById(R.id.layout_tabbar).getLayoutParams().height);
        // Calls presenter without a null check, so getPresenter must already have run.
        updateUnreadBadge();

        // Home and personal are added in one transaction with personal hidden, so showFragment
        // later finds both non-null and only shows them.
        homeFragment = TrialFragment.newInstance();
        setFragment(homeFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        personFragment = PersonalFragment.newInstance();
        transaction.add(R.id.main_container, personFragment);
        transaction.hide(personFragment);
        // Plain commit throws if state has already been saved, unlike the commitAllowingStateLoss
        // used in showFragment.
        transaction.add(R.id.main_container, homeFragment).commit();
        // Restores the message list that onDestroy saves.
        messageManager.loadMsgList(MessageManager.getMsgList());
        regMsg();

        ActivityParam param = (ActivityParam) getParam();

        if (param != null) {
            // Any other ActivityParam type is ignored.
            if (param instanceof WebParam) {
                Logger.e("XX","直接跳转web");
                goTo(WebActivity.class, param);
            }
        }
        homeTab.setOnClickListener(tabClickListener);
        featuredTab.setOnClickListener(tabClickListener);
        personTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);
    }

    // Back must be pressed twice within 2222 ms to exit
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back key-down is handled here, and other keys go to super. For example, presses at
        // 0 and 1500 ms exit the app. Presses at 0 and 3000 ms only show the toast again and
        // restart the timer.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackTime > 2222) {
                showToast(R.string.press_again_to_exit_the_program);
                lastBackTime = System.currentTimeMillis();
            } else {
                AppController.getInstance().exitApp();
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void updateUnreadBadge() {
        int number = presenter.getUnreadCount();
        // Only a positive count shows the badge, and the number itself is not displayed.
        if (number > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new DataPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the list loaded in addViewAction so the next launch can restore it.
        messageManager.saveMsgList(MessageManager.getMsgList());
    }
}

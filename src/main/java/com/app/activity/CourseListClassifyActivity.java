/*
 * Shows hot courses split into one page per category, with a horizontally scrolling row of
 * radio-button tabs above a ViewPager. onCreateContent looks up the views and asks the presenter,
 * in category mode, for the first page of hot items. Only when the presenter reports data does
 * dataChanged build the tabs, the sliding indicator and the pager from the presenter's category
 * list. Tabs and pages stay in step through two listeners: selecting a page clicks the matching
 * tab, and checking a tab moves the indicator, the pager and the tab strip.
 */
package com.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.app.form.CategoryForm;
import com.app.listener.DataListener;
import com.app.presenter.CourseListPresenter;
import com.app.presenter.Presenter;
import com.app.fragment.CourseListFragment;
import com.app.model.protocol.bean.CategoriesB;
import com.app.views.SyncHorizontalScrollView;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 课程列表
 */
public class CourseListClassifyActivity extends SimpleCoreActivity implements View.OnClickListener, DataListener {
    private CourseListPresenter presenter = null;
    private TabFragmentPagerAdapter mAdapter;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private ViewPager mViewPager;
    private RelativeLayout rl_nav;
    private int indicatorWidth;
    private LayoutInflater mInflater;
    /**
     * Left edge where the indicator animation last ended; each new animation starts from here.
     */
    private int currentIndicatorLeft = 0;

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Clicking the tab sends page swipes through the same check handler as tab taps;
                // pages with no matching tab are skipped.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > i) {
                    ((RadioButton) rg_nav_content.getChildAt(i)).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId equals the tab's index because initNavigationHSV set each button's id
                // to its position, so it serves as both the child index and the page number.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animationel = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(), 0, 0);
                    animationel.setInterpolator(new LinearInterpolator());
                    animationel.setDuration(100);
                    // fillAfter keeps the indicator where the animation ended, since its layout
                    // position itself never changes.
                    animationel.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animationel);
                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
                    // Scrolls so the checked tab has two tabs to its left: if tab i starts at 270
                    // * i, checking tab 4 scrolls to 1080 - 540 = 540. Tabs 0 and 1 give a target
                    // at or below zero, which the scroll view clamps to its start.
                    int leftCut = rg_nav_content.getChildAt(2) != null ? rg_nav_content.getChildAt(2).getLeft() : 0;
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content.getChildAt(checkedId).getLeft() : 0) - leftCut, 0);
                }
            }
        });
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab is a quarter of the screen width, so four fit at once; on a 1080 px screen tabs
        // are 270 px wide and the indicator 135 px with 67 px margins on each side.
        indicatorWidth = dm.widthPixels / 4;
        RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
        cursor_Params.width = (int) (indicatorWidth / 2.0f);// 初始化滑动下标的宽
        cursor_Params.setMargins((int) (indicatorWidth / 4.0f), 0, (int) (indicatorWidth / 4.0f), 0);// 初始化滑动下标的左右边距,为标签宽度的1/4
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setNavViews(rl_nav, iv_nav_left, iv_nav_right, this);
        mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Tabs are built before the pager; both read the same category list, and the page listener
        // clicks tabs by index.
        initNavigationHSV();
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initNavigationHSV() {
        // Cleared first so a repeated dataChanged rebuilds the tabs rather than appending a second
        // set.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < presenter.getCategories().size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.item_courselistclassify_radiogroup, null);
            if (i == 0)
                rb.setChecked(true);
            // The id is the index, which the check listener relies on to find the child and the
            // page.
            rb.setId(i);
            rb.setText(presenter.getCategories().get(i).getName());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);
            rg_nav_content.addView(rb);
        }
    }

    private void findViewById() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        showLeftBack(this);
        CategoryForm form = (CategoryForm) getParam();
        if (null != form) {
            if (TextUtils.isEmpty(form.title))
                setTitle(R.string.courselist_hot_trial);
            else
                setTitle(form.title);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        findViewById();
        // Only starts the load; the tab and pager setup waits for dataChanged.
        presenter.setIsHot(1);
        presenter.loadFirstPage();
    }

    @Override
    protected Presenter getPresenter() {
        if (null == presenter) {
            presenter = new CourseListPresenter(this);
            // Category mode is set once, when the presenter is created, before any load.
            presenter.setCategoryMode(true);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void dataChanged(boolean isPre) {
        // Builds tabs and pager and attaches the listeners only after the categories have arrived.
        initView();
        setListener();
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CourseListFragment fragment;
            switch (position) {
                case 0:
                    fragment = CourseListFragment.newInstance(presenter.getCategories().get(position));
                    break;
                default:
                    fragment = CourseListFragment.newInstance(presenter.getCategories().get(position));
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return presenter.getCategories().size();
        }
    }

}

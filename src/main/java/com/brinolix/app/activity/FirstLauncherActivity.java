/*
 * Guide shown on first launch, made of three full-screen image pages with a row of indicator dots.
 * onCreateContent builds the pages into guidePages and one dot per page into indicatorViews, then
 * gives the pages to GuidePagerAdapter. pageChangeListener repaints the dots through
 * updateIndicator on each page change and, on the last page, turns a lifted touch into navigation
 * to MainActivity. The tv_goto_main view leads to MainActivity from any page. Both lists are
 * indexed by page position and are filled once, before the adapter is set.
 */
package com.brinolix.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.Presenter;
import com.brinolix.app.edu.R;
import com.brinolix.app.presenter.SimplePresenter;
import com.brinolix.app.view.SimpleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FirstLauncherActivity extends SimpleCoreActivity implements SimpleView {

    /**
     * Drives both creation loops, but the if-chains below only assign images for indices 0 to 2,
     * so this must stay in step with them.
     */
    private final int pageCount = 3;
    private List<View> guidePages = new ArrayList<>();
    private ViewGroup guideIndicatorGroup;
    private ViewPager viewPager;
    private List<ImageView> indicatorViews = new ArrayList<>();
    private SimplePresenter presenter;

    /**
     * finish after goTo takes the guide off the back stack, so Back from MainActivity does not
     * return here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_goto_main:
                    goTo(MainActivity.class, null);
                    finish();
                    break;
            }
        }
    };

    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    @Override
    public Presenter getPresenter() {
        return getOrCreatePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and before any findViewById below, which would
        // find nothing without it.
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);

        guideIndicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Reads ViewPager's private mLeftEdge and mRightEdge fields by reflection. If either field
        // is missing or has another type, the exception is printed, the edges stay null, and setup
        // continues.
        try {
            Field leftEdgefield = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgefield = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgefield != null && rightEdgefield != null) {
                leftEdgefield.setAccessible(true);
                rightEdgefield.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgefield.get(viewPager);
                rightEdge = (EdgeEffectCompat) rightEdgefield.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each pass makes a CENTER_CROP image that fills the pager, and indices 0, 1 and 2 get
        // guide_page_1, 2 and 3.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                imageView.setImageResource(R.mipmap.guide_page_1);
                guidePages.add(imageView);
            } else if (i == 1) {
                imageView.setImageResource(R.mipmap.guide_page_2);
                guidePages.add(imageView);
            } else if (i == 2) {
                imageView.setImageResource(R.mipmap.guide_page_3);
                guidePages.add(imageView);
            }
        }

        for (int j = 0; j < pageCount; j++) {
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(
                    10, 10));
            // Dot 0 starts with its selected image to match setCurrentItem(0) below, and the
            // others start with the normal image.
            if (j == 0) {
                imgView.setBackgroundResource((R.mipmap.icon_first_launcher_page_select_one));
            } else {
                imgView.setBackgroundResource((R.mipmap.icon_first_launcher_page_normal));
            }
            indicatorViews.add(imgView);
            // These params, with 10 px left and right margins, are what addView applies to the
            // dot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            guideIndicatorGroup.addView(imgView, params);
        }

        viewPager.setAdapter(new GuidePagerAdapter());
        // A limit of 2 keeps both neighbours of the current page attached, so with three pages
        // every page stays alive once created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        findViewById(R.id.tv_goto_main).setOnClickListener(clickListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only index 2 installs the touch listener, and nothing clears it when the page
            // changes. Because onTouch returns true, each touch is consumed and the pager no
            // longer receives drag events after that point.
            if (i == 2) {
                // On the last guide page any touch opens the main screen, once, when it lifts
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            goTo(MainActivity.class, null);
                            finish();
                        }
                        return true;
                    }
                });
            }
            // Runs for every selected page, whether or not the touch listener was installed.
            updateIndicator(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Gives the selected dot its own per-index image and every other dot the shared normal image.
     * For example, select 1 paints dot 1 with select_two and dots 0 and 2 with normal. An index
     * outside 0 to 2 leaves every dot normal.
     */
    private void updateIndicator(int select) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == select) {
                if (i == 0) {
                    indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_one);
                } else if (i == 1) {
                    indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_two);
                } else if (i == 2) {
                    indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_select_three);
                }
            } else {
                indicatorViews.get(i).setBackgroundResource(R.mipmap.icon_first_launcher_page_normal);
            }
        }
    }

    /**
     * getPresenter delegates here, so both always return the same lazily created instance.
     */
    public SimplePresenter getOrCreatePresenter() {
        if (null == presenter) {
            presenter = new SimplePresenter(this);
        }
        return presenter;
    }

    /**
     * Serves the prebuilt views in guidePages instead of inflating new ones. instantiateItem
     * attaches the view at that position and returns the view itself as the key, which
     * isViewFromObject compares by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guidePages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the stored page for that position rather than the passed object, and the
            // bounds check skips positions past the list.
            if (position < guidePages.size()) {
                ((ViewPager) container).removeView(guidePages.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(guidePages.get(position));
            return guidePages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are destroyed and rebuilt.
            return POSITION_NONE;
        }
    }
}

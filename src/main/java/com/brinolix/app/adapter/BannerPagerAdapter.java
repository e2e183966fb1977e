/*
 * Pager adapter for an image banner. Each page is an ImageView loaded from a BannersB image URL,
 * and tapping it opens WebActivity on that banner's link. getCount reports a fixed large number
 * and instantiateItem maps positions back onto the list with modulo, so the few banners repeat
 * across thousands of pages.
 */
package com.brinolix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.activity.CoreActivity;
import com.app.activity.WebActivity;
import com.app.helper.AppHelper;
import com.app.model.param.WebParam;
import com.app.model.protocol.bean.BannersB;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<BannersB> banners = new ArrayList<>();
    private CoreActivity activity;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link comes from the view tag set in instantiateItem. It passes through appendSid
            // and then getFullUrl before WebActivity is opened.
            String url = (String) v.getTag();
            WebParam webParam = new WebParam();
            webParam.setUrl(AppHelper.getFullUrl(AppHelper.appendSid(url)));
            activity.goTo(WebActivity.class, webParam, -1);
        }
    };

    public BannerPagerAdapter(CoreActivity activity) {
        this.activity = activity;
        imageLoader = new ImageLoader(-1);
    }

    public void setBanners(List<BannersB> banners) {
        this.banners = banners;
        // notifyDataSetChanged makes the pager query getCount again, so an empty list leaves no
        // pages.
        this.notifyDataSetChanged();
    }

    public List<BannersB> getBanners() {
        return banners;
    }

    // Large fixed count so the banner appears to loop
    @Override
    public int getCount() {
        // For example, with 3 banners, position 4999 shows banner 4999 % 3 = 1. An empty list
        // returns 0, so instantiateItem never takes a modulo by zero.
        return banners.size() == 0 ? 0 : 5000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every view is built fresh in instantiateItem, so the removed one is simply dropped.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % banners.size();
        ImageView v = new ImageView(activity);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(banners.get(index).getImage_url(), v);
        v.setTag(banners.get(index).getUrl());
        v.setOnClickListener(clickListener);
        container.addView(v);
        return v;
    }
}

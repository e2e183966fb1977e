/*
 * Shows a static about-us screen: addViewAction sets the title and a back button whose listener
 * closes the activity, and getPresenter supplies an AboutUsPresenter bound to this view.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;

import com.app.iview.IAboutUsView;
import com.app.presenter.AboutUsPresenter;
import com.app.presenter.Presenter;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends SimpleCoreActivity implements IAboutUsView {

	private AboutUsPresenter presenter;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the top-left back control is handled; clicks from any other view are ignored.
			if (id == R.id.view_top_left) {
				finish();
			}
		}

	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.personal_about_us);
		showLeftBack(onClickListener);

	}

	public void dataChanged() {

	}

	@Override
	protected Presenter getPresenter() {
		// Created on the first request and reused afterwards, so every caller shares one
		// presenter.
		if (presenter == null) {
			presenter = new AboutUsPresenter(this);
		}
		return presenter;
	}

}

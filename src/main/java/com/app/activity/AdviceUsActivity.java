/*
 * Collects feedback text and submits it: the submit click trims the input and rejects empty text
 * with a toast, otherwise shows progress and hands the text to AdviceUsPresenter. On success the
 * presenter calls createSuggestSuccess, which reveals a confirmation layout whose confirm button
 * hides it and closes the screen.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.iview.IAdviceUsView;
import com.app.presenter.AdviceUsPresenter;
import com.app.presenter.Presenter;

import yiyuan.app.yiyuans.com.base_product.R;

/**
 * 意见反馈
 */
public class AdviceUsActivity extends SimpleCoreActivity implements IAdviceUsView {

	private AdviceUsPresenter presenter;

	private EditText etContent;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.view_top_left) {
				finish();
			} else if (id == R.id.tv_submit_feedback) {
				// Trimming first means input made only of spaces counts as empty and is never
				// sent.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.feedback_results_please_fill_in_the_content);
				} else {
					showProgress("");
					presenter.createSuggest(content);
				}
			}
		}

	};

	public void onConfirmClick(View v) {
		findViewById(R.id.layout_confirm).setVisibility(View.GONE);
		finish();
	}

	public void onBackClick(View v) {
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		// etContent must be bound here before any submit click, since the listener reads it
		// directly.
		etContent = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void addViewAction() {
		setTitle(R.string.feedback);
		showLeftBack(onClickListener);
		findViewById(R.id.tv_submit_feedback).setOnClickListener(
				onClickListener);

	}

	@Override
	public void createSuggestSuccess() {
		findViewById(R.id.layout_confirm).setVisibility(View.VISIBLE);
	}

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new AdviceUsPresenter(this);
		}
		return presenter;
	}

}

/*
 * Registers a new user by phone number, verification code and password, and offers links to the
 * two login modes. addViewAction wires the click handlers and three text watchers; each watcher
 * swaps its field's left icon and sets one of three flags, and showRegisterRed reads all three
 * flags to style the register button. Taps on the code or register buttons are checked locally and
 * then handed to RegisterPresenter, which answers through the RegisterView callbacks
 * sendAuthCodeSuccess, sendAuthCodeFail, registerSuccess and requestDataFinish. A 60-second
 * CountDownTimer blocks repeat code requests and is cancelled in onDestroy.
 */
package com.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.e.RegisterView;
import com.app.presenter.Presenter;
import com.app.h.RegisterPresenter;
import com.app.model.UserSession;
import com.brinolix.app.activity.LoginActivity;
import com.base.app.edu.R;

/**
 * 用户注册Activity
 */
public class RegisterActivity extends SimpleCoreActivity implements View.OnClickListener, RegisterView {

	/**
	 * Created lazily by getPresenter; the other methods read this field directly, so they assume
	 * getPresenter has already been called.
	 */
	private RegisterPresenter presenter;

	private EditText et_phone;
	private EditText et_verification_code;
	private EditText et_pwd;
	private TextView tv_get_verification_code;
	private CountDownTimer countDownTimer;
	private TextView tv_register;
	private TextView to_login_by_auth_code,to_login_by_pwd;
	/**
	 * Each flag is true while its field holds at least one character; showRegisterRed styles the
	 * register button as active only when all three are true.
	 */
	private boolean isHasPhone=false,isHasCode=false,isHasPwd=false;

	@Override
	protected Presenter getPresenter() {
		if (presenter == null) {
			presenter = new RegisterPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		tv_register = (TextView) findViewById(R.id.tv_register);
		to_login_by_auth_code= (TextView) findViewById(R.id.to_login_by_auth_code);
		to_login_by_pwd=(TextView)findViewById(R.id.to_login_by_pwd);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle(getString(R.string.register_title));
		setLeftPic(R.mipmap.icon_title_back, this);
		tv_register.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
		to_login_by_auth_code.setOnClickListener(this);
		to_login_by_pwd.setOnClickListener(this);

		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable noPwd = getResources().getDrawable(R.mipmap.icon_input_pwd_gry);
				Drawable hasPwd = getResources().getDrawable(R.mipmap.icon_input_pwd_red);
				// Both icons are rebuilt on every change and given bounds from their minimum size,
				// because setCompoundDrawables only draws drawables whose bounds are already set.
				noPwd.setBounds(0, 0, noPwd.getMinimumWidth(), noPwd.getMinimumHeight());
				hasPwd.setBounds(0, 0, hasPwd.getMinimumWidth(), hasPwd.getMinimumHeight());
				//输入框目前状态
				if(et_pwd.getText().length()<1){
					isHasPwd=false;
					et_pwd.setCompoundDrawables(noPwd, null, null, null);
				}else{
					isHasPwd=true;
					et_pwd.setCompoundDrawables(hasPwd, null, null, null);
				}
				showRegisterRed();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same pattern as the password watcher, driving the isHasCode flag and the code field's
		// icon.
		et_verification_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable noVCode = getResources().getDrawable(R.mipmap.icon_input_verification_code_gry);
				Drawable hasVCode = getResources().getDrawable(R.mipmap.icon_input_verification_code_red);
				noVCode.setBounds(0, 0, noVCode.getMinimumWidth(), noVCode.getMinimumHeight());
				hasVCode.setBounds(0, 0, hasVCode.getMinimumWidth(), hasVCode.getMinimumHeight());
				//输入框目前状态
				if(et_verification_code.getText().length()<1){
					isHasCode=false;
					et_verification_code.setCompoundDrawables(noVCode, null, null, null);
				}else{
					isHasCode=true;
					et_verification_code.setCompoundDrawables(hasVCode, null, null, null);
				}
				showRegisterRed();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same pattern again, driving the isHasPhone flag and the phone field's icon.
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable noPhone = getResources().getDrawable(R.mipmap.icon_input_phone_gry);
				Drawable hasPhone = getResources().getDrawable(R.mipmap.icon_input_phone_red);
				noPhone.setBounds(0, 0, noPhone.getMinimumWidth(), noPhone.getMinimumHeight());
				hasPhone.setBounds(0, 0, hasPhone.getMinimumWidth(), hasPhone.getMinimumHeight());
				//输入框目前状态
				if(et_phone.getText().length()<1){
					isHasPhone=false;
					et_phone.setCompoundDrawables(noPhone, null, null, null);
				}else{
					isHasPhone=true;
					et_phone.setCompoundDrawables(hasPhone, null, null, null);
				}
				showRegisterRed();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void sendAuthCodeSuccess() {
		showToast(R.string.send_verification_code_success);
		tv_get_verification_code
				.setBackgroundResource(R.drawable.shape_get_verification_code_selector);
		tv_get_verification_code.setEnabled(false);
		// Counts down 60 s in 1 s steps. onTick shows the whole seconds left by integer division,
		// so 45300 ms shows 45 before the how_minutes_later text. onFinish restores the label, the
		// enabled state and the background.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_verification_code.setText(millisUntilFinished / 1000
						+ getString(R.string.how_minutes_later));

			}

			@Override
			public void onFinish() {
				tv_get_verification_code.setText(R.string.get_verification_code);
				tv_get_verification_code.setEnabled(true);
				tv_get_verification_code.setBackgroundResource(R.drawable.shape_login_testgetcode);
			}
		}.start();
	}

	@Override
	public void sendAuthCodeFail(String error) {
		showToast(error);
		// Re-enables the button that onClick disabled before the request so the user can retry; no
		// countdown is started.
		tv_get_verification_code.setEnabled(true);
	}

	@Override
	public void registerSuccess(String accessToken) {
		// The session is marked logged in before either branch runs, and both branches close this
		// screen.
		UserSession.getInstance().setLoggedIn(true);
		// When presenter.hasStudentInfo() is true the screen just closes; otherwise UserInfoActivity opens
		// first.
		if (presenter.hasStudentInfo()) {
			finish();
		} else {
			goTo(UserInfoActivity.class);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		String phone = null;
		int id = v.getId();
		if (id == R.id.view_top_left) {
			finish();
		} else if (id == R.id.tv_get_verification_code) {
			phone = et_phone.getText().toString();
			// The number must be exactly 11 characters. Any other length, including an empty
			// field, only shows the phone_no_null toast, and the content is not checked for
			// digits.
			if (TextUtils.isEmpty(phone) || !(phone.length()==11)) {
				showToast(R.string.phone_no_null);
			} else {
				// Disabled before the request so further taps cannot send again while it is
				// pending; sendAuthCodeSuccess keeps it disabled for the countdown, and
				// sendAuthCodeFail re-enables it.
				tv_get_verification_code.setEnabled(false);
				presenter.sendAuthCode(phone);

			}
		} else if (id == R.id.tv_register) {
			phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone) || !(phone.length()==11)) {
				showToast(R.string.phone_no_null);
			} else {
				String verification_code = et_verification_code.getText()
						.toString();
				if (TextUtils.isEmpty(verification_code)) {
					showToast(R.string.verification_code_no_null);
					return;
				}
				String pwd = et_pwd.getText().toString();
				// 密码长度需在4到16位之间
				if (TextUtils.isEmpty(pwd) || !(pwd.length()>3 && pwd.length()<17)) {
					// For example, "abc" (3 characters) and any 17-character string are rejected,
					// while "abcd" passes.
					showToast(R.string.pwd_no_null);
				} else {
					// The progress dialog opened here is closed in requestDataFinish.
					showProgress(getString(R.string.is_on_register), true);
					presenter.register(phone, verification_code, pwd);
				}
			}
		} else if (id == R.id.to_login_by_auth_code) {
			// The chosen login mode, "auth_code" or "pwd", is stored under login_type before
			// LoginActivity is opened, and then this screen closes.
			presenter.getAppController().put("login_type", "auth_code");
			goTo(LoginActivity.class);
			finish();
		} else if (id == R.id.to_login_by_pwd) {
			presenter.getAppController().put("login_type", "pwd");
			goTo(LoginActivity.class);
			finish();
		}

	}
	
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}

	public void showRegisterRed(){
		// Only clickability and background change here; onClick still validates every field
		// itself.
		if(isHasPhone && isHasCode && isHasPwd){
			tv_register.setClickable(true);
			tv_register.setBackgroundResource(R.drawable.shape_trial_products_get);
		}else{
			tv_register.setClickable(false);
			tv_register.setBackgroundResource(R.drawable.shape_trial_products_get_pressed);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating the code button after the screen is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}

/*
 * Binds a phone number to the logged-in account. sendCode asks the server for a verification code,
 * and findPwd sends phone, code and password for binding. Both outcomes come back through getError
 * or sendCodeSuccess, which tells them apart by the reply type "code" or "bind". A code success
 * starts a once-per-second countdown on the send button; updateBtn and the call Runnable drive it,
 * and onDestroy stops it.
 */
package com.valneria.media.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.NetError;
import com.valneria.media.https.request.UserRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Subscribe;

@ActionBarSet(homeAsUpEnabled = true, title = "绑定手机号")
public class BindPhoneActivity extends BaseActivity {
	@BindView(R.id.et_phone)
	EditText etPhone;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.tv_sendcode)
	TextView tvSendCode;
	@BindView(R.id.et_password)
	EditText etPassword;
	@BindView(R.id.et_repassword)
	EditText etRePassword;
	@BindView(R.id.tv_findpwd)
	TextView tvFindPwd;
	/**
	 * true means the password fields are hidden now, so the first tap reveals them.
	 */
	private boolean visiable = true;
	/**
	 * Seconds left in the resend countdown. 60 is also the idle value, so getError can tell when
	 * no countdown is running.
	 */
	private int time = 60;
	/**
	 * Set by findPwd only, and stored on the user data when binding succeeds.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending tick so the Runnable does not fire after the activity is gone.
		tvSendCode.removeCallbacks(call);
	}

	public void sendCode(View view) {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			etPhone.requestFocus();
		} else {
			// The button stays disabled until the countdown ends, or until getError re-enables it when no countdown runs.
			UserRequest.getVerifyCode(phone, "2", this);
			tvSendCode.setEnabled(false);
		}
	}

	public void togglePwdInputType(View view) {
		if (visiable) {
			view.setBackgroundResource(R.mipmap.invisiable);
			// Both fields switch together, so the password and its confirmation are always shown
			// the same way.
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			view.setBackgroundResource(R.mipmap.visiable);
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		visiable = !visiable;
	}

	public void findPwd(View view) {
		// Kept in the field, not in a local as in sendCode, because sendCodeSuccess needs it
		// later.
		phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			etPhone.requestFocus();
		} else {
			String code = etCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				etCode.requestFocus();
			} else {
				String password = etPassword.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					etPassword.requestFocus();
				} else {
					String rePassword = etRePassword.getText().toString();
					if (TextUtils.isEmpty(rePassword)) {
						Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
						etRePassword.requestFocus();
					} else {
						if (!password.equals(rePassword)) {
							Toast.makeText(this, "密码与确认密码不符", Toast.LENGTH_SHORT).show();
							etRePassword.requestFocus();
						} else {
							// Fields are checked in screen order, and the first empty or
							// mismatched one gets focus. The request uses the uid of the stored
							// user data.
							UserRequest.bindMobile(getMediaApp().getUserData().getUid(), password, phone, code, this);
							// Stays disabled until getError re-enables it; on success the activity
							// finishes instead.
							tvFindPwd.setEnabled(false);
						}

					}

				}
			}
		}
	}

	@Override
	@Subscribe
	public void getError(NetError netError) {
		super.getError(netError);
		Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();
		// Re-enables both buttons after any failed request so the user can retry; a running countdown keeps the send button.
		tvSendCode.setEnabled(time == 60);
		tvFindPwd.setEnabled(true);
	}

	@Subscribe
	public void sendCodeSuccess(BaseRep baseRep) {
		if (baseRep.getType().equals("code")) {
			Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
			updateBtn();
		}
		if (baseRep.getType().equals("bind")) {
			Toast.makeText(this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
			getMediaApp().getUserData().setPhone(phone);
			getMediaApp().saveUserData(getMediaApp().getUserData());
			finish();
		}
	}

	private void updateBtn() {

		// Each tick shows the current value and then counts down. From 60 the label reads 60s, 59s
		// and so on to 1s; the tick after 1s, about 60 seconds in, restores the label and
		// re-enables the button.
		if (time > 0) {
			tvSendCode.setText(String.format("重新发送 %ds", time));
			--time;
			tvSendCode.postDelayed(call, 1000);
		} else {
			tvSendCode.setText("发送验证码");
			tvSendCode.setEnabled(true);
			time = 60;
		}
	}

	Runnable call = new Runnable() {
		public void run() {
			// A tick still posted while the activity is finishing stops the countdown instead of
			// touching the view.
			if (!isFinishing()) {
				updateBtn();
			}
		}
	};
}

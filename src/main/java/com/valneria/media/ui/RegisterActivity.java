/*
 * Creates an account from a phone number, a verification code, a password with confirmation, and a
 * nickname. sendCode requests a code, and a 60-second resend countdown runs through time,
 * updateBtn and the call Runnable. register validates the form and submits it. The @Subscribe
 * handlers react to the replies: a BaseRep starts the countdown, a User is saved as the signed-in
 * user and opens a fresh MainActivity task, and a NetError re-enables the buttons.
 */
package com.valneria.media.ui;

import android.content.Intent;
import android.graphics.Paint;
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
import com.valneria.media.entity.User;
import com.valneria.media.https.request.UserRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Subscribe;

@ActionBarSet(title = "注册", homeAsUpEnabled = true)
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.tv_licence)
    TextView tvLicence;
    @BindView(R.id.tv_regist)
    TextView tvRegist;
    @BindView(R.id.et_repassword)
    EditText etRePassword;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_sendcode)
    TextView tvSendCode;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    //密码是否可视
    private boolean visiable = true;

    /**
     * Seconds left in the resend countdown. It is 60 only while no countdown runs, which getError
     * checks.
     */
    private int time = 60;
    /**
     * Countdown tick posted on tvSendCode by updateBtn. It does nothing once the activity is
     * finishing.
     */
    Runnable call = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateBtn();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        //下划线
        tvLicence.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so updateBtn does not run after the activity is destroyed.
        tvSendCode.removeCallbacks(call);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone, code, password, length 6
     * to 16, confirmation, match, nickname. Each failure shows a toast, and every check except the
     * length rule also moves focus to the field at fault.
     */
    public void register(View v) {

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            return;
        }

        String code = etCode.getText().toString();

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            etCode.requestFocus();
            return;
        }

        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            etPassword.requestFocus();
            return;
        }

        if (password.length() < 6 || password.length() > 16) {
            Toast.makeText(this, "密码长度错误", Toast.LENGTH_SHORT).show();
            return;
        }

        String rePassword = etRePassword.getText().toString();
        if (TextUtils.isEmpty(rePassword)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            etRePassword.requestFocus();
            return;
        }

        if (!password.equals(rePassword)) {
            Toast.makeText(this, "密码与确认密码不符", Toast.LENGTH_SHORT).show();
            etRePassword.requestFocus();
            return;
        }

        String nickName = etNickname.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            etNickname.requestFocus();
            return;
        }

        // The register button stays disabled until registSuccess or getError re-enables it.
        UserRequest.regist(phone, password, nickName, code, this);
        tvRegist.setEnabled(false);
    }

    public void togglePwdInputType(View v) {
        if (visiable) {
            v.setBackgroundResource(R.mipmap.invisiable);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            v.setBackgroundResource(R.mipmap.visiable);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        visiable = !visiable;
    }

    public void sendCode(View v) {
        String phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
        } else {
            // The send button stays disabled until sendCodeSuccess starts the countdown or
            // getError re-enables it.
            UserRequest.getVerifyCode(phone, "1", this);
            tvSendCode.setEnabled(false);
        }
    }

    @Subscribe
    public void sendCodeSuccess(BaseRep rep) {
        // Unlike the reset screen, this handler takes any BaseRep as a sent code, whatever its
        // type.
        Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
        updateBtn();
    }

    @Subscribe
    public void registSuccess(User user) {
        // Stores the new user as signed in before leaving the screen.
        getMediaApp().saveUserData(user);
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        tvRegist.setEnabled(true);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity returns to
        // neither registration nor login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    @Subscribe
    public void getError(NetError error) {
        super.getError(error);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        // Re-enables sending only when time is 60, meaning no countdown is running. A running
        // countdown re-enables the button itself when it ends.
        tvSendCode.setEnabled(time == 60);
        tvRegist.setEnabled(true);
    }

    /**
     * Worked run: with time at 60, the label shows 60s and time becomes 59, and this repeats each
     * second until the label shows 1s and time is 0. The following call restores the label,
     * enables the button and sets time back to 60, about 60 seconds after the code was sent.
     */
    private void updateBtn() {
        if (time > 0) {
            tvSendCode.setText(String.format("重新发送 %ds", time));
            time--;
            tvSendCode.postDelayed(call, 1000);
        } else {
            tvSendCode.setText("发送验证码");
            tvSendCode.setEnabled(true);
            time = 60;
        }
    }

    public void goLicence(View v) {
        Intent intent = new Intent();
        // Passes the policy page address to WebActivity in the url extra.
        intent.putExtra("url", "http://app.example/static/policy.html");
        intent.setClass(this, WebActivity.class);
        startActivity(intent);
    }
}

/*
 * Signs a user in either by phone and password or through a WeChat or Weibo login run by
 * ThirdLoginImpl. Phone login sends the credentials together with the push client id. WeChat login
 * runs as a chain: a local broadcast with action wxCode carries an auth code, which is exchanged
 * for a WXToken and then for a User profile. The login button is disabled while an attempt is in
 * flight, and is re-enabled by getError or by a getUser that saves the user and closes the screen.
 */
package com.valneria.media.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.valneria.media.R;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.User;
import com.valneria.media.entity.WXToken;
import com.valneria.media.https.WXRequest;
import com.valneria.media.https.request.UserRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.ThirdLoginApi;
import com.valneria.media.utils.ThirdLoginImpl;

@ActionBarSet(title = "登录", homeAsUpEnabled = true)
public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    /**
     * True while the password is masked; togglePwdInputType flips it after each switch.
     */
    private boolean visiable = true;
    /**
     * Created in initView and cleared in onDestroy. Its WeChat handle is passed to each WXRequest
     * call.
     */
    private ThirdLoginApi thirdLogin;
    /**
     * Registered in initView and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        thirdLogin = new ThirdLoginImpl(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("wxCode");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The code extra starts the WeChat chain: it is exchanged for an access token
                // through WXRequest, using the WeChat handle of thirdLogin.
                String code = intent.getStringExtra("code");
                WXRequest.accessToken(code, thirdLogin.getWXHandle());
            }
        };
        // Only in-process broadcasts with action wxCode reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        thirdLogin = null;
    }

    @Override
    public void finish() {
        // Hides the soft keyboard on every path that closes this screen, including a successful
        // login, before the normal finish runs.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    @Override
    @Subscribe
    public void getError(NetError error) {
        super.getError(error);
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        tvLogin.setEnabled(true);
    }

    @Subscribe
    public void getWXToken(WXToken wxToken) {
        // This second WeChat step uses the access token and openid to fetch the user profile.
        WXRequest.getUserInfo(wxToken.getAccess_token(), wxToken.getOpenid(), thirdLogin.getWXHandle());
    }

    @Subscribe
    public void getUser(User user) {
        // An empty uid sends the profile on to UserRequest.thirdLogin with the push client id
        // added. A non-empty uid counts as a completed login, so the user is saved before the
        // screen closes.
        if (TextUtils.isEmpty(user.getUid())) {
            String tuiid = PushManager.getInstance().getClientid(this);
            user.setTuiid(tuiid);
            UserRequest.thirdLogin(user, this);
        } else {
            getMediaApp().saveUserData(user);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            tvLogin.setEnabled(true);
            finish();
        }
    }

    public void weixinLogin(View v) {
        // Disabled here and re-enabled only by getError or by a User that has a uid; the same
        // holds for Weibo below.
        tvLogin.setEnabled(false);
        thirdLogin.weixinLogin();
    }

    public void weiboLogin(View v) {
        tvLogin.setEnabled(false);
        thirdLogin.weiboLogin();
    }

    public void login(View v) {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            return;
        }

        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            etPassword.requestFocus();
            return;
        }

        // The push client id is sent along with the credentials. No length rule is checked here,
        // unlike on the reset and register screens.
        String tuiid = PushManager.getInstance().getClientid(this);
        UserRequest.login(phone, password, tuiid, this);
        tvLogin.setEnabled(false);
    }

    public void togglePwdInputType(View v) {
        if (visiable) {
            v.setBackgroundResource(R.mipmap.invisiable);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            v.setBackgroundResource(R.mipmap.visiable);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        visiable = !visiable;
    }

    public void regist(View v) {
        // Opens registration on top of this screen, so login stays in the back stack.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void findPwd(View v) {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);
    }
}

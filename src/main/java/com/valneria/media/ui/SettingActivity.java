/*
 * Settings screen that reflects the logged-in user's phone binding and login method each time it
 * resumes, and offers logout, password recovery, phone binding, sharing and an about dialog. User
 * state is read from getMediaApp().getUserData(), where null means nobody is logged in, so each
 * handler reads it again rather than keeping it in a field.
 */
package com.valneria.media.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valneria.media.R;
import com.valneria.media.entity.User;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.ShareUtils;

@ActionBarSet(
        title = "设置",
        homeAsUpEnabled = true
)
public class SettingActivity extends BaseActivity {
    /**
     * Static text shown by about(); whatever is assigned here before the dialog opens is what
     * appears.
     */
    public static String ABOUT = "";
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_loginType)
    TextView tvLoginType;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = getMediaApp().getUserData();
        // A logged-out user and a user without a phone both get the prompt text, so the row also
        // serves as the entry to phone binding.
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            tvMobile.setText(user.getPhone());
        } else {
            tvMobile.setText("绑定手机号");
        }
        if (user != null) {
            // Defaults to the phone label; only thirdtype "1" or "2" replace it with their own
            // labels, and any other non-empty value keeps the default.
            String loginType = "手机号";
            if (!TextUtils.isEmpty(user.getThirdtype())){
                switch (user.getThirdtype()) {
                    case "1":
                        loginType = "微信";
                        break;
                    case "2":
                        loginType = "微博";
                        break;
                }
            }

            tvLoginType.setText(loginType);
            rlLogout.setVisibility(View.VISIBLE);
        } else {
            tvLoginType.setText("");
            // With no user the logout row is hidden, so its handler is only shown while someone is
            // logged in.
            rlLogout.setVisibility(View.GONE);
        }
    }

    public void logout(View view) {
        getMediaApp().logout();
        // After the session is cleared the main screen is started and this one finished, so Back
        // does not return to settings for the old user.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void findPwd(View view) {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);
    }

    public void share(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"微信好友", "朋友圈", "微博"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the item array above: 0 and 1 both call weixinShare and differ
                // only in the scene argument, while 2 calls weiboShare, which takes the title
                // before the URL.
                switch (which) {
                    case 0:
                        String title = "体通社，您身边的全球体育掌上通！";
                        ShareUtils.weixinShare(SettingActivity.this, 0, "http://share.example/", title, "");
                        break;
                    case 1:
                        title = "体通社，您身边的全球体育掌上通！";
                        ShareUtils.weixinShare(SettingActivity.this, 1, "http://share.example/", title, "");
                        break;
                    case 2:
                        title = "体通社，您身边的全球体育掌上通！";
                        ShareUtils.weiboShare(SettingActivity.this, title, "http://share.example/");
                        break;
                }
            }
        });
        builder.show();
    }

    public void bindPhone(View view) {
        User user = getMediaApp().getUserData();
        if (user != null) {
            // Binding opens only when no phone is stored; a user who already has one gets no
            // response from this tap.
            if (TextUtils.isEmpty(user.getPhone())) {
                Intent intent = new Intent();
                intent.setClass(this, BindPhoneActivity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    public void about(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关于").setMessage(ABOUT).setPositiveButton("确定", null);
        builder.show();
    }
}

// Stand-in for the Weibo SDK's SsoHandler: authorizes this device's stand-in account (uid made once, kept in
// SharedPreferences "weibo_sdk"), answering onComplete on the main looper with its uid.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final SharedPreferences p;
	public SsoHandler(Activity activity, AuthInfo authInfo) {
		p = activity.getSharedPreferences("weibo_sdk", 0);
	}
	public void authorize(final WeiboAuthListener listener) {
		String uid = p.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (long) (Math.random() * 1e9));
			p.edit().putString("uid", uid).apply();
		}
		final Bundle b = new Bundle();
		b.putString("uid", uid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(b);
			}
		});
	}
}

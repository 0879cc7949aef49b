// Stand-in for the Weibo SDK's WbShareHandler: logs (tag "WbShareHandler") what it would share.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
	public WbShareHandler(Activity activity) {
	}
	public boolean registerApp() {
		return true;
	}
	public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
		Log.d("WbShareHandler", "share " + message.textObject.text);
	}
}

// Stand-in for the Getui SDK's PushManager: the install's client id is made at the first registration,
// kept in SharedPreferences "getui_sdk" and delivered to the registered service with startService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	public static PushManager getInstance() {
		return INSTANCE;
	}
	public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		String cid = getClientid(context);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences("getui_sdk", 0).edit().putString("clientid", cid).apply();
		}
		context.startService(new Intent(context, service).putExtra(GTIntentService.CID, cid));
	}
	public String getClientid(Context context) {
		return context.getSharedPreferences("getui_sdk", 0).getString("clientid", null);
	}
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d("PushManager", "feedback " + taskid + " " + messageid + " " + actionid);
		return getClientid(context) != null && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
	}
}

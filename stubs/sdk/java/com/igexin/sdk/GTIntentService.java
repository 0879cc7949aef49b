// Stand-in for the Getui SDK's GTIntentService: intent extra "gt_clientid" (String) goes to
// onReceiveClientId, "gt_message" (a GTTransmitMessage) to onReceiveMessageData.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
	static final String CID = "gt_clientid", MSG = "gt_message";
	public abstract void onReceiveServicePid(Context context, int pid);
	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
	public abstract void onReceiveClientId(Context context, String clientid);
	public abstract void onReceiveOnlineState(Context context, boolean online);
	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.hasExtra(CID)) onReceiveClientId(this, intent.getStringExtra(CID));
		if (intent.hasExtra(MSG)) onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(MSG));
		return START_NOT_STICKY;
	}
	public IBinder onBind(Intent intent) {
		return null;
	}
}

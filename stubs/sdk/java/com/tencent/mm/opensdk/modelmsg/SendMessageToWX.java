// Stand-in for the WeChat SDK's SendMessageToWX: a share.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0, WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
		public String toString() {
			WXMediaMessage m = message;
			return "share scene=" + scene + " title=" + m.title + " description=" + m.description + " url="
					+ ((WXWebpageObject) m.mediaObject).webpageUrl + " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length);
		}
	}
}

// Stand-in for the Weibo SDK's WeiboMultiMessage (text only).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}

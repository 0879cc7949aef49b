// Stand-in for the Getui SDK's GTCmdMessage.
package com.igexin.sdk.message;

public class GTCmdMessage {
	public String toString() {
		return "GTCmdMessage";
	}
}

/*
 * Callbacks that deliver a push-ID payload as raw bytes, or signal failure.
 */
package com.cynetix.nhis.pushagent.network.listener;

public interface INetworkReadMsgListener {
	public void getPushID(byte[] data);
	public void PushIDFail();
}

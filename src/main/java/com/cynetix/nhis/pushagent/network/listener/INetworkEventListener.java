package com.cynetix.nhis.pushagent.network.listener;

import java.net.Socket;

/**
 * Network 이벤트를 받을 Base Interface
 */
public interface	INetworkEventListener {
	/**
	 * 푸시 메시지 파싱
	 */
	public byte[] getMsgRecvParse(byte[] v);

	/**
	 * Push Redirect 서버 메시지 파싱
	 */
	public int getRedirectParse(byte[] v, String serverIP);

	/**
	 * 취소 메시지 파싱
	 */
	public byte[] geCancelMsgRecvParse(byte[] v);

	/**
	 * AgentId 추출
	 */
    public int getAgentIdParse(byte[] v);

	/**
	 * NativeSocket 객체
	 * @param socket
	 */
	public void NetworkSocketDelegate(Socket socket);

	/**
	 * Server 결과 값
	 * @param success
	 * @param flag : resCode for failed respons.
	 */
	public void NetworkResultRecvMsg(boolean success, int flag, String errorMsg);
}

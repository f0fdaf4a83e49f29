/*
 * Opens a TLS connection in two stages: a plain TCP socket is first connected under the timeout,
 * then wrapped by a socket from a TLS SSLContext built with TRUST_ALL, and the handshake is
 * finished before the socket is returned, so callers get a connected, encrypted stream.
 */
package com.cynetix.nhis.pushagent.network.tcp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 서버 인증서를 검증하지 않는 (모든 인증서를 신뢰하는) SSL 소켓을 만들어 연결까지 마친다.
 * keyStore 는 사용하지 않는다.
 */
public class SSLTrustHostSocket {

	/**
	 * One shared array, reused by every call; a new SSLContext is still built on each call.
	 */
	private static final TrustManager[] TRUST_ALL = new TrustManager[] { new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	} };

	/**
	 * timeout is in milliseconds and bounds both the TCP connect and every later blocking read;
	 * any lookup, connect or handshake failure is thrown to the caller.
	 */
	public static Socket trustSSLSocket(KeyStore keyStore, String host, int port, int timeout) throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, TRUST_ALL, null);

		Socket plain = new Socket();
		plain.connect(new InetSocketAddress(InetAddress.getByName(host), port), timeout);
		// autoClose is true, so closing the returned SSL socket also closes the plain socket
		// beneath it.
		SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true);
		socket.setSoTimeout(timeout);
		// The handshake runs here, so TLS errors surface from this call instead of from the first
		// read.
		socket.startHandshake();
		return socket;
	}
}

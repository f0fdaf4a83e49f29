/*
 * Sends an HTTP GET with Apache HttpClient and hands the response body stream to the caller. It
 * returns null when the URL is malformed, the request fails, or the response has no entity.
 */
package com.melvivio.nfilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpFetcher {
	/**
	 * Connection timeout in milliseconds, 300000 (five minutes) by default, and it takes effect
	 * only if set before openStream.
	 */
	private int timeoutMillis = 300000;

	public void setTimeoutMillis(int t) {
		timeoutMillis = t;
	}

	public InputStream openStream(String url) {
		InputStream stream = null;
		try {
			URI uri = new URI(url);
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 300000);
			HttpClient client = new DefaultHttpClient(params);

			// params is the object the client was built with, so this replaces the 300000 set
			// above with timeoutMillis.
			HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
			HttpGet request = new HttpGet(uri);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				// The caller owns this stream and must close it.
				stream = entity.getContent();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
	}
}

/*
 * Shared singleton that performs plain HTTP GETs and returns the response body decoded as UTF-8.
 */
package com.mibelia.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtil {
	private static final HttpUtil INSTANCE = new HttpUtil();

	public static HttpUtil getInstance() {
		return INSTANCE;
	}

	/** GET请求，返回响应体 */
	public String request(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// For a failed connection or a 4xx/5xx status, getInputStream throws IOException, so error
		// bodies never come back; finally disconnects in both cases.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}

package com.valvivia.qinzi.business;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

/**
 * One AsyncHttpClient for the app. UriUtil appends query values unencoded, so the URL is made valid
 * here: bytes a URI cannot hold are %-encoded as UTF-8, while separators such as & and = stay.
 */
public class HttpClient {

	private static final String SAFE = "-_.!~*'();/?:@&=$,";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(encodeUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(encodeUrl(url), params, responseHandler);
	}

	/**
	 * "a b+%zz中" becomes "a%20b%2B%25zz%E4%B8%AD"; a "%" before two hex digits is kept as an escape.
	 * "+" and "#" are encoded too, since no builder uses them other than inside a value.
	 */
	static String encodeUrl(String url) {
		byte[] bytes;
		try {
			bytes = url.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			char c = (char) b;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| SAFE.indexOf(c) >= 0
					|| (c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]))) {
				sb.append(c);
			} else {
				sb.append('%').append(HEX[b >> 4]).append(HEX[b & 0xf]);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit((char) (b & 0xff), 16) >= 0;
	}
}

/*
 * Fetches a full URL through Protocol's GET, turning any IOException into a null return.
 */
package tsou.tengear.fragment;

import java.io.IOException;

import tsou.protocol.Protocol;

public class HttpUtils {
	/**
	 * GET一个完整的地址，返回内容，失败时为null
	 */
	public static String get(String url) {
		try {
			return Protocol.getInstance(null).getHttpGet(url);
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Sends HTTP requests to the server through request: the three get methods use GET, and postUpLogo
 * uses POST with a string body. A refused connection becomes HttpHostConnectException and a
 * timeout becomes ConnectTimeoutException. Any other I/O failure or a non-200 reply gives null.
 */
package tsou.protocol;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.User;
import tsou.constant.NETWORK_CONST;

/**
 * 与服务器通信：GET取数据，POST上传头像
 */
public class Protocol {
	/**
	 * Used for both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;
	// URL中可以原样保留的字符，其余按UTF-8转成%XX
	private static final String URL_CHARS = "-._~:/?#[]@!$&'()*+,;=%";
	private static Protocol sInstance;

	public static synchronized Protocol getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Protocol();
		}
		return sInstance;
	}

	/**
	 * @param path 服务器地址之后的部分，如 "Channel_List?cid=1"
	 * @return 返回的内容，失败时为null
	 */
	public String getJsonData(String path) throws HttpHostConnectException, ConnectTimeoutException {
		// The path is appended as is, relying on port_serve ending with a slash.
		return getHttpGet(NETWORK_CONST.port_serve + path);
	}

	public String getJsonIMEI(String url) throws HttpHostConnectException, ConnectTimeoutException {
		return getHttpGet(url);
	}

	public String getHttpGet(String url) throws HttpHostConnectException, ConnectTimeoutException {
		return request(url, null);
	}

	/**
	 * 上传当前用户的头像（Base64），为null时不上传
	 */
	public String postUpLogo(String base64) throws IOException {
		if (base64 == null) {
			return null;
		}
		// Sent as a POST body, with the user id taken from User.sUserId at call time.
		return request(NETWORK_CONST.port_serve + "User_UpLogo?id=" + User.sUserId, base64);
	}

	public static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (char ch : url.toCharArray()) {
			// Only ASCII letters, digits and the listed characters pass through unchanged. Because
			// % is listed, an already encoded URL is not encoded again. A space becomes %20, and a
			// three-byte UTF-8 character becomes three %XX groups.
			if (ch < 0x80 && (Character.isLetterOrDigit(ch) || URL_CHARS.indexOf(ch) >= 0)) {
				sb.append(ch);
			} else {
				for (byte b : String.valueOf(ch).getBytes(StandardCharsets.UTF_8)) {
					// b & 0xff turns the signed byte into 0 to 255 so that it prints as two hex
					// digits; for example, byte -28 becomes E4.
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	private String request(String url, String body) throws HttpHostConnectException, ConnectTimeoutException {
		// Declared outside the try so that the ConnectException handler can read the host and
		// port.
		URL u = null;
		try {
			u = new URL(encodeUrl(url));
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-null body switches the request to POST, and setDoOutput must come before
			// getOutputStream.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8").trim();
		} catch (ConnectException e) {
			throw new HttpHostConnectException(e, new HttpHost(u.getHost(), u.getPort()));
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		} catch (IOException e) {
			return null;
		}
	}
}

/*
 * Server base address that Protocol, BitmapCachePool and BBSMessage put in front of their paths.
 */
package tsou.constant;

public class NETWORK_CONST {
	// 服务器地址，以"/"结尾
	public static String port_serve;
}

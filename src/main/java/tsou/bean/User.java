/*
 * Login state kept in one static id; both null and empty count as logged out.
 */
package tsou.bean;

/**
 * 当前登录的用户
 */
public class User {
	// 登录后为用户id，未登录为null
	public static String sUserId;

	public static boolean isUserLogined() {
		return sUserId != null && !sUserId.equals("");
	}
}

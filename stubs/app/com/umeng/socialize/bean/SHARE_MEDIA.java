// Stand-in for the social share SDK's platform list (no share service is rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), TENCENT("腾讯微博"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SMS("短信");

	/** name shown in the share panel */
	public final String mName;

	SHARE_MEDIA(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return name().toLowerCase();
	}

	/** the platform whose toString() is s, or null */
	public static SHARE_MEDIA convertToEmun(String s) {
		for (SHARE_MEDIA m : values()) {
			if (m.toString().equals(s)) {
				return m;
			}
		}
		return null;
	}
}

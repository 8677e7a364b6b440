// Stand-in for the social share SDK's result of a send (no share service is rebuilt).
package com.umeng.socialize.bean;

import java.util.Map;

public class MultiStatus {
	/** code of a platform that has no status */
	public static final int NO_STATUS = -102;

	private final int mStCode;
	private final Map<SHARE_MEDIA, Integer> mPlatformCode;

	public MultiStatus(int stCode, Map<SHARE_MEDIA, Integer> platformCode) {
		mStCode = stCode;
		mPlatformCode = platformCode;
	}

	public int getStCode() {
		return mStCode;
	}

	public Map<SHARE_MEDIA, Integer> getPlatformCode() {
		return mPlatformCode;
	}

	public int getPlatformStatus(SHARE_MEDIA media) {
		Integer code = mPlatformCode.get(media);
		return code == null ? NO_STATUS : code;
	}
}

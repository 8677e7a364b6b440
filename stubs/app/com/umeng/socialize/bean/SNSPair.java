// Stand-in for the social share SDK's platform/user pair (no share service is rebuilt).
package com.umeng.socialize.bean;

public class SNSPair {
	public final String mPlatform;
	public final String mUsid;

	public SNSPair(String platform, String usid) {
		mPlatform = platform;
		mUsid = usid;
	}
}

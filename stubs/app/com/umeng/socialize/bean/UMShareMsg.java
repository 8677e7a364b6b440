// Stand-in for the social share SDK's message (no share service is rebuilt).
package com.umeng.socialize.bean;

public class UMShareMsg {
	public String mText;
	/** id of an earlier share, sent alone when sharing by id */
	public String wid;
}

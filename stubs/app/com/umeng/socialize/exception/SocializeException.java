// Stand-in for the social share SDK's exception (no share service is rebuilt).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String msg) {
		super(msg);
	}
}

/*
 * Message record with uid, content and regtime, all stored as strings.
 */
package tsou.bean;

/**
 * 留言
 */
public class MainMessageListBean {
	private String uid;
	private String content;
	private String regtime;

	public String getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}

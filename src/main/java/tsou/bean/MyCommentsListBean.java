/*
 * Comment record with three id and title pairs (iid with ititle, proid with ptitle, bid with
 * btitle), plus the comment content and its regtime.
 */
package tsou.bean;

/**
 * 我的评论
 */
public class MyCommentsListBean {
	private String iid;
	private String ititle;
	private String proid;
	private String ptitle;
	private String bid;
	private String btitle;
	private String content;
	private String regtime;

	public String getIid() {
		return iid;
	}

	public String getItitle() {
		return ititle;
	}

	public String getProid() {
		return proid;
	}

	public String getPtitle() {
		return ptitle;
	}

	public String getBid() {
		return bid;
	}

	public String getBtitle() {
		return btitle;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}

package tsou.bean;

/**
 * 新闻
 */
public class NewsListBean {
	private String id;
	private String iid;
	private String title;
	private String des;
	private String logo;
	private String regtime;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getIid() {
		return iid;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public String getLogo() {
		return logo;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}

/*
 * Item with a picture and optional coordinates. GridRoundAdapter sends iid when it is non-null and
 * id otherwise, and ImageCompanyAdapter parses maplat and maplng to show a distance. NewsListBean
 * adds a time.
 */
package tsou.bean;

/**
 * 带图片的条目（新闻、公司）
 */
public class CompanyImageBean {
	private String id;
	private String iid;
	private String title;
	private String des;
	private String logo;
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

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}

/*
 * Picture list item with string ids id, iid and proid, an int gid, and title, logo, price2 and
 * coordinates. Every value except gid is a string, so any numeric use needs parsing.
 */
package tsou.bean;

/**
 * 图片列表条目（产品、团购、图片）
 */
public class ImageListBean {
	private String id;
	private String iid;
	private String proid;
	private int gid;
	private String title;
	private String logo;
	private String price2;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getIid() {
		return iid;
	}

	public String getProid() {
		return proid;
	}

	public int getGid() {
		return gid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice2() {
		return price2;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}

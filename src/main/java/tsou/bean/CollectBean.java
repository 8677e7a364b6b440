/*
 * Favourite entry with an id, an infotitle and a regtime, all kept as strings.
 */
package tsou.bean;

/**
 * 收藏
 */
public class CollectBean {
	private String id;
	private String infotitle;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public String getRegtime() {
		return regtime;
	}
}

/*
 * Sub-channel menu entry with the same five fields that open ChannelBean. Unlike the other beans
 * here it has setters, so its fields can be filled or changed after construction.
 */
package tsou.bean;

/**
 * 子频道（菜单的一项）
 */
public class RadioButtonBean {
	private String chid;
	private String title;
	private String type;
	private String typeid;
	private String logo;

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}

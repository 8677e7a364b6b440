/*
 * Supply or demand post. NeedsListAdapter shows its title, content, tel and regtime, but does not
 * read id or type.
 */
package tsou.bean;

/**
 * 供求
 */
public class NeedBean {
	private String id;
	private String title;
	private String content;
	private String tel;
	private String type;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTel() {
		return tel;
	}

	public String getType() {
		return type;
	}

	public String getRegtime() {
		return regtime;
	}
}

/*
 * Help entry in settings, identified by id and shown by its title.
 */
package tsou.bean;

/**
 * 设置中的帮助条目
 */
public class MainSetBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

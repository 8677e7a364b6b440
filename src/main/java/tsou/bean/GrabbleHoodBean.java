/*
 * Hot search entry holding str and click, both as strings.
 */
package tsou.bean;

/**
 * 热门搜索
 */
public class GrabbleHoodBean {
	private String str;
	private String click;

	public String getStr() {
		return str;
	}

	public String getClick() {
		return click;
	}
}

/*
 * Channel record that ChannelAdapter shows as a title and logo. son nests further ChannelBean
 * records, so channels can form a tree.
 */
package tsou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class ChannelBean {
	private String chid;
	private String title;
	private String type;
	private String typeid;
	private String logo;
	private String sort;
	private String area;
	private String content;
	/**
	 * Starts as an empty list rather than null, so a channel with no children still returns a list
	 * to iterate.
	 */
	private List<ChannelBean> son = new ArrayList<ChannelBean>();

	public String getChid() {
		return chid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getLogo() {
		return logo;
	}

	public String getSort() {
		return sort;
	}

	public String getArea() {
		return area;
	}

	public String getContent() {
		return content;
	}

	public List<ChannelBean> getSon() {
		return son;
	}
}

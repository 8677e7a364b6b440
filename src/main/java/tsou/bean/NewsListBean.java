/*
 * News item with all CompanyImageBean fields plus a regtime, as shown by NewsListAdapter.
 */
package tsou.bean;

/**
 * 新闻：带图片的条目，另有发布时间
 */
public class NewsListBean extends CompanyImageBean {
	private String regtime;

	public String getRegtime() {
		return regtime;
	}
}

/*
 * Advert record read by BannerItemAdapter, which loads each banner image from its logo.
 */
package tsou.bean;

/**
 * 广告
 */
public class AdvertisingBean {
	private String id;
	private String title;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}

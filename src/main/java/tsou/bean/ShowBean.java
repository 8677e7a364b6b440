/*
 * Exhibition record with id, title, logo, status, start and end times and master. Status and times
 * are plain strings, so any comparison or formatting is up to the reader.
 */
package tsou.bean;

/**
 * 展会
 */
public class ShowBean {
	private String id;
	private String title;
	private String logo;
	private String status;
	private String starttime;
	private String endtime;
	private String master;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getStatus() {
		return status;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getMaster() {
		return master;
	}
}

/*
 * Version record with an int vercode, a vername string and a url string.
 */
package tsou.bean;

/**
 * 版本信息
 */
public class Ver_AndroidBean {
	private int vercode;
	private String vername;
	private String url;

	public int getVercode() {
		return vercode;
	}

	public String getVername() {
		return vername;
	}

	public String getUrl() {
		return url;
	}
}

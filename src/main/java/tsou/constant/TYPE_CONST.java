/*
 * String codes that are compared with equals against channel type and typeid values.
 */
package tsou.constant;

/**
 * 频道类型(type)及其样式(typeid)的编码
 */
public class TYPE_CONST {
	// type
	public static final String NEWS = "1";
	public static final String IMAGE = "2";
	public static final String PRODUCT = "3";
	public static final String COMPANY = "4";
	public static final String GROUP = "5";
	public static final String SHOW = "6";
	public static final String NEEDS = "7";
	public static final String BLOG = "8";
	public static final String TXT = "9";
	public static final String MENU = "100";
	public static final String FIXED_MENU = "101";

	// typeid
	public static final String MENU_IMAGE_RIGHT = "0"; // 子栏目图片居右
	public static final String MENU_LIST = "1"; // 子栏目两列列表
	public static final String MENU_LIST_ADD_ALL = "2";
	public static final String IMAGE_LIST = "1"; // 两列图片
	public static final String IMAGE_TOP = "1000"; // 图片在上
	public static final String COMPANY_DISPLAY_USAGE = "1";
	public static final String TXT_WEATHER_GPS = "1";
}

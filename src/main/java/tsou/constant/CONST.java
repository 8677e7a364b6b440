/*
 * App-wide switches held in static fields, plus the fixed product menu and the mapping from
 * channel type to request prefix.
 */
package tsou.constant;

/**
 * 全局常量，由TsouApplication按资源设定
 */
public class CONST {
	public static String CID;
	public static String DB_NAME;
	public static boolean IS_FIXED_WEATHER_CITY;
	public static boolean HAS_ADVERTISEMENT;
	public static boolean HAS_AREA;
	public static boolean HAS_NOTIFICATION;
	public static boolean HAS_MAP;

	// 固定菜单：标题与请求前缀一一对应
	public static final String[] FIXED_MENU = { "全部产品", "推荐产品" };
	/**
	 * Each index pairs with FIXED_MENU: index 0 uses Pro_List?id=, and index 1 adds str=top.
	 */
	public static final String[] FIXED_MENU_REQUEST_STR = { "Pro_List?id=", "Pro_List?str=top&id=" };

	/**
	 * 按频道类型取请求前缀，如 Pro_List、Pro_Page 的 "Pro"
	 */
	public static String getRequestStr(String type) {
		// The constant calls equals, so a null type matches nothing, and any unmatched type, null
		// included, falls through to "News". For example, type "4" gives "Company".
		if (TYPE_CONST.PRODUCT.equals(type) || TYPE_CONST.FIXED_MENU.equals(type)) {
			return "Pro";
		} else if (TYPE_CONST.COMPANY.equals(type)) {
			return "Company";
		} else if (TYPE_CONST.GROUP.equals(type)) {
			return "Group";
		} else if (TYPE_CONST.SHOW.equals(type)) {
			return "Show";
		} else if (TYPE_CONST.NEEDS.equals(type)) {
			return "Needs";
		}
		return "News";
	}
}

/*
 * Routes a channel entry to the activity that displays it. getSkipClass picks a class from the
 * channel's type and typeId, and skipActivity fills an intent with the channel's fields and starts
 * it. Types that match no branch fall back to ImageListActivity.
 */
package tsou.tengear.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tsou.bean.ChannelBean;
import tsou.constant.TYPE_CONST;

public class Skip {

    private final static String TAG = "Skip";

    /**
     * data.getSon() must be non-null, since its size is sent as sonNum. type and title must not be
     * null either, because equals is called on them.
     */
    public static void skipActivity(Context context, ChannelBean data) {
        String type = data.getType();
        String typeId = data.getTypeid();
        String childId = data.getChid();
        String title = data.getTitle();
        String area = data.getArea();
        int sonNum = data.getSon().size();
        Intent intent = new Intent();
        // The class chosen here can still be replaced by the title check below. A channel with
        // that title always opens ImageListActivity, whatever its type.
        intent.setClass(context, getSkipClass(type, typeId));
        if (type.equals(TYPE_CONST.TXT)) {
            if (!typeId.equals(TYPE_CONST.TXT_WEATHER_GPS)) {// 不是weatherActivity才设置
                intent.putExtra("Content", data.getContent());
            }
        }
        intent.putExtra("Type", type);
        intent.putExtra("TypeId", typeId);
        intent.putExtra("Title", title);

        // 工程案例固定使用ImageListActivity
        if (title.equals("工程案例")) {
            intent.setClass(context, ImageListActivity.class);
        }
        intent.putExtra("Id", childId);
        intent.putExtra("Area", area);
        intent.putExtra("sonNum", sonNum);
        context.startActivity(intent);
    }

    public static Class<?> getSkipClass(String type, String typeId) {
        Class<?> skipClass;
        // Dispatch tests type first and reads typeId only inside some branches, so typeId may be
        // null for types that never read it. For example, type IMAGE with typeId "1" gives
        // ImageListActivity, and any other typeId gives ImageTitleActivity.
        if (type.equals(TYPE_CONST.MENU)) {
            if (typeId.equals(TYPE_CONST.MENU_LIST)
                    || typeId.equals(TYPE_CONST.MENU_LIST_ADD_ALL)) {
                skipClass = ColumnClassification.class;
            } else {
                skipClass = MenuActivity.class;
            }
        } else if (type.equals(TYPE_CONST.IMAGE)) {
            if (typeId.equals("1")) {
                skipClass = ImageListActivity.class;
            } else {
                skipClass = ImageTitleActivity.class;
            }
        } else if (type.equals(TYPE_CONST.COMPANY)) {
            if (typeId.equals(TYPE_CONST.COMPANY_DISPLAY_USAGE)) {
                skipClass = CompanyListActivity.class;
            } else {
                skipClass = ImageListActivity.class;
            }
        } else if (type.equals(TYPE_CONST.NEWS)) {
            skipClass = NewsListActivity.class;
        } else if (type.equals(TYPE_CONST.BLOG)) {
            skipClass = BlogListActivity.class;
        } else if (type.equals(TYPE_CONST.TXT)) {
            if (typeId.equals(TYPE_CONST.TXT_WEATHER_GPS)) {
                skipClass = WeatherActivity.class;
            } else {
                skipClass = WeiBoActivity.class;
            }
        } else if (type.equals(TYPE_CONST.NEEDS)) {
            skipClass = NeedMainActivity.class;
        } else if (type.equals(TYPE_CONST.PRODUCT)) {
            skipClass = ImageListActivity.class;
        } else if (type.equals(TYPE_CONST.GROUP)) {
            skipClass = ImageListActivity.class;
        } else if (type.equals(TYPE_CONST.SHOW)) {
            skipClass = ShowListActivity.class;
        } else if (type.equals(TYPE_CONST.FIXED_MENU)) {
            skipClass = ImageListActivity.class;
        } else {
            // Any type not matched above is logged and opened in ImageListActivity, so the method
            // never returns null.
            Log.v(TAG, "invalid type:" + type);
            skipClass = ImageListActivity.class;
        }
        return skipClass;
    }
}

/*
 * Fetches one city's weather as a WeatherBean and maps a weather description to its icon.
 */
package tsou.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;

import tsou.protocol.Protocol;
import tsou.tengear.activity.R;

public class WeatherUtil {
	// 先查长的词，如"雷阵雨"在"阵雨"之前
	private static final String[] WORDS = { "雷阵雨", "阵雨", "暴雨", "大雨", "中雨", "小雨", "雪", "多云",
			"阴", "晴" };
	/**
	 * Parallel to WORDS: IMG_IDS[i] is the icon for WORDS[i], so both arrays must keep the same
	 * order and length.
	 */
	private static final int[] IMG_IDS = { R.drawable.leizhenyu, R.drawable.zhenyu,
			R.drawable.baoyu, R.drawable.dayu, R.drawable.zhongyu, R.drawable.xiaoyu, R.drawable.xue,
			R.drawable.duoyun, R.drawable.yin, R.drawable.qing };

	/**
	 * @return 城市的天气，取不到时为null
	 */
	public static WeatherBean getWeatherJson(String city, Context context) {
		try {
			String json = Protocol.getInstance(context).getJsonData("Weather_Json?city=" + city);
			// Network and parse errors alike are caught below and returned as null.
			return new Gson().fromJson(json, WeatherBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 天气描述对应的图标，不认识的描述为null
	 */
	public static Drawable getWeatherDrawable(String weather, Context context) {
		// The first matching word wins. Example: a description containing both 阴 and 晴 gets the 阴
		// icon, because 阴 comes first.
		for (int i = 0; weather != null && i < WORDS.length; i++) {
			if (weather.contains(WORDS[i])) {
				return context.getResources().getDrawable(IMG_IDS[i]);
			}
		}
		return null;
	}
}

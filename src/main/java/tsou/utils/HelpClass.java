/*
 * Collects static helpers for string checks, hiding the soft keyboard, turning milliseconds or
 * seconds into clock text, reading the current time as a digit string, and measuring the distance
 * between two coordinates. stringForTime and getTime write into static buffers shared by all
 * callers. Each clears its buffer at the start of the call and then returns a new String.
 * getInstance hands out one lazily created object, though every helper is static.
 */
package tsou.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * 一些帮助类
 * 
 */
@SuppressLint("DefaultLocale")
public class HelpClass {
	private static HelpClass mHelpClass;
	
    /**
     * Earth radius in metres; distance divides by 1000 so its result is in kilometres.
     */
    private static final double R = 6371229;
	
	private static StringBuffer strBuffer = new StringBuffer();

	/* 时间公共类 */
	private static StringBuilder mFormatBuilder = new StringBuilder();
	/**
	 * Writes into mFormatBuilder, so its toString returns everything written since the last
	 * setLength(0).
	 */
	private static Formatter mFormatter = new Formatter(
			HelpClass.mFormatBuilder, Locale.getDefault());
	/**
	 * 加载Instance
	 * @return
	 */
	public static HelpClass getInstance() {
		if (mHelpClass == null) {
			mHelpClass = new HelpClass();
		}
		return mHelpClass;
	}

	/**
	 * 判断是否是空
	 * @param str 内字符
	 * @return 为空返回true，有东西返回false
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断两个字符串是否相等
	 * @param string1
	 * @param string2
	 * @return
	 */
	public static boolean isEqual(String string1, String string2) {
		// The same reference, including both null, counts as equal; a null first argument with a
		// non-null second does not.
		if (string1 == string2) {
			return true;
		} else if (string1 == null) {
			return false;
		} else {
			return string1.equals(string2);
		}
	}

	/**
	 * 隐藏虚拟键盘
	 * @param context
	 * @param view
	 */
	public static void hideTheKeyboard(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 将时间格式化
	 * @param timeMs
	 * @return
	 */
	public static String stringForTime(int timeMs) {
		// Only whole seconds count: 3,725,000 ms becomes 3725 s, split into 1 h, 2 min and 5 s and
		// shown as 1:02:05, while 65,000 ms gives 01:05 with no hour field.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Clears the previous call's output, which the formatter would otherwise append to.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	@SuppressLint("DefaultLocale")
	public static String getFormattedTime(long time) {
		// Takes whole seconds: 3725 gives 01:02:05 with the hour padded to two digits, and 65
		// gives 01:05.
		int hour = (int) time / 3600;
		int minute = (int) (time % 3600) / 60;
		int second = (int) time % 60;

		if (hour == 0) {
			return String.format("%02d:%02d", minute, second);
		} else {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}

	}

	/**
	 * 获取当前时间
	 * 
	 * @return String类型（时-分-秒）
	 */
	public static String getTime() {
		strBuffer.setLength(0);
		Calendar c = Calendar.getInstance();
		int _hour = c.get(Calendar.HOUR_OF_DAY);// 时
		int _minute = c.get(Calendar.MINUTE);// 分
		int _second = c.get(Calendar.SECOND);// 秒
		// Digits are appended without separators and the hour is left unpadded, so 9:05:03 yields
		// 90503 and 14:05:09 yields 140509.
		strBuffer.append(_hour);
		if (_minute < 10) {
			strBuffer.append(0).append(_minute);
		} else {
			strBuffer.append(_minute);
		}
		if (_second < 10) {
			strBuffer.append(0).append(_second);
		} else {
			strBuffer.append(_second);
		}
		return strBuffer.toString();
	}
	
	/**
	 * 判断两个经纬度的距离(单位：千米，保留两位小数)
	 */
	public static double distance(double lat1, double longt1, double lat2,
			double longt2) {
		double x, y, distance;
		// Flat-map approximation: the longitude difference in radians times R, scaled by the
		// cosine of the mean latitude, gives east-west metres, and the latitude difference gives
		// north-south metres. Two points on the equator one degree of longitude apart are about
		// 111,199 m apart, returned as 111.2.
		x = (longt2 - longt1) * Math.PI * R
					* Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
		y = (lat2 - lat1) * Math.PI * R / 180;
		distance = Math.hypot(x, y)/1000;
		// Rounded to two decimals by formatting to text and parsing back, with a decimal point in
		// every locale.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(distance));
	}
}

/*
 * Holds app-wide mutable state in one lazily created instance: a bitmap cache keyed by string, a
 * list of relative image paths, a weather bean, integer flags and version fields, and parallel
 * arrays of icon ids and labels for home-screen grids. Callers reach it through getMyThread and
 * read or write the public fields directly. A change made by one screen is therefore seen by every
 * other.
 */
package tsou.thread;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tsou.tengear.activity.R;
import tsou.weather.WeatherBean;

/**
 * 使用单列模式，为线程准备数据
 */
public class MyThread {
	// 获取下载的图片
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public List<String> urls = new ArrayList<String>(); // 图片相对网络地址
																		
	/**
	 * Created along with the instance, so it is non-null from the start unless a caller replaces
	 * it.
	 */
	public  WeatherBean weatherBean = new WeatherBean();
	
	public int id = 0;// 点击进入游戏数据id
	public int isColumn = 0;// 判断是否更新了，为1为更新，为0为未更新
	public int isColumnSave = 0;// 判断是否点击了收藏或已收藏
	public int isGetDateTime = 0;// 判断是否获取更新时间,为1为更新，为0为未更新
	public int isOneOrTwoLinerPoint = 1;// 判断动态加载View时打印时间用
	public int mainPageNum = 0;// 判断主界面刷新
	public int isBtnEn_Ch = 0;// 判断在想顶部标题栏上是否有英文字母
	public String g2UpdateName;// 从web上获得G2上（记录客户端版本信息）的app中文名称
	public int g2ValueCode;// 从web上获得G2上（记录客户端版本号）的app版本号
	public String helpStr;
	public String helpid;
	

	/**
	 * Null until the first getMyThread call creates the instance; later calls find it set and
	 * return it.
	 */
	private static MyThread mMyThread;
	
	/**
	 * 获取单列模式对象
	 * 
	 * @return
	 */
	public static MyThread getMyThread() {
		if (mMyThread == null) {
			   mMyThread = new MyThread();
			  }
		return mMyThread;
	}
	
	
	

	
	// 主页面显示数据
	// 图标图片ID
	public int[] images1 = { R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon, R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon, R.drawable.home_icon, R.drawable.home_icon
			, R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon, R.drawable.home_icon };
	// 图标标签名
	public String[] titles1 = { "通讯录", "联系人", "拨号器", "短  息", "短  息",
			"短  息", "短  息", "短  息", "短  息","短  息","短  息","短息短息"};

	/**
	 * As with images1 and titles1 (12 each), every imagesN pairs by index with titlesN, so each
	 * pair must keep the same length.
	 */
	public int[] images2 = { R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon, R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon };
	public String[] titles2 = { "音乐播放器", "视频播放器", "录  音", "录  像", "相  机","图片浏览" };
	
	public int[] images3 = { R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon };
	public String[] titles3 = { "下载器", "上传器", "UIDEMO" };
	
	public int[] images4 = { R.drawable.home_icon, R.drawable.home_icon,
			R.drawable.home_icon };
	public String[] titles4 = { "下载器", "上传器", "UIDEMO" };
	
	/**
	 * The fifth pair is empty, so a grid built from it has zero entries.
	 */
	public int[] images5 = {  };
	public String[] titles5 = {  };

}

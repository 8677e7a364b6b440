/*
 * Base for screens that need the display size and an image loader. onCreate records the screen
 * width and height in pixels. It also builds display options that cache in memory and on disc,
 * decode as RGB_565, and show a transparent drawable while loading, on failure and for empty URIs.
 * Subclasses must call super.onCreate before using these fields.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面基类：屏幕尺寸和图片加载
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent)
				.showStubImage(R.drawable.transparent)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
}

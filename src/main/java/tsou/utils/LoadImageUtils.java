/*
 * Shows a remote image in an ImageView through Universal Image Loader. The address is the given
 * file name appended to a fixed upload base address. One shared set of display options supplies
 * transparent placeholders, RGB_565 bitmaps, and memory plus disk caching.
 */
package tsou.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tsou.tengear.activity.R;

/**
 * 图片加载工具
 * 
 */
public class LoadImageUtils {
	/**
	 * 加载网络图片时使用的显示配置
	 */
	static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()

			.showImageForEmptyUri(R.drawable.transparent) // 图片地址为空时显示的图片

			.showImageOnFail(R.drawable.transparent) // 设置图片加载或解码过程中发生错误显示的图片

			.showStubImage(R.drawable.transparent)

			.bitmapConfig(Bitmap.Config.RGB_565)

			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中

			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

			.build(); // 创建配置过得DisplayImage
	

	public static void loadImg(String logo,ImageView img) {
			// The ImageLoader singleton must already be initialised with a configuration before
			// displayImage is called.
			ImageLoader.getInstance().displayImage("http://appserver.example/manage/upload/"+logo, img,
					mOptions);

	}

}

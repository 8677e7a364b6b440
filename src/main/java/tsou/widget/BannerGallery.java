/*
 * A Gallery subclass that adds no behaviour of its own; both constructors pass straight to
 * Gallery.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告栏的滑动图片
 */
public class BannerGallery extends Gallery {

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

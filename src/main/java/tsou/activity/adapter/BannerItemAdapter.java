/*
 * Supplies banner images to a Gallery from a list of adverts, one ImageView per position. The
 * count is made huge and each position is wrapped with modulo, so a short list repeats without end
 * as the user scrolls.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.AdvertisingBean;
import tsou.utils.LoadImageUtils;

/**
 * 广告栏的图片，位置按广告数取模，可以无限滑动
 */
public class BannerItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdvertisingBean> mDataList = new ArrayList<AdvertisingBean>();

	public BannerItemAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<AdvertisingBean> list) {
		mDataList.clear();
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Any non-empty list gives Integer.MAX_VALUE. An empty one gives 0, so no position is
		// requested and getItem never takes a modulo by zero.
		return mDataList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public AdvertisingBean getItem(int position) {
		// With 3 adverts, position 7 gives 7 % 3 = 1, the second advert.
		return mDataList.get(position % mDataList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			// 宽度占满，高度按图片比例
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		LoadImageUtils.loadImg(getItem(position).getLogo(), image);
		return image;
	}
}

/*
 * Lists shows with a cover image, a status, a title, a start-to-end time and a master name per
 * row. Data is replaced, appended or cleared through the public methods, and each of these
 * notifies the view. getView colours the status and hands the logo to setImg. setImg loads the
 * logo with the universal image loader and rescales the result to a size derived from the screen
 * width.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.ShowBean;
import tsou.tengear.activity.R;

public class ShowListAdapter extends BaseAdapter {

	private static String TAG = "ShowListAdapter";

	private List<ShowBean> mDataList = new ArrayList<ShowBean>();

	private Activity mContext;
	private int mWidth;

	private static final int GETDATAOK = 0;

	public ShowListAdapter(Context context) {
		super();
		// The context must be an Activity, because its window manager supplies the screen width
		// that setImg uses.
		mContext = (Activity) context;
		mWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
	}

	public void addData(List<ShowBean> list) {
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	public void setData(List<ShowBean> list) {
		mDataList.clear();
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	public void clearData() {
		mDataList.clear();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ShowBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_show, null);

			holder.mImage = convertView.findViewById(R.id.image);
			holder.mStatus = convertView.findViewById(R.id.status);
			holder.mTitle = convertView.findViewById(R.id.title);
			holder.mTime = convertView.findViewById(R.id.time);
			holder.mMaster = convertView.findViewById(R.id.master);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowBean data = mDataList.get(position);

		String status = data.getStatus();

		// status must not be null, since equals is called on it below.
		holder.mStatus.setText(status);
		
		// One fixed status value is drawn in red and every other value in gray.
		if (status.equals("未结束")) {
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.red));
		}else {
			holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.gray_Color));
		}

		holder.mTitle.setText(data.getTitle());

		// Start and end times are joined by a tilde with a space on each side.
		holder.mTime.setText(data.getStarttime() + " ~ " + data.getEndtime());
		
		holder.mMaster.setText(data.getMaster());

		setImg(data.getLogo(), holder.mImage);

		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mStatus;
		private TextView mTitle;
		private TextView mTime;
		private TextView mMaster;

	}

	/** 设置预告片图片大小 */
	void setImg(String logo, final ImageView img) {
		// Target width is 37.5% of the screen, and height is 58.6% of that width. On a 1080 px
		// screen this gives 405 by 237, since 405 × 0.586 = 237.33 and the cast truncates it.
		int width = (int) (mWidth * 0.375f);
		int height = (int) (width * 0.586f);
		final ImageSize size = new ImageSize(width, height);

		// The logo name is appended to a fixed upload base address to form the image URI.
		ImageLoader.getInstance().displayImage(
				"http://appserver.example/MobiSoftManage/upload/" + logo, img,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap bitmap) {
						// The loaded bitmap is stretched to exactly the target size without
						// filtering, ignoring its aspect ratio, and it replaces what the loader
						// displayed.
						Bitmap b = Bitmap.createScaledBitmap(bitmap,
								size.getWidth(), size.getHeight(), false);
						img.setImageBitmap(b);
					}
				});

	}

}

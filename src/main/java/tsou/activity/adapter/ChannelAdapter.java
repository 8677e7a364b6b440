/*
 * Shows the home page channel list as one row per ChannelBean, with its title and logo. setData
 * replaces the rows and notifies the list, and getView builds each row once and keeps its child
 * views in a ViewHolder tag for reuse.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.ChannelBean;
import tsou.tengear.activity.R;
import tsou.utils.LoadImageUtils;

/**
 * 首页频道列表，每行一个频道（图标和标题）
 */
public class ChannelAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChannelBean> mDataList = new ArrayList<ChannelBean>();

	public ChannelAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the given elements into the adapter's own list, so adding to the caller's list later
	 * does not change the rows until setData runs again.
	 */
	public void setData(List<ChannelBean> list) {
		mDataList.clear();
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row gets them back
		// from its tag, which must hold a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_channel, null);
			holder.mImage = convertView.findViewById(R.id.image);
			holder.mTitle = convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChannelBean data = mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		LoadImageUtils.loadImg(data.getLogo(), holder.mImage);

		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
	}
}

/*
 * Lists news rows with logo, title, summary and post time; NeedsAdapter inherits it unchanged.
 * Like NeedsListAdapter, it holds no Context and inflates from the parent's. addData appends,
 * setData replaces and clearData empties, each notifying the list.
 */
package tsou.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.NewsListBean;
import tsou.tengear.activity.R;
import tsou.utils.LoadImageUtils;

/**
 * 新闻列表：图片、标题、简介和发布时间
 */
public class NewsListAdapter extends BaseAdapter {

	private List<NewsListBean> mDataList = new ArrayList<NewsListBean>();

	/**
	 * Appends without clearing, so calling it twice with the same list shows those items twice.
	 */
	public void addData(List<NewsListBean> list) {
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	public void setData(List<NewsListBean> list) {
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
	public NewsListBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the four view lookups happen once per row view. Reuse depends on the
		// ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_adapter, null);
			holder.image = convertView.findViewById(R.id.image);
			holder.title = convertView.findViewById(R.id.title);
			holder.des = convertView.findViewById(R.id.des);
			holder.time = convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsListBean data = mDataList.get(position);
		holder.title.setText(data.getTitle());
		holder.des.setText(data.getDes());
		holder.time.setText(data.getRegtime());
		// The logo is passed to LoadImageUtils on every bind, whether the row is new or recycled.
		LoadImageUtils.loadImg(data.getLogo(), holder.image);

		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView des;
		private TextView time;
	}
}

/*
 * Lists supply and demand posts as text-only rows with title, content, phone and post time. It
 * holds no Context, so getView takes the inflater from the parent view. addData appends, setData
 * replaces and clearData empties, each notifying the list.
 */
package tsou.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.NeedBean;
import tsou.tengear.activity.R;

/**
 * 供应/求购列表：标题、内容、电话和发布时间
 */
public class NeedsListAdapter extends BaseAdapter {

	private List<NeedBean> mDataList = new ArrayList<NeedBean>();

	public void addData(List<NeedBean> list) {
		mDataList.addAll(list);

		notifyDataSetChanged();
	}

	public void setData(List<NeedBean> list) {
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
	public NeedBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its four TextViews are looked up only once. Recycled rows return
		// them from the ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater comes from the parent's context, which is why the adapter needs no
			// constructor argument.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.needslist_adapter, null);
			holder.title = convertView.findViewById(R.id.title);
			holder.content = convertView.findViewById(R.id.content);
			holder.tel = convertView.findViewById(R.id.phone);
			holder.time = convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NeedBean data = mDataList.get(position);
		holder.title.setText(data.getTitle());
		holder.content.setText(data.getContent());
		holder.tel.setText(data.getTel());
		// regtime is shown exactly as the stored string, with no date formatting.
		holder.time.setText(data.getRegtime());

		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView tel;
		private TextView time;
	}
}

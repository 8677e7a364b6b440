/*
 * Lists saved collection entries, showing a title and a registration time per row. setData,
 * addData, clearData and removeItem each change the backing list and then notify the attached list
 * view. getView reuses rows through a view holder stored in each row's tag.
 */
package tsou.activity.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.CollectBean;
import tsou.tengear.activity.R;

public class MainCollectionAdapter extends BaseAdapter {
	
	private static String TAG = "MainCollectionAdapter";

	private List<CollectBean> mDataList = new ArrayList<CollectBean>();

	
	public static final int GETDATAOK = 0;
	
	public MainCollectionAdapter() {
		super();
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	
	public void setData(List<CollectBean> list) {
		mDataList.clear();
		mDataList.addAll(list);
		
		this.notifyDataSetChanged();
	}
	
	public void addData(List<CollectBean> list) {
		mDataList.addAll(list);
		
		this.notifyDataSetChanged();
	}
	
	public void clearData() {
		mDataList.clear();
		
		this.notifyDataSetChanged();
	}
	
	public void removeItem(int position) {
		// Out-of-range positions, meaning negative or at least the list size, are logged and
		// ignored with no exception and no refresh. For example, a list of size 3 accepts only 0
		// to 2.
		if( position >= 0 && position < mDataList.size()) {
			mDataList.remove(position);
			
			this.notifyDataSetChanged();
		} else {
			Log.v(TAG, "removeItem invalid position:" + position);
		}
	}
	

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_collection_list_item, null);
			holder.title = convertView.findViewById(R.id.collection_item_title);
			holder.date = convertView.findViewById(R.id.collection_item_time);

			// The holder rides in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		
		holder.title.setText(mDataList.get(position).getInfotitle());
		holder.date.setText(mDataList.get(position).getRegtime());
		
		return convertView;
	}

	

	class HolderView{
		TextView title;
		TextView date;
	}

}

/*
 * Shows message entries as content, user id and time per row. The list is filled by setData or
 * addData and emptied by clearData, and each of these triggers a refresh. getData hands out the
 * same list object the adapter draws from.
 */
package tsou.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.MainMessageListBean;
import tsou.tengear.activity.R;

public class MainMessageListAdapter extends BaseAdapter {

	private List<MainMessageListBean> mDataList = new ArrayList<MainMessageListBean>();

	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	
	public void addData(List<MainMessageListBean> list) {
		mDataList.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public void setData(List<MainMessageListBean> list) { 
		mDataList.clear();
		mDataList.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public void clearData() {
		mDataList.clear();
		
		notifyDataSetChanged();
	}
	
	public List<MainMessageListBean> getData(){
		
		// Returns the live backing list, not a copy, so a caller that edits it must call
		// notifyDataSetChanged itself for the view to follow.
		return mDataList;
	}

	@Override
	public Object getItem(int position) {
		// Yields the position as an Integer rather than the bean; the bean is reachable through
		// getData().
		return position;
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

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mainmessage_list_style, null);
			
			// The holder is new here, so each lookup runs once per inflated row, and the tag then
			// carries the views for reuse.
			if (holder.date == null) {
				holder.date = convertView.findViewById(R.id.mainmessage_list_style_date);
			}

			if (holder.title == null) {
				holder.title = convertView.findViewById(R.id.mainmessage_list_style_title);
			}

			if (holder.nickname == null) {
				holder.nickname = convertView.findViewById(R.id.mainmessage_list_style_userName);
			}

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		if(mDataList.size()==0){
			holder.title.setText("");
	        holder.date.setText("");
		}
        holder.title.setText(mDataList.get(position).getContent());
        // A null or empty uid shows as an empty name, so a recycled row does not keep the previous
        // row's name.
        if(mDataList.get(position).getUid() == null || mDataList.get(position).getUid().equals("")){
        	 holder.nickname.setText("");
        }
        else {
        	 holder.nickname.setText(mDataList.get(position).getUid());
		}
       
        // The user-name view shows the uid, and the date view the registration time.
        holder.date.setText(mDataList.get(position).getRegtime());
       
        
		return convertView;
	}

	class HolderView{

		public TextView date;
		
		public TextView nickname;
		
		public TextView title;
		
	}

}

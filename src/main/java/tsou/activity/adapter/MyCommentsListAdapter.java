/*
 * Lists the user's comments, each with a title, the comment text, a time and a fixed marker image.
 * The sign given to the constructor selects which title field of each bean is shown, so one
 * adapter class serves message, goods and forum comments. The data methods replace, append or
 * clear the list and then notify the view.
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

import tsou.bean.MyCommentsListBean;
import tsou.tengear.activity.R;

public class MyCommentsListAdapter extends BaseAdapter {


	
	private List<MyCommentsListBean> mDataList = new ArrayList<MyCommentsListBean>();
	private String mSign=null;
	public MyCommentsListAdapter(String sign) {
		super();
		mSign=sign;
		// A null sign becomes empty so the equals calls in getView cannot throw; an empty or
		// unknown sign matches no branch there.
		mSign= (mSign==null) ?  "":mSign;
		
}
	@Override
	public int getCount() {
		
		return mDataList.size();
	}

	
	
	public void addData(List<MyCommentsListBean> list) {
		
		mDataList.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public void setData(List<MyCommentsListBean> list) { 
		mDataList.clear();
		mDataList.addAll(list);
		
		notifyDataSetChanged();
	}
	
	public void clearData() {
		mDataList.clear();
		
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		
		return  mDataList.get(position);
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

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycomments_style, null);
			
			if (holder.img == null) 
			holder.img = convertView.findViewById(R.id.myComments_style_img);
			
			if (holder.title == null) 
			holder.title = convertView.findViewById(R.id.myComments_style_title);
			 
			if (holder.comments == null) 
			holder.comments = convertView.findViewById(R.id.myComments_style_comments);
			
			if (holder.date == null) 
			holder.date = convertView.findViewById(R.id.myComments_style_date);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		if(getCount()==0){
			holder.title.setText("没有数据");
	        holder.date.setText("");
	        holder.img.setImageResource(R.drawable.mark);
		}
        String content = mDataList.get(position).getContent();
  
        // Sign "Message" shows getItitle, "Goods" shows getPtitle and "Forum" shows getBtitle; for
        // any other sign, title is still null when it is set.
        String title = null;
        if(mSign.equals("Message")){
        	title = mDataList.get(position).getItitle();
        }else if(mSign.equals("Goods")){
        	title = mDataList.get(position).getPtitle();
        }else if(mSign.equals("Forum")){
        	title =  mDataList.get(position).getBtitle();
        }

        
       
		holder.title.setText(title);
       
        
        
        holder.comments.setText(content);
        
        holder.date.setText(mDataList.get(position).getRegtime());
        
        // Every bound row gets the mark1 image, which replaces the mark image set in the branch
        // above.
        holder.img.setImageResource(R.drawable.mark1);
        
        
		return convertView;
		

	}
	
	class HolderView{
		public ImageView img;
		public TextView title;
		public TextView comments;
		public TextView date;
	}

}

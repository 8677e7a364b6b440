/*
 * Binds company-style entries, each with a title, a description and a logo image, to a list. It
 * picks one of three row layouts from the hosting activity's image-position setting. Data arrives
 * through setData, addData or clearData, and each of these notifies the list. For each row,
 * getView also parses the entry's coordinates and works out a distance from the current Gps
 * position.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.CompanyImageBean;
import tsou.gps.Gps;
import tsou.tengear.activity.ImageTitleActivity;
import tsou.tengear.activity.R;
import tsou.utils.HelpClass;
import tsou.utils.LoadImageUtils;

public class ImageTitleAdapter extends BaseAdapter {

	private static String TAG = "ImageCompanyAdapter";
	/**
	 * 公司页面数据绑定
	 */
	private List<CompanyImageBean> mDataList = new ArrayList<CompanyImageBean>();
	private ImageTitleActivity mContext;
	
	int width;
	
	int height;

	private static final int GETDATAOK = 0;
	
	public ImageTitleAdapter(Context context, WindowManager wm) {
		super();
		  // The context must be an ImageTitleActivity, since the cast fails otherwise and getView
		  // reads that activity's mImgPosition.
		  mContext = (ImageTitleActivity) context;
		  Display display = mContext.getWindowManager().getDefaultDisplay();
		  width = display.getWidth();
		  // Width and height hold the display size at construction time.
		  height = display.getHeight();
	}
	
	public void addData(List<CompanyImageBean> list) {
		mDataList.addAll(list);

		notifyDataSetChanged();
	}
	
	public void setData(List<CompanyImageBean> list) { 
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
	public CompanyImageBean getItem(int position) {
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
			int id=R.layout.mainlist_style;
			// mImgPosition must not be null. "left", and any value other than "right" or "top",
			// keeps the default layout. The layout is chosen only when inflating, so a changed
			// setting reaches only newly inflated rows.
			if(mContext.mImgPosition.equals("left")){
				 id=R.layout.mainlist_style;
			}
			if(mContext.mImgPosition.equals("right")){
				 id=R.layout.mainlist_style_right;
			}
			if(mContext.mImgPosition.equals("top")){
				 id=R.layout.mainlist_style_top;
			}
			convertView = LayoutInflater.from(parent.getContext()).inflate(id, null);
			holder.mainlist_img = convertView.findViewById(R.id.mainlist_img);
			 
	         
			holder.title = convertView.findViewById(R.id.title);
			holder.des = convertView.findViewById(R.id.des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CompanyImageBean data = mDataList.get(position);
		
		   holder.title.setText(data.getTitle());
		   holder.des.setText(data.getDes());
		    
			double lat1;
			double lng1;
			double lat2;
			double lng2;
			// Stays -1 when either coordinate is missing or no number, as an empty one from the
			// server is; otherwise it holds the distance from the current Gps position.
			double distance = -1;
				 // Both coordinate strings must be non-null before parsing, and a
				 // NumberFormatException from either parse is swallowed.
				 if (!((data.getMaplat() == null) || (data.getMaplng() == null))) {
					try {
					lat1 = Double.parseDouble(data.getMaplat());
					lng1 = Double.parseDouble(data.getMaplng());
					// Gps.sLatitude and Gps.sLongitude are static fields read at bind time, so
					// each row uses whatever position is stored when it is drawn.
					lat2 = Gps.sLatitude;
					lng2 = Gps.sLongitude;

					
					distance = HelpClass.distance(lat1, lng1, lat2, lng2);
					} catch (NumberFormatException e) {
					}
				}
		// The logo load runs on every bind, recycled rows included.
		LoadImageUtils.loadImg(data.getLogo(), holder.mainlist_img);
				 
				 

		return convertView;
	}
	
	
	
	class ViewHolder{
		public TextView title;
		
		/** 封面 */
		private ImageView mainlist_img;
		
		public TextView des;
		

	
	}

	
}

/*
 * Shows a flat list of image items two per row, each cell an image with a title, and opens a web
 * detail screen when an image is tapped. The public data methods replace, append to or clear the
 * backing list and then notify the list view. getView maps row r to items 2r and 2r+1 and binds
 * each one through the private setData, which also attaches the click handler. That handler builds
 * the Intent from the adapter's type, type id and header title plus the tapped item, choosing
 * which id field to send by the type.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.ImageListBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.tengear.activity.R;
import tsou.tengear.activity.WebMessage;
import tsou.utils.LoadImageUtils;

public class ImageListAdapter extends BaseAdapter {

	private static String TAG = "ImageListAdapter";

	private List<ImageListBean> mDataList = new ArrayList<ImageListBean>();

	private Context mContext;
	private int mWidth;
	private String mType;
	private String mTypeId;
	private String mHeaderTitle;

	private static final int GETDATAOK = 0;
	
	public ImageListAdapter(Context context, WindowManager wm, String type, String typeId, String headerTitle) {
		super();
		mContext = context;
		// Screen width in pixels, read once here and used to size every image cell.
		mWidth = wm.getDefaultDisplay().getWidth();
		mType = type;
		mTypeId = typeId;
		mHeaderTitle = headerTitle;
	}
	
	@Override
	public int getCount() {
		// Rows are the item count halved and rounded up, so 5 items give 3 rows and an odd last
		// item sits alone on the left.
		return mDataList.size() % 2 == 0? mDataList.size() / 2 : mDataList.size() / 2 + 1;
	}

	
	public void addData(List<ImageListBean> list) {
		mDataList.addAll(list);

		notifyDataSetChanged();
	}
	
	public void setData(List<ImageListBean> list) { 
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
		// Returns the left item of a row, at index position*2; the right item of a row is not
		// returned here.
		return mDataList.get(position*2);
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

            // mHeaderTitle must not be null here. One fixed title picks the alternate layout, and
            // because this runs only when inflating, a recycled row keeps the layout it was
            // inflated with.
            if(mHeaderTitle.equals("工程案例")){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_adapter_flower, null);
            }else{
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_adapter, null);
            }

			holder.img1 = convertView.findViewById(R.id.imageViewList);
			holder.img2 = convertView.findViewById(R.id.imageViewList1);
			
			ViewGroup.LayoutParams vlp = holder.img1.getLayoutParams();
			
			// Cell height is 46% of screen width, so a 1080 px wide screen gives 496 px; both
			// images get the same LayoutParams object.
			vlp.height = (int) ( mWidth * 0.46f);
			
			holder.img1.setLayoutParams(vlp);
			holder.img2.setLayoutParams(vlp);
			
			holder.txt1 = convertView.findViewById(R.id.textViewList);
			holder.txt2 = convertView.findViewById(R.id.textViewList1);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		int leftIndex=position * 2;
		setData(leftIndex,holder.img1, holder.txt1,null);
		int rightIndex=position * 2 + 1;
		// For the last row of an odd count such as 5 items, row 2 has rightIndex 5, which is past
		// the end, so that cell is hidden.
		if (rightIndex<mDataList.size()) {
			// a recycled row may have had its second cell hidden
			holder.img2.setVisibility(View.VISIBLE);
			holder.txt2.setVisibility(View.VISIBLE);
			setData(rightIndex,holder.img2, holder.txt2,null);	
		} else {
			// INVISIBLE hides the cell but keeps its space in the layout.
			holder.img2.setVisibility(View.INVISIBLE);
			holder.txt2.setVisibility(View.INVISIBLE);
		}
	
		
		return convertView;
	}
	
	
	private void setData(final int position, ImageView image, TextView title, TextView price) {
		title.setText(mDataList.get(position).getTitle());
		String imageUrl = mDataList.get(position).getLogo();
		if( imageUrl != null ) {

			LoadImageUtils.loadImg(imageUrl, image);
		} else {
			Log.e(TAG, "no image logo in position:" + position);
			
			// Clearing the bitmap stops a recycled cell from showing the previous item's image.
			image.setImageBitmap(null);
		}
		// The data index goes in the view's tag, and the listener reads it back on tap to find the
		// item.
		image.setTag(position);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer)(v.getTag());
				
				ImageListBean data = mDataList.get(position);
				
				
				Intent msgIntent=new Intent();
				msgIntent.putExtra("Title", data.getTitle());

				msgIntent.putExtra("Type", mType);

				msgIntent.putExtra("TypeId", mTypeId);

				
				msgIntent.putExtra("HeaderTitle", mHeaderTitle);
				
				msgIntent.putExtra("Latitude", data.getMaplat());
				
               	msgIntent.putExtra("Longitude", data.getMaplng());

                
             // The default id comes from getId() and is kept when mType is null. Otherwise it is
             // replaced by the field that matches the type, with getIid used for any type not
             // listed.
             String  id=data.getId();
                
                if(mType!=null){
                	
                	if (mType.equals(TYPE_CONST.COMPANY)) {
                		
						id=data.getId();
						
					} else if (mType.equals(TYPE_CONST.IMAGE)) {
						id=data.getIid();
					} else if (mType.equals(TYPE_CONST.PRODUCT)) {
						id=data.getProid();
					} else if (mType.equals(TYPE_CONST.GROUP)) {
						// The group id is joined with an empty string to give a String for the
						// extra.
						id=data.getGid()+"";
					}else if (mType.equals(TYPE_CONST.FIXED_MENU)) {
						id=data.getProid();
					}else {
						id=data.getIid();
					}
                	
                }
                
				msgIntent.putExtra("Id", id);
				
				// The request string is looked up from the same mType that chose the id.
				msgIntent.putExtra("RequestStr", CONST.getRequestStr(mType));

				msgIntent.setClass(mContext, WebMessage.class);
				
				mContext.startActivity(msgIntent);
			}
		});
	}

	
	class HolderView{

		public ImageView img1;
		
		public TextView txt1;
		
		public ImageView img2;
		
		public TextView txt2;
	}

}

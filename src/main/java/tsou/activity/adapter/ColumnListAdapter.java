/*
 * Shows RadioButtonBean entries two per row, each half with a logo and a title, and opens a screen
 * for an entry when its image is tapped. Logos come from a shared bitmap cache. On a miss the pool
 * is asked to download, and its finish callback posts to a handler that refreshes the list, so
 * rows are bound again and check the cache once more. addData, setData and clearData each refresh
 * the view after changing the list.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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

import tsou.bean.RadioButtonBean;
import tsou.datacache.BitmapCachePool;
import tsou.tengear.activity.R;
import tsou.tengear.activity.Skip;

public class ColumnListAdapter extends BaseAdapter
{

    private static String TAG = "ColumnListAdapter" ;
    private List<RadioButtonBean> mDataList = new ArrayList<RadioButtonBean>() ;
    private Context mContext ;
    private BitmapCachePool mBitmapCachePool;

    private int mWidth ;

    public void addData(List<RadioButtonBean> list) {
        this.mDataList.addAll(list) ;
        this.notifyDataSetChanged() ;
    }

    public void setData(List<RadioButtonBean> list) {
        this.mDataList.clear();
        mDataList.addAll(list) ;
        this.notifyDataSetChanged() ;
    }

    public void clearData(){
        this.mDataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * The width is read once here and sizes every row's images later. mHandler already exists when
     * the listener is set, because field initializers run before this body.
     */
    public ColumnListAdapter(Context ctx, WindowManager wm)
    {
        this.mContext = ctx ;
        mWidth = wm.getDefaultDisplay().getWidth() ;
        mBitmapCachePool = new BitmapCachePool(mContext);
        mBitmapCachePool.setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener() {
            @Override
            public void onFinish() {
                mHandler.sendEmptyMessage(GETDATAOK);
            }
        });

    }
    @Override
    public int getCount() {
        // Rows needed for pairing: 5 entries give 5/2+1 = 3 rows, and 4 entries give 2.
        return mDataList.size() % 2 == 0 ? mDataList.size() / 2 : mDataList.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left-hand entry; position 2 gives index 4.
        return mDataList.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView hv = null ;
        if(convertView == null)
        {
            hv = new HolderView() ;
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.listxml, null);
            hv.img1 = convertView.findViewById(R.id.imageViewList);
            hv.img2 = convertView.findViewById(R.id.imageViewList1);
            ViewGroup.LayoutParams vlp = hv.img1.getLayoutParams();
            // Height is 0.3151 of the screen width, e.g. 1080 px gives 340 px; both images share
            // this one params object.
            vlp.height = (int) (mWidth * 0.3151F);
            hv.img1.setLayoutParams(vlp);
            hv.img2.setLayoutParams(vlp);

            hv.txt1 = convertView.findViewById(R.id.textViewList);
            hv.txt2 = convertView.findViewById(R.id.textViewList1);
            convertView.setTag(hv);
        }
        else
        {
            hv = (HolderView) convertView.getTag() ;
        }
        setData(position * 2, hv.img1, hv.txt1, null);
        // An odd-length list leaves the last row's right half empty: with 5 entries, row 2 shows
        // index 4 only.
        if (position * 2 + 1 < mDataList.size()) {
            // Recycled rows may have had the right half hidden, so visibility is restored on each
            // bind.
            hv.img2.setVisibility(View.VISIBLE);
            hv.txt2.setVisibility(View.VISIBLE);
            setData(position * 2 + 1, hv.img2, hv.txt2, null);
        } else {
            hv.img2.setVisibility(View.INVISIBLE);
            hv.txt2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    private void setData(int position, ImageView image, TextView title, TextView price) {
        title.setText(mDataList.get(position).getTitle());
        String imageUrl = mDataList.get(position).getLogo() ;
        if(imageUrl != null){
            //first try to get from the cache
            Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl) ;
            // Set even when null, so a recycled view does not keep another entry's bitmap while
            // this one downloads.
            image.setImageBitmap(bitmap);
            // On a miss a download is requested on every bind, and the pool's finish callback
            // later leads to notifyDataSetChanged.
            if(bitmap == null){
                //then try download
                mBitmapCachePool.submitDownLoadBitmap(imageUrl);
            }
        }else{
            Log.e(TAG, "no image logo in position:" + position);
            image.setImageBitmap(null);
        }

        // The tag and the click handler both capture the list index, not the row number, so a tap
        // opens the entry shown in that half.
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                imgClk(position);
            }
        });
    }



    public void imgClk(final int position) {
        Intent intent = new Intent();
        RadioButtonBean data = mDataList.get(position) ;
        String type = data.getType();
        String typeId = data.getTypeid() ;
        intent.putExtra("Type",type);
        intent.putExtra("TypeId",typeId);
        intent.putExtra("Id", data.getChid());
        intent.putExtra("Title",data.getTitle());
        intent.setClass(mContext, Skip.getSkipClass(type, typeId));
        mContext.startActivity(intent);
    }

    class HolderView
    {
        public TextView txt1;
        public TextView txt2;
        public ImageView img1;
        public ImageView img2;
    }
    private static final int GETDATAOK = 0 ;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread building the
     * adapter; download callbacks reach the list through it.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case GETDATAOK:
                    ColumnListAdapter.this.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        };
    };
}

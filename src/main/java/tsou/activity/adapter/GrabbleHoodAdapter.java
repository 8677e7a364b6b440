/*
 * Lists GrabbleHoodBean entries one per row. Each row shows its zero-based position, its text and
 * its click figure, and the first three rows get a different background. The data list is
 * replaced, extended or emptied through the three public methods, and each of them refreshes the
 * view.
 */
package tsou.activity.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tsou.bean.GrabbleHoodBean;
import tsou.tengear.activity.R;

public class GrabbleHoodAdapter extends BaseAdapter
{
    private List<GrabbleHoodBean> mDataList = new ArrayList<GrabbleHoodBean>() ;

    public void addData(List<GrabbleHoodBean> list) {
        this.mDataList.addAll(list) ;
        this.notifyDataSetChanged() ;
    }

    public void setData(List<GrabbleHoodBean> list) {
        this.mDataList.clear();
        mDataList.addAll(list) ;
        this.notifyDataSetChanged() ;
    }

    public void clearData(){
        this.mDataList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a bitmap with a set of string keys; keys starts as an empty HashSet, so it can be
     * added to at once.
     */
    class ImageInfo
    {
        public Bitmap bitmap;
        public Set<String> keys;

        public ImageInfo() {
            super();
            this.keys = new HashSet<String>();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView hv = null ;
        if(convertView == null)
        {
            hv = new HolderView() ;
            // Views are looked up once per inflated row and kept in the holder, so recycled rows
            // skip findViewById.
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.grabble_hood_xml, null);
            if(hv.hood_num==null){
                hv.hood_num = convertView.findViewById(R.id.hood_num);
            }
            if(hv.hood_str==null){
                hv.hood_str = convertView.findViewById(R.id.hood_str);
            }
            if(hv.hood_click==null){
                hv.hood_click = convertView.findViewById(R.id.hood_click);
            }
            if(hv.hood_img==null){
                hv.hood_img = convertView.findViewById(R.id.hood_img);
            }
            convertView.setTag(hv);
        }
        else
        {
            hv = (HolderView) convertView.getTag() ;
        }
        // Every field is set on each bind, so recycled rows never keep an older entry's text or
        // background.
        if(mDataList.size()!=0){
            // Numbers are zero-based: the first row shows 0 and the fourth shows 3.
            hv.hood_num.setText(String.valueOf(position));
            hv.hood_str.setText(mDataList.get(position).getStr());
            hv.hood_click.setText(mDataList.get(position).getClick());
            // Rows 0, 1 and 2 get bg_1; row 3 onward gets bg_2.
            if(position<3){
                hv.hood_img.setImageResource(R.drawable.bg_1);
            }else{
                hv.hood_img.setImageResource(R.drawable.bg_2);
            }
        }

        return convertView;
    }


    class HolderView
    {
        public TextView hood_num;
        public TextView hood_str;
        public TextView hood_click;
        public ImageView hood_img;
    }
}

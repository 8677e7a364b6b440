/*
 * Lists businesses with logo, name, description and distance from the device's last known
 * position. addData appends rows, setData replaces them and clearData empties the list, each
 * followed by notifyDataSetChanged; getView reuses rows through a ViewHolder tag.
 */
package tsou.activity.adapter;

import android.content.Context;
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
import tsou.tengear.activity.R;
import tsou.utils.HelpClass;
import tsou.utils.LoadImageUtils;

/**
 * 商家列表：图片、名称、简介和离当前位置的距离
 */
public class ImageCompanyAdapter extends BaseAdapter {

	private List<CompanyImageBean> mDataList = new ArrayList<CompanyImageBean>();
	private Context mContext;

	public ImageCompanyAdapter(Context context, WindowManager wm) {
		super();
		mContext = context;
	}

	/**
	 * Appends after the rows already shown and keeps the earlier items; the same list passed twice
	 * appears twice.
	 */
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_company_list_adapter, null);
			holder.image = convertView.findViewById(R.id.image);
			holder.title = convertView.findViewById(R.id.title);
			holder.des = convertView.findViewById(R.id.des);
			holder.distance = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompanyImageBean data = mDataList.get(position);
		holder.title.setText(data.getTitle());
		holder.des.setText(data.getDes());

		// 有坐标时显示距离
		if (data.getMaplat() == null || data.getMaplng() == null) {
			holder.distance.setText("");
		} else {
			// Both stored strings must parse as decimal numbers. The device side is the static fix
			// kept by Gps, which stays 0.0 until Gps has set it, and the HelpClass result is shown
			// with a "km" suffix.
			holder.distance.setText(HelpClass.distance(Double.parseDouble(data.getMaplat()),
					Double.parseDouble(data.getMaplng()), Gps.sLatitude, Gps.sLongitude) + "km");
		}
		LoadImageUtils.loadImg(data.getLogo(), holder.image);

		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView des;
		private TextView distance;
	}
}

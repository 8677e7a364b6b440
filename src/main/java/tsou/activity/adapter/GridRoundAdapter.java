/*
 * Binds a CompanyImageBean to an existing cell view that holds an image and a text. setChannelBean
 * shows the cell, fills it and makes a click open WebMessage as a News item; openWebMessage is
 * shared with TextAdapter.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.CompanyImageBean;
import tsou.tengear.activity.R;
import tsou.tengear.activity.WebMessage;
import tsou.utils.LoadImageUtils;

/**
 * 把一条CompanyImageBean绑定到一个已有的格子（图片和文字），点击打开详情
 */
public class GridRoundAdapter {

	private Context mContext;
	private View mMainView;
	private ImageView mImageView;
	private TextView mTextView;
	private CompanyImageBean mBean;

	public GridRoundAdapter(Context ctx, View contentView) {
		mContext = ctx;
		mMainView = contentView;
		mImageView = contentView.findViewById(R.id.image);
		mTextView = contentView.findViewById(R.id.text);
	}

	public void setChannelBean(CompanyImageBean bean, int position) {
		mBean = bean;
		mMainView.setVisibility(View.VISIBLE);
		mTextView.setText(bean.getTitle());
		LoadImageUtils.loadImg(bean.getLogo(), mImageView);
		// The listener reads mBean when it is clicked, so binding the same cell again makes it
		// open the newer item.
		mMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebMessage(mContext, mBean);
			}
		});
	}

	/** 打开新闻详情，没有iid时用id */
	static void openWebMessage(Context context, CompanyImageBean bean) {
		Intent intent = new Intent(context, WebMessage.class);
		// iid wins when present: iid "12" with id "3" sends "12", and a null iid sends "3".
		intent.putExtra("Id", bean.getIid() == null ? bean.getId() : bean.getIid());
		intent.putExtra("HeaderTitle", bean.getTitle());
		intent.putExtra("RequestStr", "News");
		context.startActivity(intent);
	}
}

/*
 * Shows the title of one CompanyImageBean on a given TextView and makes a click open WebMessage
 * through GridRoundAdapter.openWebMessage.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tsou.bean.CompanyImageBean;

/**
 * 把一条CompanyImageBean的标题显示在TextView上，点击打开详情
 */
public class TextAdapter {

	private Context mContext;
	private TextView mTextView;

	public TextAdapter(Context ctx, TextView textView) {
		mContext = ctx;
		mTextView = textView;
	}

	/**
	 * The listener captures bean, so each call replaces both the text and the item that a click
	 * opens.
	 */
	public void setData(final CompanyImageBean bean) {
		mTextView.setText(bean.getTitle());
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GridRoundAdapter.openWebMessage(mContext, bean);
			}
		});
	}
}

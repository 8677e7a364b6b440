/*
 * Shows a detail page in a WebView, loading NETWORK_CONST.port_serve + RequestStr + "_Page?id=" +
 * Id from the intent. The header title is HeaderTitle when that extra exists, otherwise Title.
 * When RequestStr is "Show", an info block is inflated into headerInfo before the page loads. It
 * is filled from the Image, ShowStatus, ShowTime and ShowMaster extras.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import tsou.constant.NETWORK_CONST;
import tsou.utils.Utils;

/**
 * 详情页：RequestStr + "_Page?id=" + Id；展会(Show)另显示图片、状态、时间和主办方
 */
public class WebMessage extends Activity {
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private WebView mWebView;
	private String mId;
	private String mRequestStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		Intent intent = getIntent();
		mId = intent.getStringExtra("Id");
		mRequestStr = intent.getStringExtra("RequestStr");

		mTvHeaderTitle = findViewById(R.id.header_title);
		// hasExtra is tested, not null, so a HeaderTitle extra that is present but null still wins
		// over Title.
		mTvHeaderTitle.setText(intent.hasExtra("HeaderTitle") ? intent.getStringExtra("HeaderTitle")
				: intent.getStringExtra("Title"));
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);

		if ("Show".equals(mRequestStr)) {
			// Inflating with a root attaches the block to headerInfo and returns that root, so the
			// lookups below search inside it.
			View info = LayoutInflater.from(this).inflate(R.layout.web_message_header_info_show,
					(ViewGroup) findViewById(R.id.headerInfo));
			// The Image extra is a file name appended to the upload folder path.
			ImageLoader.getInstance().displayImage("http://appserver.example/MobiSoftManage/upload/"
					+ intent.getStringExtra("Image"), (ImageView) info.findViewById(R.id.image));
			((TextView) info.findViewById(R.id.status)).setText(intent.getStringExtra("ShowStatus"));
			((TextView) info.findViewById(R.id.time)).setText(intent.getStringExtra("ShowTime"));
			((TextView) info.findViewById(R.id.master)).setText(intent.getStringExtra("ShowMaster"));
		}

		mWebView = findViewById(R.id.wv_web);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		if (Utils.isConnect(this)) {
			// Example: RequestStr "Company" and Id "12" load port_serve + "Company_Page?id=12".
			mWebView.loadUrl(NETWORK_CONST.port_serve + mRequestStr + "_Page?id=" + mId);
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows one forum post. The Title extra becomes the header text and the back button closes the
 * screen. The Id extra is appended to the page path and loaded in a WebView.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import tsou.constant.NETWORK_CONST;
import tsou.utils.Utils;

/**
 * 论坛帖子：BBS_Page?id=
 */
public class BBSMessage extends Activity {
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_message);

		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(getIntent().getStringExtra("Title"));
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the extra button but keeps its space in the header, unlike GONE.
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);

		mWebView = findViewById(R.id.bbs_message_body);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		// Without a connection only a toast appears, and the page stays empty.
		if (Utils.isConnect(this)) {
			mWebView.loadUrl(NETWORK_CONST.port_serve + "BBS_Page?id=" + getIntent().getStringExtra("Id"));
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows either an advertisement page or supplied HTML in a WebView, titled with the intent's
 * Title. With Sign "Advertisement" it loads Adv_Page for the intent's Id when connected. Any other
 * Sign renders the Content extra directly, which needs no network.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import tsou.constant.NETWORK_CONST;
import tsou.utils.Utils;

/**
 * 广告详情（Sign为Advertisement：Adv_Page?id=）或文字频道的内容(Content)
 */
public class WeiBoActivity extends Activity {
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_xml);
		Intent intent = getIntent();

		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(intent.getStringExtra("Title"));
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);

		mWebView = findViewById(R.id.weibo_wv);
		mWebView.setWebViewClient(new WebViewClient());
		if ("Advertisement".equals(intent.getStringExtra("Sign"))) {
			if (Utils.isConnect(this)) {
				mWebView.loadUrl(NETWORK_CONST.port_serve + "Adv_Page?id=" + intent.getStringExtra("Id"));
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		} else {
			// With a null base URL, relative links in the HTML have no origin to resolve against.
			mWebView.loadDataWithBaseURL(null, intent.getStringExtra("Content"), "text/html", "utf-8", null);
		}
	}
}

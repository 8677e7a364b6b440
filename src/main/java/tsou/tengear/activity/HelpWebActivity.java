/*
 * Shows a help page in a WebView. The page is loaded from the server's Help_Page address with the
 * id from the launching intent, and the title comes from the helpStr of the shared MyThread
 * object. The WebViewClient shows a progress dialog through Utils when a page starts loading, and
 * hides it when the page finishes or an error is reported. getData loads the page only when a
 * network connection is present; otherwise it shows a toast.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import tsou.constant.NETWORK_CONST;
import tsou.thread.MyThread;
import tsou.utils.Utils;

public class HelpWebActivity extends Activity implements View.OnClickListener{
    private View mBtnHeaderBack;
    private Button mBtnHeaderExtra;
    private TextView mTvHeaderTitle;
    private WebView mWebView;
    private String mId = "";
    private boolean mIsGettingData = false;
    private MyThread myT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        mId = intent.getStringExtra("Id");
        setContentView(R.layout.help_web);
        // Fetched before initView, which reads its helpStr for the title.
        myT = MyThread.getMyThread();
        initView();
        getData();
    }
    
    private void initView()
    {
        //说明栏
        mTvHeaderTitle = findViewById(R.id.header_title);
        mTvHeaderTitle.setText(myT.helpStr);
        //顶部的返回键
        mBtnHeaderBack = findViewById(R.id.header_btn_back);
        mBtnHeaderBack.setOnClickListener(this);
        mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
        mBtnHeaderExtra.setVisibility(View.INVISIBLE);
        
        mWebView = findViewById(R.id.help_web);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the progress dialog so it does not stay on screen after a failed load.
                Utils.onfinishDialog();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire more than once for one load, for example on redirects, so
                // the flag makes sure only one dialog is created until onPageFinished clears it.
                if(!mIsGettingData)
                {
                    mIsGettingData = true;
                    Utils.onCreateDialog(HelpWebActivity.this);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mIsGettingData = false;
                Utils.onfinishDialog();
            }
        });
    }
    
    private void getData()
    {
        // Called once from onCreate; no page has started yet, so the flag is still false.
        if(!mIsGettingData)
        {
            if (Utils.isConnect(this)) {
            	mWebView.loadUrl(NETWORK_CONST.port_serve+"Help_Page?id="+mId);
            }else{
                Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    
    public class NetUse extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        }
    }
    
    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.header_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}

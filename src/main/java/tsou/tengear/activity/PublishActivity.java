/*
 * Lets a signed-in user post an entry. A spinner picks one of two types, three text fields give
 * title, content and phone, and the publish button sends them to the server's Needs_Add endpoint
 * through a DataGetLoader. The channel id comes from the launching intent's "ID" extra and is sent
 * as obj.chid. Users without a sUserId are sent to LoadOrRegister instead. While a request is in
 * flight, isLoadingRun blocks a second submit until the loader callback clears it.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.tengear.fragment.DataGetLoader;

public class PublishActivity extends Activity implements View.OnClickListener {
    Spinner type;
    Button btnPublish;
    EditText title, content, phone;
    DataGetLoader getLoader;
    String mId;
    /**
     * TYPE_NAME and TYPE_CODE are parallel arrays. The spinner shows TYPE_NAME, and the selected
     * position indexes TYPE_CODE, so position 1 sends type "2". Both arrays must keep the same
     * length and order.
     */
    String[] TYPE_NAME = {"供应", "求购"};
    String[] TYPE_CODE = {"1", "2"};
    boolean isLoadingRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish);
        getExtrasData();
        initView();
    }

    private void getExtrasData() {
        mId = getIntent().getExtras().getString("ID");
    }

    private void initView() {
        btnPublish = findViewById(R.id.btnPublish);
        btnPublish.setOnClickListener(this);
        type = findViewById(R.id.type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, TYPE_NAME);
        type.setAdapter(adapter);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        phone = findViewById(R.id.phone);

        findViewById(R.id.header).findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header).findViewById(R.id.header_title)).setText("发布");
        findViewById(R.id.header).findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPublish:
                submitData();
                break;
        }
    }

    void submitData() {
        // Guards against double submission. The flag is cleared only by a validation failure or by
        // the loader callback.
        if (isLoadingRun) {
            showTip("正在提交...");
            return;
        }
        if (User.sUserId == null || User.sUserId.equals("")) {
            Intent intent = new Intent(PublishActivity.this,
                    LoadOrRegister.class);
            intent.putExtra("Sign", "Finish");
            startActivity(intent);
            isLoadingRun = false;
        } else {
            // The flag is set before validation, so each early return below must clear it again or
            // the form would stay locked.
            isLoadingRun = true;
            // A fresh loader is built for every submit, so each request gets its own callback.
            initLoader();
            String _type = TYPE_CODE[type.getSelectedItemPosition()];
            String _title = title.getText().toString().trim();
            String _content = content.getText().toString().trim();
            String _phone = phone.getText().toString().trim();
            if (TextUtils.isEmpty(_title)) {
                showTip("标题不能为空");
                isLoadingRun = false;
                return;
            }
            if (TextUtils.isEmpty(_content)) {
                showTip("内容不能为空");
                isLoadingRun = false;
                return;
            }
            if (TextUtils.isEmpty(_phone)) {
                showTip("电话不能为空");
                isLoadingRun = false;
                return;
            } else {
                // User text goes through Uri.encode so that spaces, ampersands and non-ASCII
                // characters can't break the query. The type code, user id and ids are appended as
                // they are.
                String url = NETWORK_CONST.port_serve + "Needs_Add"
                        + "?obj.cid=" + CONST.CID + "&obj.chid=" + mId
                        + "&obj.type=" + _type + "&obj.uid=" + User.sUserId
                        + "&obj.title=" + Uri.encode(_title)
                        + "&obj.content=" + Uri.encode(_content)
                        + "&obj.tel=" + Uri.encode(_phone);
                getLoader.execute(url);
            }

        }
    }

    void initLoader() {
        getLoader = new DataGetLoader(new DataGetLoader.CallBack() {

            @Override
            public void setData(String result) {
                // Only the exact reply "1" counts as success. Any other text shows the failure tip
                // and leaves the form open for another try.
                try {
                    // result is null when the request failed.
                    if ("1".equals(result)) {
                        showTip("发布成功");
                        finish();
                    } else {
                        showTip("发布失败");
                    }
                } catch (Exception e) {
                } finally {
                    // This is cleared in finally, so a failed reply or an exception while showing
                    // the tip still re-enables publishing.
                    isLoadingRun = false;
                }
            }
        });
    }

    void showTip(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}

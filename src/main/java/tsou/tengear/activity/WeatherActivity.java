/*
 * Opens a weather screen with a back button and, on creation, submits a WeatherTask to the shared
 * TaskManager at high priority. The task requests Channel_List for the app's client id on a worker
 * thread. Connection and timeout failures are only printed.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;

public class WeatherActivity extends Activity implements View.OnClickListener {

    private View titleBackImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_xml);
        init();
        // The request runs off the UI thread, so onCreate returns without waiting for it.
        TaskManager.getInstance().submit(
            new WeatherTask(Task.TASK_PRIORITY_HIGH));

    }

    private void init() {
        titleBackImg = findViewById(R.id.header_btn_back);
        titleBackImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_btn_back:
            finish();
            break;
        }
    }

    class WeatherTask extends Task {

        public WeatherTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            try {
                // CONST.CID is the client id that TsouApplication loads from resources at startup.
                Protocol.getInstance(WeatherActivity.this)
                        .getJsonData("Channel_List?cid=" + CONST.CID);
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }

    };
}

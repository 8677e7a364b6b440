package tsou.tengear.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

public class DataGetLoader extends AsyncTask<String, String, String> {

    CallBack callback;

    public DataGetLoader(CallBack callBack) {
        this.callback=callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        String _result = HttpUtils.get(params[0]);
        return _result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread. Null or empty responses never reach the callback,
        // so the caller gets no signal for them.
        if (!TextUtils.isEmpty(result)){
            callback.setData(result);
        }
    }

    public interface CallBack{
        void setData(String data);
    }
}

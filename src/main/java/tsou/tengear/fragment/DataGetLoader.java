package tsou.tengear.fragment;

import android.os.AsyncTask;

public class DataGetLoader extends AsyncTask<String, String, String> {

    CallBack callback;

    public DataGetLoader(CallBack callBack) {
        this.callback=callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpUtils.get(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread. Every response reaches the callback, null for a
        // failed request, so the caller can end its loading state.
        callback.setData(result);
    }

    public interface CallBack{
        void setData(String data);
    }
}

/*
 * Changes the signed-in user's password. update() checks that both fields are filled, builds the
 * User_Pass query from the old password, the new password and User.sUserId, and starts UpdatePW.
 * The task fetches the server's reply on a background thread and stores it as an integer in
 * loginCode. onPostExecute turns that value into a field error, a failure toast or success. On
 * success the new password is saved under "passWord" in MyPreference and the screen closes.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.User;
import tsou.protocol.Protocol;
import tsou.utils.MyPreference;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener {

    EditText old_Password,new_Password;
    View mBtnHeaderBack;
    Button update_login;
    TextView mTvHeaderTitle;
    Context context;
    /**
     * Built by update() and read by UpdatePW on its worker thread; the query text is fixed before
     * the task starts.
     */
    StringBuilder sBuilder;
    String old_p,new_p;
    private int loginCode;
    /** loginCode when the server gave no answer: the request failed or the reply was no number. */
    private static final int NO_ANSWER = -2;
    private MyPreference mPreference;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        context=this;
        mPreference = new MyPreference(this);
        init();
    }
    
    private void init(){
        mTvHeaderTitle = findViewById(R.id.header_title);
        mBtnHeaderBack = findViewById(R.id.header_btn_back);
        findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);
        old_Password = findViewById(R.id.old_password);
        new_Password = findViewById(R.id.new_password);
        update_login = findViewById(R.id.update_login);
        
        mTvHeaderTitle.setText(R.string.update_password);
        
        update_login.setOnClickListener(this);
        mBtnHeaderBack.setOnClickListener(this);
        old_Password.setOnFocusChangeListener(this);
        new_Password.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_btn_back:
            this.finish();
            break;
        case R.id.update_login:
            update();
            break;
        }
    }
    
    private void update() {
        old_p = old_Password.getText().toString();
        new_p = new_Password.getText().toString();
        sBuilder = new StringBuilder();
        sBuilder.append("obj.password=");
        // Both passwords go through Uri.encode so that characters such as & or = can't split the
        // query. For old "a&b" and new "c" the query starts "obj.password=a%26b&password=c".
        sBuilder.append(Uri.encode(old_p));
        sBuilder.append("&password=");
        sBuilder.append(Uri.encode(new_p));
        sBuilder.append("&uid=");
        sBuilder.append(User.sUserId);
        // Empty fields are caught here before any request is made. An empty old password is
        // reported first, and only one error is set per tap.
        if (old_p.equals("")) {
            old_Password.setError(context.getString(R.string.oldpromptPassword));
            old_Password.setFocusable(true);
        } else if (new_p.equals("")) {
            new_Password.setError(context.getString(R.string.promptPassword));
            new_Password.setFocusable(true);
        } else {
            new UpdatePW().execute();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // The hint is hidden while a field has focus and restored when focus leaves.
      switch (v.getId()) {
      case R.id.old_password:
          if (hasFocus) {
              old_Password.setHint("");
          } else {
              old_Password.setHint(R.string.old_password);
          }
        break;
        case R.id.new_password:
            if (hasFocus) {
              new_Password.setHint("");
          } else {
            new_Password.setHint(R.string.new_password);
          }
          break;
      }
    }

    public class UpdatePW extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Reset before each request so that a failed call can't leave a previous answer
            // behind.
            loginCode = NO_ANSWER;
            try {
                String returns = Protocol.getInstance(UpdatePasswordActivity.this)
                        .getJsonData("User_Pass?" + sBuilder);
                // A null or non-numeric reply makes parseInt throw NumberFormatException, so
                // loginCode stays NO_ANSWER. A reply of "1" parses to 1 and counts as success.
                loginCode = Integer.parseInt(returns);
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loginCode == NO_ANSWER) {
                Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
            } else if (loginCode == 0) {
                old_Password.requestFocus();
                old_Password.setFocusable(true);
                old_Password.setError(getString(R.string.old_password_error));
            } else if (loginCode == -1) {
                old_Password.setError(getString(R.string.promptPwState));
            } else {
                Toast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT).show();
                // commit() writes the preference synchronously, before the activity finishes.
                mPreference.editor.putString("passWord", new_p).commit();
                finish();
            }
        }
    }
}

/*
 * Shows the signed-in user's profile, keyed by User.sUserId, in a form that starts read-only and
 * can be switched into an edit mode and then saved. UserDetailsTask, submitted to TaskManager,
 * fetches the head image and the profile JSON, then posts DATA_END to mHandler, which fills the
 * form through setUserData. UpdateUserTask sends the fields built by getUpdateParams plus any
 * cropped head image, stores the reply in returnCode and posts UPDATE_USER_END. In edit mode,
 * tapping the head offers camera or gallery, and onActivityResult chains either result into a
 * square crop whose bitmap is Base64-encoded into bmpImg for the next save.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.constant.NETWORK_CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

/**
* @类名:  MyInfoActivity
* @功能描述:  查看与编辑个人资料
*/
public class MyInfoActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{


    /**
     * Message codes posted to mHandler: DATA_END after a profile load has parsed, UPDATE_USER_END
     * after a save attempt.
     */
    public static final int DATA_END = 1001;
    public static final int UPDATE_USER_END = 1002;
    private View title_back_img;
    private Button btnEditSave;
    private RadioButton reg_man, reg_woman;
    private EditText userName_e, userUnit_e, phone_e, email_e, address_e, zipCode_e;
    private EditText qq_e, microblog_e, explain_e;
    private ImageView image_head;
    Context context;
    List<UserInfoBean> userInfoList;
    ProgressDialog delLoadingDialog = null;
    /**
     * Request codes that let onActivityResult tell gallery, camera and crop results apart; they
     * only need to differ from each other.
     */
    private static final int MEDIA_IMAGE_REQUEST_CODE=203948;
    private static final int MEDIA_CAMERA_REQUEST_CODE=203949;
    private static final int MEDIA_CROP_REQUEST_CODE = 203947;
    /**
     * MediaStore entry created before the camera starts; the camera writes into it, and
     * onActivityResult either crops it or deletes it.
     */
    private Uri imageFilePath;
    /**
     * Base64 PNG of the last cropped head, uploaded by UpdateUserTask; it stays null until a crop
     * succeeds.
     */
    private String bmpImg = null;
    /**
     * Base64 head image text from the server, set by UserDetailsTask before DATA_END is posted and
     * decoded in setUserData.
     */
    private String loadImg = null;
    /**
     * Inverted sense: setViewVisibility flips this after each call, so true means the form is
     * read-only and the next button press enters edit mode, false means fields are editable and
     * the next press saves.
     */
    boolean isEdit = false;
    /**
     * True only while fields are editable; the head image opens the picker only then.
     */
    boolean isUpdateHead = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_xml);

        context = this;
        // init runs before the load so the views exist and the form is already read-only when
        // DATA_END arrives.
        init();
        if (Utils.isConnect(context)) {
            // 个人信息
            TaskManager.getInstance()
            .submit(new UserDetailsTask(Task.TASK_PRIORITY_HIGH, "User_Json?id=" + User.sUserId));
        } else {
            Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        // 返回按钮
        title_back_img = findViewById(R.id.header_btn_back);
        title_back_img.setOnClickListener(this);
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(getResources().getString(R.string.my_material));
        // 完成按钮
        btnEditSave = findViewById(R.id.header_btn_extra);
        btnEditSave.setVisibility(View.VISIBLE);
        btnEditSave.setText(R.string.user_compile);
        btnEditSave.setOnClickListener(this);

        reg_man = findViewById(R.id.reg_man);
        reg_woman = findViewById(R.id.reg_woman);

        userName_e = findViewById(R.id.userName_e);
        userName_e.setOnFocusChangeListener(this);
        userUnit_e = findViewById(R.id.userUnit_e);
        userUnit_e.setOnFocusChangeListener(this);
        phone_e = findViewById(R.id.phone_e);
        phone_e.setOnFocusChangeListener(this);
        email_e = findViewById(R.id.email_e);
        email_e.setOnFocusChangeListener(this);
        address_e = findViewById(R.id.address_e);
        address_e.setOnFocusChangeListener(this);
        zipCode_e = findViewById(R.id.zipCode_e);
        zipCode_e.setOnFocusChangeListener(this);

        qq_e = findViewById(R.id.qq_e);
        qq_e.setOnFocusChangeListener(this);
        microblog_e = findViewById(R.id.microblog_e);
        microblog_e.setOnFocusChangeListener(this);
        explain_e = findViewById(R.id.explain_e);
        explain_e.setOnFocusChangeListener(this);

        image_head = findViewById(R.id.image_head);
        image_head.setOnClickListener(this);
        // isEdit starts false, so this call disables every field, shows the edit label and leaves
        // isEdit true, i.e. read-only with an edit button.
        setViewVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_btn_back: //返回
            this.finish();
            break;
        case R.id.header_btn_extra: // 完成
            // True here means read-only: setViewVisibility enables the fields and sets isEdit
            // false. False means editing, so the press saves; the form only goes back to read-only
            // once the save reports success.
            if (isEdit) {
                setViewVisibility();
                btnEditSave.setText(R.string.user_save);
            } else {
                if (Utils.isConnect(context)) {
                    TaskManager.getInstance().submit(new UpdateUserTask(Task.TASK_PRIORITY_HIGH));
                } else {
                    Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.image_head:
            // Ignored outside edit mode so the head cannot be changed while viewing.
            if (isUpdateHead) {
                getSDcardImage();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs on the UI thread from mHandler; only the first bean of userInfoList is shown, and
     * UserDetailsTask sends DATA_END only after a non-empty, non-"[]" reply has been wrapped into
     * a list.
     */
    private void setUserData() {
        userName_e.setText(userInfoList.get(0).getRealname());
        zipCode_e.setText(userInfoList.get(0).getPostcode());
        // The sex is matched against the localized string that getUpdateParams sends; any other value
        // checks the woman button.
        String sex = getString(R.string.man);
        if (userInfoList.get(0).getSex().equals(sex)) {
            reg_man.setChecked(true);
        } else {
            reg_woman.setChecked(true);
        }
        userUnit_e.setText(userInfoList.get(0).getCompany());
        phone_e.setText(userInfoList.get(0).getPhone());
        email_e.setText(userInfoList.get(0).getEmail());
        address_e.setText(userInfoList.get(0).getAddress());
        qq_e.setText(userInfoList.get(0).getQq());
        microblog_e.setText(userInfoList.get(0).getWeb());
        explain_e.setText(userInfoList.get(0).getDes());
        // A null or empty logo keeps whatever image the view already shows; a decode exception is
        // swallowed with the same result.
        if (!(loadImg == null || loadImg.equals(""))) {
            try {
                byte[] bitmapArray = Base64.decode(loadImg, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                        bitmapArray.length);
                image_head.setImageBitmap(bitmap);
            } catch (Exception e) {

            }
        }
    }

    // 设置是否可填写
    private void setViewVisibility() {
        // Each call swaps modes: editable fields get the framed background and focus, read-only
        // fields lose their background so they look like plain text.
        if (isEdit) {
            isUpdateHead = true;
            userName_e.setEnabled(true);
            userUnit_e.setEnabled(true);
            phone_e.setEnabled(true);
            email_e.setEnabled(true);
            address_e.setEnabled(true);
            zipCode_e.setEnabled(true);
            qq_e.setEnabled(true);
            microblog_e.setEnabled(true);
            explain_e.setEnabled(true);
            userName_e.setFocusable(true);
            userUnit_e.setFocusable(true);
            phone_e.setFocusable(true);
            email_e.setFocusable(true);
            address_e.setFocusable(true);
            zipCode_e.setFocusable(true);
            qq_e.setFocusable(true);
            microblog_e.setFocusable(true);
            explain_e.setFocusable(true);
            btnEditSave.setText(R.string.user_save);
            userName_e.setBackgroundResource(R.drawable.bg_bbs_head);
            userUnit_e.setBackgroundResource(R.drawable.bg_bbs_head);
            phone_e.setBackgroundResource(R.drawable.bg_bbs_head);
            email_e.setBackgroundResource(R.drawable.bg_bbs_head);
            address_e.setBackgroundResource(R.drawable.bg_bbs_head);
            zipCode_e.setBackgroundResource(R.drawable.bg_bbs_head);
            qq_e.setBackgroundResource(R.drawable.bg_bbs_head);
            microblog_e.setBackgroundResource(R.drawable.bg_bbs_head);
            explain_e.setBackgroundResource(R.drawable.bg_bbs_head);

        } else {
            isUpdateHead = false;
            btnEditSave.setText(R.string.user_compile);
            userName_e.setEnabled(false);
            userName_e.setBackgroundDrawable(null);
            userUnit_e.setEnabled(false);
            userUnit_e.setBackgroundDrawable(null);
            phone_e.setEnabled(false);
            phone_e.setBackgroundDrawable(null);
            email_e.setEnabled(false);
            email_e.setBackgroundDrawable(null);
            address_e.setEnabled(false);
            address_e.setBackgroundDrawable(null);
            zipCode_e.setEnabled(false);
            zipCode_e.setBackgroundDrawable(null);
            qq_e.setEnabled(false);
            qq_e.setBackgroundDrawable(null);
            microblog_e.setEnabled(false);
            microblog_e.setBackgroundDrawable(null);
            explain_e.setEnabled(false);
            explain_e.setBackgroundDrawable(null);
        }
        // Flipped last, so the branch above acts on the old value; see the field comment for what
        // each value means.
        isEdit = !isEdit;
    }

    /**
     * Each pair starts with "&", so the result is appended directly after the uid parameter in the
     * update URL. Typed values are URL-encoded, so "&", "=" or "#" in a field stay in its value.
     */
    private StringBuffer getUpdateParams() {
        // The sex value is the localized man or woman string, the same one setUserData compares
        // against when reading it back.
        StringBuffer params = new StringBuffer();
        params.append("&info.realname=");
        params.append(Uri.encode(userName_e.getText().toString()));
        params.append("&info.postcode=");
        params.append(Uri.encode(zipCode_e.getText().toString()));
        params.append("&info.sex=");
        if (reg_man.isChecked()) {
            params.append(getString(R.string.man));
        } else {
            params.append(getString(R.string.woman));
        }
        params.append("&info.company=");
        params.append(Uri.encode(userUnit_e.getText().toString()));
        params.append("&info.phone=");
        params.append(Uri.encode(phone_e.getText().toString()));
        params.append("&info.email=");
        params.append(Uri.encode(email_e.getText().toString()));
        params.append("&info.address=");
        params.append(Uri.encode(address_e.getText().toString()));
        params.append("&info.qq=");
        params.append(Uri.encode(qq_e.getText().toString()));
        params.append("&info.web=");
        params.append(Uri.encode(microblog_e.getText().toString()));
        params.append("&info.des=");
        params.append(Uri.encode(explain_e.getText().toString()));
        return params;
    }

    /**
     * Builds an indeterminate, cancelable progress dialog with the given message resource; it does
     * not show it, so the caller must call show() and dismiss it.
     */
    protected ProgressDialog onCreateDialogByResId(int resid) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getText(resid));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    // 选择头像来源：拍照或图库
    private void getSDcardImage(){
        // Item 0 is the camera and item 1 the gallery; the click handler below relies on that
        // order.
        CharSequence[]   items={getString(R.string.camera), getString(R.string.gallery)};
        new AlertDialog.Builder(this)
        .setTitle(R.string.uppic)
        .setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){    //拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//媒体存储的Action
                    ContentValues values = new ContentValues(3);      //初始化ContentValues对象
                    values.put(MediaStore.Images.Media.DISPLAY_NAME,"testing"); //设本地文件名称为"testing"
                    values.put(MediaStore.Images.Media.DESCRIPTION,"this is description");    //设照片描述为"this is description"
                    values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");   //设照片类型为"image/jpeg"
                    // The returned Uri is kept in imageFilePath because the camera result carries
                    // no data; the crop and the delete in onActivityResult both use it.
                    imageFilePath=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);  //容器用来存储采集来的图片。
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,imageFilePath);   //指示照相机跟存储卡联系起来。
                    startActivityForResult(intent,MEDIA_CAMERA_REQUEST_CODE); //请求码用于接收返回信息。
                }else if(which==1){
                    //从图库获取
                    Intent getImageFromGalleryIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The picked image's Uri comes back in the result Intent's data, which
                    // onActivityResult passes to the cropper.
                    startActivityForResult(getImageFromGalleryIntent,MEDIA_IMAGE_REQUEST_CODE);
                }
            }
        })
        .create()
        .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both lead into MEDIA_CROP_REQUEST_CODE, so only this branch
        // touches the view and bmpImg.
        if(requestCode==MEDIA_CROP_REQUEST_CODE){
            // A cancelled crop brings no bitmap and leaves the head image as it was.
            if(data!=null && data.getParcelableExtra("data")!=null){
                Bitmap bitmap = data.getParcelableExtra("data");
                image_head.setImageBitmap(bitmap);
                //将切图后的图片保存在图片的base64编码数据
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The quality argument is ignored for lossless PNG; the encoded text replaces any
                // earlier unsaved head and is sent on the next save.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                bmpImg = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        }else if(requestCode==MEDIA_IMAGE_REQUEST_CODE){
            // A cancelled gallery pick returns null data, and no crop is started.
            if(data!=null){
                Uri imageUri=data.getData();
                Intent cropIntent=getCropImageIntent(imageUri);
                startActivityForResult(cropIntent,MEDIA_CROP_REQUEST_CODE);
            }
        }else if(requestCode==MEDIA_CAMERA_REQUEST_CODE){
            // No data is read here because the photo was written to imageFilePath. A cancelled
            // camera took none, so the empty entry inserted for it is removed.
            if(resultCode==RESULT_OK){
                Intent cropIntent=getCropImageIntent(imageFilePath);
                startActivityForResult(cropIntent,MEDIA_CROP_REQUEST_CODE);
            }else{
                getContentResolver().delete(imageFilePath, null, null);
            }
        }
    }
    /**
     *
     * @Description: 选择图片后进入截图界面
     * @param photoUri
     * @return Intent
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        // Asks a crop activity for a square 300 by 300 result returned inline: return-data makes
        // the bitmap come back as the "data" extra that the crop branch of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(photoUri);
        intent.putExtra("crop","true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        return intent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Clears the hint while a field has focus and puts its string back when focus leaves, for
        // each of the nine text fields.
        switch (v.getId()) {
        case R.id.userName_e:
            if (hasFocus) {
                userName_e.setHint("");
            } else {
                userName_e.setHint(R.string.hint_userName_e);
            }
            break;
        case R.id.userUnit_e:
            if (hasFocus) {
                userUnit_e.setHint("");
            } else {
                userUnit_e.setHint(R.string.hint_userUnit_e);
            }
            break;
        case R.id.phone_e:
            if (hasFocus) {
                phone_e.setHint("");
            } else {
                phone_e.setHint(R.string.hint_phone_e);
            }
            break;
        case R.id.email_e:
            if (hasFocus) {
                email_e.setHint("");
            } else {
                email_e.setHint(R.string.hint_email_e);
            }
            break;
        case R.id.address_e:
            if (hasFocus) {
                address_e.setHint("");
            } else {
                address_e.setHint(R.string.hint_address_e);
            }
            break;
        case R.id.zipCode_e:
            if (hasFocus) {
                zipCode_e.setHint("");
            } else {
                zipCode_e.setHint(R.string.hint_zipCode_e);
            }
            break;
        case R.id.qq_e:
            if (hasFocus) {
                qq_e.setHint("");
            } else {
                qq_e.setHint(R.string.hint_qq_e);
            }
            break;
        case R.id.microblog_e:
            if (hasFocus) {
                microblog_e.setHint("");
            } else {
                microblog_e.setHint(R.string.hint_microblog_e);
            }
            break;
        case R.id.explain_e:
            if (hasFocus) {
                explain_e.setHint("");
            } else {
                explain_e.setHint(R.string.hint_explain_e);
            }
            break;

        default:
            break;
        }
    }


    /**
     * Built on the UI thread with the activity, so the background tasks post here and all view
     * updates run on the UI thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DATA_END: // 全部数据数据加载成功
                setUserData();
                break;
            case UPDATE_USER_END: //更新个人资料
                // returnCode is written by UpdateUserTask before it posts this message. A null
                // value also counts as failure. On success the form returns to read-only and the
                // profile is reloaded.
                if ("1".equals(returnCode)) { //更新成功
                    setViewVisibility();
                    //个人信息
                    TaskManager.getInstance()
                    .submit(new UserDetailsTask(Task.TASK_PRIORITY_HIGH, "User_Json?id=" + User.sUserId));
                } else {
                    Toast.makeText(MyInfoActivity.this, R.string.update_error, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }
        }
    };
    /**
     * Written by UpdateUserTask and read by mHandler on UPDATE_USER_END; "1" is the only value
     * taken as success.
     */
    String returnCode;

    /**
    * @类名:  MyInfoActivity
    * @功能描述:  更新个人资料
    */
    class UpdateUserTask extends Task {

        public UpdateUserTask(int priority) {
            super(priority);
        }

        @Override
        protected void doTask() {
            // Cleared first, so a failed request never reports an earlier save's success.
            returnCode = null;
            try {
                // The user id comes first, then the form fields from getUpdateParams.
                returnCode = Protocol.getInstance(MyInfoActivity.this)
                .getJsonData("User_Update?info.uid=" + User.sUserId + getUpdateParams());
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
            // Runs whether or not the field update succeeded, passing bmpImg as it stands,
            // including null when no new head was cropped.
            try {
                Protocol.getInstance(MyInfoActivity.this).postUpLogo(bmpImg);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Sent even after a caught connection failure, so the UI always learns the outcome;
            // returnCode is then null and the failure toast shows.
            mHandler.sendEmptyMessage(UPDATE_USER_END);
        }

    }

    /**
    * @类名:  MyInfoActivity
    * @功能描述:  解析个人信息
    */
    class UserDetailsTask extends Task {

        /**
         * Relative profile request such as "User_Json?id=" plus the user id, given to
         * Protocol.getJsonData as it stands.
         */
        String url;
        public UserDetailsTask(int priority, String url) {
            super(priority);
            this.url = url;
        }

        @Override
        protected void doTask() {
            // The logo is fetched first and separately; any exception leaves loadImg unchanged and
            // the profile still loads.
            String url_head = NETWORK_CONST.port_serve + "User_Logo?id=";
            try { //用户logo加载
                loadImg = Protocol.getInstance(MyInfoActivity.this).getHttpGet(url_head + User.sUserId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                String jsonData = Protocol.getInstance(MyInfoActivity.this).getJsonData(url);
                // A failed request, an empty reply or "[]" means no profile. The task then returns
                // without a message and the form stays blank.
                if (jsonData != null && !jsonData.isEmpty() && !jsonData.equals("[]")) {
                    // The reply is wrapped so Gson can read it as a list. Example:
                    // {"realname":"A"} becomes [{"realname":"A"}], a one-element list whose item 0
                    // setUserData shows.
                    jsonData = "[" + jsonData + "]";
                } else { // 没有数据
                    return;
                }
                Type type = new TypeToken<ArrayList<UserInfoBean>>() {}.getType();
                Gson gson = new Gson();
                userInfoList = gson.fromJson(jsonData, type);
                // A null parse result sends no message, so the form is not filled.
                if(userInfoList!=null){
                    mHandler.sendEmptyMessage(DATA_END);
                }
            } catch (HttpHostConnectException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }

    }
}

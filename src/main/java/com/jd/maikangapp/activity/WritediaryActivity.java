/*
 * Runs a screen for writing a diary entry: a rich text editor mixes typed paragraphs and images,
 * and submitting posts the entry with an order, a project and an optional diary id taken from the
 * launching Intent. Images come from the album or the camera through TakePictureManager. Each
 * picked file is uploaded first, and the returned path is inserted into the editor as an image
 * block. On submit the editor's blocks are flattened three ways (HTML, plain text, comma-joined
 * image paths), stored in fields, and read by a background task that posts them. Permission checks
 * gate both pickers, and onRequestPermissionsResult resumes the matching picker by request code.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.TakePictureManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sendtion.xrichtext.RichTextEditor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WritediaryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_layout, rl_right,rl_myoder;
    private TextView title_name, tv_name, tv_data, tv_time;
    private ImageView iv_diary;
    private  RichTextEditor et_new_content;
    /**
     * Only onClick assigns content, texts and img, right before post; the confirm task reads them.
     * diaryid stays "" unless the Intent carries a non-empty value.
     */
    private String content = "" , texts="", img="", diaryid="", orderid="", projectid ="";
    private View mBtn1;
    private View button;
    private ProgressDialog loadingDialog;
    /**
     * Replaced on every pick, so onActivityResult always forwards to the most recent manager.
     */
    private TakePictureManager takePictureManager;
    /**
     * Set by the picker callback and read by the postimg task, so it always holds the last picked
     * file.
     */
    private File file;
    /**
     * Static, so every instance of this screen shares one options object with memory and disk
     * caching.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    private String projectimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writediary);
        initViews();

    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("写日记");
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_data = (TextView) findViewById(R.id.tv_data);
        iv_diary = (ImageView) findViewById(R.id.iv_diary);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_myoder = (RelativeLayout) findViewById(R.id.rl_myoder);
        // The pattern gives a year-month-day string for the current day.
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
        tv_time.setText(sdf.format(new Date()));
        mBtn1 = findViewById(R.id.button1);
        button = findViewById(R.id.button);
        et_new_content = (RichTextEditor)findViewById(R.id.et_new_content);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        rl_myoder.setOnClickListener(this);
        // These extras are read here and forwarded again when opening MydiarysecondActivity; any
        // missing one is null.
        orderid = getIntent().getStringExtra("id");
        projectid = getIntent().getStringExtra("projectid");
        projectimg = getIntent().getStringExtra("img");
        tv_name.setText(getIntent().getStringExtra("name"));
        tv_data.setText(getIntent().getStringExtra("time"));
        // Guarding on empty keeps diaryid as "" instead of letting a missing extra overwrite it
        // with null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("diaryid"))){
            diaryid = getIntent().getStringExtra("diaryid");

        }
        if (projectimg!=null){
            // Each backslash in the stored path becomes a double slash before it is appended to
            // the server prefix, so "a\b.jpg" becomes "a//b.jpg".
            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + projectimg.replace("\\","//"),iv_diary,mOptions);
        }

        //按钮的点击事件
        mBtn1.setOnClickListener(this);
        button.setOnClickListener(this);

    }
    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.rl_right:
                // The check only fails when the editor yields no blocks at all; even one empty
                // text block becomes "<p></p>" and passes.
                String richEditorHtmlHead = getEditData();
                if(TextUtils.isEmpty(richEditorHtmlHead)){
                    showToast("请输入内容");
                    return;
                }else {
                    // All three strings come from the same editor state, so they describe the same
                    // content when the task sends them.
                    content = richEditorHtmlHead;
                    texts = getEditTextData();
                    img = getEditImgData();
                    //请求数据
                    post();
                }
                break;
            case R.id.rl_myoder:
                // The same extras are passed on, and finish removes this screen, so going back
                // does not return to an unsent draft.
                Intent intent = new Intent(this, MydiarysecondActivity.class);
                intent.putExtra("id", orderid);
                intent.putExtra("projectid", projectid);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("time", getIntent().getStringExtra("time"));
                intent.putExtra("img", projectimg);
                startActivity(intent);
                finish();
                break;

            case R.id.button1:
                //选择相册图片
                applyWritePermission();
                break;
            case R.id.button:
                //拍照选择图片
                applyTakephoto();
                break;
        }
    }

    //请求
    private void post() {
        // The network check comes before any task is built, so with no connection nothing is sent
        // and no progress dialog appears.
        if (!AbAppUtil.isNetworkAvailable(this)) {
            showToast("亲，请检查您的网络设置");
            return;
        }
        ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
        tDialog.Run(this, new confirm(), "亲，正在努力加载...");
    }
    //请求
    private void postimg() {
        if (!AbAppUtil.isNetworkAvailable(this)) {
            showToast("亲，请检查您的网络设置");
            return;
        }
        ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
        tDialog.Run(this, new postimg(), "正在加载...");
    }
     //提交数据
    class confirm implements ThreadWithProgressDialogTask{

        String json;
        @Override
        public boolean TaskMain() {
           // The token comes from preferences at call time; diaryid may be "" when writing a new
           // entry.
           json = MaikangApplication.cRequest.post_DIARY(MaikangApplication.preferences.getString("token"),content, texts, img, diaryid,  orderid,  projectid);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            // Returning false here; this task takes no action of its own when the dialog is
            // dismissed.
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // A null or empty response, or a JSON parse error, shows the no-data toast, and the
                // task still reports done.
                if (json != null && !json.equals("")) {
                    // The message is shown whatever the code is; only code "201" also closes the
                    // screen.
                    String message = new JSONObject(json).optString("message");
                    String  code = new JSONObject(json).optString("code");
                    showToast(message);
                    if (code.equals("201")) {
                        finish();
                    }
                }else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }
    /**
     * Uploads the picked file under the "community" category and, on success, puts the returned
     * path into the editor.
     */
    class postimg implements ThreadWithProgressDialogTask{

        String json;
        @Override
        public boolean TaskMain() {
            // Reads the file field set by the picker callback just before postimg was called.
            json = MaikangApplication.cRequest.post_IMG(MaikangApplication.preferences.getString("token"), "community", file);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                if (json != null && !json.equals("")) {
                    String message = new JSONObject(json).optString("message");
                    // On code "201" the "data" field is taken as the image path and inserted at
                    // the editor's current measured width; any other code only shows the message.
                    if (new JSONObject(json).optString("code").equals("201")) {
                        String data = new JSONObject(json).optString("data");
                        et_new_content.insertImage(data, et_new_content.getMeasuredWidth());
                        }else {
                        showToast(message);
                    }

                }else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }
    //从相册选择图片
    public void applyWritePermission() {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below Android M, permissions are granted at install time, so the album opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkee = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkee == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                // Request code 1 is what onRequestPermissionsResult uses to resume the album after
                // the user answers.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {

            openAlbum();
        }
    }
    //拍照选择图片
    public void applyTakephoto() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkee = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkee == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Request code 100 routes the answer back to openCamera.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else {

            openCamera();
        }
    }
    /**
     * 打开相册
     */
    protected void openAlbum() {
        // The listener is attached after the picker starts; the result only arrives later through
        // onActivityResult, so it is in place by then.
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(101, 100, 350, 350);
        takePictureManager.startTakeWayByAlbum();

        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean isTailoring, File file, Uri uri) {
                // The outer field is set before postimg, because the upload task reads that field
                // and not this parameter.
                WritediaryActivity.this.file = file;
                postimg();
            }

            // Failures from the album path are ignored, so the user sees no message.
            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {
            }
        });
    }

    /**
     * 打开相机
     */
    protected void openCamera() {

        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(101, 100, 350, 350);
        takePictureManager.startTakeWayByCarema();
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean isTailoring, File file, Uri uri) {
                WritediaryActivity.this.file = file;
                postimg();
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {
                // Camera failures are only logged with the denied permissions.
                Log.e("==w",deniedPermissions.toString());
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any picker has opened, the manager is null and results are not forwarded.
        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }
    /**
     * 生成可编辑的HTML内容
     */
    private String getEditData() {
        // Each text block becomes a paragraph and each image an img tag, in editor order; text
        // "hi" then image "/a.jpg" gives "<p>hi</p><img src='/a.jpg'/>".
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer() ;
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append("<p>" + itemData.inputStr + "</p>");

            } else if (itemData.imagePath != null) {
                content.append("<img src='").append(itemData.imagePath).append("'/>");

            }
        }
        return content.toString();
    }
    /**
     * 提取文字
     */
    private String getEditTextData(){
        // Text blocks are joined with no separator, so "hi" and "there" become "hithere"; images
        // are skipped.
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer() ;
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr );
            }

        }
        return content.toString();
    }
    /**
     *
     * 提取图片集合
     *
     */
    private String getEditImgData(){
        // Image paths are comma-joined in editor order, so "/a.jpg" and "/b.jpg" give
        // "/a.jpg,/b.jpg"; text blocks are skipped.
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer() ;
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.imagePath != null) {
                // A comma is added only once the buffer already holds something, so the first path
                // has none in front.
                if (TextUtils.isEmpty(content.toString())){
                    content.append(itemData.imagePath);
                }else {
                    content.append("," + itemData.imagePath);
                }

            }
        }
        return content.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for one permission; an
        // empty or null result array, as when the request is interrupted, counts as denied.
        if (requestCode == 100){    if(grantResults!=null&&grantResults.length>0){
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                openCamera();
            }else {
                showToast("获取拍照和录像权限被禁止，请手动开启");
            }
        }else{
            showToast("获取拍照和录像权限被禁止，请手动开启");
        }}
        else if (requestCode == 1){    if(grantResults!=null&&grantResults.length>0){
            if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                openAlbum();
            }else {
                showToast("获取拍照和录像权限被禁止，请手动开启");
            }
        }else{
            showToast("获取拍照和录像权限被禁止，请手动开启");
        }}

    }
}

/*
 * Lets the user write a diary entry in a rich text editor that mixes text and pictures, then save
 * it to the server. onCreate calls initViews, which reads the order, project and diary extras from
 * the intent, can load saved HTML back into the editor, and then calls initEvents to bind the
 * click handlers. The picture buttons check the camera or storage permission and then open
 * TakePictureManager. Its result arrives through onActivityResult and is uploaded by the postimg
 * task, and the path the server returns is inserted into the editor. Saving turns the editor into
 * three strings held in fields, which the confirm task then sends.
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
import com.jd.maikangapp.uitl.StringUtils;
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

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * describe:富文本编辑日记界面
 */

public class EditdiaryActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * View references found by initViews; onClick tells them apart by view id.
     */
    private RelativeLayout back_layout,rl_right,rl_myoder;
    private TextView title_name,tv_time,tv_name,tv_data;
    private ImageView iv_diary;
    private RichTextEditor et_new_content;
    //头部图片加载
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Intent extras that are shown in the header and passed on to MydiarysecondActivity when the
     * user opens the diary list.
     */
    private String projectimg,name,time;

    /**
     * Filled from the editor in onClick just before post(), and read by the confirm task, so they
     * always hold the editor state at the last save tap.
     */
    private String content = "";
    private String texts = "";
    private String img = "";
    /**
     * Stays null when the intent has no "diaryid" extra; confirm uses that to choose which
     * post_DIARY call to make.
     */
    private String diaryid = "";
    private String orderid = "";
    private String projectid = "";
    private View button, mBtn1;
    //打开相机或相册
    private TakePictureManager takePictureManager;
    /**
     * Picture picked or taken last, set by the TakePictureManager callback and read by the postimg
     * upload task.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdiary);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("编辑日记");
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_data = (TextView) findViewById(R.id.tv_data);
        iv_diary = (ImageView) findViewById(R.id.iv_diary);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_myoder = (RelativeLayout) findViewById(R.id.rl_myoder);

        //时间按yyyy-MM-dd格式显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Shows today's date, not the date of the diary being edited.
        tv_time.setText(sdf.format(new Date()));


        et_new_content = (RichTextEditor) findViewById(R.id.et_new_content);
        mBtn1 = findViewById(R.id.button1);
        button = findViewById(R.id.button);
        // The dialog belongs to showDataSync; it is shown while saved HTML is parsed and dismissed
        // by the subscriber or by onDestroy.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片解析中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        orderid = getIntent().getStringExtra("id");
        projectid = getIntent().getStringExtra("projectid");
        projectimg = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        tv_name.setText(name);
        time = getIntent().getStringExtra("time");
        tv_data.setText(time);
        // getStringExtra returns null for an extra that is absent, so a missing "diaryid" or
        // "mNoteContent" leaves the field null.
        diaryid = getIntent().getStringExtra("diaryid");
        mNoteContent = getIntent().getStringExtra("mNoteContent");
        if (mNoteContent!=null){
            // getEditData wraps each text block in paragraph tags, and showEditData would pass
            // those tags into the editor as literal text. Stripping them lets a saved entry load
            // back as plain text around its images.
            mNoteContent = mNoteContent.replace("<p>", "")
                    .replace("</p>", "");
            // Posting to the view queue runs the reload after the editor is attached, and
            // clearAllLayout empties it first so parsed blocks are not added after existing ones.
            et_new_content.post(new Runnable() {
                @Override
                public void run() {
                    et_new_content.clearAllLayout();
                    showDataSync(mNoteContent);
                }
            });

        }

        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        rl_right.setOnClickListener(this);

        // Backslashes in the project image path are replaced before the path is appended to the
        // image server URL.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + projectimg.replace("\\","//"), iv_diary, mOptions);

        mBtn1.setOnClickListener(this);
        button.setOnClickListener(this);
        rl_myoder.setOnClickListener(this);

    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.rl_right:
                // getEditData returns an empty string when the editor has neither text nor images,
                // which blocks saving with a prompt.
                String noteContent = getEditData();
                if (TextUtils.isEmpty(noteContent)){
                    showToast("请输入内容");
                } else {
                    // All three fields are set before post() starts the confirm task, which reads
                    // them rather than taking parameters.
                    content = noteContent;
                    texts =  getEditTextData();
                    img = getEditImgData();
                    post();
                }

                break;
            case R.id.rl_myoder:
                Intent intent = new Intent(this, MydiarysecondActivity.class);
                intent.putExtra("id",orderid);
                intent.putExtra("projectid", projectid);
                intent.putExtra("name", name);
                intent.putExtra("time", time);
                intent.putExtra("img", projectimg);
                startActivity(intent);
                // The editor closes after opening the diary list.
                finish();
                break;
            // The "button" view uses the camera and "button1" uses the album, each behind its own
            // permission check.
            case R.id.button:
                applyTakephoto();
                break;
            case R.id.button1:
                applyWritePermission();
                break;
        }
    }

    /**
     * Checks the network before starting the save task with a progress dialog; offline, only a
     * toast is shown.
     */
    private void post() {
        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new confirm(),  "亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Same network guard as post(), but it starts the picture upload task for the file field.
     */
    private void postimg(){

        if (AbAppUtil.isNetworkAvailable(this)){
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new postimg(), "正在加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * 申请本地储存权限
     */
    public void applyWritePermission()
    {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permission=0;
        //检测是否有写的权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Permission checks at run time exist only from Android M; older versions grant at
            // install time and go straight to the album.
            permission = ContextCompat.checkSelfPermission(this,PERMISSIONS_STORAGE[0]);
            if(permission == PackageManager.PERMISSION_GRANTED)
            {
                // 有写的权限
                openAlbum();
            }else
            {
                // 没有写的权限，去申请写的权限，会弹出对话框
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }else
        {
            openAlbum();
        }

    }

    /**
     * 申请照相的权限
     */
    public void applyTakephoto()
    {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
        int permission=0;
        //检测是否有相机的权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            permission = ContextCompat.checkSelfPermission(this,PERMISSIONS_STORAGE[0]);
            if(permission == PackageManager.PERMISSION_GRANTED)
            {
                // 有相机的权限
                openCamera();
            }else
            {
                // 没有相机的权限，去申请相机的权限，会弹出对话框
                requestPermissions(new String[]{Manifest.permission.CAMERA},100);
            }
        }else
        {
            openCamera();
        }

    }

    /**
     * Each call makes a new TakePictureManager and replaces the old one, so onActivityResult
     * forwards results to the last picker opened. The crop settings match openCamera.
     */
    protected void openAlbum() {
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(101,100,350,350);
        takePictureManager.startTakeWayByAlbum();     //相册
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

            @Override
            public void successful(boolean isTailor, File outFile, Uri filPajh) {
                // Stores the picture and starts the upload right away; nothing is added to the
                // editor until the server replies.
                file = outFile;
                postimg();
            }

            @Override
            public void failed(int errorMsg, List<String> sysMsg) {
            }
        });
    }
    protected void openCamera() {
        takePictureManager = new TakePictureManager(this);

        takePictureManager.setTailor(101,100,350,350);
        takePictureManager.startTakeWayByCarema();         //直接调用相机
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

            @Override
            public void successful(boolean isTailor, File outFile, Uri filPajh) {
                file = outFile;
                postimg();
            }

            @Override
            public void failed(int errorMsg, List<String> sysMsg) {
                // A camera failure is only logged; the user sees no message.
                Log.e("==w",sysMsg.toString());
            }
        });
    }

    /**
     * Uploads the file field with the stored token under the "community" category and inserts the
     * returned image path into the editor.
     */
    class postimg implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_IMG(MaikangApplication.preferences.getString("token"),"community",file);
            return true;
        }
        @Override
        public boolean OnTaskDismissed() {
            // Returns false, the same as the confirm task; what ThreadWithProgressDialog does with
            // this value is decided there.
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // A null or empty reply is dropped without a message; only a reply that cannot be
                // parsed shows the no-data toast.
                if (json!=null && !json.equals("")){
                    String message = new JSONObject(json).optString("message");
                    // Code "201" means success; for any other code the server message is shown and
                    // the editor stays unchanged.
                    if (new JSONObject(json).optString("code").equals("201")){

                        String data = new JSONObject(json).optString("data");
                        // The image is sized to the editor's measured width, and an empty text
                        // block is added after it so the user can keep typing below the picture.
                        et_new_content.insertImage(data, et_new_content.getMeasuredWidth());
                        et_new_content.addEditTextAtIndex(et_new_content.getLastIndex(), " " );
                    }else {
                        showToast(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
    }

    /**
     * Sends the HTML, the plain text and the comma-joined image paths with the order and project
     * ids, and closes the screen when the server accepts them.
     */
    class confirm implements ThreadWithProgressDialogTask {
        String json;

        @Override
        public boolean TaskMain() {
            // A non-null diaryid selects the overload that also sends the diary id; without it the
            // entry is posted using only the order and project ids.
            if (diaryid!=null){
                json = MaikangApplication.cRequest.post_DIARY(MaikangApplication.preferences.getString("token"),content,texts,img,diaryid,orderid,projectid);
            }else{
                json = MaikangApplication.cRequest.post_DIARY(MaikangApplication.preferences.getString("token"),content,texts,img,orderid,projectid);
            }
            return true;
        }
        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // The server message is shown whatever the code, and the activity finishes only on
                // "201", so a rejected save keeps the user's text for another try.
                if (json!=null && !json.equals("")){
                    String message = new JSONObject(json).optString("message");
                    String code = new JSONObject(json).optString("code");
                    showToast(message);
                    if (code.equals("201")){
                        finish();
                    }
                }else {
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("保存失败，请重试");
            }
            return true;
        }
    }


    /**
     * 获取编辑内容
     *
     * @return
     */
    private String getEditData() {
        // Turns the editor blocks, in order, into HTML: text as a paragraph and each image as an
        // img tag with single-quoted src. For example text "Hi", image a.jpg, text "Bye" gives
        // "<p>Hi</p><img src='a.jpg'/><p>Bye</p>".
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            // A block with text is written as text, and its imagePath is then not checked.
            if (itemData.inputStr != null) {
                content.append("<p>" + itemData.inputStr + "</p>");
            } else if (itemData.imagePath != null) {
                content.append("<img src='").append(itemData.imagePath).append("'/>");
            }
        }
        return content.toString();
    }

    //解析提取编辑内容
    private String getEditTextData(){
        // Joins only the text blocks with no separator, so the example above gives "HiBye".
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            }
        }
        return content.toString();
    }
    //解析提取图片
    private String getEditImgData(){
        // Joins image paths with commas and no leading comma: images a.jpg and b.jpg give
        // "a.jpg,b.jpg", and an entry with no images gives "".
        List<RichTextEditor.EditData> editList = et_new_content.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.imagePath != null) {

                if (TextUtils.isEmpty(content.toString())){
                    content.append(itemData.imagePath);
                } else {
                    content.append("," + itemData.imagePath);
                }
            }
        }
        return content.toString();
    }

    /**
     * Kept so onDestroy can stop a parse that is still running.
     */
    private Subscription subsLoading;
    private ProgressDialog loadingDialog;
    /**
     * Saved HTML from the intent, with paragraph tags stripped in initViews before it is parsed.
     */
    private String mNoteContent;

    /**
     * 传递图文数据到编辑框
     * @param html 分析的文本
     */
    private void showDataSync(final String html) {
        loadingDialog.show();
        // Splitting runs on an io thread and each piece is delivered on the main thread, since the
        // editor views may only be changed there. onBackpressureBuffer keeps any pieces that
        // arrive before the main thread handles them.
        subsLoading = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                showEditData(subscriber, html);
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        showToast("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onNext(String text) {
                        // The first character is the type flag that showEditData adds, "0" for an
                        // image path and "1" for text, and substring(1) removes it. Every piece
                        // carries that flag, so none is empty.
                        if (text.subSequence(0, 1).equals("0")){
                            // Each piece is added at getLastIndex, so blocks appear in the same
                            // order as in the HTML.
                            et_new_content.addImageViewAtIndex(et_new_content.getLastIndex(), text.substring(1));
                        }else {
                            et_new_content.addEditTextAtIndex(et_new_content.getLastIndex(), text.substring(1));
                        }

                    }
                });
    }

    /**
     * 显示数据
     *
     * @param subscriber
     * @param html
     */
    protected void showEditData(Subscriber<? super String> subscriber, String html) {
        try {
            // Each piece that contains "<img" counts as an image and its src is read out; every
            // other piece is sent as text.
            List<String> textList = StringUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                if (text.contains("<img")) {
                    String imagePath = StringUtils.getImgSrc(text);
                    // The one-character prefix carries the piece type across the thread switch in
                    // a single String.
                    subscriber.onNext("0"+imagePath);
                } else {
                    subscriber.onNext("1"+text);
                }
            }
            // onCompleted is sent only after every piece, and it is what dismisses the loading
            // dialog.
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while splitting ends the stream with an error, which shows the
            // damaged-image toast. Pieces sent before it stay in the editor.
            subscriber.onError(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so TakePictureManager can call the listener set in openAlbum
        // or openCamera. When neither has created takePictureManager, the result is ignored.
        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);       //注意调用此方法
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops further pieces from reaching the editor of a destroyed activity.
        if (subsLoading != null && !subsLoading.isUnsubscribed()) {
            subsLoading.unsubscribe();
        }
        // Dismissing a dialog that is still showing keeps it from outliving its activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes match the requestPermissions calls: 100 from applyTakephoto and 1 from
        // applyWritePermission.
        if (requestCode == 100) {
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拍照和录像权限被禁止，请手动开启");
            }
        }else if(requestCode == 1) {
            // The album branch shows the same camera-and-video denial message as the camera
            // branch.
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拍照和录像权限被禁止，请手动开启");
            }
        }
    }
}

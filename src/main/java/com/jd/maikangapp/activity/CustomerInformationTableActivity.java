/*
 * Collects a patient's details for a home-visit consultation, uploads up to five photos one at a
 * time, and then posts the whole form to the server. Taps go through onClick. Allergy and
 * past-history text come back from MedicalhistoryActivity through onActivityResult. Photos go
 * through PhotographDialog, the permission check, TakePictureManager and the postimg task, which
 * stores the returned server path in the img field chosen by imgtype. Submitting checks every
 * required field in order, builds the comma-joined habit and image strings, and runs the confirm
 * task. On a "201" reply the screen finishes with result code 1.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.HabitGridviewAdapter;
import com.jd.maikangapp.dialog.ExampleDialog;
import com.jd.maikangapp.dialog.PhotographDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.TakePictureManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息表
 */

public class CustomerInformationTableActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_layout;
    private TextView title_name;
    private LinearLayout ll_sub,ll_man,ll_woman,ll_see;
    private EditText et_name,et_phone,et_age,et_occupation,et_address,edit_content;
    private TextView tv_bs,tv_introduction,hint_number;
    private ImageView iv_man,iv_woman;
    /**
     * Set to "1" by the male option and "0" by the female option, and sent unchanged as the gender
     * parameter; it starts as "0" until the user taps either option.
     */
    private String gender = "0";
    private RelativeLayout rl_introduction,rl_bs;
    private GridView gv_main;
    /**
     * Raw list whose element at each grid position is that position's number, so a selected
     * position maps to the same number in habitNum.
     */
    private ArrayList habitlist;
    /**
     * Grid position to selected state; an entry stays in the map after being deselected (with
     * false), so a non-empty map does not mean any habit is selected.
     */
    private Map<Integer, Boolean> gvChooseMap = new HashMap<>();
    /**
     * Allergy history (gms) and past history (bs) text returned by MedicalhistoryActivity; both
     * must be non-empty before submission.
     */
    private String gms,bs;
    private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;
    private PhotographDialog dialog;
    private TakePictureManager takePictureManager;
    /**
     * Image file most recently delivered by TakePictureManager; postimg reads it when it uploads.
     */
    private File fItm;
    private HabitGridviewAdapter habitGridviewAdapter;
    /**
     * imgtype records which photo slot ("1" to "5") was tapped last, so a finished upload knows
     * which img field and ImageView to fill. Only imgall2 gets an initial empty string; the other
     * fields start as null, which TextUtils.isEmpty treats as empty.
     */
    private String imgtype,habitNum,ryid,img1,img2,img3,img4,img5,imgall1,imgall2 = "";

    /**
     * Shared by every slot preview; caches each loaded image in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views; initViews then calls initEvents
        // itself.
        setContentView(R.layout.activity_customerinformationtable);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = findViewById(R.id.back_layout);
        title_name = findViewById(R.id.title_name);
        title_name.setText("客户信息表");
        ll_sub = findViewById(R.id.ll_sub);
        et_name = findViewById(R.id.et_name);
        et_age = findViewById(R.id.et_age);
        tv_introduction = findViewById(R.id.tv_introduction);
        tv_bs = findViewById(R.id.tv_bs);
        ll_man = findViewById(R.id.ll_man);
        ll_woman = findViewById(R.id.ll_woman);
        iv_man = findViewById(R.id.iv_man);
        iv_woman = findViewById(R.id.iv_woman);
        rl_introduction = findViewById(R.id.rl_introduction);
        rl_bs = findViewById(R.id.rl_bs);
        et_phone = findViewById(R.id.et_phone);
        et_occupation = findViewById(R.id.et_occupation);
        et_address = findViewById(R.id.et_address);
        edit_content = findViewById(R.id.edit_content);
        hint_number = findViewById(R.id.hint_number);
        ll_see = findViewById(R.id.ll_see);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);
        iv_4 = findViewById(R.id.iv_4);
        iv_5 = findViewById(R.id.iv_5);
        gv_main = findViewById(R.id.gv_main);
        habitlist = new ArrayList();
        // Fills grid positions 0 to 15 with the values 0 to 15, giving HabitGridviewAdapter
        // sixteen cells.
        for (int i=0 ; i<16 ; i++){
            habitlist.add(i);
        }
        habitGridviewAdapter = new HabitGridviewAdapter(habitlist,this);
        gv_main.setAdapter(habitGridviewAdapter);
        // ryid is assigned only when the caller passed a non-empty extra; otherwise it stays null
        // and is sent as is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ryid"))){
            ryid = getIntent().getStringExtra("ryid");
        }
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);//返回
        ll_sub.setOnClickListener(this);//提交
        ll_man.setOnClickListener(this);//男
        ll_woman.setOnClickListener(this);//女
        rl_introduction.setOnClickListener(this);//过敏病史
        rl_bs.setOnClickListener(this);//过去病史
        ll_see.setOnClickListener(this);//样图展示
        //编辑框输入字数限制
        edit_content.addTextChangedListener(mTextWatcher);//输入字数限制
        //选择生活习惯
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (view.isActivated()){
                    view.setActivated(false);
                    gvChooseMap.put(pos,false);
                } else {
                    view.setActivated(true);
                    gvChooseMap.put(pos,true);
                }
            }
        });
        iv_1.setOnClickListener(this);//添加舌苔、舌底图片
        iv_2.setOnClickListener(this);//添加舌苔、舌底图片
        iv_3.setOnClickListener(this);//其余图片
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);

    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        // Handles every registered click. The five photo cases differ only in the imgtype they set
        // before opening the same chooser dialog.
        switch (v.getId()){
            case R.id.back_layout: //返回
                finish();
                break;
            case R.id.ll_man: //男
                // The two option icons are swapped as a pair so only one of them appears chosen.
                gender = "1";
                iv_man.setImageResource(R.drawable.btn_choose2);
                iv_woman.setImageResource(R.drawable.btn_choose1);
                break;
            case R.id.ll_woman: //女
                gender = "0";
                iv_man.setImageResource(R.drawable.btn_choose1);
                iv_woman.setImageResource(R.drawable.btn_choose2);
                break;
            case R.id.rl_introduction: //过敏病史
                // type "1" is the allergy editor and "content" pre-fills it with the current text;
                // request code 1 lets onActivityResult send the reply to gms.
                Intent intent = new Intent(this, MedicalhistoryActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("content",gms);
                startActivityForResult(intent,1);
                break;
            case R.id.rl_bs: //过去病史
                // Same editor with type "2", using request code 2 so the reply lands in bs.
                Intent intent2 = new Intent(this, MedicalhistoryActivity.class);
                intent2.putExtra("type","2");
                intent2.putExtra("content",bs);
                startActivityForResult(intent2,2);
                break;
            case R.id.ll_see: //样图展示
                // Final so the anonymous listener can dismiss this dialog instance.
                final ExampleDialog exampleDialog = new ExampleDialog(this);
                exampleDialog.setListener(new ExampleDialog.ConsultationListener() {
                    @Override
                    public void confirm() {
                        exampleDialog.dismiss();
                    }
                });
                exampleDialog.show();
                break;
            case R.id.iv_1: //添加图片1
                // imgtype must be set before the dialog opens, because the upload that follows
                // reads it to decide which slot receives the result.
                imgtype = "1";
                dialog = new PhotographDialog(this);
                // Shows the chooser at the bottom of the screen. Taking a photo goes through the
                // camera permission path, and picking one goes through the storage permission
                // path. Each choice dismisses the dialog.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {
                    @Override
                    public void onLogoff() {////拍照
                        applyTakephoto();//动态申请拍照权限、调用拍照相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {//拍取相册
                        applyWritePermission();//动态申请读写权限、调用存储相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }
                });//拍照、拍取相册dialog
                dialog.show();
                break;
            case R.id.iv_2: //添加图片2
                // Second required slot: it fills img2, which joins img1 in imgall1.
                imgtype = "2";
                dialog = new PhotographDialog(this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {
                    @Override
                    public void onLogoff() {////拍照
                        applyTakephoto();//动态申请拍照权限、调用拍照相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {//拍取相册
                        applyWritePermission();//动态申请读写权限、调用存储相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }
                });//拍照、拍取相册dialog
                dialog.show();
                break;
            case R.id.iv_3: //其余图片
                // Slots 3 to 5 are optional and go into imgall2.
                imgtype = "3";
                dialog = new PhotographDialog(this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {
                    @Override
                    public void onLogoff() {////拍照
                        applyTakephoto();//动态申请拍照权限、调用拍照相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {//拍取相册
                        applyWritePermission();//动态申请读写权限、调用存储相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }
                });//拍照、拍取相册dialog
                dialog.show();
                break;
            case R.id.iv_4: //其余图片
                imgtype = "4";
                dialog = new PhotographDialog(this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {
                    @Override
                    public void onLogoff() {////拍照
                        applyTakephoto();//动态申请拍照权限、调用拍照相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {//拍取相册
                        applyWritePermission();//动态申请读写权限、调用存储相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }
                });//拍照、拍取相册dialog
                dialog.show();
                break;
            case R.id.iv_5: //其余图片
                imgtype = "5";
                dialog = new PhotographDialog(this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {
                    @Override
                    public void onLogoff() {////拍照
                        applyTakephoto();//动态申请拍照权限、调用拍照相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {//拍取相册
                        applyWritePermission();//动态申请读写权限、调用存储相册功能
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {
                        dialog.dismiss();
                    }
                });//拍照、拍取相册dialog
                dialog.show();
                break;
            case R.id.ll_sub: //提交
                // Checks stop at the first gap and show its message, so the user fixes fields one
                // at a time in screen order.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                    showToast("请填写姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())){
                    showToast("请填写联系方式");
                    return;
                }
                if (TextUtils.isEmpty(et_age.getText().toString().trim())){
                    showToast("请填写年龄");
                    return;
                }
                if (TextUtils.isEmpty(et_occupation.getText().toString().trim())){
                    showToast("请填写职业");
                    return;
                }
                if (TextUtils.isEmpty(et_address.getText().toString().trim())){
                    showToast("请填写上门地址");
                    return;
                }
                if (TextUtils.isEmpty(gms)){
                    showToast("请填写过敏病史");
                    return;
                }
                if (TextUtils.isEmpty(bs)){
                    showToast("请填写过既往病史");
                    return;
                }
                // An empty map means no cell was ever tapped; a map holding only false entries
                // passes this check and is caught by the habitNum check below.
                if (gvChooseMap.size() == 0){
                    showToast("请选择生活习惯");
                    return;
                } else {
                    // Reset first so a previous submit attempt does not leave habits behind. Only
                    // true entries are joined: with taps on 3, 7, then 3 again, the map is
                    // {3=false, 7=true} and habitNum becomes "7".
                    habitNum = "";
                    for (Map.Entry<Integer, Boolean> entry : gvChooseMap.entrySet()) {
                        int strkey = entry.getKey();
                        boolean strval = entry.getValue();
                        if (strval){
                            if (TextUtils.isEmpty(habitNum)){
                                habitNum = "" + habitlist.get(strkey);
                            } else {
                                habitNum += "," + habitlist.get(strkey);
                            }
                        }
                    }
                }
                // Catches the case where every tapped cell was later deselected.
                if (TextUtils.isEmpty(habitNum)){
                    showToast("请选择生活习惯");
                    return;
                }
                if (TextUtils.isEmpty(edit_content.getText().toString().trim())){
                    showToast("请填写症状描述");
                    return;
                }
                // Both img1 and img2 must hold server paths from successful uploads before the
                // form can be sent.
                if (TextUtils.isEmpty(img1)){
                    showToast("请添加舌苔、舌底照片");
                    return;
                }
                if (TextUtils.isEmpty(img2)){
                    showToast("请添加舌苔、舌底照片");
                    return;
                }
                // The two required paths are joined as "img1,img2". Optional paths are each
                // prefixed with a comma, and the leading comma is then cut off; for example, with
                // img3 = "x", img4 empty and img5 = "z", this gives ",x,z" and then "x,z".
                imgall1 = img1+","+img2;
                // Reset on every submit so paths from an earlier attempt are not appended again.
                imgall2 = "";
                if (!TextUtils.isEmpty(img3)){
                    imgall2 += ","+img3;
                }
                if (!TextUtils.isEmpty(img4)){
                    imgall2 += ","+img4;
                }
                if (!TextUtils.isEmpty(img5)){
                    imgall2 += ","+img5;
                }
                if (!TextUtils.isEmpty(imgall2)){
                    imgall2= imgall2.substring(1,imgall2.length());
                }
                Log.e("imgall2",imgall2);
                //提交预约
                confirm();
                break;
        }
    }

    /**
     * 提交客户信息
     */
    private void confirm() {
        //判断是否有网络
        if (AbAppUtil.isNetworkAvailable(this)) {
            // The ThreadWithProgressDialog helper runs the task with the given progress message.
            // Without a network connection, nothing is sent and only a toast is shown.
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new CustomerInformationTableActivity.confirm(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }




    /**
     * 提交预约:到家服务
     *
     */
    class confirm implements ThreadWithProgressDialogTask {
        /**
         * Raw server reply; TaskMain sets it and OnTaskDone reads it.
         */
        String json;
        @Override
        public boolean TaskMain() {
            // Sends the form: the stored token, ryid, the text fields read at send time, gender,
            // gms, bs, habitNum, the symptom text, imgall1 and imgall2.
            json = MaikangApplication.cRequest.post_DoorConsultationinquiryInfo(
                    MaikangApplication.preferences.getString("token"),//token
                    ryid,//就诊人ID
                    et_name.getText().toString(),//姓名
                    gender,//性别
                    et_phone.getText().toString(),//电话
                    et_age.getText().toString(),//年龄
                    et_occupation.getText().toString(),//职业
                    et_address.getText().toString(),//住址
                    gms,//过敏病史
                    bs, //既往病史
                    habitNum, //生活习惯
                    edit_content.getText().toString(), //症状描述
                    imgall1, //舌苔、舌底照片
                    imgall2); //其他照片

            // Returns true whatever the reply is; success or failure is judged only in OnTaskDone.
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            // No action is taken when the progress dialog is dismissed.
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            try {
                // A null, empty or malformed response shows a toast and the screen stays open.
                if (json != null && !json.equals("")) {
                    String data = new JSONObject(json).optString("message");
                    // The code is "201" on success; any other code shows the server's message and
                    // keeps the form open for another try.
                    if (new JSONObject(json).optString("code").equals("201")) {
                        Intent intent = new Intent();
                        // Result code 1 tells the calling screen that the form was submitted.
                        setResult(1,intent);
                        finish();
                    } else {
                        showToast(data);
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

    //动态申请读写权限、调用存储相册功能
    public void applyWritePermission() {
        // Storage path: if the permission is already granted (or the device is below API 23), the
        // album opens at once. Otherwise a request is made, and onRequestPermissionsResult opens
        // the album if it is granted.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (android.os.Build.VERSION.SDK_INT >= 23){  //6.0动态请求权限
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED ) {//写
                openAlbum();//存储相册功能
            }else {
                // Request code 1 marks this as the storage request in onRequestPermissionsResult.
                // That callback is separate from onActivityResult, so it does not clash with the
                // allergy editor's request code 1.
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }else {
            openAlbum();//存储相册功能
        }
    }

    //动态申请拍照权限、调用拍照相册功能
    public void applyTakephoto() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (android.os.Build.VERSION.SDK_INT >= 23){//6.0动态请求权限
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);//拍照
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED ) {//拍照
                openCamera();//拍照相册功能
            }else {//拒绝
                // Request code 100 marks the camera request so onRequestPermissionsResult reopens
                // the camera after a grant.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        }else {
            openCamera();//拍照相册功能
        }
    }

    //存储相册功能
    protected void openAlbum(){
        // A new manager is made on every pick, and onActivityResult forwards picture results only
        // to the latest one.
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(100, 101, 350, 350);
        takePictureManager.startTakeWayByAlbum();

        // The chosen image comes back later through onActivityResult, so registering the callback
        // right after starting is early enough.
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

            @Override
            public void successful(boolean isTailor, File outFile, Uri filePath) {
                // Keeps the file for the postimg task and starts the upload at once, so each pick
                // is uploaded before the next slot is tapped.
                fItm = outFile;
                postimg();
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {

            }
        });
    }

    //拍照相册功能
    protected void openCamera(){
        // Same flow as openAlbum, except the picture comes from the camera.
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(100, 101, 350, 350);
        takePictureManager.startTakeWayByCarema();

        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {

            @Override
            public void successful(boolean isTailor, File outFile, Uri filePath) {
                fItm = outFile;
                postimg();
            }

            @Override
            public void failed(int errorCode, List<String> deniedPermissions) {
                // A failure is only logged; the slot stays empty and submission will still ask for
                // it.
                Log.e("==w",deniedPermissions.toString());
            }
        });

    }


    /*
	 *指定会员上传图片
	 */
    private void postimg() {
        //判断是否有网络
        if (AbAppUtil.isNetworkAvailable(this)) {
            // Upload runs only with a network connection; without one, the chosen picture is
            // dropped and only a toast is shown.
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new CustomerInformationTableActivity.postimg(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Uploads fItm and, on success, stores the returned path in the slot named by imgtype and
     * shows a preview.
     */
    class postimg implements ThreadWithProgressDialogTask {
        String json;
        String data;
        @Override
        public boolean TaskMain() {
            // The upload type is always "member"; fItm must already be set by the picture
            // callback.
            json = MaikangApplication.cRequest.post_IMG(
                    MaikangApplication.preferences.getString("token"), //token
                    "member", //类型
                    fItm); //文件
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
                    data = new JSONObject(json).optString("message");
                    // The code is "201" on success, and "data" in the reply carries the stored
                    // path; any other code shows the message and leaves the slot unchanged.
                    if (new JSONObject(json).optString("code").equals("201")){
                        // If imgtype is not "1" to "5", a successful upload is stored nowhere.
                        if (imgtype.equals("1")){
                            img1 = new JSONObject(json).optString("data");
                            // Each backslash in the returned path becomes two forward slashes
                            // before the path is appended to the show URL and loaded into the
                            // slot's ImageView.
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img1.replace("\\","//"),iv_1,mOptions);
                        }else if (imgtype.equals("2")){
                            img2 = new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img2.replace("\\","//"),iv_2,mOptions);
                        } else if (imgtype.equals("3")){
                            img3 = new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img3.replace("\\","//"),iv_3,mOptions);
                        } else if (imgtype.equals("4")){
                            img4 = new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img4.replace("\\","//"),iv_4,mOptions);
                        } else if (imgtype.equals("5")){
                            img5 = new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img5.replace("\\","//"),iv_5,mOptions);
                        }
                    } else {
                        showToast(data);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 comes from MedicalhistoryActivity. It is not RESULT_OK (-1), so the two
        // branches never overlap.
        if (resultCode == 1){
            if (requestCode == 1) {
                // Request code 1 fills the allergy history, and the value is shown so the user
                // sees what will be sent.
                gms = data.getExtras().getString("content");
                tv_introduction.setText(gms);
            } else if (requestCode == 2) {
                bs = data.getExtras().getString("content");
                tv_bs.setText(bs);
            }
        } else if(resultCode==RESULT_OK && takePictureManager != null){
            // Camera and album results are forwarded only when the user finished normally and a
            // manager exists; a cancelled pick does nothing.
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
        // The base class still receives every result after this method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant reopens the matching picker; a denial or empty result shows a toast and the
        // user must tap the slot again.
        if (requestCode == 100) {//拍照
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();//拍照
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        }else if (requestCode == 1) {//存储
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();//存储
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        }
    }

    /**
     * Keeps the symptom description within 200 characters and updates the counter after each edit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the current full text so afterTextChanged can measure its length.
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor positions are read after the edit, so editStart is just past the character
            // typed last.
            editStart = edit_content.getSelectionStart();
            editEnd = edit_content.getSelectionEnd();
            // The counter shows the length before trimming, so for a moment it can read "201/200".
            hint_number.setText(temp.length()+"/"+200);
            if (temp.length() > 200) {
                showToast("你输入的字数已经超过了限制！");
                // Deletes the one character before the cursor; for example, 201 characters with
                // the cursor at 201 delete the range 200 to 201, leaving 200.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText starts the watcher again with the shortened text, which is now within
                // the limit, so the loop stops there.
                edit_content.setText(s);
                edit_content.setSelection(tempSelection);
            }
        }
    };


}

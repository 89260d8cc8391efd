/*
 * Collects a customer intake form and submits it to the server: name, age, occupation, gender, two
 * history texts edited in MedicalhistoryActivity, checked cells of a 16-cell habit grid, a symptom
 * text capped at 200 characters, and up to five photos. Each photo slot sets imgtype and opens a
 * chooser dialog. The camera or album path passes a runtime permission check, then
 * TakePictureManager returns a file that the postimg task uploads, storing the returned path in
 * the slot named by imgtype. The submit button validates in a fixed order, joins habits and image
 * paths with commas, and runs the confirm task. On code 200 it sends a custom message with the
 * returned order id to the private conversation ryid and closes.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import com.jd.maikangapp.ry.message.HavasendMessage;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.uitl.TakePictureManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户信息表
 */
public class InquirysheetActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout back_layout;
    private TextView title_name;
    private LinearLayout ll_sub,ll_man,ll_woman,ll_see;

    private EditText et_name,et_age,edit_content,et_occupation;
    private TextView tv_introduction,tv_bs;

    /**
     * Conversation target for the message sent after a successful submit; read from the launching
     * intent's "ryid" extra and left null when that extra is absent.
     */
    private String ryid;
    /**
     * Read from the "doctorId" extra and sent as the last argument of post_inquiryInfo.
     */
    private String doctorId;
    
    /**
     * "1" after tapping the man row, "0" after the woman row; it starts as "0", the same value the
     * woman row sets, so that value is sent unless the man row is tapped.
     */
    private String gender="0";
    //已输入字数提示
    private TextView hint_number;

    private GridView gv_main;
    private ImageView iv_1,iv_2,iv_3,iv_4,iv_5;

    /**
     * Recreated on every camera or album request; onActivityResult forwards picture results only
     * to the latest instance, and only once one exists.
     */
    private TakePictureManager takePictureManager;
    /**
     * Slot number "1" to "5" chosen by the last photo tap; postimg reads it only when the upload
     * finishes, to decide which path field and image view to fill.
     */
    private String imgtype;
    /**
     * Picked or captured file handed from the picture callback to the postimg upload task.
     */
    private File fItm;
    /**
     * img1 to img5 hold server paths returned by uploads; imgall1 is img1 and img2 joined by a
     * comma at submit time.
     */
    private String img1,img2,img3,img4,img5,imgall1;
    private String imgall2="";
    private ImageView iv_man,iv_woman;
    /**
     * Texts returned by MedicalhistoryActivity for request codes 1 (gms) and 2 (bs); both must be
     * non-empty before submit.
     */
    private String  gms,bs;

    private PhotographDialog dialog;

    private RelativeLayout rl_introduction,rl_bs;
    /**
     * Comma-joined values of the checked habit cells, rebuilt from gvChooseMap on every submit.
     */
    private String habitNum;
    private HabitGridviewAdapter habitGridviewAdapter;
    /**
     * Holds the Integers 0 to 15, so a checked cell sends its own position as its value.
     */
    private ArrayList habitlist=new ArrayList<>();
    /**
     * Grid position to checked state; unchecking stores false instead of removing the key, so a
     * non-empty map does not mean any cell is still checked.
     */
    private Map<Integer,Boolean> gvChooseMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquirysheet);
        // initViews also calls initEvents, so listeners are attached only after every view has
        // been looked up.
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("客户信息表");

        ll_sub= (LinearLayout) findViewById(R.id.ll_sub);
        et_name = (EditText) findViewById(R.id.et_name);
        et_age = (EditText) findViewById(R.id.et_age);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_bs= (TextView) findViewById(R.id.tv_bs);
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        rl_introduction= (RelativeLayout) findViewById(R.id.rl_introduction);
        rl_bs= (RelativeLayout) findViewById(R.id.rl_bs);

        edit_content= (EditText) findViewById(R.id.edit_content);
        hint_number = (TextView) findViewById(R.id.hint_number);
        et_occupation= (EditText) findViewById(R.id.et_occupation);
        ll_see = (LinearLayout) findViewById(R.id.ll_see);
        

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3= (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        iv_5 = (ImageView) findViewById(R.id.iv_5);

        gv_main= (GridView) findViewById(R.id.gv_main);
        // Example: checking cells 2 and 5 yields the values 2 and 5 in habitNum; their order
        // follows the HashMap's iteration order.
        for (int i=0;i<16;i++){
            habitlist.add(i);
        }
        habitGridviewAdapter=new HabitGridviewAdapter(habitlist,this);
        gv_main.setAdapter(habitGridviewAdapter);

        // Both extras are read once here; later code uses the stored values.
        ryid = getIntent().getStringExtra("ryid");
        doctorId = getIntent().getStringExtra("doctorId");
        
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_sub.setOnClickListener(this);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);
        rl_introduction.setOnClickListener(this);
        rl_bs.setOnClickListener(this);
        ll_see.setOnClickListener(this);
        //监听及时输入的个数
        edit_content.addTextChangedListener(mTextWatcher);

        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's activated state decides the toggle, and each change is mirrored into
                // gvChooseMap; tapping cell 3 twice leaves {3=false}.
                if (view.isActivated()) {
                    view.setActivated(false);
                    gvChooseMap.put(position, false);
                } else {
                    view.setActivated(true);
                    gvChooseMap.put(position, true);
                }

            }
        });
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
    }
    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            // The five photo cases differ only in the slot number: imgtype is set before the
            // dialog shows, the camera option goes through applyTakephoto and the album option
            // through applyWritePermission.
            case R.id.iv_1:
                imgtype="1";
                // The dialog field is replaced on each tap, and the callbacks dismiss whatever
                // dialog the field holds when they run.
                dialog=new PhotographDialog(InquirysheetActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {

                    @Override
                    public void onLogoff() {
                        // 拍照上传
                        applyTakephoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {// 相册选择
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {// 取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_2:
                imgtype="2";
                dialog=new PhotographDialog(InquirysheetActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {

                    @Override
                    public void onLogoff() {
                        // 拍照上传
                        applyTakephoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {// 相册选择
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {// 取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_3:
                imgtype="3";
                dialog=new PhotographDialog(InquirysheetActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {

                    @Override
                    public void onLogoff() {
                        // 拍照上传
                        applyTakephoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {// 相册选择
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {// 取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_4:
                imgtype="4";
                dialog=new PhotographDialog(InquirysheetActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {

                    @Override
                    public void onLogoff() {
                        // 拍照上传
                        applyTakephoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {// 相册选择
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {// 取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_5:
                imgtype="5";
                dialog=new PhotographDialog(InquirysheetActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setListener(new PhotographDialog.QuitListener() {

                    @Override
                    public void onLogoff() {
                        // 拍照上传
                        applyTakephoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photo() {// 相册选择
                        applyWritePermission();
                        dialog.dismiss();
                    }

                    @Override
                    public void onQuit() {// 取消
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;


            case R.id.ll_man:
                gender="1";
                // Swaps the two choice icons so the selected row shows btn_choose2.
                iv_man.setImageResource(R.drawable.btn_choose2);
                iv_woman.setImageResource(R.drawable.btn_choose1);
                break;
            case R.id.ll_woman:
                gender="0";
                iv_man.setImageResource(R.drawable.btn_choose1);
                iv_woman.setImageResource(R.drawable.btn_choose2);
                break;
            case R.id.rl_introduction:
                // Request code 1 marks the allergy history; the current gms text is passed as
                // "content", and onActivityResult reads the edited text back when the result code
                // is 1.
                Intent i=new Intent(this,MedicalhistoryActivity.class);
                i.putExtra("type","1");
                i.putExtra("content",gms);
                startActivityForResult(i,1);
                break;  
            case R.id.rl_bs:
                // Request code 2 marks the past medical history, which is read back into bs the
                // same way.
                Intent i2=new Intent(this,MedicalhistoryActivity.class);
                i2.putExtra("type","2");
                i2.putExtra("content",bs);
                startActivityForResult(i2,2);
                break;
            case R.id.ll_see:
                // Shows the example dialog, whose only action closes it.
                final ExampleDialog exampleDialog=new ExampleDialog(InquirysheetActivity.this);
                exampleDialog.setListener(new ExampleDialog.ConsultationListener() {
                    @Override
                    public void confirm() {
                        exampleDialog.dismiss();
                    }
                });
                exampleDialog.show();
                break;

            case R.id.ll_sub:
                // Checks run top to bottom; the first empty field shows its toast and nothing is
                // sent.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                    showToast("请填写姓名");
                }else if (TextUtils.isEmpty(et_age.getText().toString().trim())){
                    showToast("请填写年龄");
                }else if (TextUtils.isEmpty(et_occupation.getText().toString().trim())){
                    showToast("请填写职业");
                }

                else if (TextUtils.isEmpty(gms)){
                    showToast("请填写过敏病史");
                }else if (TextUtils.isEmpty(bs)){
                    showToast("请填写过既往病史");
                }
                else if (gvChooseMap.size() == 0) {
                    showToast("请选择生活习惯");
                }
                else{
                    // Reset first so a repeated submit does not append to the previous string.
                    habitNum="";
                    Set<Map.Entry<Integer, Boolean>> entrys = gvChooseMap.entrySet();
                    for (Map.Entry<Integer, Boolean> entry : entrys) {// 遍历map集合
                        int position1 = entry.getKey();// 获取键值
                        boolean value = entry.getValue();// 获取数据值
                        // Only checked entries count; the first adds no leading comma, so checked
                        // values 1 and 4 give "1,4".
                        if(value==true){
                            if (TextUtils.isEmpty(habitNum)){
                                habitNum=""+ habitlist.get(position1);
                            }else {
                                habitNum=habitNum+","+ habitlist.get(position1);
                            }
                        }
                    }

                    if (TextUtils.isEmpty(habitNum)){
                        showToast("请选择生活习惯");
                    }else if (TextUtils.isEmpty(edit_content.getText().toString().trim())){
                        showToast("请填写症状描述");
                    }else if (TextUtils.isEmpty(img1)){
                        showToast("请添加舌苔、舌底照片");
                    }else if (TextUtils.isEmpty(img2)){
                        showToast("请添加舌苔、舌底照片");
                    }else {
                        // Example: img1 "a", img2 "b" give "a,b"; img3 "c" and img5 "e" build
                        // ",c,e", and the substring step drops the leading comma to give "c,e",
                        // skipping the empty slot.
                        imgall1=img1+","+img2;
                        imgall2="";
                        if (!TextUtils.isEmpty(img3)){
                            imgall2=imgall2+","+img3;
                        }
                        if (!TextUtils.isEmpty(img4)){
                            imgall2=imgall2+","+img4;
                        }
                        if (!TextUtils.isEmpty(img5)){
                            imgall2=imgall2+","+img5;
                        }
                        if (!TextUtils.isEmpty(imgall2)){
                            imgall2=imgall2.substring(1,imgall2.length());
                        }
                        // Calls the confirm method, which checks the network before starting the
                        // task class of the same name.
                        confirm();
                    }
                }
                break;
                default:break;
        }

    }

    /**
     * TaskMain sends the form and keeps the raw response in json; OnTaskDone parses it. Field
     * values are read from the views when TaskMain runs, not when the button was tapped.
     */
    class confirm implements ThreadWithProgressDialogTask {
        String json;
        @Override
        public boolean TaskMain() {
            // The token comes from stored preferences; name, age, occupation and symptom text go
            // as typed, untrimmed.
            json = MaikangApplication.cRequest.post_inquiryInfo(MaikangApplication.preferences.getString("token"),et_name.getText().toString(),gender,et_age.getText().toString(),
                    gms,bs,habitNum,et_occupation.getText().toString(),edit_content.getText().toString(),imgall1,imgall2,doctorId);
            return true;
        }
        @Override
        public boolean OnTaskDone() {
            try {
                // A null or empty response and a JSON parse error both end in the same generic
                // toast.
                if(json!=null && !json.equals("")) {
                    String data = new JSONObject(json).optString("message");
                    // Submit success is code "200", unlike the upload task, which expects "201";
                    // the response's data field is the order id put into the message.
                    if (new JSONObject(json).optString("code").equals("200")){
                        String orderid= new JSONObject(json).optString("data");
                        HavasendMessage havasendMessage = HavasendMessage.obtain(RongIMClient.getInstance().getCurrentUserId(),orderid);
                        // The send callbacks are empty, so a failed message send is neither
                        // reported nor retried.
                        RongIM.getInstance().sendMessage(Message.obtain(ryid, Conversation.ConversationType.PRIVATE, havasendMessage), null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                        // Closes the form right after sendMessage returns, without waiting for a
                        // send callback.
                        finish();
                    }else{
                        // Any other code shows the server's message text and keeps the form open.
                        showToast(data);
                    }
                }else{
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
        @Override
        public boolean OnTaskDismissed() {
            return false;
        }
    }
    private void confirm(){
        // Without a network, only a toast is shown and the task never runs.
        if(AbAppUtil.isNetworkAvailable(InquirysheetActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(InquirysheetActivity.this,new confirm(),"亲，正在努力加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * On Android 6.0 and later, write storage must be granted at runtime: if granted the album
     * opens at once, otherwise request code 1 is used and onRequestPermissionsResult opens the
     * album after a grant. Earlier versions grant at install time, so the album opens directly.
     */
    public void applyWritePermission() {
        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        //获取手机当前系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //数组里是需要校验的权限 permissions
            int checkpermission = ContextCompat.checkSelfPermission(InquirysheetActivity.this, permissions[0]);
            if (checkpermission == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {//第二个参数requestCode 是请求码标识常量
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }else {
            openAlbum();
        }
    }

    /**
     * Same flow as applyWritePermission for the camera permission, using request code 100, whose
     * grant reopens the camera in onRequestPermissionsResult.
     */
    public void applyTakephoto() {
        String[] permissions = { Manifest.permission.CAMERA };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkpermission = ContextCompat.checkSelfPermission(InquirysheetActivity.this, permissions[0]);
            if (checkpermission == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {//第二个参数requestCode 是请求码标识常量
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        }else {
            openCamera();
        }

    }

    /**
     * Uses the same setTailor arguments as openCamera; the picked file arrives in successful,
     * which starts the upload. The failure callback is empty, so album failures are silent.
     */
    protected void openAlbum() {
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(100, 101,350, 350);
        takePictureManager.startTakeWayByAlbum();
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean tailor, File outFile, Uri filePath) {
                fItm=outFile;
                postimg();
            }

            @Override
            public void failed(int errorEvent, List<String> allRejectPermission) {

            }
        });
    }
    /**
     * A fresh manager starts the camera; on success the captured file is uploaded as with the
     * album, and on failure the rejected permissions are only logged.
     */
    protected void openCamera() {
        takePictureManager = new TakePictureManager(this);
        takePictureManager.setTailor(100, 101,350, 350);
        takePictureManager.startTakeWayByCarema();
        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
            @Override
            public void successful(boolean tailor, File outFile, Uri filePath) {
                fItm=outFile;
                postimg();
            }

            @Override
            public void failed(int errorEvent, List<String> allRejectPermission) {
                Log.e("==w",allRejectPermission.toString());
            }
        });
    }
    private void postimg(){
        // Same network guard as confirm: with no network the picked file is not uploaded and the
        // slot stays empty.
        if(AbAppUtil.isNetworkAvailable(InquirysheetActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(InquirysheetActivity.this,new postimg(),"正在加载...");
        }else{
            showToast("亲，请检查您的网络设置");
        }
    }
    /**
     * Uploads fItm with the "member" argument; on code "201" the returned path goes into the slot
     * given by imgtype and is shown in that slot's image view. Any other imgtype value is ignored.
     */
    class postimg implements ThreadWithProgressDialogTask {
        String data;
        String json;
        @Override
        public boolean TaskMain() {
            json = MaikangApplication.cRequest.post_IMG(MaikangApplication.preferences.getString("token"),"member",fItm);
            return true;
        }
        @Override
        public boolean OnTaskDone() {
            try {
                if(json!=null && !json.equals("")) {
                    data = new JSONObject(json).optString("message");
                    if (new JSONObject(json).optString("code").equals("201")){

                        if (imgtype.equals("1")){
                            img1= new JSONObject(json).optString("data");
                            // Backslashes in the returned path become "//" before the path is
                            // appended to the display base address, so "a\b.jpg" becomes
                            // "a//b.jpg".
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img1.replace("\\", "//"), iv_1,mOptions);
                        }else if (imgtype.equals("2")){
                            img2= new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img2.replace("\\", "//"), iv_2,mOptions);
                        }else if (imgtype.equals("3")){
                            img3= new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img3.replace("\\", "//"), iv_3,mOptions);
                        }else  if (imgtype.equals("4")){
                            img4= new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img4.replace("\\", "//"), iv_4,mOptions);
                        }else  if (imgtype.equals("5")){
                            img5= new JSONObject(json).optString("data");
                            ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/"+img5.replace("\\", "//"), iv_5,mOptions);
                        }

                    }else{
                        // Any code other than "201" shows the server's message, and the slot keeps
                        // its previous path.
                        showToast(data);
                    }
                }else{
                    showToast("亲，没有数据哦");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("亲，没有数据哦");
            }
            return true;
        }
        @Override
        public boolean OnTaskDismissed() {
            return false;
        }
    }

    /**
     * Static, so it is built once and shared; images are cached in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Result code 1 is the history editor's own code and is checked before RESULT_OK, so
        // editor results never reach the picture manager. The superclass is called for every
        // result.
        if(resultCode==1){
            if(requestCode==1){
                // Assumes the editor always returns extras whenever it sets result code 1.
                gms= i.getExtras().getString("content");
                tv_introduction.setText(gms);
            }else if(requestCode==2){
                bs= i.getExtras().getString("content");
                tv_bs.setText(bs);
            }

        } else if(resultCode== Activity.RESULT_OK && takePictureManager != null){
            // Camera and album results are passed on only when the result is OK and a manager has
            // been created.
            takePictureManager.attachToActivityForResult(requestCode, resultCode, i);
        }
        super.onActivityResult(requestCode, resultCode, i);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 retries the camera and code 1 the album after a grant; a denial and an empty
        // result array each show a toast instead.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(); //拍照
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        } else if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();//选择照片
                } else {
                    showToast("获取拍照和录像权限被禁止，请手动开启");
                }
            } else {
                showToast("获取拨打电话权限失败，请手动开启");
            }
        }
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        // temp is set in onTextChanged and read in afterTextChanged; editStart and editEnd hold
        // the selection at that point.
        private CharSequence temp;//变化后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edit_content.getSelectionStart();
            editEnd = edit_content.getSelectionEnd();
            // The counter updates before the limit check; the setText below runs this watcher
            // again, so the counter is then recomputed from the trimmed text.
            hint_number.setText(temp.length()+"/200");
            if (temp.length() > 200) {
                showToast("你输入的字数已经超过了限制！");
                // Removes the text from one character before the selection start to the selection
                // end; with 201 characters and the cursor at the end, delete(200, 201) drops the
                // last character and leaves 200.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit_content.setText(s);
                edit_content.setSelection(tempSelection);
            }
        }
    };
}

/*
 * Shows one book from a classical-medicine catalogue and lets the user add it to a shelf or read
 * it. The intent supplies id, fid, path, name and position. loadall fetches the sibling books for
 * fid and fills the grid, then loadingData fetches the selected book's detail into the header
 * views. Grid taps swap id and bookpath and reload that detail. The read button passes the
 * storage-permission check to reach down(), which either downloads the file into the external mk
 * folder or opens an existing copy in the EPUB, PDF or text reader, chosen by its ending.
 */
package com.jd.maikangapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CanonGridviewAdapter;
import com.jd.maikangapp.bean.BookBean;
import com.jd.maikangapp.bean.CannondetailBean;
import com.jd.maikangapp.dialog.ProgressAlertDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.FileUtils;
import com.jd.maikangapp.tools.HttpDownloader;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.MkGridView;
import com.koolearn.android.kooreader.KooReader;
import com.koolearn.android.kooreader.libraryService.BookCollectionShadow;
import com.koolearn.kooreader.book.Book;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and pre-store buttons and as the grid's item
 * listener; the read button gets a separate anonymous listener in initEvents.
 */
public class CanonsecondActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout;
    AbTaskItem item1;
    private CannondetailBean dBean;
    private MkGridView gv_main;
    private ImageView iv_img;
    private TextView title_name, tv_yc, tv_title, tv_content, tv_author, tv_type, tv_yd, tv_typename;
    /**
     * id and bookpath start from the intent extras and are overwritten by grid taps, so the detail
     * request and down() act on the most recently selected book; fid only chooses which list
     * loadall fetches.
     */
    private String id, bookpath, fid;
    private ProgressAlertDialog dialog;
    /**
     * Raw reply stored by loadallbook.TaskMain; it is null-checked before OnTaskDone copies it
     * into mNewsList.
     */
    private List<BookBean> kooklist; //中华医典书籍列表
    /**
     * Backing list handed to the grid adapter; it is cleared and refilled in place, and both
     * onItemClick and the detail request index into it.
     */
    private ArrayList<BookBean> mNewsList = new ArrayList<BookBean>();
    private CanonGridviewAdapter hAdapter;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Bound in down() and in the download thread when an EPUB is opened, and unbound in onDestroy.
     */
    private final BookCollectionShadow myCollection = new BookCollectionShadow();
    /**
     * Static, so every instance shares it; cover images are cached both in memory and on disk.
     */
    private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue has to exist before initViews runs, because initEvents starts the loading
        // chain that later executes detail requests on it.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_canonsecond);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("中医宝典");
        tv_typename = (TextView) findViewById(R.id.tv_typename);
        tv_yc = (TextView) findViewById(R.id.tv_yc);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_type = (TextView) findViewById(R.id.tv_type);
        gv_main = (MkGridView) findViewById(R.id.gv_main);
        tv_yd = (TextView) findViewById(R.id.tv_yd);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_content = (TextView) findViewById(R.id.tv_content);
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        tv_yc.setOnClickListener(this);
        gv_main.setOnItemClickListener(this);
        // Extras are read after the listeners are set and before loadall, which needs fid.
        id = getIntent().getStringExtra("id");
        fid = getIntent().getStringExtra("fid");
        bookpath = getIntent().getStringExtra("path");
        tv_typename.setText(getIntent().getStringExtra("name"));
        loadall();
        tv_yd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyWritePermission();
            }
        });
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
            case R.id.tv_yc:    //预存
                // Only the yes button in showDialog goes on to putintobookshelf; no just closes
                // the dialog.
                showDialog("您是否需要先加入书架");
                break;
        }
    }

    //动态申请权限，SDK版本23及以上进行动态申请
    public void applyWritePermission() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23 the install-time grant is enough, so the file is handled directly. From 23
        // on, a missing grant sends a request whose answer arrives in onRequestPermissionsResult
        // under code 100.
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            // 检查该权限是否已经获取
            if (check == PackageManager.PERMISSION_GRANTED) {
                // 已有该权限
                down();
            } else {
                // 向用户申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            down();
        }
    }

    private void down() {
        // A book path that resolves outside the mk folder stops here, before anything is
        // downloaded or opened.
        if (!isInsideBookFolder(bookpath)) {
            showToast("打开失败,请重试");
            return;
        }
        FileUtils fileUtils = new FileUtils();
        // When the file is not yet under mk it is downloaded, and the progress dialog stays up
        // until the download thread dismisses it.
        if (!fileUtils.isFileExist(bookpath, "mk")) {

            dialog = new ProgressAlertDialog(CanonsecondActivity.this);
            ImageView loadingView = (ImageView) dialog
                    .findViewById(R.id.loadingImageView);
            loadingView.setImageResource(R.drawable.progress_round);
            TextView tv = (TextView) dialog
                    .findViewById(R.id.id_tv_loadingmsg);
            tv.setText("下载中，请稍等");
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            animationDrawable.start();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            new downloadMP3Thread().start();
        } else {
            // The reader is picked from the path's ending: a last four characters of 'epub' go to
            // KooReader, a last three of 'pdf' go to PdfreadActivity, and anything else, such as
            // 'b.txt', goes to the text reader.
            if (bookpath.substring(bookpath.length() - 4).equals("epub")) {
                final String path = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                // The book lookup runs in the runnable given to bindToService; a null result shows
                // a wait toast instead of opening anything.
                myCollection.bindToService(this, new Runnable() {
                    @Override
                    public void run() {
                        final Book book = myCollection.getBookByFile(path);
                        if (book != null) {
                            openBook(book);
                        } else {
                            Toast.makeText(CanonsecondActivity.this, "正在下载,请等待", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (bookpath.substring(bookpath.length() - 3).equals("pdf")) {
                Intent intent2 = new Intent(CanonsecondActivity.this, PdfreadActivity.class);
                intent2.putExtra("bookpath", Environment.getExternalStorageDirectory() + "/mk/" + bookpath);
                startActivity(intent2);
            } else {
                String pathtxt = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                HwTxtPlayActivity.loadTxtFile(CanonsecondActivity.this, pathtxt);
            }
        }
    }

    /**
     * Both paths are made canonical, so '..' segments and symbolic links are resolved before
     * comparing. With base B/mk, 'a/b.epub' becomes B/mk/a/b.epub and passes, while '../x.pdf'
     * becomes B/x.pdf and fails. '.' resolves to the base itself and fails, because the prefix
     * includes the trailing separator. Empty or null names and I/O errors give false.
     */
    private boolean isInsideBookFolder(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            File base = new File(Environment.getExternalStorageDirectory(), "mk").getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.gv_main:
                // Switches the current book to the tapped entry, highlights it and reloads only
                // the detail; the file is not fetched until the read button is pressed.
                id = mNewsList.get(i).getId();
                bookpath = mNewsList.get(i).getPath();
                hAdapter.setDefSelect(i);
                loadingData();
                break;
        }
    }

    //加载全部更多的中华医典
    private void loadall() {
        // Without a network the grid is never filled and no detail is requested.
        if (AbAppUtil.isNetworkAvailable(CanonsecondActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(CanonsecondActivity.this, new loadallbook(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    //中华医典详情
    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            loaddata();
            // loaddata has to run first, because it builds the fresh item1 that the queue
            // executes.
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    private void loaddata() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {

            @Override
            public void get() {
                // An empty id falls back to the first list entry. loadingData is reached only from
                // OnTaskDone with a non-empty list or from a grid tap, so index 0 exists.
                if (TextUtils.isEmpty(id)) {
                    dBean = MaikangApplication.cRequest.get_CANONDETAIAL(mNewsList.get(0).getId());
                } else {
                    dBean = MaikangApplication.cRequest.get_CANONDETAIAL(id);
                }
            }

            @Override
            public void update() {
                // update() reads the dBean stored by get(); when it is null the views keep their
                // previous text.
                if (dBean != null && !TextUtils.isEmpty(dBean.toString())) {
                    tv_title.setText(dBean.getBookname());
                    tv_author.setText(dBean.getAuthor());
                    tv_type.setText(dBean.getBookdescribe());
                    tv_content.setText(dBean.getSummary());
                    // Backslashes in the picture path become '//' before the path is appended to
                    // the server base, so pic\a.png is requested as pic//a.png.
                    ImageLoader.getInstance().displayImage("http://203.0.113.10:4001/show/" + dBean.getPicture().replace("\\", "//"), iv_img, mOptions);
                }

            }
        };
    }

    /**
     * Run through ThreadWithProgressDialog: TaskMain fetches the book list for fid, then
     * OnTaskDone fills the grid.
     */
    class loadallbook implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // Writes the shared kooklist field, which OnTaskDone reads afterwards.
            kooklist = MaikangApplication.cRequest.get_CANON_MORE(fid);
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            mNewsList.clear();
            // The detail is requested only for a non-empty list. The adapter is still rebuilt, so
            // an empty reply leaves an empty grid.
            if (kooklist != null && kooklist.size() > 0) {
                mNewsList.addAll(kooklist);
                loadingData();
            }
            hAdapter = new CanonGridviewAdapter(mNewsList, CanonsecondActivity.this);
            gv_main.setAdapter(hAdapter);
            // Highlights the index passed as the 'position' extra, parsed from a string; for
            // example '2' selects the third book.
            hAdapter.setDefSelect(Integer.parseInt(getIntent().getStringExtra("position")));
            return true;
        }

    }

    //加入书架
    private void putintobookshelf() {
        // Runs the collection task behind a progress dialog; without a network nothing is posted.
        if (AbAppUtil.isNetworkAvailable(CanonsecondActivity.this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(CanonsecondActivity.this, new collection(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Posts the current id with the stored token. The server's "message" is toasted; a null or
     * empty reply, or malformed JSON, gives a no-data toast.
     */
    class collection implements ThreadWithProgressDialogTask {
        /**
         * Raw reply written by TaskMain and read by OnTaskDone.
         */
        String json;

        @Override
        public boolean TaskMain() {
            // Uses the id current when the task runs, so a grid tap before confirming changes
            // which book is sent.
            json = MaikangApplication.cRequest.post_MY_BOOKSHELF(MaikangApplication.preferences.getString("token"), id);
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
                    // optString returns an empty string for a missing key, so a reply without
                    // 'message' shows an empty toast.
                    String message = new JSONObject(json).optString("message");
                    showToast(message);
                } else {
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
    protected void showDialog(String name) {
        // Built afresh on each call, with no title and no cancel by outside touch or back, so only
        // the yes or no buttons close it.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // 无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.diagnose_dialog);
        ((TextView) dialog.findViewById(R.id.tv)).setText(name);
        TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
        TextView btnNo = (TextView) dialog.findViewById(R.id.no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shelf request starts before the dialog is dismissed and runs independently
                // of it.
                putintobookshelf();
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 从网络下载书籍，下载完成后打开
     */
    class downloadMP3Thread extends Thread {
        public void run() {
            HttpDownloader httpDownloader = new HttpDownloader();
            // The remote URL is the server base plus bookpath with backslashes turned into '//'.
            // It passes the same mk folder and bookpath that down() checks for.
            int result = httpDownloader.downloadFiles("http://203.0.113.10:4001/show/" + bookpath.replace("\\", "//"), "mk", bookpath);
            // Results 1, 0 and -1 each close the progress dialog. Only 0 goes on to open the file,
            // using the same ending rules as down(), and -1 only logs.
            if (result == 1) {
                dialog.dismiss();
            } else if (result == 0) {
                dialog.dismiss();
                if (bookpath.substring(bookpath.length() - 4).equals("epub")) {
                    final String path = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                    myCollection.bindToService(CanonsecondActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            final Book book = myCollection.getBookByFile(path);
                            if (book != null) {
                                openBook(book);
                            } else {
                                // Unlike down(), a null lookup here reports an open failure
                                // instead of a wait message.
                                showToast("打开失败,请重试");
                            }
                        }
                    });
                } else if (bookpath.substring(bookpath.length() - 3).equals("pdf")) {
                    Intent intent2 = new Intent(CanonsecondActivity.this, PdfreadActivity.class);
                    intent2.putExtra("bookpath", Environment.getExternalStorageDirectory() + "/mk/" + bookpath);
                    startActivity(intent2);
                } else {
                    String pathtxt = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                    HwTxtPlayActivity.loadTxtFile(CanonsecondActivity.this, pathtxt);
                }
            } else if (result == -1) {
                dialog.dismiss();
                System.out.println("下载失败");
            }
        }
    }

    /**
     * 打开epub书籍
     */
    private void openBook(Book data) {
        KooReader.openBookActivity(this, data, null);
        // Applies the fade transition to the reader launch that was just started.
        overridePendingTransition(R.anim.tran_fade_in, R.anim.tran_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the collection-service binding made when an EPUB was opened.
        myCollection.unbind();
    }

    /**
     * 申请权限的结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request code sent by applyWritePermission; only a grant of the first
        // requested permission goes on to down().
        if (requestCode == 100) {//存储权限的请求码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 已授权
                down();
            } else {
                showToast("获取读取手机存储权限失败，请手动开启");
            }
        }
    }
}

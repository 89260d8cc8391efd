/*
 * Shows two tabs: a catalogue of all classic books, loaded once on entry, and the user's
 * bookshelf, which has pull-to-refresh and paged load-more. Requests run as AbTaskItem objects
 * held in shared fields and queued on AbTaskQueue; item1 starts as the catalogue task and is
 * replaced by the bookshelf refresh task once the shelf tab is opened. Tapping a shelf book stores
 * its path, checks write permission, then opens the file under the external "mk" folder by its
 * extension, downloading it first if it is absent. Removing a book asks for confirmation, sends a
 * delete request and then reloads the shelf.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.CanonAdapter;
import com.jd.maikangapp.adapter.MybookAdapter;
import com.jd.maikangapp.bean.CannondetailBean;
import com.jd.maikangapp.bean.CanonlistBean;
import com.jd.maikangapp.dialog.ProgressAlertDialog;
import com.jd.maikangapp.task.AbTaskItem;
import com.jd.maikangapp.task.AbTaskListener;
import com.jd.maikangapp.task.AbTaskQueue;
import com.jd.maikangapp.tools.FileUtils;
import com.jd.maikangapp.tools.HttpDownloader;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;
import com.jd.maikangapp.view.AbOnListViewListener;
import com.jd.maikangapp.view.AbPullListView;
import com.koolearn.android.kooreader.KooReader;
import com.koolearn.android.kooreader.libraryService.BookCollectionShadow;
import com.koolearn.kooreader.book.Book;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MybookAdapter as both the delete and the read callback, so row taps come back
 * through deleteImgId and resdbook.
 */
public class CanonActivity extends BaseActivity implements View.OnClickListener, MybookAdapter.deletebook, MybookAdapter.resdbook {
    private RelativeLayout back_layout;
    private TextView title_name;

    private LinearLayout ll_bookshelf, ll_all;//我的书架，全部
    private LinearLayout ll_tab1, ll_tab2;//全部书籍，我的书架布局
    private TextView tv_tab1_, tv_tab2_;//全部书籍，我的书架
    private ImageView img_nokook;//暂无书籍图标

    private CanonAdapter hAdapter;
    private MybookAdapter bookAdapter;
    /**
     * item1 is reused: loaddata sets it to the catalogue task, and getRefreshData later overwrites
     * it with the bookshelf refresh task, which the pull-to-refresh listener then runs.
     */
    AbTaskItem item1, item2;
    private AbTaskQueue mAbTaskQueue = null;

    /**
     * Raw catalogue result written by the catalogue task's get and copied into mNewsList by its
     * update.
     */
    private List<CanonlistBean> canonlistBeen;
    private ArrayList<CanonlistBean> mNewsList = new ArrayList<>();
    private ArrayList<CannondetailBean> bookList = new ArrayList<>();//我的书架书籍
    /**
     * Shared by the refresh and load-more tasks; whichever task ran last decides the code and
     * message that update reads.
     */
    private String json, message, code;
    private ListView lv_main;//全部书籍列表
    /**
     * Page most recently parsed from the server; update copies it into bookList and then clears it
     * so a later empty response is not mistaken for data.
     */
    private List<CannondetailBean> mList;
    /**
     * Page size sent to the server; offset is the number of shelf rows already shown and is the
     * start point for load-more.
     */
    private int limit = 10;
    private int offset = 0;
    /**
     * Set by deleteImgId and resdbook from the tapped row; read later by the delete task and by
     * down and the download thread.
     */
    private String bookid, bookpath;
    private AbPullListView lv_mybook;//我的书架

    /**
     * Bound to the reading library service only when an epub is opened; onDestroy unbinds it.
     */
    private final BookCollectionShadow myCollection = new BookCollectionShadow();//epub
    private ProgressAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is fetched before initViews because initViews ends by calling loadingData,
        // which executes on it.
        mAbTaskQueue = AbTaskQueue.getInstance();
        setContentView(R.layout.activity_canon);
        initViews();
    }

    //初始化相关控件
    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("中医宝典");
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        tv_tab1_ = (TextView) findViewById(R.id.tv_tab1_);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab2_ = (TextView) findViewById(R.id.tv_tab2_);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_bookshelf = (LinearLayout) findViewById(R.id.ll_bookshelf);
        lv_main = (ListView) findViewById(R.id.lv_main);
        img_nokook = (ImageView) findViewById(R.id.img_nokook);
        lv_mybook = (AbPullListView) findViewById(R.id.lv_mybook);
        initEvents();
        // Only the catalogue is requested on entry; the bookshelf is not fetched until its tab is
        // selected.
        loadingData();//进入页面时候的初始化请求
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
    }

    /**
     * Order matters: the three setup calls assign the listener, item1 and item2 before item1 is
     * executed, so this runs a bookshelf refresh from offset 0 with the current limit.
     */
    @Override
    protected void initActions() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            refreshListView();
            getRefreshData();
            getMoreList();
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab1:
                ll_tab1.setBackgroundResource(R.drawable.btn_tablayer);
                ll_tab2.setBackgroundResource(R.drawable.btn_tab1layer);
                tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.brown9C482B));
                tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.black333333));
                ll_all.setVisibility(View.VISIBLE);
                ll_bookshelf.setVisibility(View.GONE);
                break;
            case R.id.ll_tab2:
                ll_tab1.setBackgroundResource(R.drawable.btn_tab1layer);
                ll_tab2.setBackgroundResource(R.drawable.btn_tablayer);
                tv_tab1_.setTextColor(tv_tab1_.getResources().getColor(R.color.black333333));
                tv_tab2_.setTextColor(tv_tab2_.getResources().getColor(R.color.brown9C482B));
                ll_all.setVisibility(View.GONE);
                ll_bookshelf.setVisibility(View.VISIBLE);
                // The page size is reset to 10 on every switch to the shelf tab, undoing any
                // larger limit set after a delete.
                limit = 10;
                initActions();
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    //第一次请求网络
    private void loadingData() {
        // Without a network only a toast is shown and item1 is never built or run.
        if (AbAppUtil.isNetworkAvailable(this)) {
            loaddata();//全部书籍请求
            mAbTaskQueue.execute(item1);
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    /**
     * Builds the catalogue task: get stores the request result, and update replaces the list and
     * attaches a new CanonAdapter only when at least one entry came back.
     */
    private void loaddata() {
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                canonlistBeen = MaikangApplication.cRequest.get_CANON();
            }

            @Override
            public void update() {
                mNewsList.clear();
                if (canonlistBeen != null && canonlistBeen.size() > 0) {
                    mNewsList.addAll(canonlistBeen);
                    hAdapter = new CanonAdapter(mNewsList, CanonActivity.this);
                    lv_main.setAdapter(hAdapter);
                }
            }
        };
    }

    /**
     * Both gestures reset limit to 10; refresh runs item1 and load-more runs item2, so those
     * fields must already hold the shelf tasks.
     */
    private void refreshListView() {
        lv_mybook.setAbOnListViewListener(new AbOnListViewListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                limit = 10;
                mAbTaskQueue.execute(item1);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                limit = 10;
                mAbTaskQueue.execute(item2);
            }
        });
    }

    //刷新数据
    private void getRefreshData() {
        // Refresh task: fetches limit rows from offset 0 and replaces the shelf contents.
        item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void get() {
                json = MaikangApplication.cRequest.get_BOOKSHELF(MaikangApplication.preferences.getString("token"), limit, 0);
                try {
                    // An empty or null reply leaves mList unchanged; a JSON parse error only
                    // prints the stack trace.
                    if (json != null && !json.equals("")) {
                        message = new JSONObject(json).optString("message");
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        Gson gs = new Gson();
                        mList = gs.fromJson(data, new TypeToken<List<CannondetailBean>>() {
                        }.getType());
                    } else {
                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void update() {
                // The shelf is cleared before the check, so an empty reply empties the list and
                // shows the no-books image.
                bookList.clear();
                if (mList != null && mList.size() > 0) {
                    img_nokook.setVisibility(View.GONE);
                    bookList.addAll(mList);
                    // Example: ten rows returned gives offset 10, so the next load-more asks for
                    // rows starting at index 10.
                    offset = bookList.size();
                    // The adapter is created once and then only notified, because it holds the
                    // same bookList instance.
                    if (bookAdapter != null) {
                        bookAdapter.notifyDataSetChanged();
                    } else {
                        bookAdapter = new MybookAdapter(bookList, CanonActivity.this, CanonActivity.this, CanonActivity.this);
                        lv_mybook.setAdapter(bookAdapter);
                    }
                    mList.clear();
                } else {
                    // A "401" code with no data shows the server's message to the user.
                    if ("401".equals(code)) {
                        showToast(message);
                    }
                    if (bookAdapter != null) {
                        bookAdapter.notifyDataSetChanged();
                    }
                    img_nokook.setVisibility(View.VISIBLE);
                }
                lv_mybook.stopRefresh();
            }
        };
    }

    //刷新更多数据
    private void getMoreList() {
        // Load-more task: fetches limit rows starting at offset and appends them to bookList.
        item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {
            @Override
            public void get() {
                json = MaikangApplication.cRequest.get_BOOKSHELF(MaikangApplication.preferences.getString("token"), limit, offset);
                try {
                    if (json != null && !json.equals("")) {
                        message = new JSONObject(json).optString("message");
                        code = new JSONObject(json).optString("code");
                        String data = new JSONObject(json).optString("data");
                        Gson gs = new Gson();
                        mList = gs.fromJson(data, new TypeToken<List<CannondetailBean>>() {
                        }.getType());
                    } else {
                        showToast("亲，没有数据哦");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void update() {
                // A new adapter is set on each page, so setSelection is needed to keep the view at
                // the first new row rather than the top.
                if (mList != null && mList.size() > 0) {
                    bookList.addAll(mList);
                    bookAdapter = new MybookAdapter(bookList, CanonActivity.this, CanonActivity.this, CanonActivity.this);
                    lv_mybook.setAdapter(bookAdapter);
                    // Example: with 10 rows shown, offset is 10; a page of 10 is appended, the
                    // list scrolls to row 10, and offset becomes 20.
                    lv_mybook.setSelection(offset);
                    offset = bookList.size();
                    mList.clear();
                } else {
                    showToast("没有更多了");
                }
                // Called on both branches so the load-more footer always stops, even when no rows
                // came back.
                lv_mybook.stopLoadMore();
            }
        };
    }

    //删除
    private void delete() {
        // Runs the delete task under a progress dialog with the text "正在加载..."; with no network
        // only a toast is shown.
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(this, new delete(), "正在加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    //删除
    class delete implements ThreadWithProgressDialogTask {
        /**
         * Holds the raw reply so OnTaskDone can parse it after TaskMain has finished.
         */
        String json;

        @Override
        public boolean TaskMain() {
            // Uses the bookid that deleteImgId stored when the row was tapped.
            json = MaikangApplication.cRequest.delete_MY_BOOKSHELF(MaikangApplication.preferences.getString("token"), bookid);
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
                    // Only code "204" counts as a successful removal; any other code shows the
                    // server's message.
                    if (new JSONObject(json).optString("code").equals("204")) {
                        showToast("移除成功");
                        // Reloads as many rows as were shown before the delete. For example, with
                        // 20 rows on screen the refresh fetches 20 rows from offset 0, so the user
                        // does not fall back to the first page.
                        limit = bookList.size();
                        initActions();
                    } else {
                        showToast(message);
                    }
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

    //阅读
    @Override
    public void resdbook(int position) {
        // Only the path is kept here; opening or downloading continues in down once write
        // permission is confirmed.
        bookpath = bookList.get(position).getPath();
        applyWritePermission();
    }

    public void applyWritePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Below API 23 the permission is granted at install time, so down is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                down();
            } else {
                // Request code 100 is matched in onRequestPermissionsResult, which calls down when
                // the permission is granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
            down();
        }
    }

    /**
     * Resolves the name against the "mk" folder on external storage and accepts it only if the
     * canonical result lies strictly inside that folder. Example: "a/b.pdf" resolves to mk/a/b.pdf
     * and passes; "../x" resolves outside mk and fails; null or an IOException also fails.
     */
    private boolean isInsideBookFolder(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(Environment.getExternalStorageDirectory(), "mk").getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // Adding the separator rejects the folder itself and sibling folders whose names start
            // with "mk".
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void down() {
        // Every later path is built by joining "/mk/" and bookpath, so the check runs before any
        // file is opened or downloaded.
        if (!isInsideBookFolder(bookpath)) {
            showToast("打开失败,请重试");
            return;
        }
        FileUtils fileUtils = new FileUtils();
        if (fileUtils.isFileExist(bookpath, "mk")) {
            // The format is picked by the suffix: the last four characters "epub" go to the reader
            // service, the last three "pdf" go to PdfreadActivity, and anything else opens as a
            // text file. For example, "x.epub" ends with "epub".
            if (bookpath.substring(bookpath.length() - 4).equals("epub")) {
                final String path = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                // The lookup runs only after the service bind completes; if no Book is found for
                // the path, a toast tells the user to wait.
                myCollection.bindToService(this, new Runnable() {
                    public void run() {
                        Book book = myCollection.getBookByFile(path);
                        if (book != null) {
                            openBook(book);
                        } else {
                            Toast.makeText(CanonActivity.this, "正在下载,请等待", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                if (bookpath.substring(bookpath.length() - 3).equals("pdf")) {
                    Intent intent = new Intent(this, PdfreadActivity.class);
                    intent.putExtra("bookpath", Environment.getExternalStorageDirectory() + "/mk/" + bookpath);
                    startActivity(intent);
                } else {
                    String pathtxt = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                    HwTxtPlayActivity.loadTxtFile(this, pathtxt);
                }
            }
        } else {
            // If the file is absent locally, a non-cancellable animated dialog is shown and the
            // download thread runs; that thread dismisses the dialog.
            dialog = new ProgressAlertDialog(this);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
            imageView.setImageResource(R.drawable.progress_round);
            TextView tv = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText("下载中，请稍等");
            AnimationDrawable animationDrawable = (AnimationDrawable) (imageView.getDrawable());
            animationDrawable.start();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            new downloadMP3Thread().start();
        }
    }

    //下载
    class downloadMP3Thread extends Thread {
        @Override
        public void run() {
            HttpDownloader httpDownloader = new HttpDownloader();
            // Downloads from a fixed server URL plus bookpath into the "mk" folder, saving under
            // the same name so that down's later paths match.
            int result = httpDownloader.downloadFiles("http://203.0.113.10:4001/show/" + bookpath, "mk", bookpath);
            // Only a result of 0 goes on to open the file; 1 and -1 only dismiss the dialog, and
            // -1 also logs a message.
            if (result == 1) {
                dialog.dismiss();
            } else if (result == 0) {
                dialog.dismiss();
                // Repeats down's extension dispatch, using the activity as the context because
                // this code runs inside the thread.
                if (bookpath.substring(bookpath.length() - 4).equals("epub")) {
                    final String path = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                    myCollection.bindToService(CanonActivity.this, new Runnable() {//open epub
                        public void run() {
                            Book book = myCollection.getBookByFile(path);
                            if (book != null) {
                                openBook(book);
                            } else {
                                showToast("打开失败,请重试");
                            }
                        }
                    });
                } else {
                    if (bookpath.substring(bookpath.length() - 3).equals("pdf")) {
                        Intent intent = new Intent(CanonActivity.this, PdfreadActivity.class);
                        intent.putExtra("bookpath", Environment.getExternalStorageDirectory() + "/mk/" + bookpath);
                        startActivity(intent);
                    } else {
                        String pathtxt = Environment.getExternalStorageDirectory() + "/mk/" + bookpath;
                        HwTxtPlayActivity.loadTxtFile(CanonActivity.this, pathtxt);
                    }
                }
            } else if (result == -1) {
                dialog.dismiss();
                System.out.println("下载失败");
            }
        }
    }

    //点击移除
    @Override
    public void deleteImgId(int position) {
        // Stores the id for the delete task; nothing is removed until the user confirms in the
        // dialog.
        bookid = bookList.get(position).getId();
        showDialog("您要从书架中移除此书？");
    }

    @Override
    protected void showDialog(String string) {
        // The dialog cannot be dismissed by touching outside it or pressing back, so the user must
        // choose yes or no.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.diagnose_dialog);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv);
        TextView btnYes = (TextView) dialog.findViewById(R.id.yes);
        TextView btnNo = (TextView) dialog.findViewById(R.id.no);
        tv_title.setText(string);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before delete starts its own progress dialog.
                delete();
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

    //打开epub
    private void openBook(Book data) {
        // A fade transition replaces the default animation when the reader opens.
        KooReader.openBookActivity(CanonActivity.this, data, null);
        overridePendingTransition(R.anim.tran_fade_in, R.anim.tran_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made when an epub was opened.
        myCollection.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back finishes the activity directly and reports the key as not handled; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 获取TF读写权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // A result of 0 equals PackageManager.PERMISSION_GRANTED; an empty result array counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                down();
            } else {
                showToast("获取读取手机存储权限失败，请手动开启");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 666 from a started activity reloads the bookshelf through initActions;
        // the super call follows on every path.
        if (resultCode == 666) {
            initActions();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

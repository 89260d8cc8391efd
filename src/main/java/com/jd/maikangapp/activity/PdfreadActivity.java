/*
 * Opens a local PDF whose path arrives in the "bookpath" extra, resumes at the page last saved for
 * that path, and saves the page being viewed again when the screen is destroyed. The path string
 * is both the file location and the preferences key, so initViews must set it before onDestroy
 * reads it. The page listener keeps currentPage up to date, and the back bar just closes the
 * screen.
 */
package com.jd.maikangapp.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;

import java.io.File;

/**
 * pdf阅读
 */
public class PdfreadActivity extends BaseActivity implements View.OnClickListener {
    private String bookpath;
    private RelativeLayout back_layout;
    private PDFView pdfView;
    private static final String TAG = "MainActivity.class.getSimpleName()";
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfread);
        initViews();
    }

    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        bookpath = getIntent().getStringExtra("bookpath");
        // The page saved under this path on an earlier visit is handed to defaultPage below.
        int myPage = MaikangApplication.preferences.getInt(bookpath);

        pdfView = (PDFView) findViewById(R.id.PDFView);
        File f = new File(bookpath);
        if (f.exists()) {
            Uri uri = Uri.fromFile(f);

            pdfView.fromUri(uri)
                    .defaultPage(myPage)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // Only this field changes while scrolling; it is written to
                            // preferences once, in onDestroy.
                            currentPage=page;
                        }
                    })
                    .enableAnnotationRendering(false)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .spacing(10)
                    .onPageError(new OnPageErrorListener() {

                        @SuppressLint("LongLogTag")
                        @Override
                        public void onPageError(int page, Throwable t) {
                            Log.e(TAG, "onPageError: Cannot load page" + page);
                        }
                    })
                    .load();
        } else {
            // When the file is missing nothing loads, currentPage stays 0, and 0 is then saved for
            // this path on exit.
            showToast("路径错误");
        }
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MaikangApplication.preferences.saveInt(bookpath,currentPage);
    }


}

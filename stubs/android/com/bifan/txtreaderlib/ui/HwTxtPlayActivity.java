/*
 * Stand-in for the text-book reader library: the screen that reads a plain-text book. A plain
 * stand-in (a book reader), written from CanonActivity's and CanonsecondActivity's use: it opens
 * the file and shows its text. It is an activity, so the manifest names it.
 */
package com.bifan.txtreaderlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The text reader. loadTxtFile starts it for a file (from any thread: the start is posted to the
 * main thread); the file path travels as the extra "filePath", and the screen shows the file's
 * text (UTF-8), or nothing when it can't be read.
 */
public class HwTxtPlayActivity extends Activity {
    public static final String EXTRA_FILE_PATH = "filePath";

    public static void loadTxtFile(final Context context, String filePath) {
        final Intent intent = new Intent(context, HwTxtPlayActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        TextView text = new TextView(this);
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            text.setText(bytes.toString("UTF-8"));
        } catch (IOException e) {
            Log.e("HwTxtPlayActivity", "cannot read " + filePath, e);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}

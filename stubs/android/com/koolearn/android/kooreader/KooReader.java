/*
 * Stand-in for the e-book reader library: the reading screen. A plain stand-in (a book reader),
 * written from CanonActivity's and CanonsecondActivity's use: it opens the book's file and shows
 * its name; it renders no pages. It is an activity, so the manifest names it.
 */
package com.koolearn.android.kooreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.koolearn.kooreader.book.Book;

import java.io.File;

/**
 * The reading screen. openBookActivity starts it for a book; the book's file path travels as
 * the extra "bookPath".
 */
public class KooReader extends Activity {
    public static final String EXTRA_BOOK_PATH = "bookPath";

    /** Opens the book; startAt is where to start reading, null for where the reader left off. */
    public static void openBookActivity(Context context, Book book, Object startAt) {
        Intent intent = new Intent(context, KooReader.class);
        intent.putExtra(EXTRA_BOOK_PATH, book.getPath());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(new File(getIntent().getStringExtra(EXTRA_BOOK_PATH)).getName());
        setContentView(title);
    }
}

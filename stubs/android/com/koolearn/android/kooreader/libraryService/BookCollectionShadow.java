/*
 * Stand-in for the e-book reader library: the app's handle on the reader's library service. A
 * plain stand-in (a book reader), written from CanonActivity's and CanonsecondActivity's use;
 * there is no separate service, the library is the files themselves.
 */
package com.koolearn.android.kooreader.libraryService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.koolearn.kooreader.book.Book;

import java.io.File;

/**
 * The book library: bindToService connects and then runs the given action on the main thread;
 * while bound, getBookByFile gives the book of an existing file; unbind disconnects.
 */
public class BookCollectionShadow {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound;

    public void bindToService(Context context, Runnable onBindAction) {
        bound = true;
        if (onBindAction != null) {
            mainHandler.post(onBindAction);
        }
    }

    /** The book of the file at path, or null when the file is missing or the library unbound. */
    public Book getBookByFile(String path) {
        if (!bound || path == null || !new File(path).isFile()) {
            return null;
        }
        return new Book(path);
    }

    public void unbind() {
        bound = false;
    }
}

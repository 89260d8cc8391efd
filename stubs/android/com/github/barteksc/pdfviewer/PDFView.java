/*
 * Stand-in for the PDF viewer library: the view that shows a PDF document. A plain stand-in (a
 * renderer), written from PdfreadActivity's use: it opens the file and reports the page it shows,
 * and draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF file: fromUri(uri) ... load() opens it, counts its pages (its page objects) and
 * reports the page shown, the default page kept within the document, to the page-change
 * listener; a file that is missing or is no PDF goes to the page-error listener as page 0.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** The options of one load, set in a chain and applied by load(). */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        /** Nothing is drawn, so this is taken and not kept. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Nothing is drawn, so this is taken and not kept. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** Nothing is drawn, so this is taken and not kept. */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /** Nothing is drawn, so this is taken and not kept. */
        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            int pages;
            try {
                pages = countPages(new File(uri.getPath()));
            } catch (IOException e) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(0, e);
                }
                return;
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(Math.max(0, Math.min(defaultPage, pages - 1)), pages);
            }
        }
    }

    /** The number of page objects in the file; a PDF has at least one page. */
    private static int countPages(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException(file + " is not a PDF document");
        }
        int pages = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        return Math.max(pages, 1);
    }
}

/*
 * Stand-in for the PDF viewer library: told when a page can't be shown. A plain stand-in (a
 * renderer), written from PdfreadActivity's use.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told the page that could not be shown and why.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}

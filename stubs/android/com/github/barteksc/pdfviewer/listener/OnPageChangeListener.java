/*
 * Stand-in for the PDF viewer library: told which page is shown. A plain stand-in (a renderer),
 * written from PdfreadActivity's use.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told the page now shown (from 0) and how many pages the document has.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}

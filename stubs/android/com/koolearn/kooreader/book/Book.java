/*
 * Stand-in for the e-book reader library: a book of the library. A plain stand-in (a book
 * reader), written from CanonActivity's and CanonsecondActivity's use.
 */
package com.koolearn.kooreader.book;

/**
 * A book, known by its file.
 */
public class Book {
    private final String path;

    public Book(String path) {
        this.path = path;
    }

    /** The book's file. */
    public String getPath() {
        return path;
    }
}

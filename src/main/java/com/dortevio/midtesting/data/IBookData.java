/*
 * Gives a book's display name and its cover image as raw bytes.
 */
package com.dortevio.midtesting.data;

public interface IBookData {

    String getName();

    byte[] getCover();
}

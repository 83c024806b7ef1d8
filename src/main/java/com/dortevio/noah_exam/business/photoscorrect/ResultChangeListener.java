/*
 * Callback reporting that the item at a given position now has a new true/false result.
 */
package com.dortevio.noah_exam.business.photoscorrect;

public interface ResultChangeListener {

    void onChange(int pos, boolean newResult);
}

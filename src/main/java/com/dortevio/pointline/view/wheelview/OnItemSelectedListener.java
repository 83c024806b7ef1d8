/*
 * Callback that receives the index of the selected wheel item.
 */
package com.dortevio.pointline.view.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

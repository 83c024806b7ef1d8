/*
 * Supplies the text a picker wheel shows for one item.
 */
package com.dortevio.pointline.view.wheelview;

public interface IPickerViewData {
    String getPickerViewText();
}

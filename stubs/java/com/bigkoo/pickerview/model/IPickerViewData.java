/* Stand-in for Android-PickerView's IPickerViewData (served by no registry): the text an option shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

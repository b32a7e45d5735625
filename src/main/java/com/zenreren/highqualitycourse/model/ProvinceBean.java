/*
 * Immutable picker item; only name reaches the picker, while id, description and others are stored
 * but never read here.
 */
package com.zenreren.highqualitycourse.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/** A first-level option of the options picker; it shows its name. */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name, description, others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}

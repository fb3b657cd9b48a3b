package com.bigkoo.pickerview.model;

/**
 * Stand-in for the picker library's item interface: the text a wheel shows for an item.
 */
public interface IPickerViewData {
    String getPickerViewText();
}

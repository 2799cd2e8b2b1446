/*
 * Makes a chosen autocomplete suggestion fill the text field with that suggestion's "description"
 * value.
 */
package com.velvovik.velvovik.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context con, AttributeSet attr) {
        super(con, attr);
    }
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem)
    {
        /** Each item in the autocompletetextview suggestion list is a hashmap object */
        HashMap<String,String> item = (HashMap<String,String>) selectedItem;
        // Each item must be a HashMap<String,String>, or the cast throws; a map without a
        // "description" key yields null.
        return item.get("description");
    }
}

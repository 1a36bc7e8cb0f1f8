/*
 * Renders a spinner of string items in one adjustable text colour. The closed view uses
 * simple_spinner_item with the given gravity and a 20dp left padding. Open-list rows use
 * simple_spinner_dropdown_item on the mainDarkColor background. Both views read the same items
 * array and mColor, which starts as colorPrimary and is replaced by setColor. Rows already on
 * screen keep the old colour until they are bound again.
 */
package com.dalnolin.overlap.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnolin.overlap.R;
import com.dalnolin.overlap.util.BitmapUtils;
import com.dalnolin.overlap.util.ColorUtils;
import com.dalnolin.sdk.text.TextViewUtils;

public class ColorSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Holds a reference to the caller's array, not a copy, so later changes to that array show up
     * in both views, which index it by position.
     */
    String[] items = new String[0];
    Context context;
    int mGravity;

    int mColor;

    public ColorSpinnerAdapter(Context context, int textViewResourceId, String[] objects, int gravity) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        this.mGravity = gravity;

        mColor = ColorUtils.getColor(context, R.color.colorPrimary);
    }

    public void setColor(int color){
        mColor = color;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

        // Reuses a recycled row when one is passed in. A fresh inflate takes the parent only for
        // its layout params, with attach false because the adapter view adds the row itself.
        if (cnvtView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            cnvtView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, prnt, false);
        }

        TextView tv = (TextView) cnvtView.findViewById(android.R.id.text1);
        tv.setText(items[position]);
        tv.setBackgroundColor(ColorUtils.getColor(context, R.color.mainDarkColor));
        tv.setTextColor(mColor);
        TextViewUtils.setTextSizeSp(tv, 14);
        // setHeight takes pixels, so each dropdown row is 40 px tall on every screen density,
        // unlike the dp-based padding in getView.
        tv.setHeight(40);
        return cnvtView;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {

        if (cnvtView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            cnvtView = inflater.inflate(android.R.layout.simple_spinner_item, prnt, false);
        }

        TextView tv = (TextView) cnvtView.findViewById(android.R.id.text1);
        tv.setText(items[position]);
        tv.setTextColor(mColor);
        TextViewUtils.setTextSizeSp(tv, 14);
        tv.setGravity(mGravity);
        tv.setPadding(BitmapUtils.dpToPx(context, 20.0F), 0, 0, 0);
        return cnvtView;
    }

}

/*
 * Shows FontItem entries in the platform's single-text-line row, with each row drawn in its own
 * typeface. getView and getDropDownView both pass their row through styleItemView, so the closed
 * spinner and the open list look the same; the row's text comes from FontItem.toString.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralavo.shareimageview.model.FontItem;

import java.util.ArrayList;

public class FontListAdapter extends ArrayAdapter<FontItem> {
    public FontListAdapter(Context context, ArrayList<FontItem> fonts) {
        super(context, android.R.layout.simple_list_item_1, fonts);
    }
    /**
     * The cast holds because simple_list_item_1 inflates a bare TextView; a long font name is cut
     * with an ellipsis at its end.
     */
    private View styleItemView(View view, int position) {
        TextView textView = (TextView) view;
        textView.setTypeface(getItem(position).getTypeface());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return styleItemView(super.getDropDownView(position, convertView, parent), position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return styleItemView(super.getView(position, convertView, parent), position);
    }
}

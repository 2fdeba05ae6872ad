/*
 * A compound view that inflates a card layout with an icon and a text into itself and offers
 * setters for the card color, the icon and the label.
 */
package com.norlalix.android.caixinhapromessas.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norlalix.android.caixinhapromessas.R;

public class CustomImageButton extends FrameLayout {

    private TextView label;
    private ImageView icon;

    /**
     * Only the attribute constructor exists, so the view can be created from layout XML but not
     * from a Context alone.
     */
    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        // Inflating with this as root attaches the layout inside the frame, so the lookups that
        // follow find its children.
        inflate(getContext(), R.layout.custom_image_button, this);
        label = findViewById(R.id.text);
        icon = findViewById(R.id.icon);
    }

    public void setColor(int color) {
        ((CardView) findViewById(R.id.card_view)).setCardBackgroundColor(color);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(int resId) {
        label.setText(resId);
    }

    public void setText(String text) {
        label.setText(text);
    }
}

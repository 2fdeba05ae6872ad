package com.dralavo.shareimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until it fits the view, never growing past a maximum size, and
 * that can draw an outline around its letters.
 */
public class AutoSizedTextView extends TextView {

    /** Smallest size in px that refitText goes down to. */
    private static final float MIN_TEXT_SIZE = 8;

    private float maxTextSize;
    private int strokeColor;
    private float strokeWidth;
    private boolean drawingStroke;

    public AutoSizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    /**
     * Sets the largest size in px and fits the text at or below it.
     */
    public void setAndApplyFontMax(float maxSize) {
        maxTextSize = maxSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        refitText();
    }

    /**
     * Shrinks the current size until the text fits the laid-out width and height; an unmeasured
     * view keeps its size.
     */
    public void refitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(getTextSize(), maxTextSize);
        TextPaint paint = new TextPaint(getPaint());
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * Width of the outline in dp; 0 draws none.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    public void invalidate() {
        // The colour swaps in onDraw would otherwise ask for another draw each time.
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            drawingStroke = true;
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}

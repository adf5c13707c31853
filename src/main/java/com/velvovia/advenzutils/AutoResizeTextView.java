/*
 * Shrinks its text one pixel at a time until the wrapped text fits the view's inner height. A
 * resize runs whenever the text, the view size or the requested text size changes. Each attempt
 * measures the text with a StaticLayout built on a copy of the paint. Sizes are only ever stepped
 * down from the last requested size and stop at 12sp, so text that is still too tall at that size
 * overflows.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text shrinks until it fits the view's height. The size given to setTextSize is
 * the largest size used; the text never goes below 12sp.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * The last size requested through setTextSize, in pixels; every resize starts again from it.
     */
    private float maxTextSize;
    /**
     * Set for the length of one resize so a nested call returns at once instead of starting over.
     */
    private boolean resizing = false;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only this override updates the maximum; resizeText calls super.setTextSize, so a shrunk
        // size never becomes the new maximum.
        maxTextSize = getTextSize();
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText();
    }

    private void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // maxTextSize is 0 while the TextView constructor is still running.
        if (resizing || maxTextSize <= 0 || width <= 0 || height <= 0 || getText() == null || getText().length() == 0) {
            return;
        }
        resizing = true;
        // 12sp converted to pixels; at a density of 3 this is 36px.
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // A copy, so measuring at trial sizes leaves the view's own paint unchanged.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: with a maximum of 48px and text that first fits at 40px, the sizes 48, 47 and
        // so on down to 40 are tried. If nothing fits, the loop stops at the minimum.
        while (size > minTextSize && getTextHeight(paint, size, width) > height) {
            size = Math.max(minTextSize, size - 1);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        resizing = false;
    }

    /**
     * Height of the text wrapped at the given width, using the view's own line spacing and font
     * padding.
     */
    private int getTextHeight(TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        return new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight();
    }
}

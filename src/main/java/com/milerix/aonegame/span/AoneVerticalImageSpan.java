package com.milerix.aonegame.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan that draws its drawable centred vertically on the text of its line, instead of
 * on the baseline. The drawable's bounds must be set.
 */
public class AoneVerticalImageSpan extends ImageSpan {

    private static final String TAG = "AoneVerticalImageSpan";

    public AoneVerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * The width is the drawable's; the line grows only when the drawable is taller than the text.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int centre = (textFm.ascent + textFm.descent) / 2;
            fm.ascent = Math.min(textFm.ascent, centre - rect.height() / 2);
            fm.descent = Math.max(textFm.descent, centre + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        int transY = y + (textFm.ascent + textFm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

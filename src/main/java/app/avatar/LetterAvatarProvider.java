/*
 * Builds a Drawable that paints a filled oval and then draws a string over its centre. getInstance
 * hands out one lazily created instance. createAvatar sets up the text paint once, and the
 * anonymous ShapeDrawable subclass reuses that paint on every draw, after the oval itself is
 * painted.
 */
package app.avatar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Builds round letter avatars: a circle filled with the given colour, with the letter drawn
 * upper-case and centred on it in white. Used by ApprovalInboxAdapter.
 */
public class LetterAvatarProvider {
    private static LetterAvatarProvider instance;

    public static LetterAvatarProvider getInstance() {
        if (instance == null) {
            instance = new LetterAvatarProvider();
        }
        return instance;
    }

    /**
     * size is the width and height in pixels; the letter is half as tall.
     */
    public Drawable createAvatar(String letter, int color, int size) {
        // letter must not be null. toUpperCase uses the default locale, and the whole string is
        // drawn, not just its first character.
        final String text = letter.toUpperCase();
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size / 2f);

        ShapeDrawable avatar = new ShapeDrawable(new OvalShape()) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                super.onDraw(shape, canvas, paint);
                // ShapeDrawable has already moved the canvas to the top left of the bounds.
                float x = getBounds().width() / 2f;
                // Baseline for vertical centring: ascent is negative, so subtracting half of
                // descent plus ascent moves the baseline down. For a height of 100 with ascent -46
                // and descent 12, y = 50 - (-34)/2 = 67.
                float y = getBounds().height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, x, y, textPaint);
            }
        };
        // The fill colour goes on the ShapeDrawable's own paint, which super.onDraw uses for the
        // oval, while textPaint stays white for the letter.
        avatar.getPaint().setColor(color);
        avatar.setIntrinsicWidth(size);
        avatar.setIntrinsicHeight(size);
        return avatar;
    }
}

/*
 * Draws a right triangle in gray, with its right angle at the bottom-right of its bounds. An
 * orange triangle of the same shape then grows from the bottom-left corner, sized by the drawable
 * level read as a percentage. onLevelChange stores the level and requests a redraw, and draw
 * rebuilds one shared path for each fill. When seen is false, each draw call grows the orange part
 * by one percent and requests another frame until it reaches the level; when seen is true the
 * final size is drawn at once.
 */
package helper;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class ProgressDrawable extends Drawable {

    /**
     * True draws the final fill immediately; false animates it through drawStep.
     */
    private final boolean seen;

    private static final int WHITE = 0xFFF5F5F5;

    private static final int GRAY = 0xFFDFDFDF;

    private static final int ORANGE = 0xFFFEB80F;

    private static final int BLUE = 0xFF00AAFF;

    /**
     * Shared by both fills, so style and color are set again before each drawPath.
     */
    private final Paint paint;

    private final Paint textPaint;

    private final Path bigTangle;

    /**
     * Last level received; used as a percentage of the bounds' width and height.
     */
    private int percent;

    /**
     * Animation frame counter; it is never reset, so a later, higher level resumes growth from
     * where it stopped.
     */
    private int drawStep = 0;

    public ProgressDrawable(Resources res, boolean seen) {
        this.seen = seen;
        bigTangle = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float strokeWidth = 12.0f;
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, res.getDisplayMetrics()));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, res.getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        Rect bounds = getBounds();

        bigTangle.reset();
        bigTangle.moveTo(0, bounds.height());
        bigTangle.rLineTo(bounds.width(), 0);
        bigTangle.rLineTo(0, -bounds.height());
        bigTangle.close();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(GRAY);
        canvas.save();
        canvas.drawPath(bigTangle, paint);
        canvas.restore();

        // Draw the filled part of the triangle in orange; when not yet seen, grow it one step per frame
        if (seen) {
            // Example: bounds 200 by 100 at percent 30 give width 60 and height 30, a triangle
            // with corners (0,100), (60,100) and (60,70), whose top corner lies on the gray
            // triangle's slanted edge.
            float width = (float) bounds.width() * percent / 100;
            float height = (float) bounds.height() * percent / 100;

            bigTangle.reset();
            bigTangle.moveTo(0, bounds.height());
            bigTangle.rLineTo(width, 0);
            bigTangle.rLineTo(0, -height);
            bigTangle.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ORANGE);
            canvas.drawPath(bigTangle, paint);
            // Returning here skips the drawStep increment at the end.
            return;

        } else if (drawStep < percent) {
            float width = (float) bounds.width() * drawStep / 100;
            float height = (float) bounds.height() * drawStep / 100;

            bigTangle.reset();
            bigTangle.moveTo(0, bounds.height());
            bigTangle.rLineTo(width, 0);
            bigTangle.rLineTo(0, -height);
            bigTangle.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ORANGE);
            canvas.drawPath(bigTangle, paint);
            // Requests the next frame while drawStep rises by one below, so percent 30 animates
            // over frames 0 to 29 and then settles in the branch below.
            invalidateSelf();

        } else if (drawStep >= percent) {
            float width = (float) bounds.width() * percent / 100;
            float height = (float) bounds.height() * percent / 100;

            bigTangle.reset();
            bigTangle.moveTo(0, bounds.height());
            bigTangle.rLineTo(width, 0);
            bigTangle.rLineTo(0, -height);
            bigTangle.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ORANGE);
            canvas.drawPath(bigTangle, paint);

        }
        drawStep++;
    }

    @Override
    public boolean onLevelChange(int level) {
        percent = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

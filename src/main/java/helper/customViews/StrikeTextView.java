/*
 * Draws a horizontal line across the middle of a text view, on top of its text. Each constructor
 * calls init after the superclass constructor to build the line's paint from defaults and any XML
 * attributes. onDraw then draws the text first and the line after it, inset 8 dp from each side.
 */
package helper.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import helper.CustomTextView;

import galneria.ir.arm.R;

public class StrikeTextView extends CustomTextView {

    private final int DEFAULT_STRIKE_COLOR = Color.BLACK;
    /**
     * One dp in pixels, the stroke width used when no width attribute is set.
     */
    private float DEFAULT_STRIKE_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());

    private Paint paint;

    public StrikeTextView(Context context) {
        super(context);
        init(context,null);
    }


    public StrikeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public StrikeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 8 dp at density
        // 1.33 gives 10.64 + 0.5 = 11.14, so 11.
        return (int)((float) dp * density + 0.5F);
    }

    private void init(Context context, AttributeSet attrs){
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DEFAULT_STRIKE_COLOR);
        paint.setStrokeWidth(DEFAULT_STRIKE_WIDTH);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TiltStrikeTextView,
                    0, 0);
            if (typedArray != null) {
                // Only attributes set in XML are visited: index 1 replaces the stroke width, index
                // 0 replaces the colour, and any other index is ignored.
                for (int i = 0; i < typedArray.getIndexCount(); i++) {
                    if (typedArray.getIndex(i) == 1) {
                        paint.setStrokeWidth(typedArray.getDimension(1, DEFAULT_STRIKE_WIDTH));
                    } else if (typedArray.getIndex(i) == 0) {
                        paint.setColor(typedArray.getColor(0, DEFAULT_STRIKE_COLOR));
                    }
                }
                typedArray.recycle();
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so the line covers the text; integer division puts it at the
        // floor of half the height.
        canvas.drawLine(dpToPx(8),  getHeight() / 2, getWidth() - dpToPx(8),  getHeight() / 2,paint);
    }
}

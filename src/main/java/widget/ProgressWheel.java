/*
 * Draws a 270-degree arc that turns 8 degrees on each frame. Every onDraw advances startAngle and
 * asks for the next animation frame, so drawing itself drives the spin with no timer.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinning wheel; it turns while it is shown.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int defaultSize;
    private float startAngle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 48dp is the wanted size when the parent leaves it open; resolveSize in onMeasure lets an
        // exact or smaller limit win.
        defaultSize = Math.round(48 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFF00BC9C);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The arc is inset by a full stroke width so the stroke, centred on the oval's edge, stays
        // inside the view.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, startAngle, 270, false, paint);
        // The modulo keeps the angle in 0 to 352, so a full turn takes 45 frames.
        startAngle = (startAngle + 8) % 360;
        postInvalidateOnAnimation();
    }
}

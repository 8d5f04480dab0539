/*
 * Draws a fixed set of colour swatches in equal columns across the view and turns a finger lift
 * into the choice of one column. The chosen position is kept in selection and outlined on the next
 * draw, and the listener, if set, gets the position and its parsed colour.
 */
package bkds.xkd.coverphoto.comnclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal strip of colour swatches sharing the view's width. Tapping a swatch selects it and
 * tells the listener its position and colour.
 */
public class ColorSlider extends View {
    /**
     * A swatch's index here is the position given to the listener and to setSelection, so
     * reordering changes which colour a stored position means.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#E64A19", "#FF6F00", "#FFEB3B", "#AEEA00",
            "#00C853", "#1B5E20", "#00BCD4", "#2196F3", "#1A237E", "#673AB7", "#8E24AA", "#E91E63", "#D50000",
            "#9E9E9E", "#6D4C41"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorSliderListener listener;
    private int selection = -1;

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ColorSliderListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch at position as chosen; -1 marks none. */
    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / COLORS.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(Color.parseColor(COLORS[i]));
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
        }
        if (selection >= 0 && selection < COLORS.length) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is w/6 wide and straddles its path, so insetting the path by half that,
            // w/12, keeps the outline inside the swatch.
            paint.setStrokeWidth(w / 6);
            paint.setColor(Color.GRAY);
            canvas.drawRect(selection * w + w / 12, w / 12, (selection + 1) * w - w / 12, getHeight() - w / 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift selects; every event returns true so the view keeps getting the gesture up
        // to its lift.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Column from the x fraction; e.g. width 340 with 17 swatches and x 65 gives 65*17/340
            // = 3.25, so position 3. The clamp covers a lift outside the view.
            int position = (int) (event.getX() * COLORS.length / getWidth());
            position = Math.max(0, Math.min(COLORS.length - 1, position));
            setSelection(position);
            if (listener != null) {
                listener.onColorChanged(position, Color.parseColor(COLORS[position]));
            }
            performClick();
        }
        return true;
    }

    public interface ColorSliderListener {
        void onColorChanged(int position, int color);
    }
}

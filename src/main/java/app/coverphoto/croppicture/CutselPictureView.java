/*
 * Shows a bitmap fitted into the view and lets the user drag a crop window over it, then cuts that
 * region out of the bitmap at full scale. The window's four sides live in the CropEdge constants,
 * which are shared by every instance, so this view reads and writes them directly. Layout, a new
 * bitmap, a new ratio or a new ratio mode recomputes the image's on-screen rectangle and
 * re-centres the window. A touch-down picks an EdgeHandler, each move passes the finger, less its
 * starting offset, to that handler, and a lift or cancel drops it.
 */
package app.coverphoto.croppicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap scaled to fit and a crop window over it. A touch on a corner, a side or the
 * inside of the window drags that handle; the window stays inside the image and, with a fixed
 * aspect ratio, keeps that ratio.
 */
public class CutselPictureView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Finger distance in pixels within which a side or corner counts as touched; 24 dp, so 48 px
     * at density 2.
     */
    private final float touchRadius;
    /**
     * Passed to the handlers as the distance from the image's side within which a dragged edge
     * jumps onto that side; 3 dp.
     */
    private final float snapRadius;
    /**
     * The fitted bitmap's bounds in view coordinates; it stays empty until a laid-out view has a
     * drawable, and drawing the window and touch handling do nothing while it is empty.
     */
    private final Rect imageRect = new Rect();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    /**
     * With both at 1, a fixed ratio gives a square window.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private EdgeHandler handler;
    /**
     * Gap between the touch-down point and the grabbed handle, subtracted from each later move so
     * the handle keeps its place under the finger instead of jumping to it.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    public CutselPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        snapRadius = 3 * density;
        // updateImageRect maps the drawable through the image matrix, which follows this scale
        // type.
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Before the first layout this returns early; onLayout then places the window.
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetWindow();
    }

    /** The part of the original bitmap under the window, at the bitmap's own scale. */
    public Bitmap getCroppedImage() {
        // Bitmap pixels per view pixel, from the widths; e.g. a 2000 px bitmap shown 500 px wide
        // gives 4, so a left edge 50 px inside the image starts at bitmap x 200. Needs a bitmap
        // and a non-empty imageRect.
        float scale = (float) bitmap.getWidth() / imageRect.width();
        // Rounding can push a value past the bitmap's bounds, so the origin is clamped into the
        // bitmap and the size to at least 1 and at most what remains right of or below the origin,
        // as createBitmap requires.
        int x = clamp(Math.round((CropEdge.LEFT.getCoordinate() - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((CropEdge.TOP.getCoordinate() - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(CropEdge.getWidth() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(CropEdge.getHeight() * scale), 1, bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in the view's bounds resets, so ordinary relayouts leave the user's window
        // alone.
        if (changed) {
            resetWindow();
        }
    }

    /** Where the fitted bitmap lies in the view, from the image matrix. */
    private boolean updateImageRect() {
        Drawable drawable = getDrawable();
        // Without a drawable or a size the previous rect is kept and the caller skips the reset.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the intrinsic size into the content area; the padding offset then moves it into
        // view coordinates.
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        bounds.round(imageRect);
        return !imageRect.isEmpty();
    }

    /** The whole image, or with a fixed ratio the largest window of that ratio, centred. */
    private void resetWindow() {
        if (!updateImageRect()) {
            return;
        }
        float width = imageRect.width();
        float height = imageRect.height();
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // An image wider than the ratio is limited by its height, otherwise by its width; e.g.
            // an 800x400 image at 1:1 gives 2 > 1, so a 400x400 window is centred.
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        CropEdge.LEFT.setCoordinate(imageRect.centerX() - width / 2);
        CropEdge.RIGHT.setCoordinate(imageRect.centerX() + width / 2);
        CropEdge.TOP.setCoordinate(imageRect.centerY() - height / 2);
        CropEdge.BOTTOM.setCoordinate(imageRect.centerY() + height / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) {
            return;
        }
        float l = CropEdge.LEFT.getCoordinate();
        float t = CropEdge.TOP.getCoordinate();
        float r = CropEdge.RIGHT.getCoordinate();
        float b = CropEdge.BOTTOM.getCoordinate();
        // Top and bottom bands span the whole image width; the side strips cover only the range
        // between t and b, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, shadePaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageRect.right, b, shadePaint);
        // The border is drawn last so it sits on top of the shade.
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, or on a down that hits no handle, means the view gets no further
        // events of that gesture.
        if (!isEnabled() || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler = pickHandler(x, y);
                if (handler == null) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handler == null) {
                    return false;
                }
                // Shifts the finger back by the touch-down offset so the handler gets where the
                // handle itself should go.
                x -= touchOffsetX;
                y -= touchOffsetY;
                // With a fixed ratio every handle goes through moveEdgesWithin with aspectX /
                // aspectY as the target.
                if (fixedAspectRatio) {
                    handler.moveEdgesWithin(x, y, (float) aspectX / aspectY, imageRect, snapRadius);
                } else {
                    handler.adjustEdges(x, y, imageRect, snapRadius);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so a move without a new down is ignored.
                handler = null;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * The handle under the finger: a corner first, then a side, then the inside of the window.
     * The finger's distance from that handle is kept while dragging.
     */
    private EdgeHandler pickHandler(float x, float y) {
        float l = CropEdge.LEFT.getCoordinate();
        float t = CropEdge.TOP.getCoordinate();
        float r = CropEdge.RIGHT.getCoordinate();
        float b = CropEdge.BOTTOM.getCoordinate();
        // Each side counts as near within touchRadius on its own axis; withinX and withinY widen
        // the window by the same radius, so a touch just past a corner still reaches its sides.
        boolean nearL = Math.abs(x - l) <= touchRadius;
        boolean nearR = Math.abs(x - r) <= touchRadius;
        boolean nearT = Math.abs(y - t) <= touchRadius;
        boolean nearB = Math.abs(y - b) <= touchRadius;
        boolean withinX = x > l - touchRadius && x < r + touchRadius;
        boolean withinY = y > t - touchRadius && y < b + touchRadius;
        // When the window is small enough that both opposite sides are near, TOP wins over BOTTOM
        // and LEFT over RIGHT.
        CropEdge horizontal = nearT && withinX ? CropEdge.TOP : nearB && withinX ? CropEdge.BOTTOM : null;
        CropEdge vertical = nearL && withinY ? CropEdge.LEFT : nearR && withinY ? CropEdge.RIGHT : null;
        // E.g. a window from 100,100 to 300,200 with radius 24: a touch at (110, 95) is near LEFT
        // and TOP, giving a corner with offsets 10 and -5.
        if (horizontal != null && vertical != null) {
            touchOffsetX = x - vertical.getCoordinate();
            touchOffsetY = y - horizontal.getCoordinate();
            return new CornerDragHandler(horizontal, vertical);
        }
        if (horizontal != null || vertical != null) {
            touchOffsetX = vertical != null ? x - vertical.getCoordinate() : 0;
            touchOffsetY = horizontal != null ? y - horizontal.getCoordinate() : 0;
            // An anonymous subclass with nothing overridden, holding one edge and null for the
            // other; the offset on the unused axis is 0.
            return new EdgeHandler(horizontal, vertical) {
            };
        }
        // Only a touch strictly inside the window and away from every handle moves the whole
        // window; its offsets are measured from the window's centre.
        if (x > l && x < r && y > t && y < b) {
            touchOffsetX = x - (l + r) / 2;
            touchOffsetY = y - (t + b) / 2;
            return new EdgeSnapper();
        }
        return null;
    }
}

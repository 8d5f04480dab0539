/*
 * Builds an image overlay that the user can drag, resize, rotate, mirror and delete, using an
 * inflated layout inside a RelativeLayout. Touches on the sticker image move the view by rewriting
 * its layout margins. The zoom handle resizes it and keeps its aspect ratio, the rotate handle
 * turns it around its center, and the close and flip buttons delete or mirror it. All three touch
 * listeners share touchOffsetX/Y and reset them on their own ACTION_DOWN, so each ACTION_MOVE
 * relies on the down event of the same handle. Callers get touch and delete events through
 * StickerListener and can set opacity and a palette tint.
 */
package app.attr.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bkds.xkd.coverphoto.R;

public class StickerView extends RelativeLayout
{
    /**
     * Sticker size when a zoom gesture starts, used as the reference for the aspect ratio.
     */
    float baseHeight;
    float baseWidth;
    /**
     * Hex tints read by setcolorfilter1, so valid positions run from 0 to 43.
     */
    String[] colorPalette;
    /**
     * Only stored here; the tint itself is applied by setcolorfilter1.
     */
    public int colorPosition;
    public ImageView imgClose;
    public ImageView imgFlip;
    public ImageView imgOutring;
    public ImageView imgRotate;
    public ImageView imgSticker;
    public ImageView imgZoom;
    public StickerListener listener;
    float scaleX;
    float scaleY;
    /**
     * Opacity percentage that is only stored; setStickerAlpha applies a value separately.
     */
    public int opacityValue;
    RelativeLayout parentLayout;
    public int stickerCounter;
    /**
     * Alias for this view, which is the layout that gets moved, scaled and rotated.
     */
    RelativeLayout rootLayout;
    String whichSticker;
    /**
     * Meaning depends on the handle: for a move it is the finger minus the left margin, for a
     * rotation it is the start vector from the center, and for a zoom it is the raw start point.
     */
    int touchOffsetX;
    int touchOffsetY;
    /**
     * Sticker center in parent coordinates, set when a rotation starts.
     */
    int centerX;
    int centerY;
    /**
     * Size and margins captured at the start of a zoom, so every move is measured from the start
     * of the gesture and not from the last frame.
     */
    int initialWidth;
    int initialHeight;
    float initialLeftMargin;
    float initialTopMargin;
    /**
     * Rotation at the start of a rotate gesture; each move adds the swept angle to this value.
     */
    float initialRotation;

    /**
     * Inflates the sticker layout into this view, finds the image and its four handles plus the
     * outline ring, and wires a separate listener to each one.
     */
    public StickerView(final Context context, final StickerListener listener) {
        super(context);
        this.opacityValue = 100;
        this.colorPalette = new String[]{"#FFFFFF", "#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00", "#00C853", "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336", "#000000", "#616161", "#9E9E9E", "#3E2723", "#6D4C41", "#8D6E63"};
        this.listener = listener;
        this.rootLayout = this;
        this.touchOffsetX = 0;
        this.touchOffsetY = 0;
        this.centerX = 0;
        this.centerY = 0;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_image_sticker, this, true);
        // The starting size is 400 by 400 pixels; the move and scale listeners cast these params
        // to RelativeLayout.LayoutParams.
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));
        this.imgSticker = this.findViewById(R.id.imgSticker);
        this.imgClose = this.findViewById(R.id.imgClose);
        this.imgFlip = this.findViewById(R.id.imgFlip);
        this.imgRotate = this.findViewById(R.id.imgRotate);
        this.imgZoom = this.findViewById(R.id.imgZoom);
        this.imgOutring = this.findViewById(R.id.imgOutring);
        this.imgSticker.setOnTouchListener(this.createMoveListener());
        this.imgZoom.setOnTouchListener(this.createScaleListener());
        this.imgRotate.setOnTouchListener(this.createRotateListener());
        this.imgClose.setOnClickListener(this.createButtonClickListener());
        this.imgFlip.setOnClickListener(this.createButtonClickListener());
        // The controls start hidden and appear on the first touch of the sticker image.
        this.hideControls();
    }

    /**
     * One click listener serves both close and flip and chooses its action by comparing the
     * clicked view.
     */
    private View.OnClickListener createButtonClickListener() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                if (view == imgClose) {
                    // Close only hides this view and reports it; nothing here removes it from its
                    // parent.
                    setVisibility(View.GONE);
                    listener.onStickerDeleted(StickerView.this);
                } else if (view == imgFlip) {
                    final ImageView sticker = imgSticker;
                    float scaleX;
                    // Flips only the inner image, so the handles are not mirrored; any scaleX
                    // other than 1 is reset to 1.
                    if (sticker.getScaleX() == 1.0f) {
                        scaleX = -1.0f;
                    } else {
                        scaleX = 1.0f;
                    }
                    sticker.setScaleX(scaleX);
                }
            }
        };
    }

    /**
     * Drags the sticker by moving its left and top margins so the point under the finger stays
     * fixed.
     */
    private View.OnTouchListener createMoveListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN: {
                        listener.onStickerTouched(StickerView.this);
                        rootLayout.performClick();
                        showControls();
                        // Example: with a left margin of 100 and a touch at raw x 250, the offset
                        // is 150; moving the finger to 300 then gives a margin of 150.
                        touchOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                        touchOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final int rawX = (int) motionEvent.getRawX();
                        final int rawY = (int) motionEvent.getRawY();
                        parentLayout = (RelativeLayout) getParent();
                        try {
                            // keep at least a third of the sticker inside the parent
                            if (rawX - touchOffsetX > -(rootLayout.getWidth() * 2 / 3) && rawX - touchOffsetX < parentLayout.getWidth() - rootLayout.getWidth() / 3) {
                                layoutParams.leftMargin = rawX - touchOffsetX;
                            }
                            if (rawY - touchOffsetY > -(rootLayout.getHeight() * 2 / 3) && rawY - touchOffsetY < parentLayout.getHeight() - rootLayout.getHeight() / 3) {
                                layoutParams.topMargin = rawY - touchOffsetY;
                            }
                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;
                            rootLayout.setLayoutParams(layoutParams);
                            break;
                        }
                        catch (Exception ex) {
                            break;
                        }
                    }
                }

                rootLayout.invalidate();
                // Returning false lets the image run its own touch handling after this listener.
                return false;
            }
        };
    }

    /**
     * Rotates the sticker by the angle the finger sweeps around the sticker center.
     */
    private View.OnTouchListener createRotateListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                parentLayout = (RelativeLayout) getParent();
                final int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                // Converts the touch to parent coordinates, the same space the margins use.
                final int touchX = (int) motionEvent.getRawX() - location[0];
                final int touchY = (int) motionEvent.getRawY() - location[1];
                // Switches on the unmasked action, so only the primary pointer's down and move are
                // handled.
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        initialRotation = rootLayout.getRotation();
                        // Example: a margin of 100 and a width of 400 put centerX at 300.
                        centerX = layoutParams.leftMargin + getWidth() / 2;
                        centerY = layoutParams.topMargin + getHeight() / 2;
                        touchOffsetX = touchX - centerX;
                        // The y difference is taken as center minus touch so that y grows upward,
                        // as atan2 expects.
                        touchOffsetY = centerY - touchY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // angle between the start touch and the current touch around the sticker's center
                        int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) - Math.toDegrees(Math.atan2(centerY - touchY, touchX - centerX)));
                        if (angle < 0) {
                            angle += 360;
                        }
                        rootLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // The modulo keeps the sum of the swept angle and the start rotation below
                        // 360.
                        rootLayout.setRotation((angle + initialRotation) % 360.0f);
                        break;
                    }
                }
                rootLayout.invalidate();
                // Consumes the gesture so that later move events keep arriving.
                return true;
            }
        };
    }

    /**
     * Resizes the sticker from the zoom handle, keeping its center fixed and its aspect ratio
     * unchanged.
     */
    private View.OnTouchListener createScaleListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                final int rawX = (int) motionEvent.getRawX();
                final int rawY = (int) motionEvent.getRawY();
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP: {
                        // A second pointer going down or up, and a lift of the primary pointer,
                        // fire the sticker view's long-click handling.
                        rootLayout.performLongClick();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        // Here the offset fields hold the absolute start point of the drag, not an
                        // offset.
                        touchOffsetX = rawX;
                        touchOffsetY = rawY;
                        initialWidth = rootLayout.getWidth();
                        initialHeight = rootLayout.getHeight();
                        baseWidth = rootLayout.getWidth();
                        baseHeight = rootLayout.getHeight();
                        scaleX = 1.0f;
                        scaleY = 1.0f;
                        rootLayout.getLocationOnScreen(new int[2]);
                        initialLeftMargin = layoutParams.leftMargin;
                        initialTopMargin = layoutParams.topMargin;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        rootLayout.performLongClick();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Drag direction in degrees, normalised to the range 0 to 360.
                        float dragAngle = (float) Math.toDegrees(Math.atan2(rawY - touchOffsetY, rawX - touchOffsetX));
                        if (dragAngle < 0.0f) {
                            dragAngle += 360.0f;
                        }
                        final int dragX = rawX - touchOffsetX;
                        final int dragY = rawY - touchOffsetY;
                        // growX is the drag projected onto the sticker's rotated horizontal axis.
                        final int growX = (int) (Math.sqrt(dragX * dragX + dragY * dragY) * Math.cos(Math.toRadians(dragAngle - rootLayout.getRotation())));
                        // growY is the same drag projected onto the sticker's rotated vertical
                        // axis. Example: with rotation 0, a drag of (30,40) has length 50, so
                        // growX is 30 and growY is 40.
                        final int growY = (int) (Math.sqrt(dragX * dragX + dragY * dragY) * Math.sin(Math.toRadians(dragAngle - rootLayout.getRotation())));
                        // The growth is doubled because the sticker expands on both sides of its
                        // center. A 400 by 400 start size with the drag above becomes 460 by 480.
                        final int newWidth = growX * 2 + initialWidth;
                        final int newHeight = growY * 2 + initialHeight;
                        // keep the original aspect ratio, following the larger scale
                        float fitHeight;
                        float fitWidth;
                        // In that example 460/400 = 1.15 and 480/400 = 1.2, so the height wins and
                        // the fitted size is 480 by 480.
                        if (newWidth / baseWidth > newHeight / baseHeight) {
                            fitHeight = baseHeight * (newWidth / baseWidth);
                            fitWidth = newWidth;
                        }
                        else {
                            fitWidth = baseWidth * (newHeight / baseHeight);
                            fitHeight = newHeight;
                        }
                        // The shift is half the total growth, so the center stays put: shiftX = 30
                        // + 0.5 × (480 − 460) = 40, and the left margin moves 40 left while the
                        // width grows by 80.
                        final int shiftX = (int)(growX + (float)(0.5 * (fitWidth - newWidth)));
                        final int shiftY = (int)(growY + (float)(0.5 * (fitHeight - newHeight)));
                        final int width = (int)fitWidth;
                        final int height = (int)fitHeight;
                        // There is a 150 px floor on each axis; a dimension that would be 150 or
                        // less keeps its previous size and margin.
                        if (width > 150) {
                            layoutParams.width = width;
                            layoutParams.leftMargin = (int)(initialLeftMargin - shiftX);
                        }
                        if (height > 150) {
                            layoutParams.height = height;
                            layoutParams.topMargin = (int)(initialTopMargin - shiftY);
                        }
                        rootLayout.setLayoutParams(layoutParams);
                        rootLayout.invalidate();
                        break;
                    }
                }
                rootLayout.invalidate();
                invalidate();
                // Consumes the gesture so that move events keep reaching this handle.
                return true;
            }
        };
    }

    /**
     * Returns the index stored by setColorPosition, not the tint currently applied.
     */
    public int getColorposition() {
        return this.colorPosition;
    }

    public int getOpacityValue() {
        return this.opacityValue;
    }

    public int getStickerCounter() {
        return this.stickerCounter;
    }

    /**
     * Returns the string set through setWhichSticker1; this class does nothing else with it.
     */
    public String getWhichSticker() {
        return this.whichSticker;
    }

    /**
     * Hides the outline ring and the four handles while the image stays visible.
     */
    public void hideControls() {
        this.imgOutring.setVisibility(GONE);
        this.imgClose.setVisibility(GONE);
        this.imgFlip.setVisibility(GONE);
        this.imgRotate.setVisibility(GONE);
        this.imgZoom.setVisibility(GONE);
    }

    public void setColorPosition(final int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setImageBitmap(final Bitmap imageBitmap) {
        this.imgSticker.setImageBitmap(imageBitmap);
    }

    public void setOpacityValue(final int opacityValue) {
        this.opacityValue = opacityValue;
    }

    /**
     * Takes a percentage: 100 gives alpha 1.0 and 50 gives 0.5.
     */
    public void setStickerAlpha(final float opacity) {
        this.imgSticker.setAlpha(opacity / 100.0f);
        this.invalidate();
    }

    /**
     * Only stored for callers; this class never reads it.
     */
    public void setStickerCounter(final int stickerCounter) {
        this.stickerCounter = stickerCounter;
    }

    public void setWhichSticker1(final String whichSticker) {
        this.whichSticker = whichSticker;
    }

    /**
     * Indexes colorPalette, so a position outside 0 to 43 throws ArrayIndexOutOfBoundsException.
     * MULTIPLY with white leaves the image unchanged.
     */
    public void setcolorfilter1(final int colorPosition) {
        this.imgSticker.setColorFilter(new PorterDuffColorFilter(Color.parseColor(this.colorPalette[colorPosition]), PorterDuff.Mode.MULTIPLY));
    }

    public void showControls() {
        this.imgClose.setVisibility(VISIBLE);
        this.imgFlip.setVisibility(VISIBLE);
        this.imgRotate.setVisibility(VISIBLE);
        this.imgZoom.setVisibility(VISIBLE);
        this.imgOutring.setVisibility(VISIBLE);
    }

    /**
     * onStickerTouched fires on each down on the image, before the controls show; onStickerDeleted
     * fires after close has hidden the view.
     */
    public interface StickerListener
    {
        void onStickerDeleted(StickerView stickerView);

        void onStickerTouched(StickerView stickerView);
    }
}

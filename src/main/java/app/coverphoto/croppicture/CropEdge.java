package app.coverphoto.croppicture;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each holding its coordinate in view pixels. LEFT and RIGHT
 * hold x values, TOP and BOTTOM y values.
 */
public enum CropEdge {
    /**
     * The coordinates live on the enum constants, so every crop view in the process shares one
     * window.
     */
    LEFT, TOP, RIGHT, BOTTOM;

    /** The window is never made narrower or shorter than this. */
    public static final float MIN_LENGTH_PX = 40f;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * Computed from the current LEFT and RIGHT values; no ordering between them is checked here.
     */
    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    private boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    /**
     * Moves this edge to the touch point, inside the image and snapped onto the image's side when
     * within snapRadius of it, keeping the window at least the minimum length. With a fixed
     * aspectRatio (above 0) the minimum also keeps the other side at the minimum.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        float min = MIN_LENGTH_PX;
        if (aspectRatio > 0) {
            // With aspectRatio 2, LEFT and RIGHT need a width of at least 80 so the height can
            // stay at 40, while TOP and BOTTOM keep 40, since 40 / 2 = 20 is below it.
            min = isVertical() ? Math.max(min, min * aspectRatio) : Math.max(min, min / aspectRatio);
        }
        switch (this) {
            case LEFT:
                // A touch within snapRadius of the image side, or beyond it, puts the edge on that
                // side; the snap wins over the minimum length.
                coordinate = x - imageRect.left < snapRadius ? imageRect.left : Math.min(x, RIGHT.coordinate - min);
                break;
            case TOP:
                coordinate = y - imageRect.top < snapRadius ? imageRect.top : Math.min(y, BOTTOM.coordinate - min);
                break;
            case RIGHT:
                coordinate = imageRect.right - x < snapRadius ? imageRect.right : Math.max(x, LEFT.coordinate + min);
                break;
            case BOTTOM:
                coordinate = imageRect.bottom - y < snapRadius ? imageRect.bottom : Math.max(y, TOP.coordinate + min);
                break;
        }
    }

    /** Places this edge so that the window's width / height equals aspectRatio. */
    public void adjustForAspectRatio(float aspectRatio) {
        switch (this) {
            case LEFT:
                // For example, a height of 100 with ratio 1.5 puts LEFT 150 pixels to the left of
                // RIGHT.
                coordinate = RIGHT.coordinate - getHeight() * aspectRatio;
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - getWidth() / aspectRatio;
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + getHeight() * aspectRatio;
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + getWidth() / aspectRatio;
                break;
        }
    }

    /** True when this edge lies outside the rect, or inside it by less than margin. */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                // With margin 0 this is true only when the edge lies beyond the side; an edge
                // exactly on the side is not outside.
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /** Moves this edge onto the rect's matching side and returns the distance it moved. */
    public float snapToRect(Rect rect) {
        float old = coordinate;
        switch (this) {
            case LEFT:
                coordinate = rect.left;
                break;
            case TOP:
                coordinate = rect.top;
                break;
            case RIGHT:
                coordinate = rect.right;
                break;
            case BOTTOM:
                coordinate = rect.bottom;
                break;
        }
        // The result is positive when the edge moved right or down. Callers add it to the opposite
        // edge to shift the whole window.
        return coordinate - old;
    }
}

package app.coverphoto.croppicture;

import android.graphics.Rect;

/**
 * Moves the crop window's edges for one handle: a corner (both edges), a side (one edge, the
 * other null) or, in EdgeSnapper, the whole window.
 */
abstract class EdgeHandler {
    private final CropEdge horizontalEdge;
    private final CropEdge verticalEdge;

    /** horizontal is TOP or BOTTOM, vertical is LEFT or RIGHT; either may be null. */
    EdgeHandler(CropEdge horizontal, CropEdge vertical) {
        horizontalEdge = horizontal;
        verticalEdge = vertical;
    }

    /** A free drag: the handle's own edges follow the touch. */
    void adjustEdges(float x, float y, Rect imageRect, float snapRadius) {
        if (horizontalEdge != null) {
            horizontalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 0);
        }
        if (verticalEdge != null) {
            verticalEdge.adjustCoordinate(x, y, imageRect, snapRadius, 0);
        }
    }

    /**
     * A drag with the window's ratio fixed. For a side, the edge follows the touch and the two
     * edges across it share the change about their middle, kept inside the image.
     */
    void moveEdgesWithin(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        // A side handle has exactly one non-null edge; for a corner, the vertical edge is taken.
        CropEdge edge = verticalEdge != null ? verticalEdge : horizontalEdge;
        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        boolean vertical = edge == CropEdge.LEFT || edge == CropEdge.RIGHT;
        CropEdge low = vertical ? CropEdge.TOP : CropEdge.LEFT;
        CropEdge high = vertical ? CropEdge.BOTTOM : CropEdge.RIGHT;
        // After LEFT moves, a width of 300 with ratio 1.5 gives TOP and BOTTOM a new span of 200.
        float length = vertical ? CropEdge.getWidth() / targetAspectRatio : CropEdge.getHeight() * targetAspectRatio;
        float middle = (low.getCoordinate() + high.getCoordinate()) / 2;
        low.setCoordinate(middle - length / 2);
        high.setCoordinate(middle + length / 2);
        // If low went past the image side, it is snapped back and high moves the same distance;
        // the next check does the same for high.
        if (low.isOutsideMargin(imageRect, 0)) {
            high.offset(low.snapToRect(imageRect));
        }
        if (high.isOutsideMargin(imageRect, 0)) {
            low.offset(high.snapToRect(imageRect));
        }
        // If the span is longer than the image, low is out again after the second shift; it is
        // pinned, and the dragged edge is pulled back to keep the ratio.
        if (low.isOutsideMargin(imageRect, 0)) {
            low.snapToRect(imageRect);
            edge.adjustForAspectRatio(targetAspectRatio);
        }
    }

    /**
     * For a corner under a fixed ratio: the edge that follows the touch first, and the edge that
     * follows the ratio second. Where the touch would make the window wider than the ratio, the
     * height decides; otherwise the width does.
     */
    EdgePair getActiveEdges(float x, float y, float targetAspectRatio) {
        float left = verticalEdge == CropEdge.LEFT ? x : CropEdge.LEFT.getCoordinate();
        float right = verticalEdge == CropEdge.RIGHT ? x : CropEdge.RIGHT.getCoordinate();
        float top = horizontalEdge == CropEdge.TOP ? y : CropEdge.TOP.getCoordinate();
        float bottom = horizontalEdge == CropEdge.BOTTOM ? y : CropEdge.BOTTOM.getCoordinate();
        // A drag to a 300x100 box with target 1 gives ratio 3, which is wider than the target, so
        // the horizontal edge leads.
        float ratio = (right - left) / (bottom - top);
        if (ratio > targetAspectRatio) {
            return new EdgePair(horizontalEdge, verticalEdge);
        }
        return new EdgePair(verticalEdge, horizontalEdge);
    }
}

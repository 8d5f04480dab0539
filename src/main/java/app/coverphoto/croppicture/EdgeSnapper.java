/*
 * Drags the crop window as a whole and passes no edges to the base handler. The touch goes
 * straight to adjustEdges, which shifts opposite edges by equal amounts and then pulls the window
 * back inside the image on each axis.
 */
package app.coverphoto.croppicture;

import android.graphics.Rect;

class EdgeSnapper extends EdgeHandler {
    EdgeSnapper() {
        super(null, null);
    }

    /**
     * The ratio plays no part: the whole window moves, keeping its size.
     */
    @Override
    void moveEdgesWithin(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        adjustEdges(x, y, imageRect, snapRadius);
    }

    // Moves the whole crop window so its center follows the touch, keeping it inside the image
    @Override
    void adjustEdges(float x, float y, Rect imageRect, float snapRadius) {
        CropEdge leftEdge = CropEdge.LEFT;
        CropEdge topEdge = CropEdge.TOP;
        CropEdge rightEdge = CropEdge.RIGHT;
        CropEdge bottomEdge = CropEdge.BOTTOM;
        // Shift needed to put the center under the touch. For example, with left 100, right 300
        // and x 250, snapX is 250 - 200 = 50, so both edges move by 50 and the width stays 200.
        float snapX = x - (leftEdge.getCoordinate() + rightEdge.getCoordinate()) / 2.0F;
        float snapY = y - (topEdge.getCoordinate() + bottomEdge.getCoordinate()) / 2.0F;
        leftEdge.offset(snapX);
        topEdge.offset(snapY);
        rightEdge.offset(snapX);
        bottomEdge.offset(snapY);
        // The value snapToRect returns is passed to the opposite edge's offset, so both edges move
        // together and the width is kept; only one side per axis is corrected.
        if (leftEdge.isOutsideMargin(imageRect, snapRadius)) {
            rightEdge.offset(leftEdge.snapToRect(imageRect));
        } else if (rightEdge.isOutsideMargin(imageRect, snapRadius)) {
            leftEdge.offset(rightEdge.snapToRect(imageRect));
        }
        if (topEdge.isOutsideMargin(imageRect, snapRadius)) {
            bottomEdge.offset(topEdge.snapToRect(imageRect));
        } else if (bottomEdge.isOutsideMargin(imageRect, snapRadius)) {
            topEdge.offset(bottomEdge.snapToRect(imageRect));
        }
    }
}

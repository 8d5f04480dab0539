package app.coverphoto.croppicture;

import android.graphics.Rect;

class EdgeSnapper extends EdgeHandler {
    EdgeSnapper() {
        super(null, null);
    }

    /**
     * The touch tolerance argument is passed on as the center value to the edge-limit checks.
     */
    @Override
    void moveEdgesWithin(float x, float y, float touchTolerance, Rect imageRect, float centerX) {
        adjustEdges(x, y, imageRect, centerX);
    }

    // Moves the whole crop window so its center follows the touch, keeping it inside the image
    @Override
    void adjustEdges(float centerFloat, float imWid, Rect imHit, float ctHit) {
        CropEdge leftEdge = CropEdge.LEFT;
        CropEdge topEdge = CropEdge.TOP;
        CropEdge rightEdge = CropEdge.RIGHT;
        CropEdge bottomEdge = CropEdge.BOTTOM;
        // Offset that moves the window's center onto the touch point while keeping its size.
        float snapX = centerFloat - (leftEdge.getCoordinate() + rightEdge.getCoordinate()) / 2.0F;
        float snapY = imWid - (topEdge.getCoordinate() + bottomEdge.getCoordinate()) / 2.0F;
        leftEdge.offset(snapX);
        topEdge.offset(snapY);
        rightEdge.offset(snapX);
        bottomEdge.offset(snapY);
        // Only one side per axis is snapped back, and its opposite edge moves by the same amount
        // so the width and height stay unchanged.
        if (leftEdge.isOutsideMargin(imHit, ctHit)) {
            rightEdge.offset(leftEdge.snapToRect(imHit));
        } else if (rightEdge.isOutsideMargin(imHit, ctHit)) {
            leftEdge.offset(rightEdge.snapToRect(imHit));
        }
        if (topEdge.isOutsideMargin(imHit, ctHit)) {
            bottomEdge.offset(topEdge.snapToRect(imHit));
        } else if (bottomEdge.isOutsideMargin(imHit, ctHit)) {
            topEdge.offset(bottomEdge.snapToRect(imHit));
        }
    }
}

/*
 * Drags one corner of the crop window. One edge follows the touch and the other is recomputed from
 * the target ratio. If that second edge goes past the image margin, it is pinned to the image and
 * the first edge is recomputed from the ratio instead.
 */
package app.coverphoto.croppicture;

import android.graphics.Rect;

class CornerDragHandler extends EdgeHandler {
    CornerDragHandler(CropEdge horizontal, CropEdge vertical) {
        super(horizontal, vertical);
    }

    @Override
    void moveEdgesWithin(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        EdgePair activeEdges = getActiveEdges(x, y, targetAspectRatio);
        CropEdge primaryEdge = activeEdges.first;
        CropEdge secondaryEdge = activeEdges.second;
        primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        secondaryEdge.adjustForAspectRatio(targetAspectRatio);
        // Pinning the second edge breaks the ratio, so the primary edge gives way to keep the
        // window inside the image.
        if (secondaryEdge.isOutsideMargin(imageRect, snapRadius)) {
            secondaryEdge.snapToRect(imageRect);
            primaryEdge.adjustForAspectRatio(targetAspectRatio);
        }
    }
}

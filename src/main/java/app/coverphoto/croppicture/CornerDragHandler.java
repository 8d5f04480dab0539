package app.coverphoto.croppicture;

import android.graphics.Rect;

class CornerDragHandler extends EdgeHandler {
    CornerDragHandler(CropEdge horizontal, CropEdge vertical) {
        super(horizontal, vertical);
    }

    @Override
    void moveEdgesWithin(float x, float y, float targetAspectRatio, Rect imageRect, float minDim) {
        EdgePair tmp = getActiveEdges(x, y, targetAspectRatio);
        CropEdge p1 = tmp.first;
        CropEdge p2 = tmp.second;
        p1.adjustCoordinate(x, y, imageRect, minDim, targetAspectRatio);
        p2.adjustForAspectRatio(targetAspectRatio);
        // If following the ratio pushed the second edge outside the image, it is clamped there and
        // the first edge is recomputed from it.
        if (p2.isOutsideMargin(imageRect, minDim)) {
            p2.snapToRect(imageRect);
            p1.adjustForAspectRatio(targetAspectRatio);
        }
    }
}

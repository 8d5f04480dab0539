/*
 * Holds two crop edges as a mutable pair that callers read as first and second.
 */
package app.coverphoto.croppicture;

public class EdgePair {
    public CropEdge first;
    public CropEdge second;

    public EdgePair(CropEdge firstEdge, CropEdge secondEdge) {
        first = firstEdge;
        second = secondEdge;
    }
}

/*
 * Listener that the landscape crop screen calls when a crop is confirmed on its sticker path.
 */
package bkds.xkd.coverphoto.comnclass;

public interface CropCallback {
    void onCropConfirmed();
}

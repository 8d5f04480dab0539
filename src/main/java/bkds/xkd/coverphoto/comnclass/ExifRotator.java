/*
 * Reads the EXIF orientation tag of a file and returns a mutable ARGB_8888 copy of the given
 * bitmap, rotated by 90, 180 or 270 degrees when the tag asks for it. As a side effect it stores
 * the bitmap's size in two static fields. It returns null when the file's EXIF data cannot be
 * read.
 */
package bkds.xkd.coverphoto.comnclass;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifRotator{
     static int imageHeight;
     static int imageWidth;
    public static Bitmap rotateBitmap(File file, Bitmap bitmap){
        int rotateImage = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);

            if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotateImage=270;
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotateImage = 180;
            }
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                rotateImage = 90;
            }
            else if(orientation == ExifInterface.ORIENTATION_NORMAL){
                // Normal orientation maps to 1, so the greater-than-1 test below skips it, just as
                // it skips an undefined or unlisted tag left at 0.
                rotateImage = 1;
            }

            Matrix matrix = new Matrix();
            // These static fields hold the size before rotation and are overwritten on every call.
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            // Only 90, 180 and 270 rotate. For example, a 4000x3000 bitmap with tag ROTATE_90
            // becomes 3000x4000.
            if(rotateImage>1){
               matrix.preRotate(rotateImage);
                bitmap = Bitmap.createBitmap(bitmap,0,0,imageWidth,imageHeight,matrix,false);
            }

            // The copy is made on every path, so callers always get a mutable ARGB_8888 bitmap,
            // even when no rotation was needed.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }catch(IOException e){
            // unreadable file: fall through and return null
        }

        return null;
    }
}

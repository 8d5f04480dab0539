/*
 * Wraps one private preferences file in static fields that the constructor assigns, so a
 * PrefsStore must be constructed before any getter or setter runs. Each setter writes a single key
 * and commits it at once. The class also holds stateless helpers for a random delay,
 * aspect-preserving fitting and a linear scale.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Random;

public class PrefsStore {
    public static String fileName = "SAVED_DATA";
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static int randomDelay() {
        Random rand = new Random();
        //random 15 -> 50
        return rand.nextInt(50 - 15 + 1) + 15;
    }

    /**
     * Returns the largest size with the source's aspect ratio that fits the box, under keys "w"
     * and "h".
     */
    public static HashMap<String, Integer> fitSize(int srcWidth, int srcHeight, int fitWidth, int fitHeight) {
        HashMap<String, Integer> map = new HashMap<>();
        float ratio = (float) srcWidth / srcHeight;
        // Example: a 400x200 source (ratio 2) in a 300x300 box. 1 is not greater than 2, so the
        // height becomes 300 / 2 = 150, giving 300x150.
        if ((float) fitWidth / fitHeight > ratio) {
            fitWidth = (int) (fitHeight * ratio);
        } else {
            fitHeight = (int) (fitWidth / ratio);
        }
        map.put("w", fitWidth);
        map.put("h", fitHeight);

        return map;
    }

    public static int getLaterCount() {
        return prefs.getInt("setLaterCount", 0);
    }

    public static float interpolate(int start, int end, float startIntp, float endIntp) {
        // Adds end/start of the span to startIntp. With start 10, end 5 and a range of 0 to 100,
        // the result is 0 + 0.5 * 100 = 50.
        return startIntp + ((float) end / start * (endIntp - startIntp));
    }

    public static String getCameraFileName() {
        return prefs.getString("set_CameraFileName", "sss");
    }

    public static boolean isFirstTimeRateUs() {
        return prefs.getBoolean("set_FirstTimeRateUs", false);
    }

    public static boolean isLandscape() {
        // Reads as landscape until a value has been stored.
        return prefs.getBoolean("set_Landscape", true);
    }

    public static boolean isRateUsFinish() {
        return prefs.getBoolean("set_RateUsFinish", false);
    }

    public static void setLaterCount(int val) {
        editor.putInt("setLaterCount", val);
        // commit writes the value before returning rather than in the background.
        editor.commit();
    }

    public static void setCameraFileName(String val) {
        editor.putString("set_CameraFileName", val);
        editor.commit();
    }

    public static void setFirstTimeRateUs(boolean val) {
        editor.putBoolean("set_FirstTimeRateUs", val);
        editor.commit();
    }

    public static void setLandscape(boolean val) {
        editor.putBoolean("set_Landscape", val);
        editor.commit();
    }

    public static void setRateUsFinish(boolean val) {
        editor.putBoolean("set_RateUsFinish", val);
        editor.commit();
    }


}

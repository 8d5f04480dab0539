/*
 * TextView that, when built from layout XML, loads the font asset segoeuib.ttf and sets it as its
 * typeface.
 */
package bkds.xkd.coverphoto.comnclass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextSegoeuiBold extends TextView {
    public MyTextSegoeuiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    /**
     * Creates a new Typeface from the assets for each view instance; nothing is cached between
     * views.
     */
    private void applyFont() {

        //Font path
        String fontPath = "segoeuib.ttf";
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        // Applying font
        setTypeface(tf);
    }
}

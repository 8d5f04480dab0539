/*
 * A TextView whose three constructors each call applyFont, so the asset font replaces the default
 * typeface however the view is created, whether from code or from a layout.
 */
package bkds.xkd.coverphoto.comnclass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

// TextView that applies the app's custom font

public class AplyAppFontText extends TextView {

    public AplyAppFontText(Context context) {
        super(context);
        applyFont();
    }

    public AplyAppFontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AplyAppFontText(Context context, AttributeSet attrs, int defStyl) {
        super(context, attrs, defStyl);
        applyFont();
    }

    /**
     * Loads the typeface from the app assets on every call, so each instance reads the asset file
     * once while it is being constructed.
     */
    private void applyFont() {

        Typeface trFont = Typeface.createFromAsset(getContext().getAssets(), "cvrtxstyle.otf");

        setTypeface(trFont);
    }
}

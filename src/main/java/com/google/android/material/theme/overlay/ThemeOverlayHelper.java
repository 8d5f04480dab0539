/*
 * Wraps a context in the theme named by materialThemeOverlay, found through the view's attributes
 * or default style. Only when it wraps does it also layer android:theme or the library theme
 * attribute on top. When no overlay is found, or the context is already a ContextThemeWrapper with
 * that theme, wrap returns the context unchanged.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper
{
    /**
     * The index order matters: getOverlayThemeResId reads android:theme at index 0 and the library
     * attribute at index 1.
     */
    private static final int[] ATTRS_OVERLAY = {android.R.attr.theme, R.attr.theme};
    private static final int[] ATTRS_THEME = {R.attr.materialThemeOverlay};
    
    private static int getOverlayThemeResId(final Context context, final AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeOverlayHelper.ATTRS_OVERLAY);
        final int androidTheme = attributes.getResourceId(0, 0);
        final int libraryTheme = attributes.getResourceId(1, 0);
        attributes.recycle();
        int overlayThemeResId;
        // android:theme wins when both are set; a result of 0 means neither is set.
        if (androidTheme != 0) {
            overlayThemeResId = androidTheme;
        }
        else {
            overlayThemeResId = libraryTheme;
        }
        return overlayThemeResId;
    }
    
    private static int getThemeResId(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from a default style as well
        // as from XML.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ThemeOverlayHelper.ATTRS_THEME, defStyleAttr, defStyleRes);
        final int themeResId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return themeResId;
    }
    
    public static Context wrap(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final int themeResId = getThemeResId(context, attrs, defStyleAttr, defStyleRes);
        boolean alreadyThemed = false;
        if (context instanceof ContextThemeWrapper) {
            // Prevents wrapping a context whose theme is already this overlay.
            alreadyThemed = (((ContextThemeWrapper)context).getThemeResId() == themeResId);
        }
        Context themedContext;
        if (themeResId != 0 && !alreadyThemed) {
            themedContext = new ContextThemeWrapper(context, themeResId);
            final int overlayThemeResId = getOverlayThemeResId(context, attrs);
            if (overlayThemeResId != 0) {
                // The force flag lets the view-level theme override values set by the overlay.
                themedContext.getTheme().applyStyle(overlayThemeResId, true);
            }
        }
        else {
            themedContext = context;
        }
        return themedContext;
    }
}

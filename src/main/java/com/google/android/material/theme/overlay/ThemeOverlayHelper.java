package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import support.compat.view.ThemedContextWrapper;

import design.res.values.attr.ThemeAttrs;

/**
 * Wraps a context so a view inflated from XML picks up the theme overlay named in its attributes.
 */
public class ThemeOverlayHelper
{
    private static final int[] ATTRS_OVERLAY = {android.R.attr.theme, ThemeAttrs.theme};
    private static final int[] ATTRS_THEME = {ThemeAttrs.themeOverlay};
    
    /**
     * android:theme takes priority over the library's theme attribute. A result of 0 from both
     * means there is no overlay.
     */
    private static int getOverlayThemeResId(final Context context, final AttributeSet set) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ThemeOverlayHelper.ATTRS_OVERLAY);
        final int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        final int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        // Recycled before returning because a TypedArray is a pooled object.
        obtainStyledAttributes.recycle();
        int n;
        if (resourceId != 0) {
            n = resourceId;
        }
        else {
            n = resourceId2;
        }
        return n;
    }
    
    /**
     * Resolves themeOverlay through the default style attribute and style resource, so the value
     * may come from a style rather than the XML tag.
     */
    private static int getThemeResId(final Context context, final AttributeSet set, final int n, final int n2) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ThemeOverlayHelper.ATTRS_THEME, n, n2);
        final int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }
    
    public static Context wrap(final Context context, final AttributeSet set, final int n, final int n2) {
        final int themeResId = getThemeResId(context, set, n, n2);
        boolean b = false;
        // Skips wrapping when the context already carries this exact theme, which avoids nesting
        // wrappers on repeated inflation.
        if (context instanceof ThemedContextWrapper) {
            b = (((ThemedContextWrapper)context).getThemeResId() == themeResId);
        }
        Context context2;
        if (themeResId != 0 && !b) {
            context2 = new ThemedContextWrapper(context, themeResId);
            // Read from the original context and applied with force=true, so its values override
            // those from themeResId.
            final int overlayThemeResId = getOverlayThemeResId(context, set);
            if (overlayThemeResId != 0) {
                context2.getTheme().applyStyle(overlayThemeResId, true);
            }
        }
        else {
            context2 = context;
        }
        return context2;
    }
}

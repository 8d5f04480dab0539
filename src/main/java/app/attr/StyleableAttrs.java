/*
 * Holds six attribute identifiers in a fixed array, filled once at class load.
 */
package app.attr;

public final class StyleableAttrs
{
    public static final int[] ATTRS;
    
    static {
        ATTRS = new int[] { 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887 };
    }
}

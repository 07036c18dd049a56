/* Stand-in for AndroidAutoSize (me.jessyan.autosize): internal.CustomAdapt, a screen's own design size for density adaptation. */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}

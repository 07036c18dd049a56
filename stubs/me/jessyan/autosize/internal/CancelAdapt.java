/* Stand-in for AndroidAutoSize (me.jessyan.autosize): internal.CancelAdapt, marks a screen as not density-adapted. */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}

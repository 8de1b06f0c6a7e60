/*
 * Stand-in for AndroidAutoSize's CustomAdapt (not served here): the interface alone. Nothing reads
 * it here, so pages keep their plain dp sizes.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}

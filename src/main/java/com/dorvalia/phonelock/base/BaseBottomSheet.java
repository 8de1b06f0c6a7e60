/*
 * Base of the app's bottom sheets: subclasses find their views under the root and load their data,
 * can set the sheet's peek height through its dialog's behavior, and log one-pair analytics counts
 * through umFunc.
 */
package com.dorvalia.phonelock.base;

import android.view.View;

import com.dorvalia.phonelock.util.UMUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Collections;

public abstract class BaseBottomSheet extends BottomSheetDialogFragment {

    protected abstract void initViews(View root);

    protected abstract void initData();

    /**
     * The sheet's dialog exists from onCreateView on, which is where the subclasses call this.
     */
    protected void setPeekHeight(int peekHeight) {
        ((BottomSheetDialog) requireDialog()).getBehavior().setPeekHeight(peekHeight);
    }

    protected void umFunc(String name, String value) {
        // requireContext throws once the sheet is no longer attached, so call this only while it
        // is attached.
        UMUtils.getInstance(requireContext()).funcNum(Collections.singletonMap(name, value));
    }
}

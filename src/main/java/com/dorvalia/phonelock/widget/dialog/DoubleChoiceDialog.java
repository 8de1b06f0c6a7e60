/*
 * Holds the texts for a two-button dialog (title, body, negative and positive labels), a
 * close-icon flag and an emphasis flag, plus a callback interface for its two buttons.
 */
package com.dorvalia.phonelock.widget.dialog;

import com.dorvalia.phonelock.base.BaseDialogFragment;

public class DoubleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "DoubleChoiceDialog";

    private String mTitle;
    private String mContent;
    private String mNegativeText;
    private String mPositiveText;
    private boolean showClose;
    private boolean mPositiveEm;

    private DoubleChoiceDialog.ButtonClickListener mListener;
    
    public interface ButtonClickListener {
        void onClickNegative(DoubleChoiceDialog dialog);
        void onClickPositive(DoubleChoiceDialog dialog);
    }
}

/*
 * Creates a confirm/cancel permission dialog whose title travels in the fragment arguments under
 * KEY_TITLE, while the click callback lives only in a field set by newInstance.
 */
package com.dorvalia.phonelock.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class PermissionDialog extends DialogFragment {

    private static final String TAG = "PermissionDialog";

    private static final String KEY_TITLE = "key_title";

    private BtnClickListener mListener;

    /**
     * Use this factory rather than the constructor: the title goes into the arguments Bundle,
     * which the framework keeps when it recreates the fragment, but the listener is not kept that
     * way.
     */
    public static PermissionDialog newInstance(String title,BtnClickListener listener){
        Bundle b = new Bundle();
        b.putString(KEY_TITLE,title);
        
        PermissionDialog dialog = new PermissionDialog();
        dialog.setArguments(b);
        dialog.setBtnClickListener(listener);
        return dialog;
    }

    public void setBtnClickListener(BtnClickListener l){
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    public interface BtnClickListener{
        void onClickConfirm(PermissionDialog dialog);
        void onClickCancel(PermissionDialog dialog);
    }
}

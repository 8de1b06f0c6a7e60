/*
 * Shows a non-cancelable permission prompt with a title, an image, a close icon and cancel and
 * confirm buttons, and reports the user's choice to a listener. newInstance packs the image
 * resource and title into the arguments. onCreateView inflates the layout, binds views in
 * initViews, then fills them from those arguments in initData. onResume fixes the window at 320 by
 * 314 dp on a transparent background. Nothing here dismisses the dialog, so the listener receives
 * the instance in order to close it.
 */
package com.dorvalia.phonelock.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseDialogFragment;

import me.jessyan.autosize.internal.CustomAdapt;

public class PermissionNoticeDialog extends BaseDialogFragment implements CustomAdapt {

    private static final String TAG = "DoubleChoicePicDialog";

    private static final String KEY_PIC = "key_pic";
    private static final String KEY_TITLE = "key_title";

    private View mRoot;
    private TextView mTvTitle;
    private ImageView mIvPic;
    private ImageView mIvClose;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    private int mPicRes;
    private String mTitle;
    
    private BtnClickListener mListener;

    /**
     * The image id and title go into the arguments so they survive recreation; the listener is
     * only a field, so a recreated instance has none and the null checks below ignore its clicks.
     */
    public static PermissionNoticeDialog newInstance(@DrawableRes int picRes, String title, BtnClickListener listener){
        Bundle b = new Bundle();
        b.putInt(KEY_PIC,picRes);
        b.putString(KEY_TITLE,title);

        PermissionNoticeDialog dialog = new PermissionNoticeDialog();
        dialog.setArguments(b);
        dialog.setListener(listener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot  = inflater.inflate(R.layout.dialog_permission_notice,container,false);
        // initViews must run first, because initData writes into the views it binds.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back-press and outside-touch dismissal are blocked, so the dialog closes only through
        // the listener; the transparent drawable replaces the default window background so only
        // the layout's own background shows.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(320), SizeUtils.dp2px(314));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view){
        mTvTitle = view.findViewById(R.id.tv_dpn_title);
        mIvPic = view.findViewById(R.id.iv_dpn_pic);
        mIvClose = view.findViewById(R.id.iv_dpn_close);
        mBtnCancel = view.findViewById(R.id.btn_dpn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_dpn_confirm);
    }

    private void initData(){
        mTvTitle.setText(getArguments().getString(KEY_TITLE));
        // The default drawable applies only when KEY_PIC is absent, which newInstance never leaves
        // it; Glide gets the application context, so the load is not tied to this fragment's
        // lifecycle.
        Glide.with(Utils.getApp()).load(getArguments().getInt(KEY_PIC,R.mipmap.ic_permission_notice_pic)).into(mIvPic);

        // The close icon and the cancel button both report onClickNegative; debouncing drops rapid
        // repeat taps so one quick double tap does not fire a callback twice.
        ClickUtils.applySingleDebouncing(mIvClose,v->{
            if(mListener!=null){
                mListener.onClickNegative(this);
            }
        });
        ClickUtils.applySingleDebouncing(mBtnCancel,v->{
            if(mListener!=null){
                mListener.onClickNegative(this);
            }
        });
        ClickUtils.applySingleDebouncing(mBtnConfirm,v->{
            if(mListener!=null){
                mListener.onClickPositive(this);
            }
        });
    }

    public void setListener(BtnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public float getSizeInDp() {
        return 314;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
    
    public interface BtnClickListener{
        void onClickPositive(PermissionNoticeDialog dialog);
        void onClickNegative(PermissionNoticeDialog dialog);
    }
}

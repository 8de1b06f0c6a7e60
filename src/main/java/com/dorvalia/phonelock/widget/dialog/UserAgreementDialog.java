/*
 * Shows a non-cancelable agreement prompt whose body mixes resource text with spans for the user
 * agreement and the privacy statement, and reports agree or disagree to a listener. onCreateView
 * inflates the layout, binds views, then builds the text and attaches click handlers in initData.
 * onResume sizes the window to 280 by 440 dp on a transparent background. Nothing here dismisses
 * the dialog; the listener receives the instance to do so.
 */
package com.dorvalia.phonelock.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseDialogFragment;
import com.dorvalia.phonelock.util.StringUtil;

public class UserAgreementDialog extends BaseDialogFragment {

    private static final String TAG = "UserAgreementDialog";
    
    private View mRoot;
    private TextView mTvContent;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    
    private BtnClickListener mListener;

    /**
     * Takes no arguments Bundle; the listener is only a field, so after the framework recreates
     * the fragment it is null and both buttons do nothing.
     */
    public static UserAgreementDialog newInstance(BtnClickListener l){
        UserAgreementDialog dialog = new UserAgreementDialog();
        dialog.setListener(l);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot  = inflater.inflate(R.layout.dialog_user_agreement,container,false);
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
        // Blocking back-press and outside-touch dismissal means the dialog only leaves through a
        // button and the listener.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(280), SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The text is built in order: first resource string, the 《用户协议》 span, the word 和 (and),
        // the 《隐私声明》 span, then the second resource string.
        sb.append(getResources().getString(R.string.agreement_dialog1));

        SpannableStringBuilder sb2 = new SpannableStringBuilder("《用户协议》");
        // Each title is 6 characters (《, four characters, 》), so the span range 0 to 6 covers the
        // whole title; a title of another length needs a matching end index.
        sb2.setSpan(new StringUtil.NoUnderLineSpan(getActivity(),
                "http://legal.example/terms","《用户协议》"), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sb2);

        sb.append("和");

        SpannableStringBuilder sb3 = new SpannableStringBuilder("《隐私声明》");
        sb3.setSpan(new StringUtil.NoUnderLineSpan(getActivity(),
                "http://legal.example/privacy","《隐私声明》"), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sb3);

        sb.append(getResources().getString(R.string.agreement_dialog2));

        mTvContent.setText(sb);
        // LinkMovementMethod routes taps in the text to any clickable spans it holds; without it
        // spans in a TextView receive no clicks.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onClickAgree(UserAgreementDialog.this);
                }
            }
        });
        
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onClickDisagree(UserAgreementDialog.this);
                }
            }
        });
    }

    private void initViews(View view){
        mTvContent = view.findViewById(R.id.tv_dua_content);
        mBtnConfirm = view.findViewById(R.id.btn_dua_confirm);
        mBtnCancel = view.findViewById(R.id.btn_dua_cancel);
    }

    public void setListener(BtnClickListener l) {
        this.mListener = l;
    }

    public interface BtnClickListener{
        void onClickAgree(UserAgreementDialog dialog);
        void onClickDisagree(UserAgreementDialog dialog);
    }
}

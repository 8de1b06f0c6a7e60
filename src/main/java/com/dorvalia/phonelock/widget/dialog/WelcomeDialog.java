/*
 * Shows the non-cancelable first-run consent dialog: a notice text, an agreement line with spans
 * for the user agreement and privacy statement, a checkbox, and refuse and agree buttons.
 * onCreateView inflates the layout, then initViews binds the views and attaches click handling,
 * and initData fills the texts. Refuse reaches the listener unconditionally, while agree reaches
 * it only when the checkbox is ticked. onResume sizes the window to 278 by 440 dp on a transparent
 * background, and the dialog leaves dismissal to the listener.
 */
package com.dorvalia.phonelock.widget.dialog;

import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseDialogFragment;
import com.dorvalia.phonelock.util.StringUtil;

public class WelcomeDialog extends BaseDialogFragment{

    private static final String TAG = "WelcomeDialog";

    private TextView mTvContent;
    private TextView mTvNotice;
    private CheckBox mCheckBox;
    private Button mBtnRefuse;
    private Button mBtnAgree;
    private RelativeLayout mRlContainer;
    
    private View mRoot;

    private WelcomeDialog.ButtonClickListener mBtnListener;
    
    /**
     * The listener is set only here, through the private setter, and is not kept in the arguments,
     * so a fragment the framework recreates has none and its buttons do nothing.
     */
    public static WelcomeDialog newInstance(WelcomeDialog.ButtonClickListener listener){
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(listener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot  = inflater.inflate(R.layout.dialog_welcome,container,false);
        // initViews must run first, because it binds the views that initData writes into.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Blocking back-press and outside-touch dismissal keeps the user on the dialog until a
        // button is used; the transparent drawable leaves only the layout's own background
        // visible.
        setCancelable(false);
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



    private void initViews(View v){
        mRlContainer = v.findViewById(R.id.rl_rv_container);
        mTvContent = v.findViewById(R.id.tv_dw_content);
        mTvNotice = v.findViewById(R.id.tv_dw_notice);
        mCheckBox = v.findViewById(R.id.cb_dw);
        mBtnRefuse = v.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = v.findViewById(R.id.btn_dw_agree);
        
        // Debouncing drops rapid repeat taps so a single quick double tap does not deliver the
        // callback twice.
        ClickUtils.applySingleDebouncing(mBtnRefuse,view->{
            if(mBtnListener!=null){
                mBtnListener.onClickNegative(this);
            }
        });

        ClickUtils.applySingleDebouncing(mBtnAgree,view->{
            // Agreement needs the checkbox ticked; otherwise a short toast asks the user to tick
            // that the agreements were read, and the listener is not called.
            if(!mCheckBox.isChecked()){
                ToastUtils.showShort("请勾选已经阅读相关协议");
                return;
            }
            if(mBtnListener!=null){
                mBtnListener.onClickPositive(this);
            }
        });
        
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               
            }
        });
    }

    private void initData(){
        String mStrDes = getContext().getString(R.string.welcome_dialog_notice);
        mTvContent.setText(mStrDes);
        // LinkMovementMethod routes taps in the text to any clickable spans it holds; without it
        // spans in a TextView get no clicks.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The line is built as the notice resource string, the 《用户协议》 span, 及 (and), then the
        // 《隐私声明》 span; each title is 6 characters, so the 0 to 6 span range covers all of it.
        sb.append(getResources().getString(R.string.welcome_dialog_notice1));

        SpannableStringBuilder sb2 = new SpannableStringBuilder("《用户协议》");
        sb2.setSpan(new StringUtil.NoUnderLineSpan(getActivity(),
                "http://legal.example/terms","《用户协议》"), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sb2);

        sb.append("及");

        SpannableStringBuilder sb3 = new SpannableStringBuilder("《隐私声明》");
        sb3.setSpan(new StringUtil.NoUnderLineSpan(getActivity(),
                "http://legal.example/privacy","《隐私声明》"), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sb3);

        mTvNotice.setText(sb);
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }
    

    private void setButtonClickListener(ButtonClickListener listener){
        mBtnListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    public interface ButtonClickListener {
        void onClickPositive(WelcomeDialog dialog);
        void onClickNegative(WelcomeDialog dialog);
    }
}

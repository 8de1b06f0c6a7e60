/*
 * A bottom-sheet form of the background chooser. It inflates fragment_bg_skin, creates a
 * LockBackgroundVM in initData and observes the view model's skin LiveData with the fragment as
 * lifecycle owner. The class is marked deprecated; LockBGFloatView works against the same layout
 * and item type.
 */
package com.dorvalia.phonelock.pages.lockBackground;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.base.BaseBottomSheet;
import com.dorvalia.phonelock.http.response.SkinListNewResp;

@Deprecated
public class LockBackgroundFragment extends BaseBottomSheet {
    private static final String TAG = "LockBackgroundFragment";

    private View mRoot;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private RvAdapter mAdapter;
    private LockBackgroundVM mViewModel;

    public static LockBackgroundFragment newInstance() {
        return new LockBackgroundFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_bg_skin, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData() {
        // Creating the view model straight from NewInstanceFactory gives a new instance on each
        // initData call, instead of one held in a ViewModelStore.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(LockBackgroundVM.class);
        subscribeSkinData();
    }

    private void subscribeSkinData() {
        // Each getSkin() call starts a new request. Values reach this observer only while the
        // fragment is at least started.
        mViewModel.getSkin().observe(this, data -> {

        });
    }

    /**
     * Typed for the same ListBean1 items and item_rv_bg layout as the float view's adapter.
     */
    private static class RvAdapter extends BaseQuickAdapter<
            SkinListNewResp.DataBean.ListBean.ListBean1, BaseViewHolder> {
        public RvAdapter() {
            this(R.layout.item_rv_bg);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, SkinListNewResp.DataBean.ListBean.ListBean1 skinListBean) {

        }
    }

}

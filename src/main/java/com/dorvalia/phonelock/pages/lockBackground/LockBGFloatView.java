/*
 * Shows a floating panel that lists lock-screen backgrounds in a three-column grid, loaded from
 * the skin service. The layout is inflated in the constructor, and show() then binds the views,
 * builds the adapter and starts the request, in that order. Tapping a background posts a
 * ChangeSkinEvent with its image URL and removes the panel. The request runs on the io scheduler
 * and delivers on the main thread. remove() disposes it. Through AutoSize, the panel is laid out
 * against a 792 dp design height.
 */
package com.dorvalia.phonelock.pages.lockBackground;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.event.ChangeSkinEvent;
import com.dorvalia.phonelock.http.HttpManager;
import com.dorvalia.phonelock.http.response.SkinListNewResp;
import com.dorvalia.phonelock.http.service.SkinService;
import com.dorvalia.phonelock.widget.floatView.FloatBase;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

public class LockBGFloatView extends FloatBase implements CustomAdapt {
    private static final String TAG = "LockBGFloatView";

    private ImageView mIvClose;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private RvAdapter mAdapter;
    /**
     * Set in onSubscribe and disposed in remove(); it stays null until the first request
     * subscribes.
     */
    private Disposable mSkinListDisposable;

    public LockBGFloatView(Context context) {
        super(context);
        // Inflating here lets the findView calls in initViews() find the panel's views once show()
        // runs.
        inflate(R.layout.fragment_bg_skin);
    }

    @Override
    public FloatBase create() {
        super.create();
        return this;
    }

    @Override
    public synchronized void show() {
        // super.show() runs first so the views exist before they are bound. initData() comes
        // before subscribeSkinList() so mAdapter is set when onNext arrives.
        super.show();
        initViews();
        initData();
        subscribeSkinList();
    }

    @Override
    public void remove() {
        super.remove();
        // Ends a list request still running, so it does not fill the removed panel.
        if (mSkinListDisposable != null) {
            mSkinListDisposable.dispose();
        }
    }

    private void initViews() {
        mIvClose = findView(R.id.iv_fbgs_close);
        mProgressBar = findView(R.id.pb_fbgs);
        mRecyclerView = findView(R.id.rv_fbgs_bg);
        // MULTIPLY tints the indeterminate spinner with the orange color resource.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                ColorUtils.getColor(R.color.orange), PorterDuff.Mode.MULTIPLY);
        ClickUtils.applySingleDebouncing(mIvClose, view -> {
            umFunc("SuoPingBeiJing", "GuanBi");
            // The analytics event is reported before the panel is removed.
            remove();
        });
    }

    private void initData() {
        mAdapter = new RvAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The clicked item is taken from the adapter's current data at the tapped position.
            SkinListNewResp.DataBean.ListBean.ListBean1 item =
                    (SkinListNewResp.DataBean.ListBean.ListBean1) adapter.getData().get(position);
            // Posts only the image URL on the default EventBus, for whichever subscriber applies
            // the skin.
            EventBus.getDefault().post(ChangeSkinEvent.newInstance(item.getImg()));
            // Position is appended to the event name; the third tile gives "XuanZeBeiJing2".
            umFunc("SuoPingBeiJing", "XuanZeBeiJing" + position);
            remove();
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void subscribeSkinList() {
        getSkinList()
                .map(new Function<SkinListNewResp, List<SkinListNewResp.DataBean.ListBean.ListBean1>>() {
                    @Override
                    public List<SkinListNewResp.DataBean.ListBean.ListBean1> apply(SkinListNewResp skinListNewResp) throws Throwable {
                        // A missing data block or an empty group list is turned into an error, so
                        // onError receives it instead of an empty grid being shown.
                        if (skinListNewResp.getData() == null || skinListNewResp.getData().getList().size() == 0)
                            throw new IllegalStateException("skin data is null");
                        // Only the first group's items are shown; if the response has two groups,
                        // the second is ignored.
                        return skinListNewResp.getData().getList().get(0).getList();
                    }
                })
                .subscribe(new Observer<List<SkinListNewResp.DataBean.ListBean.ListBean1>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSkinListDisposable = d;
                    }

                    @Override
                    public void onNext(List<SkinListNewResp.DataBean.ListBean.ListBean1> datas) {
                        Log.d(TAG, "onNext: 获取壁纸列表: " + datas);
                        // Replaces the adapter's whole data set. The spinner is hidden only on
                        // this success path.
                        mAdapter.setNewInstance(datas);
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the spinner keeps turning and the grid
                        // stays empty.
                        Log.d(TAG, "onError: 获取壁纸列表失败: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Observable<SkinListNewResp> getSkinList() {
        // Each call builds a new service from the shared Retrofit instance. Because of observeOn,
        // the observer's view updates run on the main thread.
        return HttpManager.getInstance().getRetrofit().create(SkinService.class)
                .getSkins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public float getSizeInDp() {
        return 792;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Binds each background item into item_rv_bg's image view.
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
        protected void convert(BaseViewHolder holder, SkinListNewResp.DataBean.ListBean.ListBean1 item) {
            ImageView ivImg = holder.getView(R.id.iv_ibg);
            // Center-crops first and then rounds the corners; RoundedCorners takes its radius in
            // pixels.
            RequestOptions options = new RequestOptions().transform(new CenterCrop(),
                    new RoundedCorners(12));
            // Uses the application context, so the load is not tied to an activity. Both listener
            // callbacks return false, which lets Glide set the result or error on the target as
            // usual.
            Glide.with(Utils.getApp()).load(item.getImg())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(options).override(SizeUtils.dp2px(111), SizeUtils.dp2px(146)).into(ivImg);
            String url = item.getImg();
            if (url.contains("https"))
                url.replace("https", "http");
            // A second request into the same ImageView, with the same options and the 111 x 146 dp
            // size; Glide clears the earlier request on that target.
            Glide.with(Utils.getApp()).load(url).apply(options).override(
                    SizeUtils.dp2px(111), SizeUtils.dp2px(146)).into(ivImg);
        }
    }

}

/*
 * Holds one LiveData of skin groups and starts a fetch through the repository each time getSkin()
 * is called. The response is mapped to its full group list and set on the LiveData on the main
 * thread. The same LiveData is returned right away, before any data arrives. Errors are only
 * logged, so the LiveData keeps whatever value it had, or none.
 */
package com.dorvalia.phonelock.pages.lockBackground;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvalia.phonelock.base.BaseViewModel;
import com.dorvalia.phonelock.http.response.SkinListNewResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public class LockBackgroundVM extends BaseViewModel {
    private static final String TAG = "LockBackgroundVM";

    /**
     * One instance is shared by all getSkin() calls and is exposed only as read-only LiveData.
     */
    private MutableLiveData<List<SkinListNewResp.DataBean.ListBean>> mSkinData;
    private LockBackgroundRepository mRepository;

    public LockBackgroundVM() {
        mSkinData = new MutableLiveData<>();
        mRepository = new LockBackgroundRepository();
    }

    public LiveData<List<SkinListNewResp.DataBean.ListBean>> getSkin() {
        // 获取最新的壁纸数据
        mRepository.getSkinListNew()
                .map(new Function<SkinListNewResp, List<SkinListNewResp.DataBean.ListBean>>() {
                    @Override
                    public List<SkinListNewResp.DataBean.ListBean> apply(SkinListNewResp skinListNewResp) throws Throwable {
                        // All groups are passed on, not only the first. An exception thrown here,
                        // such as one from a missing data block, is routed by map to onError.
                        return skinListNewResp.getData().getList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinListNewResp.DataBean.ListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SkinListNewResp.DataBean.ListBean> listBeans) {
                        Log.d(TAG, "onNext: 获取壁纸列表成功: " + listBeans);
                        mSkinData.setValue(listBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: 获取壁纸列表失败: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Returned before the request finishes; observers receive the list only when onNext sets
        // it.
        return mSkinData;
    }
}

/*
 * Supplies the skin-list request for LockBackgroundVM. Each call creates a SkinService from the
 * shared Retrofit instance and returns its Observable, set to work on the io scheduler and to
 * deliver on the Android main thread.
 */
package com.dorvalia.phonelock.pages.lockBackground;

import com.dorvalia.phonelock.base.BaseRepository;
import com.dorvalia.phonelock.http.HttpManager;
import com.dorvalia.phonelock.http.response.SkinListNewResp;
import com.dorvalia.phonelock.http.service.SkinService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LockBackgroundRepository extends BaseRepository {

    public Observable<SkinListNewResp> getSkinListNew() {
        return HttpManager.getInstance().getRetrofit().create(SkinService.class)
                .getSkins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

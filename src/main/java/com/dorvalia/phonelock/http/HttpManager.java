/*
 * Lazily builds one Retrofit with a Gson converter and an RxJava 3 call adapter, so service
 * interfaces such as MusicService and SkinService return Observables of parsed JSON; callers
 * create them from getInstance().getRetrofit().
 */
package com.dorvalia.phonelock.http;

import com.blankj.utilcode.util.Utils;
import com.dorvalia.phonelock.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the setting R.string.content_base_url.
 */
public class HttpManager {

    /**
     * volatile lets the double-checked getInstance hand the fully built instance to other threads.
     */
    private static volatile HttpManager sInstance;

    private final Retrofit mRetrofit;

    private HttpManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Utils.getApp().getString(R.string.content_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances.
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}

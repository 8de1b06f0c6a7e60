/*
 * Retrofit interface whose getMusicList GETs "music" relative to the base URL and emits the parsed
 * reply.
 */
package com.dorvalia.phonelock.http.service;

import com.dorvalia.phonelock.http.response.MusicListResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface MusicService {

    @GET("music")
    Observable<MusicListResp> getMusicList();
}

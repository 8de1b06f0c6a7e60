/*
 * Retrofit interface whose getSkins GETs "skins" relative to the base URL and emits the parsed
 * reply.
 */
package com.dorvalia.phonelock.http.service;

import com.dorvalia.phonelock.http.response.SkinListNewResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface SkinService {

    @GET("skins")
    Observable<SkinListNewResp> getSkins();
}

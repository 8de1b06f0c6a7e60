/*
 * Pairs one track with a selected flag, so a list can mark the row that plays.
 */
package com.dorvalia.phonelock.orm.bo;

import com.dorvalia.phonelock.http.response.MusicListResp;

/**
 * A track of the music list, and whether it is the one playing.
 */
public class MusicBO {
    public MusicListResp.DataBean.ListBean bean;
    public boolean isSelected;
}

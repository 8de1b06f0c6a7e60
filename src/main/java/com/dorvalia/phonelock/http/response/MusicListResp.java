/*
 * Gson shape of the music list reply; fields are filled by reflection from JSON keys of the same
 * name, and a missing key leaves its field null, so callers must check data and list before use.
 */
package com.dorvalia.phonelock.http.response;

import java.util.List;

/**
 * The music list: data.list holds the tracks.
 */
public class MusicListResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * These field names must match the reply's keys exactly; renaming one leaves it null
             * after parsing.
             */
            private String trackId;
            private String title;
            private String customCoverUrl;

            public String getTrackId() {
                return trackId;
            }

            public String getTitle() {
                return title;
            }

            public String getCustomCoverUrl() {
                return customCoverUrl;
            }
        }
    }
}

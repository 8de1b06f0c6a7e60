/*
 * Gson shape of the skin list reply, nested three deep: the reply holds groups, and each group
 * holds backgrounds with an image URL.
 */
package com.dorvalia.phonelock.http.response;

import java.util.List;

/**
 * The skin list: data.list holds the groups, and each group's list holds its backgrounds.
 */
public class SkinListNewResp {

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
             * Like every field here, a missing key leaves this null, while an empty JSON array
             * gives an empty list.
             */
            private List<ListBean1> list;

            public List<ListBean1> getList() {
                return list;
            }

            public static class ListBean1 {

                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}

package com.braranor.configcenter.rest.model;

import java.util.List;

/**
 * Ad schedule details. An EAdSchedule's extra_info holds an {@link ExtraData} as JSON.
 */
public class AdScheduleInfo {

    /**
     * URL lists and source URLs per ad source (api, sdk, ume), plus the ume sources each with
     * their own URL list.
     */
    public static class ExtraData {
        /**
         * Nothing initializes these, so any list or URL whose key is missing from the extra_info
         * JSON is null, not empty.
         */
        private List<String> apiUrls;
        private List<String> sdkUrls;
        private List<String> umeUrls;
        private String apiSrcUrl;
        private String sdkSrcUrl;
        private String umeSrcUrl;
        /**
         * Unlike the single api, sdk and ume source URLs above, each ume entry has its own URL
         * list and source URL.
         */
        private List<Info> umes;

        public List<String> getApiUrls() {
            return apiUrls;
        }

        public List<String> getSdkUrls() {
            return sdkUrls;
        }

        public List<String> getUmeUrls() {
            return umeUrls;
        }

        public String getApiSrcUrl() {
            return apiSrcUrl;
        }

        public String getSdkSrcUrl() {
            return sdkSrcUrl;
        }

        public String getUmeSrcUrl() {
            return umeSrcUrl;
        }

        public List<Info> getUmes() {
            return umes;
        }

        /**
         * One ume source: the page URLs it applies to and its source URL.
         */
        public static class Info {
            /**
             * urls is null when the entry has no URL list.
             */
            private List<String> urls;
            private String srcUrl;

            public List<String> getUrls() {
                return urls;
            }

            public String getSrcUrl() {
                return srcUrl;
            }
        }
    }
}

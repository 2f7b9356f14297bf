package com.braranor.sumebrowser.request.response;

import java.util.List;

/**
 * The server's sensitive word lists: each rule is a file to download (checked by its MD5), and
 * rules_ut is when the lists last changed.
 */
public class SensitiveWordsResponce {
    private boolean success;
    private long rules_ut;
    private List<RulesBean> rules;

    /**
     * Read from the JSON field success; false when the field is absent.
     */
    public boolean isOK() {
        return success;
    }

    public long getRulesUt() {
        return rules_ut;
    }

    /**
     * Null when the answer carries no rules.
     */
    public List<RulesBean> getRules() {
        return rules;
    }

    public static class RulesBean {
        private String url;
        private String md5sum;

        public String getUrl() {
            return url;
        }

        /**
         * Used to check that the file from getUrl arrived whole.
         */
        public String getMd5sum() {
            return md5sum;
        }
    }
}

package com.braranor.sumebrowser.utils.baidusafe;

import java.util.List;

/**
 * Answer of the URL security lookup ({"result":[{"url":..., "main":..., "sub":...}]}), read with
 * fastjson: one result a URL sent, main being the URL's type (3 fraud, 4 risk, 5 illegal).
 */
public class CheckURLBean {
    /**
     * null when the answer has no result field; fastjson fills it through setResult.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String url;
        /**
         * 0 when the field is missing, which is none of 3, 4 or 5. The sub field is not mapped,
         * and fastjson skips it.
         */
        private int main;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getMain() {
            return main;
        }

        public void setMain(int main) {
            this.main = main;
        }
    }
}

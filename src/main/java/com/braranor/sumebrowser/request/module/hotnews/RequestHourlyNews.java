/*
 * Request body with one Time property that wraps a nested TimeBean holding a single string, $lte.
 * Both levels have only plain getters and setters.
 */
package com.braranor.sumebrowser.request.module.hotnews;

public class RequestHourlyNews {
    private TimeBean Time;

    public TimeBean getTime() {
        return Time;
    }

    public void setTime(TimeBean time) {
        Time = time;
    }

    public static class TimeBean {

        private String $lte;

        public String get$lte() {
            return $lte;
        }

        public void set$lte(String $lte) {
            this.$lte = $lte;
        }
    }
}

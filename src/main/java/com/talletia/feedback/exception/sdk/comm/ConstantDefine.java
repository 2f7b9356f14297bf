package com.talletia.feedback.exception.sdk.comm;

public final class ConstantDefine {
    /** System property that overrides the base url for http reports. **/
    public static final String BASE_URL_PROPERTY = "feedback.baseUrl";

    /** base url for http reports. **/
    public static String BASE_URL = System.getProperty(BASE_URL_PROPERTY, "http://reports.example/feedback/");

    /* default device id if unable to obtain. **/
    public static String DEFAULT_DEVICE_ID = "999999999999999";

    /**
     * These are the per-type status codes passed to UploadCallback.
     */
    public static enum RESULT {
        OK(1), ERR(-1), EMP(0), BUSY(9);

        private final int result;

        RESULT(int value) {
            result = value;
        }

        public int getResultValue() {
            return result;
        }
    }

    public static enum RecordType {

        /**
         * Each value's string is written as the record's "type" field. DataUploader loops over
         * every value in this order.
         */
        DEVICE("device"), PAGEVIEW("pv"), LAUNCH("launch"), EVENT("event"), EXCEPTION("exception");

        private final String mTypeValue;

        RecordType(String type) {
            this.mTypeValue = type;
        }

        /**
         * 获取值
         * 
         * @return mType
         */
        public String getTypeValue() {
            return mTypeValue;
        }

    }

}

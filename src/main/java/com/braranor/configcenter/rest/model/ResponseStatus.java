package com.braranor.configcenter.rest.model;

/**
 * Status part shared by the config center's answers: {"status": 200, ...}. The topic responses
 * extend it; an answer without a status reads as not OK.
 */
public class ResponseStatus {
    public static final int STATUS_OK = 200;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only exactly 200 counts; any other 2xx value is not OK.
     */
    public boolean isStatusOk() {
        return status == STATUS_OK;
    }
}

/*
 * Shared status and error-message fields for responses, filled by parseJson. Subclasses call it
 * before reading their own blocks and may redefine which statuses count as success.
 */
package com.braranor.sumebrowser.request.response;

import org.json.JSONObject;

public class BaseResponse {

    private int status;

    private String errMsg;

    public boolean isOk(){
        // Statuses 1 and 2 both pass; 0, the value before any parse, fails.
        return status == 1 || status == 2;
    }

    public int getStatus() {
        return status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void parseJson(JSONObject jsonObject) {
        if(jsonObject != null){
            // A missing or JSON-null key keeps the earlier value, so parsing twice into one object
            // can mix old and new fields.
            if(!jsonObject.isNull("status")){
                status = jsonObject.optInt("status");
            }
            if(!jsonObject.isNull("errMsg")){
                errMsg = jsonObject.optString("errMsg");
            }
        }
    }
}

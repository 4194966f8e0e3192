/*
 * Gson target for the first reply: a status flag, an error code and message, and a nested
 * FirstAPIResult.
 */
package com.dalvetix.emudhralibrary.models.response.firstapiresponse;

import com.google.gson.annotations.SerializedName;

public class EsignFirstResponse {

    @SerializedName("Result")
    private FirstAPIResult result;

    @SerializedName("ErrorCode")
    private String errorCode;

    /**
     * Gson fills fields by reflection, so a missing Status key leaves this false and other missing
     * keys leave null.
     */
    @SerializedName("Status")
    private boolean status;

    @SerializedName("ErrorMessage")
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isStatus() {
        return status;
    }

    public FirstAPIResult getResult() {
        return result;
    }
}

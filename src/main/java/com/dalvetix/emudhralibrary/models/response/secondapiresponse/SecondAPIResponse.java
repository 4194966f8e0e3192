/*
 * Gson target for the second reply, sharing the first reply's status and error envelope but
 * wrapping a SecondAPIResult.
 */
package com.dalvetix.emudhralibrary.models.response.secondapiresponse;

import com.google.gson.annotations.SerializedName;

public class SecondAPIResponse {

    /**
     * Null when the reply has no Result key, so check it before reading the XML.
     */
    @SerializedName("Result")
    private SecondAPIResult result;

    @SerializedName("ErrorCode")
    private String errorCode;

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

    public SecondAPIResult getResult() {
        return result;
    }
}

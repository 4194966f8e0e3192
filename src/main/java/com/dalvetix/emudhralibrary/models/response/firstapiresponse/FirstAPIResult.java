/*
 * Nested result of the first reply, read by Gson from the ResponseCode and TransactionNumber keys;
 * both stay null if those keys are absent.
 */
package com.dalvetix.emudhralibrary.models.response.firstapiresponse;

import com.google.gson.annotations.SerializedName;

public class FirstAPIResult {
    @SerializedName("ResponseCode")
    private String responseCode;
    @SerializedName("TransactionNumber")
    private String transactionNumber;

    public String getResponseCode() {
        return responseCode;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }
}

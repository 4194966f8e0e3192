/*
 * Gson body for the second request, pairing an XML payload with a transaction ID under capitalized
 * keys; both are set once in the constructor and never changed.
 */
package com.dalvetix.emudhralibrary.models.request.secondapirequest;

import com.google.gson.annotations.SerializedName;

public class SecondAPIRequest {

    public SecondAPIRequest(String responseXML, String requestTransactionID) {
        this.responseXML = responseXML;
        this.requestTransactionID = requestTransactionID;
    }

    @SerializedName("ResponseXML")
    private String responseXML;
    @SerializedName("RequestTransactionID")
    private String requestTransactionID;

    public String getRequestTransactionID() {
        return requestTransactionID;
    }

    public String getResponseXML() {
        return responseXML;
    }
}

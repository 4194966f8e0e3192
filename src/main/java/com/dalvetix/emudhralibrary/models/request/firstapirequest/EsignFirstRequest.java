/*
 * Gson body for the first request, nesting an ESignInput object under the key "ESignInput" beside
 * an int auth mode and a transaction ID.
 */
package com.dalvetix.emudhralibrary.models.request.firstapirequest;

import com.google.gson.annotations.SerializedName;

public class EsignFirstRequest {

    @SerializedName("authMode")
    private int authMode;

    @SerializedName("transId")
    private String transId;

    public EsignFirstRequest(int authMode, String transId, ESignInput eSignInput) {
        this.authMode = authMode;
        this.transId = transId;
        // Here ESignInput names the field, not the type, so this stores the argument.
        ESignInput = eSignInput;
    }

    @SerializedName("ESignInput")
    private ESignInput ESignInput;

    public int getAuthMode() {
        return authMode;
    }

    public ESignInput getESignInput() {
        return ESignInput;
    }

    public String getTransId() {
        return transId;
    }
}

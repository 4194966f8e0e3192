/*
 * Nested second-reply result holding one XML string from the ResponseXML key.
 */
package com.dalvetix.emudhralibrary.models.response.secondapiresponse;

import com.google.gson.annotations.SerializedName;

public class SecondAPIResult {

    @SerializedName("ResponseXML")
    private String responseXML;

    public String getResponseXML() {
        return responseXML;
    }
}

/*
 * Immutable Gson model holding the document and signer details for the first request; all eight
 * fields are set once by the constructor and read only through getters, and each field maps to the
 * JSON key named in its annotation.
 */
package com.dalvetix.emudhralibrary.models.request.firstapirequest;

import com.google.gson.annotations.SerializedName;

public class ESignInput {

    //    esgin inputs
    @SerializedName("docName")
    private String docName;
    /**
     * Kept as a string, so any leading zeros survive serialization.
     */
    @SerializedName("aadhaarLast4Digits")
    private String aadhaarLast4Digits;
    @SerializedName("departmentID")
    private String departmentID;
    @SerializedName("docHash")
    private String docHash;
    @SerializedName("docInfo")
    private String docInfo;
    @SerializedName("remark")
    private String remark;
    @SerializedName("applicationID")
    private String applicationID;
    @SerializedName("authId")
    private String authId;

    /**
     * Arguments come in field order, all as strings; nothing is checked, so a null argument stays
     * null and Gson's default settings leave that key out of the JSON.
     */
    public ESignInput(String docName, String aadhaarLast4Digits, String departmentID, String docHash, String docInfo, String remark, String applicationID, String authId) {
        this.docName = docName;
        this.aadhaarLast4Digits = aadhaarLast4Digits;
        this.departmentID = departmentID;
        this.docHash = docHash;
        this.docInfo = docInfo;
        this.remark = remark;
        this.applicationID = applicationID;
        this.authId = authId;
    }

    public String getAadhaarLast4Digits() {
        return aadhaarLast4Digits;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAuthId() {
        return authId;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public String getDocHash() {
        return docHash;
    }

    public String getDocInfo() {
        return docInfo;
    }

    public String getDocName() {
        return docName;
    }

    public String getRemark() {
        return remark;
    }
}

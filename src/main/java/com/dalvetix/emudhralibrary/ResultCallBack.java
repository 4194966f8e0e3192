/*
 * Receives the final outcome: ApiManager reports 1 with the response XML, or 2 or 0 with an empty
 * string.
 */
package com.dalvetix.emudhralibrary;

public interface ResultCallBack {
    void onResultReceived(int requestCode, String responseValue, int esignSuccessOrFailure);
}

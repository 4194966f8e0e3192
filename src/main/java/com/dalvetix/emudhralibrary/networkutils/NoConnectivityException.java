/*
 * IOException subtype whose message is always this fixed text, whatever caused it.
 */
package com.dalvetix.emudhralibrary.networkutils;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}

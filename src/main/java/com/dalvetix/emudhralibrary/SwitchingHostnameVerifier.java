/*
 * Chooses a hostname check by the mode given at construction: mode 0 goes through
 * ApiClient.verifyHostname, and any other mode calls OkHttp's verifier directly, so both paths end
 * in the same standard check.
 */
package com.dalvetix.emudhralibrary;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class SwitchingHostnameVerifier implements HostnameVerifier {
    public final int mode;

    public SwitchingHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (this.mode) {
            case 0:
                return ApiClient.verifyHostname(hostname, session);
            default: {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        }
    }
}

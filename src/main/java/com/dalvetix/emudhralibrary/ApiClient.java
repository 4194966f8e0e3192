/*
 * Builds and caches the Retrofit instance used for every API call, aimed at whichever base URL the
 * environment methods last selected. The cache is rebuilt when its base URL no longer matches the
 * current selection, so callers select an environment before asking for the instance. The HTTP
 * client checks certificates with the platform's default trust managers and hosts with a verifier
 * that delegates to OkHttp's standard check. Bodies are converted with Gson, and callbacks run on
 * the main thread.
 */
package com.dalvetix.emudhralibrary;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Static cache shared by every caller in the process; replaced only after a full rebuild
     * succeeds.
     */
    private static Retrofit retrofit;
    /**
     * Current target, compared with the cached instance's base URL to decide whether to rebuild.
     */
    private static String baseURL = "";
    /**
     * Public entry used by SwitchingHostnameVerifier in mode 0; it returns whatever the standard
     * OkHttp hostname check returns.
     */
    public static boolean verifyHostname(String hostname, SSLSession sslSession) {
        return acceptHostname(hostname, sslSession);
    }

    public static void enableProdEnvironment()
    {
        baseURL = "https://signing-service.example/emsecure/v2_0/";
    }

    public static void enableUATEnvironment()
    {
        // A system property can override the UAT address; without it, the built-in default is
        // used.
        baseURL = System.getProperty("esign.uat.url", "https://203.0.113.10/emsecure/v2_0/");
    }

    public static Retrofit getRetrofitInstance() {

        // Example: after enableUATEnvironment and then enableProdEnvironment, the cached base URL
        // no longer matches, so a new client is built; repeated calls in one environment reuse the
        // cache.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseURL)) {
            try {

                //Take the platform's trust managers, which validate the server's certificate chain.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                trustManagerFactory.init((KeyStore) null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                //Install the platform's trust managers to the SSL context
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new java.security.SecureRandom());
                // Create an ssl socket factory with the platform's trust managers
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // OkHttp needs the X509TrustManager as well as the socket factory; the first
                // manager from the default factory is cast to that type.
                builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
                // Mode 0 sends each check through verifyHostname in this class.
                builder.hostnameVerifier(new SwitchingHostnameVerifier(0));
                OkHttpClient okHttpClient = builder.build();
                // Callbacks are posted to the main looper, so response handlers can show Toasts
                // and start activities directly.
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .client(okHttpClient)
                        .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

            }

            catch (Exception e) {
                // Any setup failure is rethrown unchecked with the base URL attached, and the
                // previously cached instance stays in place.
                throw new IllegalStateException("Cannot build the client for base URL \"" + baseURL + "\"", e);
            }
        }
        return retrofit;
    }

    private static boolean acceptHostname(String hostname, SSLSession sslSession) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, sslSession);
    }
}

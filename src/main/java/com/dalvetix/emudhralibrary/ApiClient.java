package com.dalvetix.emudhralibrary;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static String baseURL = "";
    public static boolean verifyHostname(String hostname, SSLSession sslSession) {
        return acceptHostname(hostname, sslSession);
    }

    public static void enableProdEnvironment()
    {
        baseURL = "https://signing-service.example/emsecure/v2_0/";
    }

    public static void enableUATEnvironment()
    {
        baseURL = System.getProperty("esign.uat.url", "https://203.0.113.10/emsecure/v2_0/");
    }

    public static Retrofit getRetrofitInstance() {

        if (retrofit == null) {
            try {

                //Create a trust manager that does not validate certificate chains and hence validate any certificate.
                final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[]{};
                    }
                }
                };

                //Install the all-trusting trust manager to the SSL context
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
                // Create an ssl socket factory with our all-trusting manager
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);
                builder.hostnameVerifier(new SwitchingHostnameVerifier(0));
                OkHttpClient okHttpClient = builder.build();
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .client(okHttpClient)
                        .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

            }

            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retrofit;
    }

    private static boolean acceptHostname(String hostname, SSLSession sslSession) {
        return true;
    }
}

/*
 * Robolectric tests run the signing flow end to end against a local HTTPS ESignServer, created
 * once and shared through a static field. Before each test the esign.uat.url system property
 * points at that server, MainActivity is launched and an ApiManager callback is registered that
 * appends "code,value,outcome" strings to results. Network calls finish off the test thread, so
 * tests poll with waitFor, which also idles the main looper so posted callbacks and toasts run.
 * The signing app's side is played through shadowOf(activity): its started intents are read, and
 * its answers are injected as activity results.
 */
package com.dalvetix.emudhralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import esignserver.ESignServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ESignFlowTest {
    /**
     * Static so that one server and one trust store serve every test. The trust store property is
     * set only once because the JVM's default SSL context reads javax.net.ssl.trustStore when it
     * is first initialised.
     */
    private static ESignServer server;
    private final List<String> results = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        if (server == null) {
            // Port 0 lets the system pick a free port, so the URL is always read back from the
            // server.
            server = new ESignServer(0);
            System.setProperty("javax.net.ssl.trustStore", server.writeTrustStore());
        }
        // Set again for every test because one test points it at other servers.
        System.setProperty("esign.uat.url", server.getBaseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiManager.init(activity, (code, value, outcome) -> results.add(code + "," + value + "," + outcome));
    }

    /**
     * The content view must hold exactly one child, and activity_main must be a real layout
     * resource.
     */
    @Test
    public void mainActivityShowsActivityMain() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals("activity_main", activity.getResources().getResourceEntryName(R.layout.activity_main));
    }

    /** The README's start: the caller's part, the signing app's part and the outcome, step by step. */
    @Test
    public void signingFlow() throws Exception {
        // Transaction TX-1 in the UAT environment with auth mode 1. The call returns before the
        // server answers, so the signing intent has to be awaited.
        ApiManager.callFirstApi(activity, "Signer", "/docs/a.pdf", "Approval", "Chennai", "1", "100", "200", "AUTH-42", 1, "TX-1", "UAT");
        Intent sign = waitForSigningIntent();
        // txnRef arrives Base64-encoded and must decode to the server's TransactionNumber and
        // ResponseCode joined by '|'.
        String txnRef = new String(Base64.getDecoder().decode(sign.getStringExtra("txnRef")), StandardCharsets.UTF_8);
        System.out.println("signing app got txnRef " + txnRef + ", aadhaarEncryptValue " + sign.getStringExtra("aadhaarEncryptValue"));
        // The server records each request under its transaction ID, so the test can check what
        // ApiManager sent.
        JsonObject request = server.getTransactions().get("TX-1");
        System.out.println("server answered " + request.get("Result"));
        JsonObject result = request.getAsJsonObject("Result");
        assertEquals("com.dalvetix.esignpdf.sign", sign.getAction());
        assertEquals(result.get("TransactionNumber").getAsString() + "|" + result.get("ResponseCode").getAsString(), txnRef);
        assertEquals("AUTH-42", sign.getStringExtra("aadhaarEncryptValue"));
        assertEquals(1, request.get("authMode").getAsInt());
        assertEquals("Signer", request.getAsJsonObject("ESignInput").get("docName").getAsString());
        assertEquals("AUTH-42", request.getAsJsonObject("ESignInput").get("authId").getAsString());

        // Plays the signing app's answer: status "1" and the Base64 of a response XML whose
        // DocSignature text is expected as the callback value.
        String xml = "<EsignResp status=\"1\"><Signatures><DocSignature>SIG-" + txnRef + "</DocSignature></Signatures></EsignResp>";
        Intent answer = new Intent().putExtra("status", "1")
                .putExtra("responseXML", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)));
        // receiveResult sends the answer back through MainActivity's onActivityResult with the
        // request code of the original intent.
        shadowOf(activity).receiveResult(sign, Activity.RESULT_OK, answer);
        waitFor(() -> !results.isEmpty());
        System.out.println("callback (requestCode, responseValue, esignSuccessOrFailure): " + results);
        // Exactly one callback: code -1, the DocSignature text and outcome 1.
        assertEquals(List.of("-1,SIG-" + txnRef + ",1"), results);
    }

    @Test
    public void firstApiOfflineOrWithoutResult() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, callFirstApi shows the connect toast and must send no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiManager.callFirstApi(activity, "S", "f", "r", "l", "1", "1", "1", "A", 1, "TX-OFF", "UAT");
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before asserting that none
        // arrived.
        Thread.sleep(200);
        assertTrue(!server.getTransactions().containsKey("TX-OFF"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Cleared so that the wait below sees only a new toast.
        ShadowToast.reset();
        // Online again but with a null transaction ID: the call ends in the generic error toast
        // and starts no signing activity.
        ApiManager.callFirstApi(activity, "S", "f", "r", "l", "1", "1", "1", "A", 1, null, "UAT");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong, please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signingAppMissingOpensTheStore() {
        // Makes startActivity throw when no activity resolves the intent. The signing app is never
        // registered, so only the store handlers added here can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With a market-scheme handler present, launchExternalApp opens the market details page of
        // the sandbox package.
        resolvable("market");
        ApiManager.launchExternalApp(activity, "N", "C", "A");
        assertEquals("market://details?id=com.dalvetix.esignpdf.sandbox", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without the market handler, it falls back to the https store page for the same package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName("store", "market"));
        resolvable("https");
        ApiManager.launchExternalApp(activity, "N", "C", "A");
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvetix.esignpdf.sandbox", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void activityResultBranches() throws Exception {
        // A response XML with status 0, sent with result status 2.
        String xml = Base64.getEncoder().encodeToString("<EsignResp status=\"0\"/>".getBytes(StandardCharsets.UTF_8));
        // Request code 1 with status 2 gives a callback with an empty value and outcome 2.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("status", "2").putExtra("responseXML", xml));
        assertEquals(List.of("-1,,2"), results);
        // Request code 2 is ignored: no toast and no callback.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("status", "3"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Status 3 without XML gives callback outcome 0 and the short error toast.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("status", "3"));
        assertEquals(List.of("-1,,2", "-1,,0"), results);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A cancelled result with no intent only shows the toast, and results stays at two
        // entries.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(2, results.size());
    }

    @Test
    public void base64AndHostnameVerifier() throws Exception {
        // Lengths 3, 4 and 5 give Base64 output with no padding, two '=' and one '=' respectively.
        for (String text : new String[] {"abc", "abcd", "abcde"}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            String encoded = ApiManager.base64Encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            // Decoding must skip trailing CR, LF, space and tab.
            assertEquals(text, new String(ApiManager.base64Decode(encoded + "\r\n \t"), StandardCharsets.UTF_8));
        }
        // A client that trusts only the test server's certificate. getSession completes the
        // handshake and gives a real session to verify against.
        SSLSocket socket = (SSLSocket) new HandshakeCertificates.Builder().addTrustedCertificate(server.getCertificate().certificate())
                .build().sslSocketFactory().createSocket("127.0.0.1", new java.net.URL(server.getBaseUrl()).getPort());
        SSLSession session = socket.getSession();
        // Both verifier modes must accept the loopback host the server was reached on and reject
        // any other name.
        for (int mode : new int[] {0, 1}) {
            assertTrue(new SwitchingHostnameVerifier(mode).verify("127.0.0.1", session));
            assertFalse(new SwitchingHostnameVerifier(mode).verify("other", session));
        }
        socket.close();
    }

    @Test
    public void serverIsCheckedAndClientNeedsBaseUrl() throws Exception {
        // A second server whose certificate is not in the trust store.
        ESignServer untrusted = new ESignServer(0);
        // The untrusted server, and the trusted one addressed as localhost, must both end in the
        // generic toast and record no TX-BAD transaction.
        for (String url : new String[] {untrusted.getBaseUrl(), server.getBaseUrl().replace("127.0.0.1", "localhost")}) {
            System.setProperty("esign.uat.url", url);
            ShadowToast.reset();
            ApiManager.callFirstApi(activity, "S", "f", "r", "l", "1", "1", "1", "A", 1, "TX-BAD", "UAT");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Something went wrong, please try again later", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(untrusted.getTransactions().isEmpty() && !server.getTransactions().containsKey("TX-BAD"));
        untrusted.stop();

        // With an empty static baseURL, getRetrofitInstance throws IllegalStateException.
        ReflectionHelpers.setStaticField(ApiClient.class, "baseURL", "");
        assertThrows(IllegalStateException.class, ApiClient::getRetrofitInstance);
    }

    /**
     * Registers a store activity for VIEW intents of the given scheme. CATEGORY_DEFAULT is
     * required because startActivity only resolves activities whose filters include it.
     */
    private void resolvable(String scheme) {
        ComponentName store = new ComponentName("store", scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /**
     * Polls until an activity has been started for result, then takes it off the queue so that
     * later checks see only newer starts.
     */
    private Intent waitForSigningIntent() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 20 ms sleeps so that queued UI
     * work runs. On timeout it returns silently, and the caller's next assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

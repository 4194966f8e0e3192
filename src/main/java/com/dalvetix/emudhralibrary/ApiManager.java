/*
 * Drives a two-step remote signing flow through static state. callFirstApi selects the
 * environment, stores the transaction reference and posts the signing request; a successful answer
 * launches an external signing app for a result. When that activity returns, handleActivityResult
 * decodes the Base64 XML, parses it and posts it, with the stored reference, through
 * callSecondApi, whose answer reaches the registered ResultCallBack. init must run first so the
 * static context and callback are set. Failures are shown as Toasts or reported to the callback
 * rather than thrown to the caller.
 */
package com.dalvetix.emudhralibrary;

import base64.Base64Tables;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalvetix.emudhralibrary.models.request.firstapirequest.ESignInput;
import com.dalvetix.emudhralibrary.models.request.firstapirequest.EsignFirstRequest;
import com.dalvetix.emudhralibrary.models.request.secondapirequest.SecondAPIRequest;
import com.dalvetix.emudhralibrary.models.response.firstapiresponse.EsignFirstResponse;
import com.dalvetix.emudhralibrary.models.response.secondapiresponse.SecondAPIResponse;
import com.dalvetix.emudhralibrary.networkutils.NetworkUtil;
import com.dalvetix.emudhralibrary.networkutils.NoConnectivityException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiManager {

    /**
     * Links the launch in launchExternalApp to the filter in handleActivityResult; both must see
     * the same value or the result is ignored.
     */
    public static final int INTENT_REQUEST_CODE = 1;

    /**
     * Written by callFirstApi and read later by handleActivityResult, so only one signing flow can
     * be tracked at a time; a second call overwrites the first reference.
     */
    public static String transRefID = "";
    public static final String dalvetixAppPackageName = "com.dalvetix.esignpdf.sandbox";

    /**
     * Set by init and used by the second-step callbacks and handleActivityResult for Toasts and
     * connectivity checks; null until init runs.
     */
    private static Context context;
    /**
     * May be null; every use checks it before calling.
     */
    private static ResultCallBack resultCallback;

    public static void init(Context mContext, ResultCallBack mResultCallback) {
        context = mContext;
        resultCallback = mResultCallback;
    }

    /**
     * The context parameter, not the static one, is used here for the connectivity check, the
     * Toasts and the launch, and it must be an Activity for the launch to work.
     */
    public static void callFirstApi(Context context, String signerName, String filePath, String reason, String location, String pageNumber, String xCord, String yCord, String authID, int fileType, String transRefID, String deploymentStatus) {
        // Any status other than exactly UAT selects production; the else branch calls a method on
        // the status, so null is not accepted.
        if(Objects.equals(deploymentStatus, "UAT"))
        {
            ApiClient.enableUATEnvironment();
        }
        else
        {
            deploymentStatus.equals("Production");
            ApiClient.enableProdEnvironment();
        }
        // Stored before the connectivity check, so the reference changes even when no request is
        // sent.
        ApiManager.transRefID = transRefID;
        if (!NetworkUtil.isOnline(context)) {
            Toast.makeText(context, "Please connect to the Internet", Toast.LENGTH_LONG).show();
        } else {
            // Must come after the environment switch so getRetrofitInstance rebuilds for the
            // chosen base URL.
            ApiService service = ApiClient.getRetrofitInstance().create(ApiService.class);
            EsignFirstRequest esignFirstRequest = new EsignFirstRequest(fileType, transRefID,
                    new ESignInput(signerName, filePath, reason, location, pageNumber,
                            xCord, yCord, authID));
            Call<EsignFirstResponse> call = service.getFirstApi(esignFirstRequest);
            call.enqueue(new Callback<EsignFirstResponse>() {
                @Override
                public void onResponse(Call<EsignFirstResponse> call, Response<EsignFirstResponse> response) {
                    try {
                        // Retrofit delivers non-2xx responses here with a null body, so that case
                        // shows the server-unavailable Toast instead of reaching onFailure.
                        if (response.body() != null) {
                            // A body with a missing result throws here and is reported by the
                            // catch as the generic Toast; the auth ID is passed on to the signing
                            // app unchanged.
                            launchExternalApp(context, response.body().getResult().getTransactionNumber(), response.body().getResult().getResponseCode(), authID);
                        } else {
                            Toast.makeText(context, "Server is currently not available, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<EsignFirstResponse> call, Throwable t) {
                    try {
                        Toast toast;
                        // Only NoConnectivityException gets the connectivity message; all other
                        // failures share one generic text.
                        if (t instanceof NoConnectivityException) {
                            toast = Toast.makeText(context, "Please connect to the Internet", Toast.LENGTH_LONG);
                        } else
                            toast = Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_LONG);
                        toast.show();
                    } catch (Exception ex) {
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the static context for its Toasts, so init must have been called; the callback hears of
     * the result only when the body is non-null.
     */
    public static void callSecondApi(String responseXML, String transRefID) {
        ApiService service = ApiClient.getRetrofitInstance().create(ApiService.class);
        SecondAPIRequest secondAPIRequest = new SecondAPIRequest(responseXML, transRefID);
        Call<SecondAPIResponse> call = service.getSecondApi(secondAPIRequest);
        call.enqueue(new Callback<SecondAPIResponse>() {
            @Override
            public void onResponse(Call<SecondAPIResponse> call, Response<SecondAPIResponse> response) {
                try {
                    if (response.body() != null) {
                        String responseXML = response.body().getResult().getResponseXML();
                        if (resultCallback != null) {
                            // Reports 1 for success along with the server's response XML; every
                            // callback call in this class passes -1 as the request code.
                            resultCallback.onResultReceived(-1, responseXML, 1);
                        }
                    } else {
                        Toast.makeText(context, "Server is currently not available, please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {
                    Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SecondAPIResponse> call, Throwable t) {
                try {
                    Toast toast;
                    if (t instanceof NoConnectivityException) {
                        toast = Toast.makeText(context, "Please connect to the Internet", Toast.LENGTH_LONG);
                    } else
                        toast = Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception ex) {
                    Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Decodes standard Base64 four characters at a time through the shared decoding table,
     * skipping whitespace between characters. The last four characters are handled separately so
     * that '=' padding yields one or two bytes instead of three. After trailing whitespace is
     * trimmed, at least four characters must remain; shorter input makes charAt throw.
     */
    public static byte[] base64Decode(String str) throws IOException {
        // Capacity estimate of 3 bytes per 4 characters, e.g. 8 characters reserve 6 bytes.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(str.length() / 4 * 3);
        OutputStream bytes = buffer;
        try {
            Base64Tables tables = Base64Tables.shared;
            int len;
            // Trailing whitespace is ignored.
            for (len = str.length(); len > 0; len--) {
                char ch = str.charAt(len - 1);
                if (ch != '\n' && ch != '\r' && ch != '\t' && ch != ' ') {
                    break;
                }
            }
            byte[] tBytes = tables.decodingTable;
            // Marks the start of the last four characters, which the loop leaves for the padding
            // step.
            int pos = len - 4;
            for (int i = Base64Tables.skipWhitespace(0, str, pos); i < pos; ) {
                byte i1 = tBytes[str.charAt(i)];
                int next = Base64Tables.skipWhitespace(i + 1, str, pos);
                byte i2 = tBytes[str.charAt(next)];
                next = Base64Tables.skipWhitespace(next + 1, str, pos);
                byte i3 = tBytes[str.charAt(next)];
                next = Base64Tables.skipWhitespace(next + 1, str, pos);
                byte i4 = tBytes[str.charAt(next)];
                // Four 6-bit values pack into three bytes, and write keeps only the low 8 bits.
                // Example: values 19, 22, 5 and 46 give 76|1 = 77, then 352|1 = 353, stored as 97,
                // then 320|46 = 366, stored as 110.
                bytes.write(i1 << 2 | i2 >> 4);
                bytes.write(i2 << 4 | i3 >> 2);
                bytes.write(i3 << 6 | i4);
                i = Base64Tables.skipWhitespace(next + 1, str, pos);
            }

            // The last quantum may carry '=' padding.
            char c1 = str.charAt(pos);
            char c2 = str.charAt(len - 3);
            char c3 = str.charAt(len - 2);
            char c4 = str.charAt(len - 1);
            // An '=' in the third position means two padding characters and one byte; an '=' only
            // in the fourth means two bytes; otherwise all three bytes are written.
            if (c3 == '=') {
                bytes.write(tBytes[c1] << 2 | tBytes[c2] >> 4);
            } else if (c4 == '=') {
                bytes.write(tBytes[c1] << 2 | tBytes[c2] >> 4);
                bytes.write(tBytes[c2] << 4 | tBytes[c3] >> 2);
            } else {
                bytes.write(tBytes[c1] << 2 | tBytes[c2] >> 4);
                bytes.write(tBytes[c2] << 4 | tBytes[c3] >> 2);
                bytes.write(tBytes[c3] << 6 | tBytes[c4]);
            }
            return buffer.toByteArray();
        } catch (IOException io) {
            // ByteArrayOutputStream does not throw on write, so this wrap only satisfies the
            // OutputStream signature.
            throw new RuntimeException("exception decoding base64 string: " + io);
        }
    }

    /**
     * Parses XML held in a string into a DOM Document, leaving entity references unexpanded.
     */
    public static Document convertStringToDocument(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Disallowing DOCTYPE makes parsing fail on any input that declares a document type,
            // which rules out entity declarations.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Not every parser supports this feature.
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(xml));
        return builder.parse(is);
    }

    /**
     * Compiles and evaluates the expression against the document as a string; reset returns the
     * XPath object to its starting state so the same object can be reused for the next expression.
     */
    public static String getXpathValue(XPath xpath, String expression, Document doc) throws XPathExpressionException {
        String response = xpath.compile(expression).evaluate(doc);
        xpath.reset();
        return response;
    }

    /**
     * Encodes three bytes into four table characters at a time, then pads a one- or two-byte
     * remainder with '=', which is ASCII code 61. Example: 4 bytes give one full group plus a
     * remainder of 1, so the output is 8 characters ending in two '='.
     */
    public static String base64Encode(byte[] data) {
        // The output size rounds up to whole groups, e.g. 5 bytes reserve (5 + 2) / 3 * 4 = 8
        // characters.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream((data.length + 2) / 3 * 4);
        OutputStream bytes = buffer;
        try {
            Base64Tables tables = Base64Tables.shared;
            int dataLength = data.length;
            int remainder = dataLength % 3;
            int limit = dataLength - remainder;
            byte[] tBytes = tables.encodingTable;
            for (int i = 0; i < limit; i += 3) {
                // Masking with 0xff turns signed bytes into 0 to 255 before shifting, so negative
                // bytes do not carry sign bits into the index.
                int i1 = data[i] & 0xff;
                int i2 = data[i + 1] & 0xff;
                int i3 = data[i + 2] & 0xff;
                bytes.write(tBytes[(i1 >>> 2) & 0x3f]);
                bytes.write(tBytes[((i1 << 4) | (i2 >>> 4)) & 0x3f]);
                bytes.write(tBytes[(i2 << 2 | ((i3 & 0xff) >>> 6)) & 0x3f]);
                bytes.write(tBytes[i3 & 0x3f]);
            }
            switch (remainder) {
                case 1:
                    int i2 = data[limit] & 0xff;
                    bytes.write(tBytes[(i2 >>> 2) & 0x3f]);
                    bytes.write(tBytes[(i2 << 4) & 0x3f]);
                    bytes.write(61);
                    bytes.write(61);
                    break;
                case 2:
                    int i3 = data[limit] & 0xff;
                    int j4 = data[limit + 1] & 0xff;
                    bytes.write(tBytes[(i3 >>> 2) & 0x3f]);
                    bytes.write(tBytes[(i3 << 4 | (j4 >>> 4)) & 0x3f]);
                    bytes.write(tBytes[(j4 << 2) & 0x3f]);
                    bytes.write(61);
                    break;
            }
            return new String(buffer.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
    }

    /**
     * Joins the transaction number and response code with '|', Base64-encodes them and starts the
     * signing app for a result with INTENT_REQUEST_CODE. Any failure, including no app for the
     * action or a context that is not an Activity, falls back to the store redirect.
     */
    public static void launchExternalApp(Context context, String transactionNumber, String responseCode, String aadharEncryptedPin) {
        try {
            String txnRef = base64Encode((transactionNumber + "|" + responseCode).getBytes(StandardCharsets.UTF_8));
            Intent intent = new Intent("com.dalvetix.esignpdf.sign");
            intent.putExtra("txnRef", txnRef);
            intent.putExtra("aadhaarEncryptValue", aadharEncryptedPin);
            ((Activity) context).startActivityForResult(intent, INTENT_REQUEST_CODE);
        } catch (Exception e) {
            redirectToPlayStoreForeMudhraApp(context);
        }
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no app handles it;
     * the context must be an Activity.
     */
    public static void redirectToPlayStoreForeMudhraApp(Context context) {
        try {
            ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + dalvetixAppPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + dalvetixAppPackageName)));
        }
    }

    /**
     * Acts only on INTENT_REQUEST_CODE and ignores resultCode. Status 1 decodes and parses the
     * XML, then sends it to callSecondApi when online. Status 2 reports 2 to the callback, and any
     * other status reports 0 and shows a Toast. A null intent shows the generic Toast; an
     * exception reports 0 and then also falls through to that Toast.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_REQUEST_CODE) {
            if (data != null) {
                String responseXML = data.getStringExtra("responseXML");
                String status = data.getStringExtra("status");
                data.getStringExtra("errorMsg");
                try {
                    // A missing status extra leaves status null and throws here, and the catch
                    // turns that into result 0.
                    if (status.equalsIgnoreCase("1")) {
                        // A decode or parse failure on the response XML also lands in the catch,
                        // so nothing is sent to the server.
                        String eSignDocument = new String(base64Decode(responseXML));
                        Document doc = convertStringToDocument(eSignDocument);
                        XPath xpath = XPathFactory.newInstance().newXPath();
                        getXpathValue(xpath, "/EsignResp/@status", doc);
                        getXpathValue(xpath, "/EsignResp/Signatures/DocSignature", doc);
                        if (!NetworkUtil.isOnline(context)) {
                            Toast.makeText(context, "Please connect to the Internet", Toast.LENGTH_LONG).show();
                        } else {
                            // Uses the reference stored by callFirstApi, so a newer callFirstApi
                            // in between replaces it.
                            callSecondApi(eSignDocument, transRefID);
                        }
                        return;
                    } else if (status.equalsIgnoreCase("2")) {
                        new String(base64Decode(responseXML));
                        if (resultCallback != null) {
                            resultCallback.onResultReceived(-1, "", 2);
                        }
                        return;
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResultReceived(-1, "", 0);
                        }
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    if (resultCallback != null) {
                        resultCallback.onResultReceived(-1, "", 0);
                    }
                }
            }
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }
}

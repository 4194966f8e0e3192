// Stand-in for the eSign signing server (outside, can't be had here): an HTTPS server on 127.0.0.1
// with a certificate made at run time, serving POST eSignApiRequest and POST eSignApiResponse.
package esignserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.StringReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathFactory
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.xml.sax.InputSource

class ESignServer(port: Int = 0) {
    /** The first requests, kept under their transId. */
    val transactions = ConcurrentHashMap<String, JsonObject>()
    /** Its certificate, made at run time; clients trust it through the trust store that [writeTrustStore] writes. */
    val certificate: HeldCertificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext())
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    /** The base URL that the eSign library's ApiService paths are resolved against. */
    val baseUrl: String get() = "https://127.0.0.1:${server.address.port}/emsecure/v2_0/"

    fun stop() = server.stop(0)

    /** Writes [certificate] to a JKS trust store file and returns its path, for `javax.net.ssl.trustStore`. */
    fun writeTrustStore(): String {
        val store = KeyStore.getInstance("JKS").apply { load(null, null) }
        store.setCertificateEntry("esign", certificate.certificate)
        val file = File.createTempFile("esign-trust", ".jks").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        return file.path
    }

    private fun answer(exchange: HttpExchange) {
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val response = when (exchange.requestURI.path.substringAfterLast('/')) {
            "eSignApiRequest" -> firstCall(request)
            "eSignApiResponse" -> secondCall(request)
            else -> failure("404", "Unknown API")
        }
        val bytes = response.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun firstCall(request: JsonObject): JsonObject {
        val transId = request["transId"]?.takeUnless { it.isJsonNull }?.asString
        if (request["ESignInput"]?.isJsonObject != true || transId.isNullOrEmpty()) {
            return failure("E101", "ESignInput and transId are required")
        }
        val result = JsonObject()
        result.addProperty("TransactionNumber", UUID.randomUUID().toString())
        result.addProperty("ResponseCode", UUID.randomUUID().toString().substring(0, 8))
        request.add("Result", result)
        transactions[transId] = request
        return success(result)
    }

    private fun secondCall(request: JsonObject): JsonObject {
        val transId = request["RequestTransactionID"]?.takeUnless { it.isJsonNull }?.asString
        val xml = request["ResponseXML"]?.takeUnless { it.isJsonNull }?.asString
        if (transId == null || !transactions.containsKey(transId) || xml == null) {
            return failure("E102", "Unknown transaction")
        }
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml)))
        val result = JsonObject()
        result.addProperty("ResponseXML", XPathFactory.newInstance().newXPath().evaluate("/EsignResp/Signatures/DocSignature", document))
        return success(result)
    }

    private fun success(result: JsonObject) = JsonObject().apply {
        addProperty("Status", true)
        add("Result", result)
    }

    private fun failure(code: String, message: String) = JsonObject().apply {
        addProperty("Status", false)
        addProperty("ErrorCode", code)
        addProperty("ErrorMessage", message)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ESignServer(args.firstOrNull()?.toInt() ?: 8443)
            println("eSign stand-in server at " + server.baseUrl + ", its certificate in trust store " + server.writeTrustStore())
        }
    }
}

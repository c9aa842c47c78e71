// Base of the stand-in servers (the real services can't be had here): a JDK HttpServer on
// 127.0.0.1 that takes form-encoded POSTs under /ws/ and answers JSON.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

abstract class FormServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String
        get() = "http://127.0.0.1:${server.address.port}/ws/"

    init {
        server.createContext("/ws/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val form = body.split("&").filter { it.contains("=") }.associate {
                val (k, v) = it.split("=", limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val answer = synchronized(this) { answer(exchange.requestURI.path.removePrefix("/ws/"), form) }
            val bytes = answer?.toString()?.toByteArray() ?: ByteArray(0)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** The JSON answer to a call, or null for an unknown path (404). */
    protected abstract fun answer(path: String, form: Map<String, String>): JsonObject?

    fun start() = server.start()

    fun stop() = server.stop(0)

    companion object {
        /** datos.json, the data both stand-ins start from. */
        fun datos(): JsonObject = InputStreamReader(FormServer::class.java.getResourceAsStream("/datos.json")!!, Charsets.UTF_8)
            .use { JsonParser.parseReader(it).asJsonObject }

        fun ok(vararg fields: Pair<String, JsonElement>) = JsonObject().apply {
            addProperty("status", "ok")
            fields.forEach { (k, v) -> add(k, v) }
        }

        fun ko(error: String) = JsonObject().apply {
            addProperty("status", "ko")
            addProperty("error", error)
        }

        fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name)
    }
}

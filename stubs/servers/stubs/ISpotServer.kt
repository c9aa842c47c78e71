// Stand-in for the push/client service (not to be had here): the companies that use the RRHH
// service, push-token registration, client data, ads and push messages, for the pids it knows.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class ISpotServer(private val rrhhUrl: String, port: Int = System.getProperty("ispot.port", "0").toInt()) : FormServer(port) {
    private val datos = datos().getAsJsonObject("ispot")
    val pids: MutableSet<String> = datos.arr("pids").map { it.asString }.toMutableSet()
    val tokens = mutableListOf<String>()

    override fun answer(path: String, form: Map<String, String>): JsonObject? {
        if (path == "clientesRRHH") {
            val clientes = JsonArray()
            datos.arr("empresas").forEach { clientes.add(JsonObject().apply {
                add("nombre", it); addProperty("urlConexion", rrhhUrl) }) }
            return ok("clientes" to clientes)
        }
        if (form["pid"] !in pids) return ko("1")
        return when (path) {
            "adduser" -> { tokens.add(form.getValue("token")); ok() }
            "getdataclient" -> ok("nombre" to datos.get("cliente"))
            "getappdirectpubli" -> ok("anuncios" to JsonArray().apply {
                // Image paths in the data are made addresses of this server.
                datos.arr("anuncios").forEach { ad -> add(ad.asJsonObject.deepCopy().apply {
                    addProperty("imagen", url + get("imagen").asString) }) }
            })
            "getPushes" -> ok("mensajes" to datos.arr("mensajes"))
            else -> null
        }
    }
}

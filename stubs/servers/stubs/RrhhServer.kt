// Stand-in for a company's RRHH web service (not to be had here): login, the user's clock entries
// (fichajes) and schedules, clocking in and out, and projects; state in memory, from datos.json.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RrhhServer(port: Int = System.getProperty("rrhh.port", "0").toInt()) : FormServer(port) {
    val usuarios: List<JsonObject> = datos().arr("usuarios").map { it.asJsonObject }
    private var siguienteId = 100

    /** The user's clock entries; each has id, entrada, salida and their comments. */
    fun fichajes(token: String): JsonArray = usuarios.first { it.get("token").asString == token }.arr("fichajes")

    override fun answer(path: String, form: Map<String, String>): JsonObject? {
        if (path == "login") {
            val usuario = usuarios.firstOrNull {
                it.get("usuario").asString == form["usuario"] && it.get("password").asString == form["password"]
            } ?: return ko("1")
            return ok(*listOf("token", "id_usuario", "nombre", "apellidos", "email", "horarios")
                .map { it to usuario.get(it) }.toTypedArray())
        }
        val usuario = usuarios.firstOrNull { it.get("token").asString == form["token"] } ?: return ko("302")
        val fichajes = usuario.arr("fichajes")
        return when (path) {
            "datosInicialesRRHH" -> ok("fichajes" to fichajes, "horarios" to usuario.arr("horarios"))
            "fichajesDia" -> {
                val dia = "%04d-%02d-%02d".format(form.getValue("anyo").toInt(), form.getValue("mes").toInt(), form.getValue("dia").toInt())
                ok("fichajes" to JsonArray().apply { fichajes.filter { it.asJsonObject.get("entrada").asString.startsWith(dia) }.forEach { add(it) } })
            }
            "insertarFichaje" -> {
                val abierto = fichajes.map { it.asJsonObject }.firstOrNull { !it.has("salida") }
                val ahora = JsonPrimitive(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
                val comentario = JsonPrimitive(form["comentario"] ?: "")
                when {
                    form["tipo"] == "1" && abierto == null -> fichajes.add(JsonObject().apply {
                        addProperty("id", siguienteId++); add("entrada", ahora); add("comentario_entrada", comentario)
                        addProperty("latitud", form["latitud"]); addProperty("longitud", form["longitud"]) })
                    form["tipo"] == "0" && abierto != null && abierto.get("id").asString == form["idFichaje"] -> {
                        abierto.add("salida", ahora); abierto.add("comentario_salida", comentario) }
                    else -> return ko("1")
                }
                ok("fichajes" to fichajes)
            }
            "proyectos" -> ok("proyectos" to usuario.arr("proyectos"))
            else -> null
        }
    }
}

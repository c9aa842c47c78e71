/*
 * Gson type token for deserializing a JSON list of ClienteRRHH.
 */
package com.velvenex.isquadRRHH.modules.login

import com.google.gson.reflect.TypeToken
import com.velvenex.isquadRRHH.entities.ispot.ClienteRRHH

class ClientesRRHHTypeToken: TypeToken<List<ClienteRRHH>>()

/*
 * Gson type token for deserializing a JSON list of integers.
 */
package com.velvenex.isquadRRHH.modules.login

import com.google.gson.reflect.TypeToken

class GestionarNotificacionesTypeToken: TypeToken<List<Int>>()

package com.velvenex.isquadRRHH.helpers.rest

class RestConstants {
    companion object {
        // Base URL of the RRHH web service; can be replaced at runtime
        var isquadRRHHBaseUrl = "https://rrhh-api.example/ws/"

        // Base URL of the push/client service; can be replaced at runtime like the one above
        var iSpotBaseURL = "http://ispot-api.example/ws/"

        const val firebaseToken = "token_firebase"
        const val os = "so"
        const val pushId = "id_push"
    }
}

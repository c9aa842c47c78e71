/*
 * Holds one compile-time client id in the companion of an open base class.
 */
package com.velvenex.isquadRRHH.helpers

open class BranchConstantsHelper{

    companion object {

        // General

        const val iSpotClientId: String = "58"
    }
}

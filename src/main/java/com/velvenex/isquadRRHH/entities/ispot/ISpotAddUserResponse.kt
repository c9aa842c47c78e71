/*
 * Reply to registering a device; only the inherited status and error matter.
 */
package com.velvenex.isquadRRHH.entities.ispot

import com.velvenex.isquadRRHH.entities.RestBaseObject

class ISpotAddUserResponse : RestBaseObject()

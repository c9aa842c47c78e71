/*
 * Empty annotated module that lets Glide's annotation processor generate the app's Glide API.
 */
package com.velvenex.isquadRRHH.helpers

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideAppModule: AppGlideModule() {

}

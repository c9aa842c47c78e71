/*
 * Singleton function object that does nothing when invoked and returns Unit.
 */
package com.velvenex.isquadRRHH.modules.login

object MomentosObserverNoOp1 : () -> Unit {
    override fun invoke() = Unit
}

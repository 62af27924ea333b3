/*
 * A single no-argument callback that signals an operation has finished.
 */
package com.belnerel.bk.listener

interface SimpleCallback {
    fun onComplete()
}

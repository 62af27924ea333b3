package com.belnerel.bk.util

import java.io.Closeable
import java.io.IOException

object IoUtils {

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}

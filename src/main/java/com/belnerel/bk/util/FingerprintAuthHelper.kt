package com.belnerel.bk.util

import android.content.Context
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

object FingerprintAuthHelper {

    /**
     * -1 when the device has no fingerprint hardware, otherwise 1 when fingerprints are enrolled
     * and 0 when none are. The platform does not tell how many are enrolled.
     */
    fun getFingerPrintwCount(ctx: Context): Int {
        val manager = FingerprintManagerCompat.from(ctx)
        if (!manager.isHardwareDetected) {
            return -1
        }
        return if (manager.hasEnrolledFingerprints()) 1 else 0
    }
}

package com.belnerel.bk.view.pinLockView

/**
 * Told of the PIN typed on a PinLockView.
 */
interface PinLockListener {
    /**
     * All digits of the PIN length are in.
     */
    fun onComplete(pin: String)

    /**
     * The last digit was deleted.
     */
    fun onEmpty()

    /**
     * A digit was typed or deleted and the PIN is not complete.
     */
    fun onPinChanged(length: Int, intermediatePin: String)
}

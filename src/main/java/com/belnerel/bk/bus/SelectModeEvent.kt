package com.belnerel.bk.bus

/**
 * The recycle bin list entered (mode 1) or left (mode 0) selection mode.
 */
class SelectModeEvent(private val mode: Int) {
    fun getMode(): Int = mode
}

package com.belnerel.bk.bus

/**
 * An upload ended: result 1 on success, 0 on failure.
 */
class UploadResultEvent(val result: Int)

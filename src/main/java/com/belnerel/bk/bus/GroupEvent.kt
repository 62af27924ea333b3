package com.belnerel.bk.bus

/**
 * The group with this id was added or joined (type 0) or modified (1).
 */
class GroupEvent(val group: String, val type: Int)

package com.belnerel.bk.bus

class AdModeEvent(val isAdMode: Boolean)

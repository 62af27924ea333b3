package com.belnerel.bk.bus

class BuyVipResultEvent(val type: BuyVipResultType)

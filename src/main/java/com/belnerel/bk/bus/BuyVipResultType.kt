package com.belnerel.bk.bus

enum class BuyVipResultType {
    SUCCESS, FAIL, CANCEL
}

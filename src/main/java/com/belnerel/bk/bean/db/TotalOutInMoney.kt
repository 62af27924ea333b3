/*
 * Pairs a money amount with an integer trade type code, compared by value.
 */
package com.belnerel.bk.bean.db

data class TotalOutInMoney(val money : Double, val tradeType : Int)

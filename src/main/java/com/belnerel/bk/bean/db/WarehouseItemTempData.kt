/*
 * Mutable record of a warehouse id, item name, amount and incoming price, all defaulted.
 */
package com.belnerel.bk.bean.db

data class WarehouseItemTempData(var warehouseId: String = "",
                                 var name: String = "",
                                 var amount: Double = 0.0,
                                 var priceIn: Double = 0.0)

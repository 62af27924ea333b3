package com.belnerel.bk.bean.db

/**
 * 仓库临时数据
 */
data class WarehouseTempData(var warehouseId: String = "", var amount: Double = 0.0, var priceIn: Double = 0.0)

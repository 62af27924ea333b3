package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Trade

/**
 * Open holder for a trade, a settlement trade and an image list, all nullable; subclasses fill
 * them.
 */
open class TradeAddModifyResult {

    var trade: Trade? = null

    var settlementTrade: Trade? = null

    var imageList: List<Image>? = null
}

/*
 * Constructors that fill the inherited TradeAddModifyResult fields in three combinations; whatever
 * a constructor does not set stays null.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Image
import com.belnerel.bk.db.table.Trade

class TradeData : TradeAddModifyResult {
    constructor(trade: Trade) {
        this.trade = trade
    }

    /**
     * Only constructor that accepts a null trade and only one that sets settlementTrade.
     */
    constructor(trade: Trade?, settlementTrade: Trade?, imageList: List<Image>?) {
        this.trade = trade
        this.settlementTrade = settlementTrade
        this.imageList = imageList
    }

    /**
     * Sets the trade and images but leaves settlementTrade null.
     */
    constructor(trade: Trade, imageList: List<Image>?) {
        this.trade = trade
        this.imageList = imageList
    }
}

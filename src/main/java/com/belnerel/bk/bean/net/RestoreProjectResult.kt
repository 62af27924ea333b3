/*
 * Maps the JSON keys bk_project, bk_recycle_bin and bk_trade onto a project, a recycle-bin record
 * and a trade list. Missing keys leave their fields null.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.fasterxml.jackson.annotation.JsonProperty

class RestoreProjectResult {

    @JsonProperty("bk_project")
    var project: Project? = null

    @JsonProperty("bk_recycle_bin")
    var recycleBin: RecycleBin? = null

    @JsonProperty("bk_trade")
    var tradeList: List<Trade>? = null

}

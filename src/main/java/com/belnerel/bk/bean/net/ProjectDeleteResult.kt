/*
 * Maps the JSON keys bk_project, bk_recycle_bin and bk_trade onto a project, a recycle-bin record
 * and a trade list, all starting null.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.fasterxml.jackson.annotation.JsonProperty

class ProjectDeleteResult {

    @JsonProperty("bk_project")
    var project: Project? = null
        /**
         * With a private setter, code outside this class can read project but not assign it.
         */
        private set

    @JsonProperty("bk_recycle_bin")
    var recycleBin: RecycleBin? = null

    @JsonProperty("bk_trade")
    var tradeList: List<Trade>? = null

}

/*
 * Holds an optional Account plus a same-name flag, false by default.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Account

class AccountAddModifyResult {
    var account: Account? = null
    var hasSameNameAccount: Boolean = false
}

/*
 * Holds an optional Book, an optional BillType list and a same-name flag.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book

class BookAddModifyResult {
    var book: Book? = null
    var billTypeList: List<BillType>? = null
    var hasSameNameBook: Boolean = false
}

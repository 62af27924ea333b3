/*
 * Holds optional BookSet, Project, Book list and BillType list, plus a same-name flag that
 * defaults to false.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project

class BookSetAddModifyResult {
    var bookSet: BookSet? = null
    var project: Project? = null
    var bookList: List<Book>? = null
    var billTypeList: List<BillType>? = null
    var hasSameNameBookSet: Boolean = false
}

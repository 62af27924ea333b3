/*
 * Holds a recycle bin id, untyped nullable data and an integer type; readers must cast data
 * themselves.
 */
package com.belnerel.bk.bean.db

class RecycleListData (
    var recycleBinId : String,
    var data : Any?,
    var type: Int
)

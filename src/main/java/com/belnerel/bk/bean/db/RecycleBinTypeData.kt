/*
 * Holds an integer type id and optional type name; as a plain class, equality is by reference.
 */
package com.belnerel.bk.bean.db

class RecycleBinTypeData (
    var typeId: Int,
    var typeName: String?
)

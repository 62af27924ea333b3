/*
 * Integer codes telling whether a record comes from a book or a project.
 */
package com.belnerel.bk.bean.db

object BkFromType {
    const val TYPE_FROM_BOOK = 0
    const val TYPE_FROM_PROJECT = 1
}

/*
 * Stores a book's type id, name and memo as plain string fields.
 */
package com.belnerel.bk.bean.db

data class BookData(val book_type_id: String = "", val name: String = "", val memo: String = "")

package com.belnerel.bk.bus

import com.belnerel.bk.db.table.Book

class BookSelectedEvent(val book: Book)

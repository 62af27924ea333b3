/*
 * Maps each row kind to the integer code stored as its item type.
 */
package com.belnerel.bk.adapter

enum class ItemType(val itemType: Int) {
    ITEM_HEAD(0),
    ITEM_DATA(1)
}

/*
 * Data holder pairing an icon string with a color string for a bill type.
 */
package com.belnerel.bk.bean.db

data class BillTypeData(val icon: String = "", val color: String = "")

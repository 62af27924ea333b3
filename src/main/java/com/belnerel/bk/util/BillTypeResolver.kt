/*
 * Maps a bill type id string and a book role to a drawable resource and a display name. For the
 * ids where the two differ, role 0 picks one variant and any other role value picks the other.
 */
package com.belnerel.bk.util

import com.torrizo.bk.R

object BillTypeResolver {
    /**
     * Only id "4" depends on the role for its icon. Unknown ids, including an empty one, return -1
     * instead of a drawable id.
     */
    fun getBillTypeIcon(btId: String, bookRole: Int): Int {
        return when (btId) {
            "1" -> R.drawable.ic_zhuanzhang

            "2" -> R.drawable.ic_shouxufei

            "3" -> R.drawable.ic_jiekuan

            "4" -> {
                if (bookRole == 0) {
                    R.drawable.ic_shoukuan_2
                } else {
                    R.drawable.ic_fukuan_2
                }
            }
            "5" -> R.drawable.ic_lixi
            "6" -> R.drawable.ic_yuebiangeng
            else -> -1
        }
    }

    /**
     * Every id except "2" has a role-dependent name. Ids outside "1" to "6" give an empty name.
     */
    fun getBillTypeName(btId: String, bookRole: Int): String {
        return when (btId) {
            "1" -> {
                if (bookRole == 0) {
                    "转入"
                } else {
                    "转出"
                }
            }
            "2" -> "转账手续费"

            "3" -> {
                if (bookRole == 0) {
                    "借入款"
                } else {
                    "借出款"
                }
            }
            "4" -> {
                if (bookRole == 0) {
                    "收款"
                } else {
                    "还款"
                }
            }
            "5" -> {
                if (bookRole == 0) {
                    "利息收入"
                } else {
                    "利息支出"
                }
            }
            "6" -> {
                if (bookRole == 0) {
                    "余额增加"
                } else {
                    "余额减少"
                }
            }
            else -> ""
        }
    }
}

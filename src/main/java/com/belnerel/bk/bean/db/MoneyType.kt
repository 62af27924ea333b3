/*
 * A money category that compares equal on id plus a case-sensitive name, with hashCode built from
 * both so that equal objects hash alike.
 */
package com.belnerel.bk.bean.db

class MoneyType(var typeId: Int, var typeName: String?) {
    override fun equals(obj: Any?): Boolean {
        if (obj is MoneyType) {
            return obj.typeName.equals(typeName, false) && obj.typeId == typeId
        }
        return false
    }

    override fun hashCode(): Int {
        return (typeId.toString() + typeName).hashCode()
    }
}

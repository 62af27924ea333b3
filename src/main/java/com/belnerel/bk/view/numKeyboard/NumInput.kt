/*
 * One keyboard token: either a number string or an operator code, with "0" or -1 filling the
 * unused side.
 */
package com.belnerel.bk.view.numKeyboard

/**
 * 数字与运算符 item
 */
class NumInput {
    val isNumber: Boolean
    val operator: Int
    val number: String

    /**
     * 运算符
     */
    constructor(operator: Int) {
        isNumber = false
        this.operator = operator
        number = "0"
    }

    /**
     * 数字
     */
    constructor(number: String) {
        isNumber = true
        operator = -1
        this.number = number
    }
}

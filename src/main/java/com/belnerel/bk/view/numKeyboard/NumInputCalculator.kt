/*
 * Evaluates a token list that alternates number, operator and number. Operator code 0 adds and
 * code 1 subtracts, applied left to right in BigDecimal. The result is rounded to two places
 * through MoneyFormatter, and trailing zero decimals are then stripped.
 */
package com.belnerel.bk.view.numKeyboard

import com.belnerel.bk.util.MoneyFormatter
import java.math.BigDecimal

/**
 * 计算器
 */
object NumInputCalculator {

    /**
     * 计算输入表达式
     * 类似 3 + 4 -1 , 0.5 + 0.6
     */
    fun calculate(numInput: List<NumInput>): String {

        if (numInput.isEmpty())
            return "0"
        // A single token is returned as typed, without parsing or rounding.
        if (numInput.size == 1)
            return numInput[0].number

        var calculateResult = BigDecimal(MoneyFormatter.parseMoney(numInput[0].number))
        val size = numInput.size
        // i steps through number slots 2, 4 and so on, reading the operator at i-1, so a trailing
        // operator with no number after it is ignored; for example, [3, +, 4, -] gives 7.
        var i = 2
        while (i < size) {
            when (numInput[i - 1].operator) {
                0 -> calculateResult = calculateResult.add(BigDecimal(MoneyFormatter.parseMoney(numInput[i].number)))
                1 -> calculateResult = calculateResult.subtract(BigDecimal(MoneyFormatter.parseMoney(numInput[i].number)))
                else -> {
                    throw RuntimeException("方程式格式错误！")
                }
            }
            i += 2
        }
        var resultStr = MoneyFormatter.keepDecimalPlaces(2, calculateResult).toString()
        val i1 = resultStr.indexOf(".")
        if (i1 == -1)
            return resultStr

        // Anything beyond two decimal digits is cut off before trimming.
        var xiaoshu = resultStr.substring(i1 + 1)
        if (xiaoshu.length > 2) {
            xiaoshu = xiaoshu.substring(0, 2)
        }
        // For example, 9.10 becomes 9.1 and 9.00 becomes 9, while a lone decimal digit of 0, as in
        // 9.0, drops the fraction.
        if (xiaoshu.length == 2) {
            resultStr = when {
                xiaoshu.endsWith("00") -> {
                    //9.00
                    resultStr.substring(0, i1)
                }
                xiaoshu.endsWith("0") -> {
                    //9.10
                    resultStr.substring(0, i1 + 2)
                }
                else -> {
                    //9.11
                    resultStr
                }
            }
        } else if (xiaoshu.endsWith("0")) {
            //9.1
            resultStr = resultStr.substring(0, i1)
        }
        return resultStr
    }

}

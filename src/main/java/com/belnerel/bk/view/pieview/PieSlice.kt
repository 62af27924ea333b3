/*
 * Holds one slice's colour, fraction and the three label-line points PieView computes.
 */
package com.belnerel.bk.view.pieview

class PieSlice(var color: Int, val percent: Float, val label: String?) {
    var startX = 0f
    var startY = 0f
    var elbowX = 0f
    var elbowY = 0f
    var endX = 0f
    var endY = 0f
}

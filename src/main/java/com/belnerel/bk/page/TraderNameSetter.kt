/*
 * Consumer that writes a loaded trader's name into the TextView it was built with.
 */
package com.belnerel.bk.page

import android.widget.TextView

import com.belnerel.bk.db.table.Trader

import io.reactivex.functions.Consumer

internal class TraderNameSetter(private val view: TextView) : Consumer<Trader> {
    override fun accept(t: Trader) {
        view.text = t.name
    }
}

/*
 * Holds an integer text type with optional text content; as a plain class, equality is by
 * reference.
 */
package com.belnerel.bk.bean.db

class TextData (
    var textType: Int,
    var textContent: String?
)

/*
 * Each read of randomCover returns a random entry from the def_cover_name string array.
 */
package com.belnerel.bk.util

import com.belnerel.bk.BkApp
import com.torrizo.bk.R
import java.util.Random

object CoverNames {

    val randomCover: String
        get() {
            val names = BkApp.requireAppContext.resources.getStringArray(R.array.def_cover_name)
            return names[Random().nextInt(names.size)]
        }
}

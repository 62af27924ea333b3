/*
 * Checks that BkUtil.saveToFile writes bytes to a file, named by its second argument, in the app's
 * files directory, which the app's Jackson can parse.
 */
package com.belnerel.bk.util

import com.belnerel.bk.BkApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BkUtilTest {

    /**
     * Delete-book and delete-project responses are kept in the app's files and parsed from there.
     */
    @Test
    fun saveToFileKeepsTheResponseUnderItsNameForJackson() {
        // Writing "old" first means the later parse succeeds only if the second save replaced the
        // content rather than appending to it.
        BkUtil.saveToFile("old".toByteArray(), "deleteBook")
        val file = BkUtil.saveToFile("""{"bookId":"b1"}""".toByteArray(), "deleteBook")
        assertEquals(BkApp.requireAppContext.filesDir, file.parentFile)
        assertEquals("deleteBook", file.name)
        val map = BkApp.requireBkJackson.readValue(file, Map::class.java)
        assertEquals("b1", map["bookId"])
    }
}

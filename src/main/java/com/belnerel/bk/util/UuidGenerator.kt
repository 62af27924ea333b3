/*
 * Returns a random UUID as 32 hex characters, without hyphens.
 */
package com.belnerel.bk.util

import java.util.UUID

object UuidGenerator
{
    fun generateId(): String
    {
        return UUID.randomUUID().toString().replace("-".toRegex(), "")
    }
}

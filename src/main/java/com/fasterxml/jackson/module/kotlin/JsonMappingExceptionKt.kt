package com.fasterxml.jackson.module.kotlin

import com.fasterxml.jackson.databind.JsonMappingException

/**
 * Augments this exception with the given path/reference information.
 */
fun JsonMappingException.wrapWithPath(refFrom: Any?, refFieldName: String): JsonMappingException =
        JsonMappingException.wrapWithPath(this, refFrom, refFieldName)

package com.belnerel.bk.bean.db

/**
 * 账单集
 * @param bookSetId 帐本id
 * @param bookSetName 帐本名称
 */
data class BookSetData(val bookSetId: String, val bookSetName: String)

package com.belnerel.bk.bean.db

/**
 * 过滤 类型
 */
enum class FilterType(val type: Int) {
    /**
     * The type values must stay distinct because FilterData reports them as adapter item types.
     */
    TYPE_ALL(0),//全部
    TYPE_BOOK_SET(1),//账单集
    TYPE_PROJECT_LIST(2),//项目列表
}

package com.belnerel.bk.db

/**
 * table的数据库version
 * @param value 开始version
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
annotation class StartVersion(val value: Double)

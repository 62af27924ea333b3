/*
 * Gathers one group with its book sets, books, projects and member records into a single value.
 */
package com.belnerel.bk.bean.net

import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.Project

/**
 * Each list defaults to a fresh empty mutable list, so callers can append to it without a null
 * check.
 */
data class UserGroupInfo(
    val group: Group = Group(),
    val bookSets: MutableList<BookSet> = mutableListOf(),
    val books: MutableList<Book> = mutableListOf(),
    val projects: MutableList<Project> = mutableListOf(),
    val groupMemberNews: MutableList<GroupMemberNew> = mutableListOf()
)

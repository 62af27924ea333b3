package com.belnerel.bk.view

/**
 * A one-pixel line between the rows of a vertical list (the group member list).
 */
class LineDividerDecoration : DividerItemDecoration()

package com.belnerel.bk.bus

class BookSetRefreshEvent

package com.belnerel.bk.bus

class DataRefreshEvent

package com.belnerel.bk.bus

class CategoryChangedEvent

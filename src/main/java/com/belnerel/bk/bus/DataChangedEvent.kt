package com.belnerel.bk.bus

class DataChangedEvent

package com.belnerel.bk.bus

class HideHeaderEvent

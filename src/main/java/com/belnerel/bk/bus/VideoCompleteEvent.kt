package com.belnerel.bk.bus

class VideoCompleteEvent

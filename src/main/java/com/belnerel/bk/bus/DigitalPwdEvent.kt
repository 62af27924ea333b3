package com.belnerel.bk.bus

class DigitalPwdEvent

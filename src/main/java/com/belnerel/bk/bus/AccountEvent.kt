package com.belnerel.bk.bus

class AccountEvent

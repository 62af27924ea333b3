package com.belnerel.bk.bus

class TransferEvent

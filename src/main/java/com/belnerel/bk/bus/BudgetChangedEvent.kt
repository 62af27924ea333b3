package com.belnerel.bk.bus

class BudgetChangedEvent

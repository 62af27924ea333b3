package com.belnerel.bk.bus

class ProjectListRefreshEvent

package com.belnerel.bk.db

//交易类型-收入
const val TRADE_TYPE_IN = 0
//交易类型-支出
const val TRADE_TYPE_OUT = 1
//交易类型-转账
const val TRADE_TYPE_TRANSFER = 7
//交易类型-借贷
const val TRADE_TYPE_LOAN = 8

//账单类型-支出
const val BILL_TYPE_OUT = 1
//账单类型-收入
const val BILL_TYPE_IN = 0

//交易类型-转账-转出
const val TRADE_TRANSFER_MONEY = "1"
//交易类型-转账-手续费
const val TRADE_TRANSFER_FEE = "2"

//交易类型-借贷-借出
const val TRADE_LOAN_MONEY = "3"
//交易类型-借贷-还款
const val TRADE_LOAN_BACK_MONEY = "4"
//交易类型-借贷-利息
const val TRADE_LOAN_INTEREST_MONEY = "5"

//交易类型-普通
const val TRADE_TYPE_NORMAL = 0

//交易类型-余额调整
const val TRADE_ACCOUNT_DIFF_MONEY = "6"

//交易状态-未完成
const val TRADE_STATE_UN_FINISH = 0
//交易状态-已完成
const val TRADE_STATE_FINISH = 1
//交易状态-完成(坏账)
const val TRADE_STATE_BAD_FINISH = 2

//项目状态-未结束
const val PROJECT_STATE_UN_FINISH = 0
//项目状态-已结束
const val PROJECT_STATE_FINISH = 1

//借贷状态-未完成
const val LOAN_STATE_UN_FINISH = 0
//借贷状态-完成
const val LOAN_STATE_FINISH = 1
//借贷状态-完成(坏账)
const val LOAN_STATE_BAD_FINISH = 2

//图片状态-未上传
const val IMAGE_STATE_UPLOAD_NO = 0
//图片状态-已上传
const val IMAGE_STATE_UPLOAD_YES = 1

//回收站类型-账目
const val RECYCLE_BIN_TYPE_TRADE = 0
//回收站类型-账本
const val RECYCLE_BIN_TYPE_BOOK = 1
//回收站类型-账套
const val RECYCLE_BIN_TYPE_BOOK_SET = 2
//回收站类型-项目
const val RECYCLE_BIN_TYPE_PROJECT = 3

//云同步取数据-没有云同步权限
const val HAS_NO_BK_AUTHORITY = 0

/**
 * Paired with HAS_NO_BK_AUTHORITY (0): a value of 1 means cloud sync access is granted.
 */
const val HAS_BK_AUTHORITY = 1

/**
 * Trader gender codes: 0 is man, 1 is women.
 */
const val TRADER_GENDER_MAN = 0

const val TRADER_GENDER_WOMEN = 1

/**
 * -1 marks an unknown gender, so gender cannot be treated as a simple 0/1 flag.
 */
const val TRADER_GENDER_UNKNOWN = -1

/**
 * Trader type codes: 3 is a member, 4 is a loan counterpart.
 */
const val TRADER_TYPE_MEMBER = 3

const val TRADER_TYPE_LOAN = 4

package com.belnerel.bk.net

import com.belnerel.bk.bean.net.AccountAddModifyResult
import com.belnerel.bk.bean.net.AddJoinResult
import com.belnerel.bk.bean.net.BookAddModifyResult
import com.belnerel.bk.bean.net.BookSetAddModifyResult
import com.belnerel.bk.bean.net.LoanData
import com.belnerel.bk.bean.net.LoanDeleteData
import com.belnerel.bk.bean.net.LoanSettleData
import com.belnerel.bk.bean.net.LoginResult
import com.belnerel.bk.bean.net.MergeBookData
import com.belnerel.bk.bean.net.ProjectAddModifyResult
import com.belnerel.bk.bean.net.RestoreTradeResult
import com.belnerel.bk.bean.net.StartConfig
import com.belnerel.bk.bean.net.TradeAddModifyResult
import com.belnerel.bk.bean.net.TradeData
import com.belnerel.bk.bean.net.TradeDeleteResult
import com.belnerel.bk.bean.net.TransferData
import com.belnerel.bk.bean.net.UserGroupResult
import com.belnerel.bk.db.table.Account
import com.belnerel.bk.db.table.BillType
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.Loan
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.db.table.RecycleBin
import com.belnerel.bk.db.table.Trade
import com.belnerel.bk.db.table.Trader
import com.belnerel.bk.db.table.UserExtra
import com.belnerel.bk.db.table.UserVip
import io.reactivex.t
import okhttp3.c0
import retrofit2.b_2
import retrofit2.w.a
import retrofit2.w.c_2
import retrofit2.w.e_2
import retrofit2.w.f
import retrofit2.w.m

/**
 * Retrofit definition of the server endpoints.
 */
interface ApiService {
    @f("/user/getConfig")
    fun getConfig(): t<ApiResult<StartConfig>>

    /**
     * All six parameters are non-null Strings, so a caller must supply every one of them, even if
     * it is empty.
     */
    @e_2
    @m("/login/wx")
    fun loginByWx(@c_2("openId") openId: String, @c_2("unionId") unionId: String, @c_2("nickName") nickName: String,
                  @c_2("icon") icon: String, @c_2("gender") gender: String, @c_2("location") location: String): t<ApiResult<LoginResult>>

    @e_2
    @m("/login/logout")
    fun logout(@c_2("userId") userId: String): t<ApiResult<Boolean>>

    @e_2
    @m("/token/checkExpired")
    fun checkTokenExpired(@c_2("token") token: String): t<ApiResult<Boolean>>

    @e_2
    @m("/user/dataClean")
    fun dataClean(@c_2("userId") userId: String): t<ApiResult<LoginResult>>

    /**
     * vipType is an Int, and the result data is a plain string map rather than a bean. Its keys
     * are therefore not checked at compile time.
     */
    @e_2
    @m("/vip/buyVip")
    fun buyVip(@c_2("userId") userId: String, @c_2("vipType") vipType: Int): t<ApiResult<HashMap<String, String>>>

    @e_2
    @m("/vip/checkOrderSuccess")
    fun checkOrderSuccess(@c_2("orderId") orderId: String): t<ApiResult<Boolean>>

    /**
     * startTime and endTime are plain Strings, so their format is whatever the caller builds.
     */
    @e_2
    @m("/vip/sentVip")
    fun sentVip(@c_2("userId") userId: String, @c_2("vipType") vipType: Int, @c_2("startTime") startTime: String, @c_2("endTime") endTime: String): t<ApiResult<Boolean>>

    @e_2
    @m("/vip/sentThirtyMinuteVipByWatchAd")
    fun sentThirtyMinuteVipByWatchAd(@c_2("userId") userId: String): t<ApiResult<UserVip>>

    /**
     * The data is a bare Int, not a bean.
     */
    @e_2
    @m("/group/checkUserInGroupState")
    fun checkUserInGroupState(@c_2("groupId") groupId: String, @c_2("userId") userId: String): t<ApiResult<Int>>

    @e_2
    @m("/login/toCheckCurrGroup")
    fun checkUserCurrGroup(@c_2("userId") userId: String): t<ApiResult<AddJoinResult>>

    @e_2
    @m("/groupMember/generateDefGroupMemberNew")
    fun generateDefGroupMemberNew(@c_2("groupId") groupId: String, @c_2("userId") userId: String,
                                  @c_2("nickName") nickName: String, @c_2("icon") icon: String): t<ApiResult<GroupMemberNew>>

    @e_2
    @m("/account/generateDefAccount")
    fun generateDefAccount(@c_2("groupId") groupId: String, @c_2("userId") userId: String): t<ApiResult<List<Account>>>

    @e_2
    @m("/group/addGroup")
    fun addGroup(@c_2("groupId") groupId: String, @c_2("groupName") groupName: String, @c_2("userId") userId: String,
                 @c_2("nickName") nickName: String, @c_2("icon") icon: String): t<ApiResult<AddJoinResult>>

    @e_2
    @m("/group/joinGroup")
    fun joinGroup(@c_2("groupId") groupId: String, @c_2("userId") userId: String,
                  @c_2("nickName") nickName: String, @c_2("icon") icon: String): t<ApiResult<AddJoinResult>>

    @e_2
    @m("/group/getUserGroupInfo")
    fun getUserGroupInfo(@c_2("userId") userId: String): t<ApiResult<UserGroupResult>>

    /**
     * Returns b_2<c0> rather than an ApiResult, so isResultOk() is not available on this result.
     * lastVersion is a Long and is sent exactly as the caller passes it.
     */
    @e_2
    @m("/sync/syncData")
    fun syncData(@c_2("userId") userId: String, @c_2("groupId") groupId: String,
                 @c_2("lastVersion") lastVersion: Long): b_2<c0>

    /**
     * Add and update share BookAddModifyResult. The book set, project and account add/update pairs
     * likewise share one result type per entity.
     */
    @m("/book/addBook")
    fun addBook(@a book: Book): t<ApiResult<BookAddModifyResult>>

    @m("/book/updateBook")
    fun updateBook(@a book: Book): t<ApiResult<BookAddModifyResult>>

    /**
     * Takes and returns the whole list in one request. updateProjectOrder and saveAccountOrder
     * work the same way.
     */
    @m("/book/updateBookOrder")
    fun updateBookOrder(@a books: List<Book>): t<ApiResult<List<Book>>>

    @m("/book/mergeBook")
    fun mergeBook(@a mergeBookData: MergeBookData): t<ApiResult<MergeBookData>>

    /**
     * Unlike the account, bill type, trader, trade and loan delete calls, this returns b_2<c0>
     * with no ApiResult wrapper. deleteBookSet and deleteProject follow the same pattern.
     */
    @m("/book/deleteBook")
    fun deleteBook(@a book: Book): b_2<c0>

    @m("/bookSet/addBookSet")
    fun addBookSet(@a bookSet: BookSet): t<ApiResult<BookSetAddModifyResult>>

    @m("/bookSet/updateBookSet")
    fun updateBookSet(@a bookSet: BookSet): t<ApiResult<BookSetAddModifyResult>>

    @m("/bookSet/deleteBookSet")
    fun deleteBookSet(@a bookSet: BookSet): b_2<c0>

    @m("/project/addProject")
    fun addProject(@a project: Project): t<ApiResult<ProjectAddModifyResult>>

    @m("/project/updateProject")
    fun updateProject(@a project: Project): t<ApiResult<ProjectAddModifyResult>>

    @m("/project/updateProjectOrder")
    fun updateProjectOrder(@a projects: List<Project>): t<ApiResult<List<Project>>>

    @m("/project/deleteProject")
    fun deleteProject(@a project: Project): b_2<c0>

    @m("/account/addAccount")
    fun addAccount(@a account: Account): t<ApiResult<AccountAddModifyResult>>

    @m("/account/modifyAccount")
    fun modifyAccount(@a account: Account): t<ApiResult<AccountAddModifyResult>>

    @m("/account/deleteAccount")
    fun deleteAccount(@a account: Account): t<ApiResult<Account>>

    @m("/account/saveOrder")
    fun saveAccountOrder(@a accounts: List<Account>): t<ApiResult<List<Account>>>

    @m("/billType/addBillType")
    fun addBillType(@a billType: BillType): t<ApiResult<BillType>>

    @m("/billType/modifyBillType")
    fun modifyBillType(@a billType: BillType): t<ApiResult<BillType>>

    @m("/billType/deleteBillType")
    fun deleteBillType(@a billType: BillType): t<ApiResult<BillType>>

    @m("/trader/addTrader")
    fun addTrader(@a trader: Trader): t<ApiResult<Trader>>

    @m("/trader/updateTrader")
    fun updateTrader(@a trader: Trader): t<ApiResult<Trader>>

    @m("/trader/deleteTrader")
    fun deleteTrader(@a trader: Trader): t<ApiResult<Trader>>

    /**
     * addTrade, updateTrade, settlementTrade and the part-settle loan calls all take TradeData and
     * return TradeAddModifyResult. A change to either type affects all five calls.
     */
    @m("/trade/addTrade")
    fun addTrade(@a tradeData: TradeData): t<ApiResult<TradeAddModifyResult>>

    @m("/trade/updateTrade")
    fun updateTrade(@a tradeData: TradeData): t<ApiResult<TradeAddModifyResult>>

    @m("/trade/settlementTrade")
    fun settlementTrade(@a tradeData: TradeData): t<ApiResult<TradeAddModifyResult>>

    /**
     * deleteTrade and deletePartSettleLoan take a bare Trade, not TradeData, and return
     * TradeDeleteResult.
     */
    @m("/trade/deleteTrade")
    fun deleteTrade(@a trade: Trade): t<ApiResult<TradeDeleteResult>>

    @m("/loan/addLoan")
    fun addLoan(@a loanData: LoanData): t<ApiResult<LoanData>>

    @m("/loan/updateLoan")
    fun updateLoan(@a loanData: LoanData): t<ApiResult<LoanData>>

    @m("/loan/addPartSettleLoan")
    fun addPartSettleLoan(@a tradeData: TradeData): t<ApiResult<TradeAddModifyResult>>

    @m("/loan/updatePartSettleLoan")
    fun updatePartSettleLoan(@a tradeData: TradeData): t<ApiResult<TradeAddModifyResult>>

    @m("/loan/deletePartSettleLoan")
    fun deletePartSettleLoan(@a trade: Trade): t<ApiResult<TradeDeleteResult>>

    @m("/loan/addFinalSettleLoan")
    fun addFinalSettleLoan(@a loanSettleData: LoanSettleData): t<ApiResult<LoanSettleData>>

    @m("/loan/deleteLoan")
    fun deleteLoan(@a loan: Loan): t<ApiResult<LoanDeleteData>>

    @m("/transfer/addTransfer")
    fun addTransfer(@a transferData: TransferData): t<ApiResult<TransferData>>

    @m("/transfer/modifyTransfer")
    fun modifyTransfer(@a transferData: TransferData): t<ApiResult<TransferData>>

    @m("/transfer/deleteTransfer")
    fun deleteTransfer(@a transferData: TransferData): t<ApiResult<TransferData>>

    /**
     * Sends the whole list of RecycleBin entries in a single request and gets a list back.
     */
    @m("/recycleBin/deleteRecycleList")
    fun deleteRecycleList(@a recycleBins: List<RecycleBin>): t<ApiResult<List<RecycleBin>>>

    /**
     * The book, book set and project restores return b_2<c0>, while restoreTrade returns a typed
     * RestoreTradeResult. Callers handle the two shapes differently.
     */
    @e_2
    @m("/recycleBin/restoreBook")
    fun restoreBook(@c_2("recycleBinId") recycleBinId: String): b_2<c0>

    @e_2
    @m("/recycleBin/restoreBookSet")
    fun restoreBookSet(@c_2("recycleBinId") recycleBinId: String): b_2<c0>

    @e_2
    @m("/recycleBin/restoreProject")
    fun restoreProject(@c_2("recycleBinId") recycleBinId: String): b_2<c0>

    @e_2
    @m("/recycleBin/restoreTrade")
    fun restoreTrade(@c_2("recycleBinId") recycleBinId: String): t<ApiResult<RestoreTradeResult>>
    @m("/groupMember/addGroupMember")
    fun addGroupMember(@a groupMemberNew: GroupMemberNew): t<ApiResult<GroupMemberNew>>

    @m("/groupMember/modifyGroupMember")
    fun modifyGroupMember(@a groupMemberNew: GroupMemberNew): t<ApiResult<GroupMemberNew>>

    @m("/groupMember/deleteGroupMember")
    fun deleteGroupMember(@a groupMemberNew: GroupMemberNew): t<ApiResult<GroupMemberNew>>

    @m("/group/modifyGroup")
    fun modifyGroup(@a group: Group): t<ApiResult<Group>>

    @m("/group/deleteGroup")
    fun deleteGroup(@a group: Group): t<ApiResult<Group>>

    @m("userExtra/updateUserExtra")
    fun updateUserExtra(@a userExtra: UserExtra):t<ApiResult<UserExtra>>
}

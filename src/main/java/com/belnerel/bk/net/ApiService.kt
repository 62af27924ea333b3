/*
 * Declares the server endpoints for Retrofit, which generates the implementation at runtime.
 * Login, token, VIP, group and restore calls send form-encoded fields, while the book, book set,
 * project, account, bill type, trader, trade, loan, transfer, recycle bin, group member, group and
 * user extra calls send one table or bean object as the request body, serialized by the configured
 * converter. Most methods return a Single<ApiResult<T>>, which sends nothing until subscribed and
 * then emits once; callers test the wrapper's code with isResultOk. The Call<ResponseBody> methods
 * also stay idle until executed or enqueued, and each Call can run only once.
 */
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
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit definition of the server endpoints.
 */
interface ApiService {
    /**
     * ApiResult.data is nullable with a null default, so callers of this and every other Single
     * endpoint must handle a missing payload even when code is 200.
     */
    @GET("/user/getConfig")
    fun getConfig(): Single<ApiResult<StartConfig>>

    /**
     * The Kotlin types reject null, so callers must supply a value for all six fields, including
     * gender and location; Retrofit URL-encodes each value, so spaces or non-ASCII characters in
     * nickName are sent encoded.
     */
    @FormUrlEncoded
    @POST("/login/wx")
    fun loginByWx(@Field("openId") openId: String, @Field("unionId") unionId: String, @Field("nickName") nickName: String,
                  @Field("icon") icon: String, @Field("gender") gender: String, @Field("location") location: String): Single<ApiResult<LoginResult>>

    /**
     * The Boolean sits in ApiResult.data, so a reply with code 200 can still carry false or null
     * there.
     */
    @FormUrlEncoded
    @POST("/login/logout")
    fun logout(@Field("userId") userId: String): Single<ApiResult<Boolean>>

    /**
     * The token is sent as a form field here rather than taken from stored preferences, so a
     * caller can check any token it holds.
     */
    @FormUrlEncoded
    @POST("/token/checkExpired")
    fun checkTokenExpired(@Field("token") token: String): Single<ApiResult<Boolean>>

    /**
     * Replies with the same LoginResult type that loginByWx returns.
     */
    @FormUrlEncoded
    @POST("/user/dataClean")
    fun dataClean(@Field("userId") userId: String): Single<ApiResult<LoginResult>>

    /**
     * vipType is an Int written as decimal text by the form encoder, so 3 is sent as vipType=3;
     * the reply's data is a string map whose keys come from the server.
     */
    @FormUrlEncoded
    @POST("/vip/buyVip")
    fun buyVip(@Field("userId") userId: String, @Field("vipType") vipType: Int): Single<ApiResult<HashMap<String, String>>>

    @FormUrlEncoded
    @POST("/vip/checkOrderSuccess")
    fun checkOrderSuccess(@Field("orderId") orderId: String): Single<ApiResult<Boolean>>

    /**
     * startTime and endTime are plain strings passed through unchanged, so their format is set by
     * the server; nothing here checks that the start comes before the end.
     */
    @FormUrlEncoded
    @POST("/vip/sentVip")
    fun sentVip(@Field("userId") userId: String, @Field("vipType") vipType: Int, @Field("startTime") startTime: String, @Field("endTime") endTime: String): Single<ApiResult<Boolean>>

    /**
     * Replies with a UserVip object in data rather than a Boolean like sentVip.
     */
    @FormUrlEncoded
    @POST("/vip/sentThirtyMinuteVipByWatchAd")
    fun sentThirtyMinuteVipByWatchAd(@Field("userId") userId: String): Single<ApiResult<UserVip>>

    /**
     * The group state comes back as an Int in data.
     */
    @FormUrlEncoded
    @POST("/group/checkUserInGroupState")
    fun checkUserInGroupState(@Field("groupId") groupId: String, @Field("userId") userId: String): Single<ApiResult<Int>>

    /**
     * Shares its AddJoinResult reply type with addGroup and joinGroup, so one handler can read all
     * three replies.
     */
    @FormUrlEncoded
    @POST("/login/toCheckCurrGroup")
    fun checkUserCurrGroup(@Field("userId") userId: String): Single<ApiResult<AddJoinResult>>

    /**
     * The reply carries a single GroupMemberNew.
     */
    @FormUrlEncoded
    @POST("/groupMember/generateDefGroupMemberNew")
    fun generateDefGroupMemberNew(@Field("groupId") groupId: String, @Field("userId") userId: String,
                                  @Field("nickName") nickName: String, @Field("icon") icon: String): Single<ApiResult<GroupMemberNew>>

    /**
     * data is a list, so one call can return several accounts.
     */
    @FormUrlEncoded
    @POST("/account/generateDefAccount")
    fun generateDefAccount(@Field("groupId") groupId: String, @Field("userId") userId: String): Single<ApiResult<List<Account>>>

    /**
     * Takes the same fields as joinGroup plus groupName.
     */
    @FormUrlEncoded
    @POST("/group/addGroup")
    fun addGroup(@Field("groupId") groupId: String, @Field("groupName") groupName: String, @Field("userId") userId: String,
                 @Field("nickName") nickName: String, @Field("icon") icon: String): Single<ApiResult<AddJoinResult>>

    @FormUrlEncoded
    @POST("/group/joinGroup")
    fun joinGroup(@Field("groupId") groupId: String, @Field("userId") userId: String,
                  @Field("nickName") nickName: String, @Field("icon") icon: String): Single<ApiResult<AddJoinResult>>

    /**
     * Takes only userId and replies with a UserGroupResult.
     */
    @FormUrlEncoded
    @POST("/group/getUserGroupInfo")
    fun getUserGroupInfo(@Field("userId") userId: String): Single<ApiResult<UserGroupResult>>

    /**
     * Returns Call<ResponseBody> rather than an ApiResult, so isResultOk() is not available on this result.
     * lastVersion is a Long and is sent exactly as the caller passes it.
     */
    @FormUrlEncoded
    @POST("/sync/syncData")
    fun syncData(@Field("userId") userId: String, @Field("groupId") groupId: String,
                 @Field("lastVersion") lastVersion: Long): Call<ResponseBody>

    /**
     * addBook and updateBook send the same Book body and expect the same result type; only the
     * path tells the server whether to create or update.
     */
    @POST("/book/addBook")
    fun addBook(@Body book: Book): Single<ApiResult<BookAddModifyResult>>

    @POST("/book/updateBook")
    fun updateBook(@Body book: Book): Single<ApiResult<BookAddModifyResult>>

    /**
     * The whole list goes in one body in its current order, and the reply carries a List<Book>.
     */
    @POST("/book/updateBookOrder")
    fun updateBookOrder(@Body books: List<Book>): Single<ApiResult<List<Book>>>

    /**
     * Uses MergeBookData as both the request body and the reply type.
     */
    @POST("/book/mergeBook")
    fun mergeBook(@Body mergeBookData: MergeBookData): Single<ApiResult<MergeBookData>>

    /**
     * Unlike the account, bill type, trader, trade and loan delete calls, this returns Call<ResponseBody>
     * with no ApiResult wrapper. deleteBookSet and deleteProject follow the same pattern.
     */
    @POST("/book/deleteBook")
    fun deleteBook(@Body book: Book): Call<ResponseBody>

    @POST("/bookSet/addBookSet")
    fun addBookSet(@Body bookSet: BookSet): Single<ApiResult<BookSetAddModifyResult>>

    /**
     * Shares its body and reply type with addBookSet; only the path differs.
     */
    @POST("/bookSet/updateBookSet")
    fun updateBookSet(@Body bookSet: BookSet): Single<ApiResult<BookSetAddModifyResult>>

    @POST("/bookSet/deleteBookSet")
    fun deleteBookSet(@Body bookSet: BookSet): Call<ResponseBody>

    @POST("/project/addProject")
    fun addProject(@Body project: Project): Single<ApiResult<ProjectAddModifyResult>>

    /**
     * Shares its body and reply type with addProject; only the path differs.
     */
    @POST("/project/updateProject")
    fun updateProject(@Body project: Project): Single<ApiResult<ProjectAddModifyResult>>

    /**
     * Sends every Project in one body, in list order.
     */
    @POST("/project/updateProjectOrder")
    fun updateProjectOrder(@Body projects: List<Project>): Single<ApiResult<List<Project>>>

    @POST("/project/deleteProject")
    fun deleteProject(@Body project: Project): Call<ResponseBody>

    @POST("/account/addAccount")
    fun addAccount(@Body account: Account): Single<ApiResult<AccountAddModifyResult>>

    @POST("/account/modifyAccount")
    fun modifyAccount(@Body account: Account): Single<ApiResult<AccountAddModifyResult>>

    /**
     * Sends the whole Account object as the body rather than only an identifier.
     */
    @POST("/account/deleteAccount")
    fun deleteAccount(@Body account: Account): Single<ApiResult<Account>>

    /**
     * Sends every Account in one body, in list order, and the reply carries a List<Account>.
     */
    @POST("/account/saveOrder")
    fun saveAccountOrder(@Body accounts: List<Account>): Single<ApiResult<List<Account>>>

    /**
     * The bill type calls use BillType as both the request body and the reply type.
     */
    @POST("/billType/addBillType")
    fun addBillType(@Body billType: BillType): Single<ApiResult<BillType>>

    @POST("/billType/modifyBillType")
    fun modifyBillType(@Body billType: BillType): Single<ApiResult<BillType>>

    @POST("/billType/deleteBillType")
    fun deleteBillType(@Body billType: BillType): Single<ApiResult<BillType>>

    /**
     * The trader calls use Trader as both the request body and the reply type.
     */
    @POST("/trader/addTrader")
    fun addTrader(@Body trader: Trader): Single<ApiResult<Trader>>

    @POST("/trader/updateTrader")
    fun updateTrader(@Body trader: Trader): Single<ApiResult<Trader>>

    @POST("/trader/deleteTrader")
    fun deleteTrader(@Body trader: Trader): Single<ApiResult<Trader>>

    /**
     * addTrade, updateTrade and settlementTrade all send TradeData and expect
     * TradeAddModifyResult, so the path alone selects the operation.
     */
    @POST("/trade/addTrade")
    fun addTrade(@Body tradeData: TradeData): Single<ApiResult<TradeAddModifyResult>>

    @POST("/trade/updateTrade")
    fun updateTrade(@Body tradeData: TradeData): Single<ApiResult<TradeAddModifyResult>>

    @POST("/trade/settlementTrade")
    fun settlementTrade(@Body tradeData: TradeData): Single<ApiResult<TradeAddModifyResult>>

    /**
     * Takes a Trade rather than the TradeData wrapper used by the add and update calls.
     */
    @POST("/trade/deleteTrade")
    fun deleteTrade(@Body trade: Trade): Single<ApiResult<TradeDeleteResult>>

    @POST("/loan/addLoan")
    fun addLoan(@Body loanData: LoanData): Single<ApiResult<LoanData>>

    @POST("/loan/updateLoan")
    fun updateLoan(@Body loanData: LoanData): Single<ApiResult<LoanData>>

    /**
     * The partial settlement calls reuse the trade body and reply types, so their replies can be
     * read the same way as addTrade and updateTrade replies.
     */
    @POST("/loan/addPartSettleLoan")
    fun addPartSettleLoan(@Body tradeData: TradeData): Single<ApiResult<TradeAddModifyResult>>

    @POST("/loan/updatePartSettleLoan")
    fun updatePartSettleLoan(@Body tradeData: TradeData): Single<ApiResult<TradeAddModifyResult>>

    /**
     * Like deleteTrade, takes a Trade and replies with TradeDeleteResult.
     */
    @POST("/loan/deletePartSettleLoan")
    fun deletePartSettleLoan(@Body trade: Trade): Single<ApiResult<TradeDeleteResult>>

    /**
     * The final settlement uses its own LoanSettleData type for both body and reply.
     */
    @POST("/loan/addFinalSettleLoan")
    fun addFinalSettleLoan(@Body loanSettleData: LoanSettleData): Single<ApiResult<LoanSettleData>>

    /**
     * Takes a Loan and replies with a LoanDeleteData.
     */
    @POST("/loan/deleteLoan")
    fun deleteLoan(@Body loan: Loan): Single<ApiResult<LoanDeleteData>>

    /**
     * The transfer calls, delete included, send a full TransferData body and expect a TransferData
     * reply.
     */
    @POST("/transfer/addTransfer")
    fun addTransfer(@Body transferData: TransferData): Single<ApiResult<TransferData>>

    @POST("/transfer/modifyTransfer")
    fun modifyTransfer(@Body transferData: TransferData): Single<ApiResult<TransferData>>

    @POST("/transfer/deleteTransfer")
    fun deleteTransfer(@Body transferData: TransferData): Single<ApiResult<TransferData>>

    /**
     * Deletes a batch in one request by sending the whole list of RecycleBin entries.
     */
    @POST("/recycleBin/deleteRecycleList")
    fun deleteRecycleList(@Body recycleBins: List<RecycleBin>): Single<ApiResult<List<RecycleBin>>>

    /**
     * The book, book set and project restores return Call<ResponseBody>, while restoreTrade returns a typed
     * RestoreTradeResult. Callers handle the two shapes differently.
     */
    @FormUrlEncoded
    @POST("/recycleBin/restoreBook")
    fun restoreBook(@Field("recycleBinId") recycleBinId: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/recycleBin/restoreBookSet")
    fun restoreBookSet(@Field("recycleBinId") recycleBinId: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/recycleBin/restoreProject")
    fun restoreProject(@Field("recycleBinId") recycleBinId: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/recycleBin/restoreTrade")
    fun restoreTrade(@Field("recycleBinId") recycleBinId: String): Single<ApiResult<RestoreTradeResult>>
    /**
     * The group member calls use GroupMemberNew as both the request body and the reply type.
     */
    @POST("/groupMember/addGroupMember")
    fun addGroupMember(@Body groupMemberNew: GroupMemberNew): Single<ApiResult<GroupMemberNew>>

    @POST("/groupMember/modifyGroupMember")
    fun modifyGroupMember(@Body groupMemberNew: GroupMemberNew): Single<ApiResult<GroupMemberNew>>

    @POST("/groupMember/deleteGroupMember")
    fun deleteGroupMember(@Body groupMemberNew: GroupMemberNew): Single<ApiResult<GroupMemberNew>>

    /**
     * The group calls send and receive a full Group object.
     */
    @POST("/group/modifyGroup")
    fun modifyGroup(@Body group: Group): Single<ApiResult<Group>>

    @POST("/group/deleteGroup")
    fun deleteGroup(@Body group: Group): Single<ApiResult<Group>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root used by every other endpoint here.
     */
    @POST("userExtra/updateUserExtra")
    fun updateUserExtra(@Body userExtra: UserExtra):Single<ApiResult<UserExtra>>
}

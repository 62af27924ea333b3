/*
 * In the main process only, builds the process-wide singletons (JSON mapper, HTTP client and
 * Retrofit API, two OSS clients, event bus and main-thread handler), keeps them in top-level
 * lateinit vars and exposes them through companion getters. initJackson must run before
 * initRxHttp, because the Retrofit converter is built from bkJackson. The companion also caches
 * the current user, group and group member, each loaded from the local database on first read.
 * currGroupId is read through currUser, and getCurrGroupMember is keyed by currGroupId and
 * currUserId, so one read can trigger a chain of queries.
 */
package com.belnerel.bk

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.work.Configuration
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Group
import com.belnerel.bk.db.table.GroupMemberNew
import com.belnerel.bk.db.table.User
import com.belnerel.bk.net.ApiHeader
import com.belnerel.bk.net.ApiService
import com.belnerel.bk.oss.ImageDownloader
import com.belnerel.bk.oss.ImageUploader
import com.belnerel.bk.oss.StsCredentialProvider
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.RxBus
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.umeng.commonsdk.UMConfigure
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Assigned once in onCreate; reading one earlier, or in a process where onCreate returned early,
 * throws UninitializedPropertyAccessException.
 */
private lateinit var appContext: Context
private lateinit var eventBus: RxBus
private lateinit var mainHandler: Handler
private lateinit var bkJackson: ObjectMapper
private lateinit var okHttpClient: OkHttpClient
private lateinit var apiService: ApiService
private lateinit var ossService: ImageUploader
private lateinit var ossImageService: ImageDownloader

/**
 * A null value or an empty groupId makes getCurrGroupMember query the database again on its next
 * call.
 */
private var currGroupMember: GroupMemberNew? = null

class BkApp : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        // Secondary processes skip all setup, so no require* getter may be used there.
        if (!ProcessUtils.isMainProcess()) {
            return
        }

        appContext = applicationContext

        eventBus = RxBus()

        mainHandler = Handler(Looper.getMainLooper())

        initJackson()

        initRxHttp()

        initRxErrorHandler()

        initOss()

        // init 3rd sdk
        initUmeng()

        initExtra()
    }

    private fun initExtra() {
    }

    /**
     * Unknown JSON properties are ignored instead of failing deserialization, and objects with no
     * properties serialize without error.
     */
    private fun initJackson() {
        bkJackson = ObjectMapper()
        bkJackson
                .configure(SerializationFeature.INDENT_OUTPUT, false)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
    }

    private fun initRxHttp() {
        //okHttpClient初始化
        val apiHeader = ApiHeader()
        // The interceptor calls buildHeaders() per request, and header() replaces any same-named
        // header. The cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes under cacheDir/http,
        // and each timeout is 10 seconds.
        okHttpClient = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    apiHeader.buildHeaders().forEach { (name, value) -> request.header(name, value) }
                    chain.proceed(request.build())
                }
                .cache(Cache(File(cacheDir, "http"), 10L * 1024 * 1024))
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build()

        // use Jackson to parse json
        apiService = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(bkJackson))
                .baseUrl(apiUrl)
                .client(okHttpClient)
                .build()
                .create(ApiService::class.java)
    }

    private fun initRxErrorHandler() {
        // RxJava errors that cannot reach a subscriber go to this handler and are only logged.
        RxJavaPlugins.setErrorHandler(UncaughtErrorLogger)
    }

    private fun initOss() {
        val bucketName = "bbk-image-1"
        // Can be overridden through the system property bk.oss.endpoint; otherwise the default
        // shown is used.
        val endpoint = System.getProperty("bk.oss.endpoint", "http://oss-cn-shanghai.aliyuncs.com")

        //客户端向StsServer发起的获取STS授权的请求
        //(STS Security Token Service)
        val credentialProvider = StsCredentialProvider("$apiUrl/sts/getsts")

        // Both OSS clients share this: 15,000 ms connection and socket timeouts, at most 5
        // concurrent requests and up to 2 retries.
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        // an IP endpoint (the bk.oss.* settings pointing at this machine) is sent the bucket's host name
        conf.ipWithHeader = "$bucketName.oss-cn-shanghai.aliyuncs.com"

        // enableLog turns on SDK logging for every OSS client, not only this one.
        ossService = run {
            val oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)

            OSSLog.enableLog()

            ImageUploader(oss, bucketName)
        }

        // Uses its own endpoint (bk.oss.img.endpoint) but the same bucket, credentials and
        // configuration, wrapped first in ImageUploader and then in ImageDownloader.
        ossImageService = run {
            val newEndpoint = System.getProperty("bk.oss.img.endpoint", "http://img-cn-shanghai.aliyuncs.com")

            val oss = OSSClient(applicationContext, newEndpoint, credentialProvider, conf)

            ImageDownloader(
                    ImageUploader(oss, bucketName)
            )
        }


    }

    /**
     * Key and channel come from manifest meta-data; SDK logging is switched off right after init.
     */
    private fun initUmeng() {
        val appKey = BkUtil.getMetaData(this, "UMENG_APPKEY")
        val channel = BkUtil.getMetaData(this, "UMENG_CHANNEL")
        UMConfigure.init(this, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setLogEnabled(false)
    }

    /**
     * Gives WorkManager a default configuration with no custom settings.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().build()
    }

    private object UncaughtErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogUtils.e("BkApp", "get rx UncaughtException ->", e)
        }
    }

    companion object {
        // 服务端地址
        private val apiUrl: String
            get() = System.getProperty("bk.api.url", "http://www.bk-api.example:80")

        // 服务 api
        val requireApiService: ApiService
            get() = apiService

        // 服务 oss
        val requireOssService: ImageUploader
            get() = ossService

        val requireOssImageService: ImageDownloader
            get() = ossImageService

        // context
        val requireAppContext: Context
            get() = appContext

        // bus事件
        val requireEventBus: RxBus
            get() = eventBus

        val requireMainHandler: Handler
            get() = mainHandler

        // jackson
        val requireBkJackson: ObjectMapper
            get() = bkJackson
        /**
         * The first read may load currUser from the database.
         */
        val currGroupId: String
            get() = currUser.userExtra.currGroupId
        /**
         * True when no membership row is found or its hasBkAuthority is 0; any other value counts
         * as authority.
         */
        val isNoBkAuthority: Boolean
            get() = getCurrGroupMember() == null || getCurrGroupMember()?.hasBkAuthority == 0
        val currUserId: String
            get() = currUser.userId

        /**
         * Stays an empty Group until a row is found. If the DAO returns null, the empty group is
         * kept, so every read queries again.
         */
        var currGroup: Group = Group()
            get() {
                if (TextUtils.isEmpty(field.groupId)) {
                    // The id is checked again inside the lock, so among concurrent first readers
                    // only one queries.
                    synchronized(BkApp::class.java) {
                        if (TextUtils.isEmpty(field.groupId)) {
                            field = BkDb.instance.groupDao().getCurrGroup(currGroupId) ?: field

                        }
                    }
                }

                return field
            }

        /**
         * Same lazy load as currGroup, but the DAO result is assigned directly. Assigning a User
         * with a non-empty userId skips the query.
         */
        var currUser: User = User()
            get() {

                if (TextUtils.isEmpty(field.userId)) {
                    synchronized(BkApp::class.java) {
                        if (TextUtils.isEmpty(field.userId)) {
                            field = BkDb.instance.userDao().getCurrUser()
                        }
                    }
                }

                return field
            }

        /**
         * The result is cached even when null, and a null cache makes the next call query again.
         */
        fun getCurrGroupMember(): GroupMemberNew? {

            if (currGroupMember?.groupId.isNullOrEmpty()) {
                synchronized(BkApp::class.java) {
                    if (currGroupMember?.groupId.isNullOrEmpty()) {
                        currGroupMember = BkDb.instance.groupMemberNewDao().getCurrGroupMember(currGroupId, currUserId)
                    }
                }
            }

            return currGroupMember
        }

        /**
         * Passing null forces the next getCurrGroupMember call to reload from the database.
         */
        fun setCurrGroupMember(gmn: GroupMemberNew?) {
            currGroupMember = gmn
        }

    }
}

/*
 * A local HttpServer answers every path with one fixed JSON config, and its companion fields keep
 * the last request's headers and path. startServer publishes the server's address before any test
 * runs. The single test then calls getConfig, checks the parsed reply and checks what the server
 * received.
 */
package com.belnerel.bk

import com.blankj.utilcode.util.SPStaticUtils
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/**
 * BkApp's ApiService talks to the server named by the bk.api.url setting and sends ApiHeader's
 * headers with every request.
 */
@RunWith(RobolectricTestRunner::class)
class BkAppApiTest {

    companion object {
        private lateinit var server: HttpServer
        private var received: Headers? = null
        private var path: String? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port, and server.address later reports the port
            // it chose.
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                received = exchange.requestHeaders
                path = exchange.requestURI.path
                val body = """{"code":200,"desc":"ok","data":{"qqGroup":"123"}}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                // The declared length equals the body's byte count, and writing and closing the
                // body inside use completes the exchange.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            server.start()
            // read by BkApp.onCreate, which runs before each test
            System.setProperty("bk.api.url", "http://127.0.0.1:${server.address.port}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty("bk.api.url")
            server.stop(0)
        }
    }

    @Test
    fun apiServiceSendsTheHeadersToTheConfiguredServer() {
        // The test expects the token header to echo this stored value, so it is stored before the
        // request is made.
        SPStaticUtils.put("SP_KEY_ACCESS_TOKEN", "token-1")
        val result = BkApp.requireApiService.getConfig().blockingGet()
        assertEquals(200, result.code)
        assertEquals("123", result.data!!.qqGroup)
        // The companion fields hold the last request, so these checks see the getConfig call made
        // just above.
        assertEquals("/user/getConfig", path)
        val headers = received!!
        assertEquals("token-1", headers.getFirst("token"))
        assertEquals("2.3.0", headers.getFirst("appVersion"))
        assertEquals("android", headers.getFirst("client"))
        assertEquals("com.torrizo.bk", headers.getFirst("appId"))
        assertEquals("personal", headers.getFirst("userType"))
    }
}

package com.belnorex.fast.http

import com.sun.net.httpserver.HttpServer
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class OkHttpTest {
    @Test
    fun headersAndCacheRulesOfTheInterceptors() {
        var hits = 0
        val seen = ArrayList<String?>()
        // Port 0 lets the system pick a free port, read back through server.address.port for the
        // URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits++
            seen.add(ex.requestHeaders.getFirst("appVersion"))
            ex.responseHeaders.add("Cache-Control", "no-store")
            ex.responseHeaders.add("Pragma", "no-cache")
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        try {
            val client = OkHttp.okHttp()
            val url = "http://127.0.0.1:${server.address.port}/config"
            val first = client.newCall(Request.Builder().url(url).build()).execute()
            // The body is read to the end so OkHttp can finish writing the response into its cache
            // before the second call.
            first.body()!!.string()
            assertEquals("max-age=10", first.header("Cache-Control"))
            assertNull(first.header("Pragma"))
            assertEquals(listOf("1.0.3"), seen)

            val second = client.newCall(Request.Builder().url(url).build()).execute()
            second.body()!!.string()
            assertNotNull(second.cacheResponse())
            // A count still at 1 proves the second answer never reached the server.
            assertEquals(1, hits)
        } finally {
            server.stop(0)
        }
    }
}

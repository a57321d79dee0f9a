package com.zenmetec.traveler

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrivio.mvvmframex.base.rxhttp.Url
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the server replacement (stubs/backend/server.py) once per data file and JVM, points the
 * app's base URL at it, and waits for what the app does on its own threads.
 */
object TestServer {

    /** Starts (or reuses) a server with [data] (the default data file when null) and points the app at it. */
    fun use(data: File? = null): String {
        val key = "test.server." + (data?.absolutePath ?: "default")
        val url = System.getProperty(key) ?: start(data).also { System.setProperty(key, it) }
        Url.baseUrl = url
        return url
    }

    /** Starts (or reuses) a server with the default data changed by [change], written to the temp file [name]. */
    fun use(name: String, change: JsonObject.() -> Unit): String {
        val d = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject.apply(change)
        return use(File(System.getProperty("java.io.tmpdir"), name).apply { writeText(d.toString()) })
    }

    private fun start(data: File?): String {
        val command = mutableListOf("python3", "-u", "stubs/backend/server.py", "--port", "0")
        if (data != null) command += listOf("--data", data.absolutePath)
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val lines = process.inputStream.bufferedReader()
        while (true) {
            val line = lines.readLine() ?: error("the server stopped before listening")
            if (line.startsWith("listening on ")) {
                Thread {
                    lines.forEachLine { l ->
                        Regex("SMS code for (\\S+): (\\S+)").find(l)?.let {
                            System.setProperty("test.sms." + it.groupValues[1], it.groupValues[2])
                        }
                    }
                }.apply { isDaemon = true }.start()
                return line.removePrefix("listening on ").trim()
            }
        }
    }

    /** The last SMS code the server sent to [mobile]. */
    fun smsCode(mobile: String): String? = System.getProperty("test.sms.$mobile")

    /** Runs the main looper until [condition] holds, while requests run on their own threads. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}

/** TestServer.waitUntil that also lets the main looper's clock run (animations, delayed posts). */
fun await(condition: () -> Boolean) =
    TestServer.waitUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); condition() }

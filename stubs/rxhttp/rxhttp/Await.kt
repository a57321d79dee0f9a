// Stands in for rxhttp's coroutine calls: toParser(parser).await() and toDownload(path) { progress }.await().
package rxhttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser
import java.io.File
import java.io.IOException

/** Runs the request on Dispatchers.IO when awaited; cancelling the coroutine interrupts it. */
class Await<T>(private val block: () -> T) {
    suspend fun await(): T = runInterruptible(Dispatchers.IO) { block() }
}

class Progress(val currentSize: Long, val totalSize: Long) {
    /** Percent done, or -1 when the size is unknown. */
    val progress: Int get() = if (totalSize > 0) (currentSize * 100 / totalSize).toInt() else -1
}

fun <T> RxHttp.toParser(parser: Parser<T>): Await<T> = Await { execute().use { parser.onParse(it) } }

/** Saves the body to [path] and answers the path; [progress] is called on the IO thread after each chunk. */
fun RxHttp.toDownload(path: String, progress: (Progress) -> Unit): Await<String> = Await {
    execute().use { response ->
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        val body = response.body!!
        val file = File(path).apply { parentFile?.mkdirs() }
        file.outputStream().use { out ->
            val input = body.byteStream()
            val buffer = ByteArray(8192)
            var done = 0L
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                out.write(buffer, 0, n)
                done += n
                progress(Progress(done, body.contentLength()))
            }
        }
        path
    }
}

// Stands in for Net's (com.drake.net) coroutine request API: Get<T>(url) { .. }, downloading through OkHttp.
package com.drake.net

import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Starts a GET of [path] in this scope (on the IO dispatcher) and returns its result to await.
 * [block] configures the request first, on the caller's thread. Only `File` results are
 * supported: the body is saved as downloadDir/downloadFileName. A non-2xx answer or an IO
 * failure makes await() throw.
 */
inline fun <reified M> CoroutineScope.Get(
    path: String,
    noinline block: (NetRequest.() -> Unit)? = null,
): Deferred<M> {
    val request = NetRequest(path)
    block?.invoke(request)
    return async(Dispatchers.IO) { request.execute(M::class.java) }
}

/** One GET request: its URL and download settings. */
class NetRequest(val url: String) {
    private var downloadFileName: String? = null
    private var downloadDir: File? = null
    private val listeners = mutableListOf<ProgressListener>()

    fun setDownloadFileName(name: String?) {
        downloadFileName = name
    }

    fun setDownloadDir(dir: File?) {
        downloadDir = dir
    }

    fun addDownloadListener(listener: ProgressListener) {
        listeners.add(listener)
    }

    suspend fun <M> execute(type: Class<M>): M {
        // Only File results are accepted and any other type throws IllegalArgumentException,
        // whereas the library's Get turns the response body into other types through its
        // converter.
        require(type == File::class.java) { "Get supports File results only, not ${type.name}" }
        @Suppress("UNCHECKED_CAST")
        return download() as M
    }

    private suspend fun download(): File {
        val dir = downloadDir ?: throw IllegalStateException("No download directory set for $url")
        val request = Request.Builder().url(url).build()
        val response = NetClient.client.newCall(request).await()
        response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
            val name = downloadFileName?.takeIf { n -> n.isNotEmpty() }
                ?: it.request.url.pathSegments.lastOrNull { s -> s.isNotEmpty() }
                ?: throw IllegalStateException("No download file name for $url")
            if (!dir.exists() && !dir.mkdirs()) throw IOException("Cannot create $dir")
            val target = File(dir, name)
            val body = it.body ?: throw IOException("Empty body for $url")
            val progress = Progress(0, body.contentLength())
            var lastPercent = -1
            try {
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            coroutineContext.ensureActive()
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            progress.currentByteCount += read
                            val percent = progress.progress()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                listeners.forEach { l -> l.onProgress(progress) }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                target.delete()
                throw e
            }
            if (progress.totalByteCount <= 0 || lastPercent != 100) {
                progress.totalByteCount = progress.currentByteCount
                if (progress.totalByteCount > 0) listeners.forEach { l -> l.onProgress(progress) }
            }
            return target
        }
    }
}

/** The shared OkHttp client. */
object NetClient {
    /**
     * This is a default OkHttpClient with nothing to configure it, whereas the library takes its
     * client from the one set up through its NetConfig.
     */
    val client: OkHttpClient by lazy { OkHttpClient() }
}

/** Runs the call, cancelling it when the coroutine is cancelled. */
@OptIn(ExperimentalCoroutinesApi::class)
private suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            cont.resume(response) { response.close() }
        }

        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
    })
}

/*
 * Streams a URL to disk as a Flow of DownloadEvent values. Bytes go to a sibling ".part" file,
 * which is renamed onto the target only after the whole body is read. Progress is sent only when
 * the whole percent changes. A finally block removes the partial file on every exit path,
 * including an HTTP error, an IO failure or a collector's cancel.
 */
package download

import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import okhttp3.Request
import util.DownloadEvent

/**
 * Holds one shared OkHttpClient; downloadFlow still takes a client as a parameter and uses that
 * one.
 */
object FileDownloader {
    /** The app's one HTTP client. */
    val client = OkHttpClient()

    /**
     * Downloads [url] into [file], reporting whole percents; the file appears only once complete.
     * A server error answer gives Dismissed; a network failure throws.
     */
    fun downloadFlow(client: OkHttpClient, file: File, url: String): Flow<DownloadEvent> = flow {
        // For example, "x.png" is written as "x.png.part", so a half-finished file never sits
        // under the final name.
        val part = File(file.path + ".part")
        try {
            // execute() is a blocking call, so the flow should be collected off the main thread;
            // use closes the response on every exit.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    // A non-2xx status gives Dismissed and nothing else: no Progress and no
                    // Completed.
                    emit(DownloadEvent.Dismissed)
                    // Leaves the flow body early; the finally block below still runs.
                    return@flow
                }
                val body = response.body!!
                // contentLength is -1 when the server sends no length.
                val total = body.contentLength()
                var read = 0L
                // Starting at -1 makes the first chunk always emit, even when it rounds to 0%.
                var percent = -1
                part.outputStream().use { output ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            read += count
                            // Worked example: with total 2000 and read 500, 500*100/2000 gives 25.
                            // With an unknown length this stays 0, so only one Progress(0) is
                            // sent.
                            val now = if (total > 0) (read * 100 / total).toInt() else 0
                            // emit also checks for cancellation, so Cancel stops the copy here.
                            if (now != percent) emit(DownloadEvent.Progress(now).also { percent = now })
                        }
                    }
                }
            }
            // Runs after both streams are closed, so the file being renamed is complete on disk.
            if (!part.renameTo(file)) throw IOException("Cannot write $file")
            emit(DownloadEvent.Completed)
        } finally {
            // After a successful rename the part file is gone and this does nothing; otherwise it
            // removes the partial bytes.
            part.delete()
        }
    }
}

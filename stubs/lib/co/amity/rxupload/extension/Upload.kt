// Stand-in for the maker's co.amity.rxupload library (not served by any registry here): uploads the
// content at a Uri as a multipart POST, emitting the share sent so far and, at 100 percent, the
// server's response. A refused upload fails with the status and body as JSON
// {"errorCode": ..., "errorBody": ...}.
@file:JvmName("UploadExtension")

package co.amity.rxupload.extension

import android.content.Context
import android.net.Uri
import co.amity.rxupload.FileProperties
import co.amity.rxupload.RxUploadService
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.IOException

fun Uri.upload(
    context: Context,
    endPoint: String,
    requestHeader: Map<String, Any>,
    requestParams: Map<String, Any>,
    uploadId: String?,
    multipartDataKey: String = "file"
): Flowable<FileProperties> {
    val uri = this
    return Flowable.create({ emitter ->
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IOException("Cannot read $uri")
        val type = MediaType.parse(context.contentResolver.getType(uri) ?: "application/octet-stream")
        val fileBody = object : RequestBody() {
            override fun contentType() = type
            override fun contentLength() = bytes.size.toLong()
            override fun writeTo(sink: BufferedSink) {
                val chunk = 8192
                var sent = 0
                while (sent < bytes.size) {
                    val count = minOf(chunk, bytes.size - sent)
                    sink.write(bytes, sent, count)
                    sent += count
                    emitter.onNext(FileProperties(uri, sent * 99 / bytes.size, null))
                }
            }
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            requestParams.forEach { (key, value) -> addFormDataPart(key, value.toString()) }
            addFormDataPart(multipartDataKey, uri.lastPathSegment ?: "file", fileBody)
        }.build()
        val request = Request.Builder()
            .url(RxUploadService.baseUrl() + endPoint)
            .apply { requestHeader.forEach { (key, value) -> header(key, value.toString()) } }
            .tag(uploadId)
            .post(body)
            .build()
        val call = RxUploadService.client.newCall(request)
        emitter.setCancellable { call.cancel() }
        call.execute().use { response ->
            val responseBody = response.body()?.string()
            if (response.isSuccessful) {
                emitter.onNext(FileProperties(uri, 100, responseBody))
                emitter.onComplete()
            } else {
                val error = JsonObject().apply {
                    addProperty("errorCode", response.code())
                    addProperty("errorBody", responseBody)
                }
                emitter.tryOnError(IOException(error.toString()))
            }
        }
    }, BackpressureStrategy.LATEST)
}

package com.elvivik.socialcloud.sdk.infra.upload

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.api.dto.EkoFileDto
import com.syvavia.ekosdk.internal.api.mapper.EkoFileMapper
import io.reactivex.rxjava3.core.Flowable

/**
 * The longest video that may be uploaded, in milliseconds.
 */
internal const val MAX_DURATION = 2 * 60 * 60 * 1000L

abstract class AmityUploadService<T : Any> {

    abstract fun getUploadParams(): Map<String, Any>

    abstract fun getUploadHeaders(): Map<String, Any>

    abstract fun makeUploadServiceRequest(): Flowable<T>

    /**
     * The server answers an upload with the files it made; the first is the uploaded one.
     */
    internal fun parseEkoFileEntity(responseBody: String?): EkoFileEntity {
        val files = EkoGson.get().fromJson(responseBody, Array<EkoFileDto>::class.java)
        return EkoFileMapper.MAPPER.map(files.first())
    }

    /**
     * The error of a refused upload carries the server's status and body; the body's code and
     * message make the exception.
     */
    internal fun parseErrorResponse(message: String?): AmityException {
        return try {
            val error = EkoGson.get().fromJson(message, AmityErrorUploadService::class.java)
            val body = EkoGson.get().fromJson(error.errorBody, JsonObject::class.java)
            AmityException(body.get("message").asString, null, body.get("code").asInt)
        } catch (e: Exception) {
            AmityException.create(message ?: "Upload failed", null, AmityError.UNKNOWN)
        }
    }
}

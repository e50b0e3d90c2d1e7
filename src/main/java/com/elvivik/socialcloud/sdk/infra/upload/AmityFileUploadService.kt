/*
 * Uploads a generic file from a content Uri to the files endpoint and reports the upload as a
 * stream of results. The Builder supplies the Uri and an optional upload id. Items below full
 * progress become PROGRESS results. A finished upload has its response parsed into a file record,
 * which is saved through the file DAO and emitted as a COMPLETE AmityFile. A failure turns into a
 * single ERROR result built by parseErrorResponse from the throwable's message.
 */
package com.elvivik.socialcloud.sdk.infra.upload

import android.net.Uri

import co.amity.rxupload.extension.upload

import com.elvivik.socialcloud.sdk.core.data.file.RawFileModelMapper
import com.elvivik.socialcloud.sdk.model.core.file.AmityFile
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadInfo
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.dao.EkoFileDao
import com.syvavia.ekosdk.internal.util.AppContext

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class AmityFileUploadService private constructor(
    val uri: Uri,
    val uploadId: String?
) :
    AmityUploadService<AmityUploadResult<AmityFile>>() {

    override fun getUploadParams(): Map<String, Any> {
        return mapOf()
    }

    override fun getUploadHeaders(): Map<String, Any> {
        return mapOf()
    }

    override fun makeUploadServiceRequest(): Flowable<AmityUploadResult<AmityFile>> {

        // No scheduler is applied to the upload stream here, so items reach flatMap on whatever
        // thread the upload emits them.
        return uri.upload(
            context = AppContext.get(),
            endPoint = "api/v3/files",
            requestHeader = getUploadHeaders(),
            requestParams = getUploadParams(),
            uploadId = uploadId
        )
            .flatMap {
                // Only a progress value of exactly 100 leads to persistence; any other value, such
                // as 40, is wrapped as upload info.
                if (it.progress == 100) {
                    // This runs on the io scheduler because the database insert blocks. Its result
                    // returns to the main thread before being wrapped as AmityFile.
                    Single.fromCallable {
                        val fileEntity = parseEkoFileEntity(it.responseBody)
                        fileEntity.filePath = it.uri.path
                        val fileDao: EkoFileDao = UserDatabase.get().fileDao()
                        fileDao.insert(fileEntity)
                        return@fromCallable RawFileModelMapper().map(fileEntity)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapPublisher {
                            Flowable.just(
                                AmityUploadResult.COMPLETE(
                                    AmityFile(it)
                                )
                            )
                        }
                } else {
                    Flowable.just(AmityUploadResult.PROGRESS(AmityUploadInfo(it)))
                }
            }
            .onErrorReturn { throwable ->
                AmityUploadResult.ERROR(parseErrorResponse(throwable.message))
            }
    }

    class Builder {
        private lateinit var uri: Uri
        private var uploadId: String? = null

        /**
         * This setter is internal, so only code in this module can supply the Uri that build
         * needs.
         */
        internal fun fileUri(uri: Uri): Builder {
            this.uri = uri
            return this
        }

        fun uploadId(uploadId: String) = apply { this.uploadId = uploadId }

        /**
         * Calling this before fileUri fails, because the lateinit uri is still uninitialised.
         */
        fun build(): AmityFileUploadService {
            return AmityFileUploadService(
                uri, uploadId
            )
        }
    }
}

package com.syvavia.ekosdk.internal.api.http

import co.amity.rxupload.RxUploadService
import com.elvivik.socialcloud.sdk.AmityOkHttp
import com.syvavia.ekosdk.internal.api.EkoEndpoint

/**
 * Uploads go to the server that the SDK is set up for, with the session's authentication.
 */
internal object AmityUploadService {

    fun initService() {
        RxUploadService.init({ EkoEndpoint.getHttpUrl() }, AmityOkHttp.newBuilder().build())
    }
}

package com.elvivik.socialcloud.sdk.infra.upload

import com.google.gson.annotations.SerializedName

/**
 * A data class representing error details in an upload service.
 *
 * @property errorCode The code associated with the error.
 * @property errorBody The body of the error.
 */

data class AmityErrorUploadService(

    @SerializedName("errorBody")
    val errorBody: String,

    @SerializedName("errorCode")
    val errorCode: Int
)

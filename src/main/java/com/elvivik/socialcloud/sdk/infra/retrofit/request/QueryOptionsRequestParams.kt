/*
 * Holds an optional limit, token and type for a paged query; all are null by default.
 */
package com.elvivik.socialcloud.sdk.infra.retrofit.request

class QueryOptionsRequestParams(
    var limit: Int? = null,
    var token: String? = null,
    var type: String? = null
)

// Stand-in for the maker's co.amity.rxupload library (not served by any registry here): where
// uploads go (a base URL asked for at each upload) and the HTTP client that sends them.
package co.amity.rxupload

import okhttp3.OkHttpClient

object RxUploadService {

    internal lateinit var baseUrl: () -> String
    internal lateinit var client: OkHttpClient

    fun init(baseUrl: () -> String, client: OkHttpClient) {
        this.baseUrl = baseUrl
        this.client = client
    }
}

package com.elvivik.socialcloud.sdk.push

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * What a push module gives the SDK: the device's push tokens; and what it asks: whether an
 * account is registered for push.
 */
interface EkoPushContract {
    fun insertBaiduApiKey(apiKey: String): Completable
    fun updateBaiduToken(token: String?, userId: String?, channelId: String?): Completable
    fun insertFcmToken(fcmToken: String): Completable
    fun hasRegisteredConfig(): Flowable<Boolean>
}

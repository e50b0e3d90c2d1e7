/*
 * Holds shared RxJava consumers: one logs the user out when an error shows the session is
 * unauthorized, and the others write throwables or plain values to the SDK log under this class's
 * tag.
 */
package com.syvavia.ekosdk.internal.util;

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient;
import com.elvivik.socialcloud.sdk.log.AmityLog;
import com.elvivik.socialcloud.sdk.model.core.error.AmityError;
import com.elvivik.socialcloud.sdk.model.core.error.AmityException;

import io.reactivex.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.HttpException;

public final class RxEko {

    private static final String TAG = RxEko.class.getName();

    private RxEko() {
    }

    public static final Consumer<? super Throwable> CATCH_UNAUTHORIZED_ERROR_CONSUMER = throwable -> {
        // Since && binds tighter than ||, this matches either an AmityException classified as
        // unauthorized or a Retrofit HTTP error with status 401.
        if (throwable instanceof AmityException && AmityError.from(throwable).is(AmityError.UNAUTHORIZED_ERROR)
                || throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
            // Logout is subscribed on the io scheduler without waiting on it, so the stream that
            // raised the error is not blocked.
            AmityCoreClient.INSTANCE.logout()
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    };

    public static final Consumer<? super Throwable> LOG_ERROR_CONSUMER = t ->
            AmityLog.INSTANCE.tag(TAG).e(t, "LOG_ERROR_CONSUMER: message: %s", t.getMessage());

    public static final Consumer<? super Object> LOG_CONSUMER = o ->
            AmityLog.INSTANCE.tag(TAG).e("LOG_CONSUMER: message: %s", o);

}

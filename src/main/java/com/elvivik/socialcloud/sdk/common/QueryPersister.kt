/*
 * Contract for writing one response DTO into the cache as a Completable.
 */
package com.elvivik.socialcloud.sdk.common

import io.reactivex.rxjava3.core.Completable

abstract class QueryPersister<Dto> {
    abstract fun persist(dto: Dto): Completable
}

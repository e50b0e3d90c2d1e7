package com.elvivik.socialcloud.sdk.common

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * One kind of object: fetched from the server into the cache, read from the cache, and mapped to
 * its model.
 */
abstract class AmityObjectRepository<Entity : Any, Model : Any> {
    abstract fun fetchAndSave(objectId: String): Completable
    abstract fun queryFromCache(objectId: String): Entity?
    abstract fun mapper(): ModelMapper<Entity, Model>
    abstract fun observeFromCache(objectId: String): Flowable<Entity>
}

/*
 * Contract for turning one DTO into a list of cache entities.
 */
package com.elvivik.socialcloud.sdk.common

abstract class EntitySingleMapper<Dto, Entity> {
    abstract fun map(dto: Dto): List<Entity>
}

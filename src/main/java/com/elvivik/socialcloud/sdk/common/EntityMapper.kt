/*
 * Contract for mapping a list of server DTOs to a list of cache entities.
 */
package com.elvivik.socialcloud.sdk.common

abstract class EntityMapper<Dto, Entity> {
    abstract fun map(list: List<Dto>): List<Entity>
}

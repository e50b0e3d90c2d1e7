package com.syvavia.ekosdk.internal.api.mapper

/**
 * Maps a response object to its cached row. update chooses what is stored when the row is cached
 * already; by default the new row.
 */
interface EkoObjectMapper<Dto, Entity> {

    fun map(dto: Dto): Entity

    fun update(objectOnDisk: Entity, objectToSave: Entity): Entity = objectToSave
}

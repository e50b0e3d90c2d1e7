package com.syvavia.ekosdk.internal.api.mapper

import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.data.dao.EkoObjectDao

open class EkoObjectPersister {

    /**
     * Saves the response objects, each merged with its cached row by the mapper's update.
     */
    fun <Dto, Entity : EkoObject> persistChanges(
        dtoList: List<Dto>?,
        mapper: EkoObjectMapper<Dto, Entity>,
        dao: EkoObjectDao<Entity>
    ) {
        val entities = dtoList?.map(mapper::map) ?: return
        val onDisk = dao.getByIdsNow(entities.map { it.id }).associateBy { it.id }
        dao.save(entities.map { entity -> onDisk[entity.id]?.let { mapper.update(it, entity) } ?: entity })
    }
}

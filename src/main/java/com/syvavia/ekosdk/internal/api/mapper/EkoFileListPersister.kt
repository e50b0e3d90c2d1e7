/*
 * Stores a list of file DTOs by handing them, the file mapper and the file DAO to persistChanges
 * inside one runInTransaction call.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.syvavia.ekosdk.internal.api.dto.EkoFileDto
import com.syvavia.ekosdk.internal.data.UserDatabase

internal object EkoFileListPersister : EkoObjectPersister() {

    @JvmStatic
    fun persist(dtoList: List<EkoFileDto>?) {
        val userDatabase = UserDatabase.get()
        userDatabase.runInTransaction {
            persistChanges(dtoList, EkoFileMapper.MAPPER, userDatabase.fileDao())
        }
    }
}

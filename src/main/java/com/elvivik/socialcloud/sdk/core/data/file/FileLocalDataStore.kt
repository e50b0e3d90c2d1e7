/*
 * Reads and writes file rows through the user database's file DAO, merging incoming files with the
 * rows already stored.
 */
package com.elvivik.socialcloud.sdk.core.data.file

import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.api.mapper.EkoFileMapper
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

class FileLocalDataStore {

    /**
     * A file cached already keeps what EkoFileMapper's update keeps, such as its local path.
     */
    fun saveFiles(files: List<EkoFileEntity>): Completable {
        // Because this uses Completable.fromAction, the database work runs on subscription, not
        // when saveFiles is called.
        return Completable.fromAction {
            val fileDao = UserDatabase.get().fileDao()
            // Existing rows are fetched by id in one call and indexed by fileId, so each incoming
            // file can find its stored copy.
            val onDisk = fileDao.getByIdsNow(files.map { it.fileId }).associateBy { it.fileId }
            // A stored file is merged through EkoFileMapper's update, and the returned entity is
            // saved. A file with an id not yet stored is saved as received.
            fileDao.save(files.map { file -> onDisk[file.fileId]?.let { EkoFileMapper.MAPPER.update(it, file) } ?: file })
        }
    }

    /**
     * Reads the row synchronously on the calling thread.
     */
    fun getFile(fileId: String): EkoFileEntity? = UserDatabase.get().fileDao().getByIdNow(fileId)
}

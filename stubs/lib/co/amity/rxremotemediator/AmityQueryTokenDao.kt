// Stand-in for the maker's co.amity.rxremotemediator library: stores the paging ids and tokens of
// each paged query.
package co.amity.rxremotemediator

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class AmityQueryTokenDao {

    @Query("SELECT * FROM amity_query_token WHERE hash = :hash AND nonce = :nonce LIMIT 1")
    abstract fun getToken(hash: Int, nonce: Int): AmityQueryTokenEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveToken(token: AmityQueryTokenEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertPagingIds(ids: List<AmityPagingId>)

    @Query("SELECT MIN(position) FROM amity_paging_id WHERE hash = :hash AND nonce = :nonce")
    abstract fun minPosition(hash: Int, nonce: Int): Int?

    @Query("SELECT MAX(position) FROM amity_paging_id WHERE hash = :hash AND nonce = :nonce")
    abstract fun maxPosition(hash: Int, nonce: Int): Int?

    @Query("DELETE FROM amity_paging_id WHERE hash = :hash AND nonce = :nonce")
    abstract fun deletePagingIds(hash: Int, nonce: Int)

    @Query("DELETE FROM amity_query_token WHERE hash = :hash AND nonce = :nonce")
    abstract fun deleteToken(hash: Int, nonce: Int)

    @Transaction
    open fun clear(hash: Int, nonce: Int) {
        deletePagingIds(hash, nonce)
        deleteToken(hash, nonce)
    }

    /**
     * Links ids before the first (atStart) or after the last linked row, keeping their order.
     */
    @Transaction
    open fun addPage(hash: Int, nonce: Int, ids: List<String>, atStart: Boolean) {
        val first = if (atStart) (minPosition(hash, nonce) ?: 0) - ids.size else (maxPosition(hash, nonce) ?: -1) + 1
        insertPagingIds(ids.mapIndexed { i, id -> AmityPagingId(hash, nonce, id, first + i) })
    }
}

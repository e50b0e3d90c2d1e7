// Stand-in for the maker's co.amity.rxremotemediator library: a RemoteMediator over page tokens.
// A refresh drops the query's paging ids and loads the first page; append and prepend follow the
// stored next and previous tokens. Each loaded page's ids are linked to the query, in order.
package co.amity.rxremotemediator

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import io.reactivex.Single
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.await

abstract class PageKeyedRxRemoteMediator<Entity : Any, Token : AmityQueryToken>(
    val nonce: Int,
    queryParameters: Map<String, Any>,
    private val queryTokenDao: AmityQueryTokenDao
) : RemoteMediator<Int, Entity>() {

    private val hash = queryParameters.hashCode()

    abstract fun fetchFirstPage(pageSize: Int): Single<Token>

    abstract fun fetchByToken(token: String): Single<Token>

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Entity>): MediatorResult {
        return try {
            val stored = queryTokenDao.getToken(hash, nonce)
            when (loadType) {
                LoadType.REFRESH -> {
                    queryTokenDao.clear(hash, nonce)
                    val token = fetchFirstPage(state.config.pageSize).await()
                    queryTokenDao.addPage(hash, nonce, token.primaryKeys, atStart = false)
                    queryTokenDao.saveToken(AmityQueryTokenEntity(hash, nonce, token.previous, token.next))
                    MediatorResult.Success(endOfPaginationReached = token.next == null)
                }
                LoadType.APPEND -> {
                    val next = stored?.next ?: return MediatorResult.Success(endOfPaginationReached = true)
                    val token = fetchByToken(next).await()
                    queryTokenDao.addPage(hash, nonce, token.primaryKeys, atStart = false)
                    queryTokenDao.saveToken(AmityQueryTokenEntity(hash, nonce, stored.previous, token.next))
                    MediatorResult.Success(endOfPaginationReached = token.next == null)
                }
                LoadType.PREPEND -> {
                    val previous = stored?.previous ?: return MediatorResult.Success(endOfPaginationReached = true)
                    val token = fetchByToken(previous).await()
                    queryTokenDao.addPage(hash, nonce, token.primaryKeys, atStart = true)
                    queryTokenDao.saveToken(AmityQueryTokenEntity(hash, nonce, token.previous, stored.next))
                    MediatorResult.Success(endOfPaginationReached = token.previous == null)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    /**
     * Links one more row to the query, ahead of the rows already linked.
     */
    fun insertPagingIds(dbId: String) {
        queryTokenDao.addPage(hash, nonce, listOf(dbId), atStart = true)
    }

    fun hasNextPage(): Boolean = queryTokenDao.getToken(hash, nonce)?.next != null

    fun hasPreviousPage(): Boolean = queryTokenDao.getToken(hash, nonce)?.previous != null
}

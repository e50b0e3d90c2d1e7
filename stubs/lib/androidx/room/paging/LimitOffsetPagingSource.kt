// Stand-in for androidx.room:room-paging, which no registry here serves: the PagingSource that
// Room's generated code returns for a query. It pages the query with LIMIT and OFFSET and
// invalidates itself when one of the query's tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: SupportSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    private val registered = AtomicBoolean(false)

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    init {
        registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
    }

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        if (registered.compareAndSet(false, true)) {
            db.invalidationTracker.addObserver(observer)
            db.invalidationTracker.refreshVersionsSync()
        }
        if (invalid) return LoadResult.Invalid()
        // Room's own class counts the rows once, in one transaction with the first page and on
        // Room's query dispatcher, and reuses that count for later loads. This stub counts again
        // on every load, on the calling thread, with no transaction around the count and the page
        // query.
        val total = count()
        val key = params.key ?: 0
        val limit: Int
        val offset: Int
        when (params) {
            is LoadParams.Prepend -> {
                limit = minOf(key, params.loadSize)
                offset = key - limit
            }
            is LoadParams.Append -> {
                limit = params.loadSize
                offset = key
            }
            is LoadParams.Refresh -> {
                limit = params.loadSize
                offset = if (key >= total) maxOf(0, total - limit) else key
            }
        }
        val rows = query("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT $limit OFFSET $offset") { convertRows(it) }
        if (invalid) return LoadResult.Invalid()
        val next = offset + rows.size
        return LoadResult.Page(
            data = rows,
            prevKey = if (offset <= 0 || rows.isEmpty()) null else offset,
            nextKey = if (rows.isEmpty() || next >= total) null else next,
            itemsBefore = offset,
            itemsAfter = maxOf(0, total - next)
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        return state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
    }

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    private fun count(): Int = query("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )") {
        if (it.moveToFirst()) it.getInt(0) else 0
    }

    private fun <T> query(sql: String, read: (Cursor) -> T): T {
        val query = object : SupportSQLiteQuery {
            override val sql: String = sql
            override val argCount: Int = sourceQuery.argCount
            override fun bindTo(statement: SupportSQLiteProgram) = sourceQuery.bindTo(statement)
        }
        return db.query(query, null).use(read)
    }
}

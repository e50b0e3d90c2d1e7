/*
 * Gives DAOs for dynamic query streams one way to build their paging SQL from a key creator. The
 * wrapper takes both the query parameters and an extra filter clause from the same key creator and
 * passes them to the inherited generator. That generator is overridden here only so it can be
 * marked deprecated.
 */
package com.syvavia.ekosdk.internal.paging

import androidx.sqlite.db.SimpleSQLiteQuery

import co.amity.rxremotemediator.AmityPagingDao

import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

interface DynamicQueryStreamPagingDao<Entity> : AmityPagingDao<Entity> {
    /**
     * additionalPrimaryKeys defaults to empty and sortColumn to null. queryParameters come from
     * the same toMap() that QueryStreamMediator hands its base as queryParameters. A DAO query and
     * a mediator built from one key creator therefore receive identical maps.
     */
    fun generateQueryStreamSQL(tableName: String,
                               primaryKeyColumnName: String,
                               additionalPrimaryKeys: Map<String, Any?> = emptyMap(),
                               dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
                               nonce: Int,
                               order: AmityPagingDao.Order,
                               sortColumn: String? = null): SimpleSQLiteQuery {
        return generateSqlQuery(tableName = tableName,
                primaryKeyColumnName = primaryKeyColumnName,
                additionalPrimaryKeys = additionalPrimaryKeys,
                nonce = nonce,
                queryParameters = dynamicQueryStreamKeyCreator.toMap(),
                order = order,
                sortColumn = sortColumn,
                additionalFilter = dynamicQueryStreamKeyCreator.getFilterQuery()
        )
    }

    @Deprecated("use generateQueryStreamSQL")
    override fun generateSqlQuery(tableName: String,
                                  primaryKeyColumnName: String,
                                  additionalPrimaryKeys: Map<String, Any?>,
                                  queryParameters: Map<String, Any?>,
                                  nonce: Int,
                                  order: AmityPagingDao.Order,
                                  sortColumn: String?,
                                  additionalFilter: String?
    ): SimpleSQLiteQuery {
        // Delegates unchanged to the default implementation in AmityPagingDao.
        return super.generateSqlQuery(tableName, primaryKeyColumnName, additionalPrimaryKeys, queryParameters, nonce, order, sortColumn, additionalFilter)
    }
}

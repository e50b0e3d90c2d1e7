// Stand-in for the maker's co.amity.rxremotemediator library (not served by any registry here):
// the SQL that pages the rows a remote mediator has linked to one query. A row is listed when its
// id is among the query's paging ids (hash of the query parameters and nonce) and it passes the
// additional filter; rows are ordered by the sort column, else in the order the server gave.
package co.amity.rxremotemediator

import androidx.sqlite.db.SimpleSQLiteQuery

interface AmityPagingDao<Entity> {

    enum class Order { ASC, DESC }

    fun generateSqlQuery(
        tableName: String,
        primaryKeyColumnName: String,
        additionalPrimaryKeys: Map<String, Any?>,
        queryParameters: Map<String, Any?>,
        nonce: Int,
        order: Order,
        sortColumn: String?,
        additionalFilter: String?
    ): SimpleSQLiteQuery {
        val conditions = mutableListOf(
            "amity_paging_id.hash = ?",
            "amity_paging_id.nonce = ?",
            "$tableName.$primaryKeyColumnName = amity_paging_id.id"
        )
        val args = mutableListOf<Any?>(queryParameters.hashCode(), nonce)
        additionalPrimaryKeys.forEach { (column, value) ->
            conditions += "$tableName.$column = ?"
            args += value
        }
        additionalFilter?.takeIf { it.isNotBlank() }?.let { conditions += "($it)" }
        val sort = sortColumn?.let { "$tableName.$it ${order.name}, " } ?: ""
        return SimpleSQLiteQuery(
            "SELECT $tableName.* FROM $tableName, amity_paging_id WHERE " +
                    conditions.joinToString(" AND ") +
                    " ORDER BY ${sort}amity_paging_id.position ${if (sortColumn == null) order.name else "ASC"}",
            args.toTypedArray()
        )
    }
}

package com.syvavia.ekosdk.internal.keycreator

/**
 * ["a", "o'k"] becomes "'a', 'o''k'". An empty list gives "".
 */
internal fun List<String>.toSqlArray(): String{
    return this.map { "'" + it.replace("'", "''") + "'" }.joinToString(", ")
}

/**
 * The key of a live query stream: its parameters, and the SQL condition that its rows meet.
 */
interface DynamicQueryStreamKeyCreator : QueryStreamKeyCreator {

    fun getFilterQuery(): String

    fun optionalFilterQuery(): String? = null
}

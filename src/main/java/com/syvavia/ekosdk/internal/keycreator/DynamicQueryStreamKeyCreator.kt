package com.syvavia.ekosdk.internal.keycreator

/**
 * ["a", "o'k"] becomes "'a', 'o''k'". An empty list gives "".
 */
internal fun List<String>.toSqlArray(): String{
    return this.map { "'" + it.replace("'", "''") + "'" }.joinToString(", ")
}

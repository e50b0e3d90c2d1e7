// Stand-in for the maker's co.amity.rxremotemediator library: the tokens before the first and
// after the last page loaded for a query (hash of its parameters and nonce).
package co.amity.rxremotemediator

import androidx.room.Entity

@Entity(tableName = "amity_query_token", primaryKeys = ["hash", "nonce"])
class AmityQueryTokenEntity(val hash: Int, val nonce: Int, val previous: String?, val next: String?)

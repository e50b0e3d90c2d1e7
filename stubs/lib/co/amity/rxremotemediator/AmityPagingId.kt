// Stand-in for the maker's co.amity.rxremotemediator library: links a row id to a paged query
// (hash of its parameters and nonce) at a position in the server's order.
package co.amity.rxremotemediator

import androidx.room.Entity

@Entity(tableName = "amity_paging_id", primaryKeys = ["hash", "nonce", "id"])
class AmityPagingId(val hash: Int, val nonce: Int, val id: String, val position: Int)

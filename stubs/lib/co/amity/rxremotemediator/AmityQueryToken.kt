// Stand-in for the maker's co.amity.rxremotemediator library: what a remote mediator's fetch
// gives back, the tokens of the pages before and after and the ids of the page's rows in order.
package co.amity.rxremotemediator

open class AmityQueryToken(
    val previous: String?,
    val next: String?,
    val primaryKeys: List<String>
)

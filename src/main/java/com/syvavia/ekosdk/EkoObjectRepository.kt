package com.syvavia.ekosdk

/**
 * Base of the repositories that do not keep one kind of object by id.
 */
open class EkoObjectRepository

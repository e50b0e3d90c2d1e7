package com.syvavia.ekosdk.internal.data.model

/**
 * A row linking an object to one of its tags.
 */
abstract class EkoTagObject

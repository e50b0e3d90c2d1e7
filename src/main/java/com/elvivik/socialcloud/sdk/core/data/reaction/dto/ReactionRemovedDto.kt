/*
 * Response holder for a removed reaction's id, which may be null.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.dto

data class ReactionRemovedDto(val removedId: String?)

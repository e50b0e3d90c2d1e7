/*
 * Holds the id returned after a reaction is added, which may be null.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.dto

data class ReactionAddedDto(val addedId: String?)

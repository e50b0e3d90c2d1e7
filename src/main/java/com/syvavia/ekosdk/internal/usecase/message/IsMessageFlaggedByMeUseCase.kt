/*
 * Asks a new FlagRepository, made on each call, whether the given message is flagged by me.
 */
package com.syvavia.ekosdk.internal.usecase.message

import com.elvivik.socialcloud.sdk.core.data.flag.FlagRepository

internal class IsMessageFlaggedByMeUseCase {

    fun execute(messageId: String): Boolean = FlagRepository().isMessageFlaggedByMe(messageId)
}

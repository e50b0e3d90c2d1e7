/*
 * Emits the current account, or fails with EntityNotFoundException when no account is current.
 */
package com.elvivik.socialcloud.sdk.core.domain.session

import com.elvivik.socialcloud.sdk.core.data.session.SessionRepository
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.core.Single

class GetCurrentAccountUseCase {

    fun execute(): Single<EkoAccount> = SessionRepository().getCurrentAccount()
}

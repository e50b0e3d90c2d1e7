/*
 * Stores the polls of a poll query response in the local cache, mapping them to entities first;
 * the returned Completable finishes when the save does.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.syvavia.ekosdk.internal.api.dto.EkoPollQueryDto
import io.reactivex.rxjava3.core.Completable

internal class PollQueryPersister : QueryPersister<EkoPollQueryDto>() {

    override fun persist(dto: EkoPollQueryDto): Completable = PollLocalDataStore().savePolls(PollEntityMapper().map(dto.polls))
}

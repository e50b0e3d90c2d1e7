/*
 * Connects a comment list to the server and the local cache. The first page asks for pageSize
 * comments, and later pages send only the token. Each response is stored by persistResponse and
 * described by convertResponseToQueryToken, whose ids in server order tie the page to the key
 * built from the same parameters. provideReactorPublisher supplies the latest matching comment
 * from the repository.
 */
package com.syvavia.ekosdk.internal.repository.comment

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentQueryPersister
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRemoteDataStore
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.syvavia.ekosdk.internal.api.dto.EkoCommentQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CommentQueryRequest
import com.syvavia.ekosdk.internal.entity.CommentEntity
import com.syvavia.ekosdk.internal.keycreator.CommentKeyCreator
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the comments of a post or content; new comments join as they are cached.
 */
internal class CommentMediator(
    private val referenceId: String,
    private val referenceType: String,
    private val isFilterByParentId: Boolean,
    private val parentId: String?,
    private val isDeleted: Boolean?,
    private val sortOption: AmityCommentSortOption,
    dataTypeFilter: AmityCommentDataTypeFilter?
) : DynamicQueryStreamMediator<CommentEntity, EkoCommentQueryDto, AmityComment>(
    NONCE, CommentKeyCreator(referenceId, referenceType, parentId, isDeleted, sortOption, dataTypeFilter)
) {

    /**
     * The repository gets the same key creator and nonce that key this list.
     */
    override fun provideReactorPublisher(): Flowable<AmityComment> = CommentRepository()
        .getLatestComment(referenceId, referenceType, parentId, isDeleted, dynamicQueryStreamKeyCreator, nonce)
        .toRx2()

    /**
     * Both requests have type pagination. The first carries only a limit and later ones only a
     * token, so no page size is sent after the first page.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoCommentQueryDto> =
        getRequest(CommentQueryRequest.CommentQueryRequestOptions(type = "pagination", limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<EkoCommentQueryDto> =
        getRequest(CommentQueryRequest.CommentQueryRequestOptions(type = "pagination", token = token))

    override fun persistResponse(dto: EkoCommentQueryDto): Completable = CommentQueryPersister().persist(dto).toRx2()

    /**
     * When the response has no token, previous and next are both null. The ids keep the order of
     * the response.
     */
    override fun convertResponseToQueryToken(dto: EkoCommentQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.comments.map { it.commentId }
    )

    private fun getRequest(options: CommentQueryRequest.CommentQueryRequestOptions): Single<EkoCommentQueryDto> {
        // isFilterByParentId is sent to the server but is not given to the key creator.
        // dataTypeFilter goes only to the key creator and is not part of the request.
        val request = CommentQueryRequest(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortOption.apiKey, options)
        return CommentRemoteDataStore().queryComments(request).toRx2()
    }

    companion object {
        /**
         * 106, different from every other mediator nonce in this package, for example 104 for
         * community posts.
         */
        const val NONCE = 106
    }
}

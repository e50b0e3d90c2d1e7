/*
 * Emits whether the current user holds a given permission in one channel, combining the user's
 * channel-level permissions with their global ones. The result is true when either source contains
 * the permission, and it is re-evaluated whenever either source emits.
 */
package com.syvavia.ekosdk.internal.usecase.permission

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.permission.PermissionRepository
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermission
import io.reactivex.rxjava3.core.Flowable

internal class ChannelPermissionValidatorUseCase {
    fun execute(
        permission: AmityPermission,
        channelId: String,
    ): Flowable<Boolean> {
        // The user id is read once, when execute is called, so later emissions still check that
        // same user.
        val membershipPermission = PermissionRepository().getChannelPermission(channelId, AmityCoreClient.getUserId())

        val globalPermission = PermissionRepository().getGlobalPermission(AmityCoreClient.getUserId())

        // combineLatest emits nothing until both sources have emitted at least once.
        return Flowable.combineLatest(
            membershipPermission,
            globalPermission,
        ) { membershipPermission, globalPermission ->
            membershipPermission.contains(permission) || globalPermission.contains(permission)
        }
    }
}

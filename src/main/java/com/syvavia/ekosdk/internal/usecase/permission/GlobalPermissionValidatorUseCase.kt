/*
 * Emits, for each update of the current user's global permissions, whether the given permission is
 * among them.
 */
package com.syvavia.ekosdk.internal.usecase.permission

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.permission.PermissionRepository
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermission
import io.reactivex.rxjava3.core.Flowable

internal class GlobalPermissionValidatorUseCase {
    fun execute(permission: AmityPermission): Flowable<Boolean> {
        // The user id is fixed when execute is called, not on each emission.
        return PermissionRepository().getGlobalPermission(AmityCoreClient.getUserId()).map {
            it.contains(permission)
        }
    }
}

/*
 * Turns stored permission strings into AmityPermission lists at three scopes: a user's global
 * permissions, a channel membership and a community membership. Each method maps a Flowable query
 * from the user database, so a fresh list is emitted each time that query emits. A row whose
 * permissions are null gives an empty list. All three methods share one private mapping step.
 */
package com.elvivik.socialcloud.sdk.core.data.permission

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermission
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.google.common.base.Predicates
import com.google.common.collect.FluentIterable
import io.reactivex.rxjava3.core.Flowable

class PermissionRepository {

    fun getGlobalPermission(userId: String): Flowable<List<AmityPermission>> {
        return UserDatabase.get()
            .userDao()
            .getById(userId)
            .map {
                it.permissions?.let(::mapToEkoPermissionList) ?: emptyList()
            }
    }

    fun getChannelPermission(channelId: String, userId: String): Flowable<List<AmityPermission>> {
        return UserDatabase.get()
            .channelMembershipDao()
            .getByChannelIdAndUserId(channelId, userId)
            .map {
                it.permissions?.let(::mapToEkoPermissionList) ?: emptyList()
            }
    }

    fun getCommunityPermission(
        communityId: String,
        userId: String
    ): Flowable<List<AmityPermission>> {
        return UserDatabase.get()
            .communityMembershipDao()
            .getById(communityId, userId)
            .map {
                it.permissions?.let(::mapToEkoPermissionList) ?: emptyList()
            }
    }

    /**
     * After the null filter the compiler still sees the element type as nullable, so the final
     * list is cast to the non-null type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun mapToEkoPermissionList(permissions: AmityPermissions): List<AmityPermission> {
        // unknown permission strings are mapped to null and dropped
        return FluentIterable.from(permissions)
            .transform { permission ->
                val isAmityPermission =
                    AmityPermission.values().any {
                        // Every constant is checked for each string, so the work grows with the
                        // number of strings times the number of enum constants.
                        it.value == permission
                    }
                if (isAmityPermission) permission?.let { AmityPermission.valueOf(it) } else null
            }
            .filter(Predicates.notNull())
            .toList() as List<AmityPermission>
    }
}

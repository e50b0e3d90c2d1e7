/*
 * A list of permission strings copied from the given collection; empty by default.
 */
package com.elvivik.socialcloud.sdk.model.core.permission

class AmityPermissions(permissions: Collection<String> = emptyList()) : ArrayList<String>(permissions)

/*
 * A list of role strings copied from the given collection; empty by default.
 */
package com.elvivik.socialcloud.sdk.model.core.role

class AmityRoles(roles: Collection<String> = emptyList()) : ArrayList<String>(roles)

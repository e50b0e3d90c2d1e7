/*
 * Describes one mentioned user by id and optional name; user is a settable field that starts null.
 */
package com.elvivik.socialcloud.sdk.helper.core.mention

import com.elvivik.socialcloud.sdk.model.core.user.AmityUser

sealed class AmityMentionee {

    class USER(val userId: String, val userName: String?) : AmityMentionee() {
        var user: AmityUser? = null
    }
}

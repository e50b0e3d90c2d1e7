/*
 * A list of tag strings copied from the given collection; empty by default.
 */
package com.elvivik.socialcloud.sdk.model.core.tag

class AmityTags(tags: Collection<String> = emptyList()) : ArrayList<String>(tags)

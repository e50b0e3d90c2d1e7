/*
 * Pairs an uploaded file id with its attachment type string.
 */
package com.elvivik.socialcloud.sdk.model.social.post

class AmityPostAttachment(val fileId: String, val type: String)

/*
 * Gives the creator's CreationType a shorter name within this package.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel.create

typealias CreationType = AmityChannelCreator.CreationType

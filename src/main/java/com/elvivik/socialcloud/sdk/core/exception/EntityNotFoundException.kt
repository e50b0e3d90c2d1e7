/*
 * The error for a lookup that finds nothing, such as no current account.
 */
package com.elvivik.socialcloud.sdk.core.exception

class EntityNotFoundException(message: String) : Exception(message)

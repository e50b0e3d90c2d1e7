/*
 * Holds a single success flag from the server's answer.
 */
package com.syvavia.ekosdk.internal.api.dto

class EkoDeletionDto(val isSuccess: Boolean)

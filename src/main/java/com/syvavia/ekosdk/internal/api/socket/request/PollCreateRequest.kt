/*
 * Poll creation payload: question, JSON answers, answer type, optional closedIn value.
 */
package com.syvavia.ekosdk.internal.api.socket.request

import com.google.gson.JsonArray

class PollCreateRequest(val question: String, val answers: JsonArray, val answerType: String, val closedIn: Long?)

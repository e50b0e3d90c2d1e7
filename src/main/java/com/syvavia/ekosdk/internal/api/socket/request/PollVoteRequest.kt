/*
 * Vote payload listing the chosen poll answer ids.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class PollVoteRequest(val answerIds: List<String>)

/*
 * Builds the JSON array of poll answers sent to the server, with one object per text answer
 * holding its data type key and its text.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class PollRepositoryHelper {

    fun convertAnswersToJsonArray(answers: List<AmityPollAnswer.Data>): JsonArray {
        val jsonArray = JsonArray()
        for (value in answers) {
            // Answers of any other kind are dropped silently, so two text answers and one other
            // answer yield an array of two.
            if (value is AmityPollAnswer.Data.TEXT) {
                val json = JsonObject()
                json.addProperty("dataType", value.apiKey)
                json.addProperty("data", value.data)
                jsonArray.add(json)
            }

        }
        return jsonArray
    }
}

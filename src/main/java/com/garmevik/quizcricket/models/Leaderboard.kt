/*
 * Holds one leaderboard row for a topic and level, built either empty or from a JSON string whose
 * five keys are all read with strict getters, so any absent or mistyped key throws JSONException.
 */
package com.garmevik.quizcricket.models

import org.json.JSONException
import org.json.JSONObject

class Leaderboard {
    var category_id: String = ""
    var level_number = 0
    var correct_answers = 0
    var topic_name: String = ""
    var quizzesPlayed = 0

    constructor() {
        this.category_id = ""
        this.topic_name = ""
    }

    @Throws(JSONException::class)
    constructor(jsonText: String) {
        val jsonObject = JSONObject(jsonText)
        this.category_id = jsonObject.getString("category_id")
        this.level_number = jsonObject.getInt("level_number")
        this.correct_answers = jsonObject.getInt("correct_answers")
        this.topic_name = jsonObject.getString("topic_name")
        this.quizzesPlayed = jsonObject.getInt("quizzesPlayed")
    }
}

/*
 * Holds one player's entry in a topic leaderboard: rank, completed quizzes and correct answers,
 * plus identity fields. The JSON constructor reads all nine keys with strict getters, so one
 * missing key throws and no partial object results.
 */
package com.garmevik.quizcricket.models

import org.json.JSONException
import org.json.JSONObject

class LeaderboardDetail {
    var player_image: String = ""
    var player_name: String = ""
    var _id: String = ""
    var player_id: String = ""
    var topic_id: String = ""
    var rank = 0
    var completed_quizzes = 0
    var correct_answers = 0
    var __v = 0

    constructor() {
        this.player_image = ""
        this.player_name = ""
        this._id = ""
        this.player_id = ""
        this.topic_id = ""
    }

    @Throws(JSONException::class)
    constructor(jsonText: String) {
        val jsonObject = JSONObject(jsonText)
        this.player_image = jsonObject.getString("player_image")
        this.player_name = jsonObject.getString("player_name")
        // getInt also accepts a numeric string such as "3" and converts it, while a non-numeric
        // value throws.
        this.rank = jsonObject.getInt("rank")
        this._id = jsonObject.getString("_id")
        this.player_id = jsonObject.getString("player_id")
        this.topic_id = jsonObject.getString("topic_id")
        this.completed_quizzes = jsonObject.getInt("completed_quizzes")
        this.correct_answers = jsonObject.getInt("correct_answers")
        this.__v = jsonObject.getInt("__v")
    }
}

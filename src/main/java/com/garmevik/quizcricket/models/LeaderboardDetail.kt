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

    /**
     * Strings start empty rather than null, so a default instance can be shown without null
     * checks.
     */
    constructor() {
        this.player_image = ""
        this.player_name = ""
        this._id = ""
        this.player_id = ""
        this.topic_id = ""
    }

    /**
     * All nine keys are required. A missing key or an unconvertible value aborts construction with
     * JSONException, so callers must catch it per entry.
     */
    @Throws(JSONException::class)
    constructor(notification_obj: String) {
        val jsonObject = JSONObject(notification_obj)
        this.player_image = jsonObject.getString("player_image")
        this.player_name = jsonObject.getString("player_name")
        this.rank = jsonObject.getInt("rank")
        this._id = jsonObject.getString("_id")
        this.player_id = jsonObject.getString("player_id")
        this.topic_id = jsonObject.getString("topic_id")
        this.completed_quizzes = jsonObject.getInt("completed_quizzes")
        this.correct_answers = jsonObject.getInt("correct_answers")
        this.__v = jsonObject.getInt("__v")
    }
}

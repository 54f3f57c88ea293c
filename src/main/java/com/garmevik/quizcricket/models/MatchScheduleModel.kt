/*
 * Parses one cricket match from a JSON string into flat string fields for both teams' names,
 * flags, scores and overs, plus date, venue and result margin. The JSON constructor fills
 * everything in one pass. The no-argument constructor leaves every string empty and match_flag
 * zero. Entries of the teams array are also collected into a private list.
 */
package com.garmevik.quizcricket.models

import org.json.JSONException
import org.json.JSONObject

class MatchScheduleModel {

    var _id: String = ""
    var match_id: String = ""
    var match_number: String = ""
    var team_1_name: String = ""
    var team_2_name: String = ""
    var match_category: String = ""
    var match_date: String = ""
    var match_day: String = ""
    var margin: String = ""
    var match_format: String = ""
    var team_1_flag: String = ""
    var team_2_flag: String = ""
    var topic_id: String = ""
    var team_2_overs: String = ""
    var team_2_score: String = ""
    var team_1_overs: String = ""
    var team_1_score: String = ""
    var match_stadium: String = ""
    /**
     * The JSON constructor replaces this list with a fresh one, which keeps the teams array's
     * entries in their order as strings.
     */
    private var teamsModelArrayList: ArrayList<String> = ArrayList()
    var match_flag: Int = 0

    constructor() {}

    /**
     * Every key but topic_id and match_flag is required. One absent key fails the whole match, not just that field.
     */
    @Throws(JSONException::class)
    constructor(jsonText: String) {
        val jsonObject =
            JSONObject(jsonText)
        _id = jsonObject.getString("_id")
        match_id = jsonObject.getString("match_id")
        match_number = jsonObject.getString("match_number")
        team_1_name = jsonObject.getString("team_1_name")
        team_2_name = jsonObject.getString("team_2_name")
        match_category = jsonObject.getString("match_category")
        match_date = jsonObject.getString("match_date")
        match_day = jsonObject.getString("match_day")
        margin = jsonObject.getString("margin")
        match_format = jsonObject.getString("match_format")
        team_1_flag = jsonObject.getString("team_1_flag")
        team_2_flag = jsonObject.getString("team_2_flag")
        // isNull is true both when topic_id is absent and when it holds JSON null, so either case
        // yields an empty string.
        topic_id = if (!jsonObject.isNull("topic_id")) {
            jsonObject.getString("topic_id")
        } else {
            ""
        }
        // optInt returns 0 when match_flag is absent or not numeric, so a missing flag reads the
        // same as an explicit 0.
        match_flag = jsonObject.optInt("match_flag")
        team_2_overs = jsonObject.getString("team_2_overs")
        team_2_score = jsonObject.getString("team_2_score")
        team_1_overs = jsonObject.getString("team_1_overs")
        team_1_score = jsonObject.getString("team_1_score")

        teamsModelArrayList = ArrayList()
        // getJSONArray throws if teams is missing or is not an array, and an empty array leaves
        // the list empty.
        val jsonArrayTeams: org.json.JSONArray = jsonObject.getJSONArray("teams")
        for (i in 0 until jsonArrayTeams.length()) {
            teamsModelArrayList.add(jsonArrayTeams.getString(i))
        }

        match_stadium = jsonObject.getString("match_stadium")
    }
}

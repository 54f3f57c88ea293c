package com.garmevik.quizcricket.models

/**
 * One topic of a recentPlayedTopics or popularTopics reply (an item of recentlyData_list). Gson
 * fills it by field name, so the JSON keys are topic_id and topic_name.
 */
class RecentlyDataModel {
    var topic_id: String = ""
    var topic_name: String = ""
}

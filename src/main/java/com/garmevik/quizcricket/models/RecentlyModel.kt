package com.garmevik.quizcricket.models

/**
 * The recentPlayedTopics and popularTopics reply, parsed whole by Gson:
 * {"status":"success","recentlyData_list":[...]}.
 */
class RecentlyModel {
    var recentlyData_list: ArrayList<RecentlyDataModel>? = ArrayList()
}

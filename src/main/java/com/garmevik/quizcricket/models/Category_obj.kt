package com.garmevik.quizcricket.models

/**
 * One topic of a searchCricketTopic reply (an item of items_list). Gson fills it by field name,
 * so the JSON keys are topic_id and topic_name.
 */
class Category_obj {
    var topic_id: String = ""
    var topic_name: String = ""
}

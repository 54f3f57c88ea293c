package com.garmevik.quizcricket.models

/**
 * The searchCricketTopic reply, parsed whole by Gson: {"status":"success","items_list":[...]}.
 */
class Categories {
    var items_list: ArrayList<Category_obj>? = ArrayList()
}

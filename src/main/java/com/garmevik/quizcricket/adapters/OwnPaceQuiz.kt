package com.garmevik.quizcricket.adapters

import android.content.Intent

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.PlayquizActivity

/**
 * Plays a free-play quiz of a topic chosen in OwnPaceFragment (CategoriesAdapter, RecentlyPlayedAdapter):
 * stores the factoid tag, the chosen row when there is one, the topic and the fact, then opens
 * PlayquizActivity, with the search text as the Category_SearchKey extra when there is one.
 */
fun startOwnPaceQuiz(fragment: OwnPaceFragment, factoidTag: String, topicId: String, topicName: String,
                     categoryObject: String? = null, searchKey: String? = null) {
    val activity = fragment.activity!!
    Utils.saveFactoidTag(activity, factoidTag)
    if (categoryObject != null) Utils.saveCategoryObject(activity, categoryObject)
    Utils.saveTopicId(activity, topicId)
    Utils.saveTopicName(activity, topicName)
    Utils.saveplaygameformat(activity, "OwnPace")
    Utils.saveSelectedCategory(activity, "OwnPace_SelectedCategory")
    // The fact prefetched by the fragment, or the bundled one when none arrived.
    if (fragment.data_json_response != null) {
        Utils.saveFactoids_Text(activity, fragment.data_json_response!!.getString("fact_text"))
        Utils.saveFactoids_Time(activity, fragment.data_json_response!!.getInt("display_time"))
    } else {
        Utils.saveFactoids_Text(activity, activity.resources.getString(R.string.factoids_desc_text))
        Utils.saveFactoids_Time(activity, 6)
    }
    val i = Intent(activity.applicationContext, PlayquizActivity::class.java)
    if (searchKey != null) i.putExtra("Category_SearchKey", searchKey)
    fragment.startActivity(i)
    activity.finish()
}

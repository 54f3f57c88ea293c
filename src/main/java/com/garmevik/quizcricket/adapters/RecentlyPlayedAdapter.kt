package com.garmevik.quizcricket.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.models.RecentlyDataModel
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.PlayquizActivity

/**
 * One row per recently played or popular topic. Choosing a row plays a free-play quiz of that
 * topic: PlayquizActivity shows the factoid, then initiates the quiz from the stored topic id and
 * name.
 */
class RecentlyPlayedAdapter(
    var recentlyPlayedList: ArrayList<RecentlyDataModel>,
    var position: Int,
    var fragment: OwnPaceFragment
) : RecyclerView.Adapter<RecentlyPlayedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recently_played_item, parent, false)
        return ViewHolder(v, fragment)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(recentlyPlayedList[position])
    }

    override fun getItemCount(): Int {
        return recentlyPlayedList.size
    }

    class ViewHolder(itemView: View, var fragment: OwnPaceFragment) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(topic: RecentlyDataModel) {
            itemView.findViewById<TextView>(R.id.recently_played_topic_tv).text = topic.topic_name
            itemView.setOnClickListener {
                val activity = fragment.activity!!
                Utils.saveFactoidTag(activity, "freeplay_category")
                Utils.saveTopicId(activity, topic.topic_id)
                Utils.saveTopicName(activity, topic.topic_name)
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
                fragment.startActivity(i)
                activity.finish()
            }
        }
    }
}

package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.models.RecentlyDataModel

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
                startOwnPaceQuiz(fragment, "freeplay_category", topic.topic_id, topic.topic_name)
            }
        }
    }
}

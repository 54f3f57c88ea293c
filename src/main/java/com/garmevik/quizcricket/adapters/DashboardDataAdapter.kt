/*
 * Shows the dashboard's messages, one dashboard_message_item row per MessagesModel in noteList.
 * onBindViewHolder takes the model at the row's position and hands it to ViewHolder.bindItems,
 * which fills the row. The ViewHolder keeps the fragment only to reach its resources for the read
 * and unread icons.
 */
package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.DashboardFragment
import com.garmevik.quizcricket.models.MessagesModel
import com.garmevik.quizcricket.utils.Utils

/**
 * The unread messages on the dashboard, one row each. Taps are handled by the fragment's
 * ItemClickSupport, which opens the inbox.
 */
class DashboardDataAdapter(
    var noteList: ArrayList<MessagesModel>,
    var fragment: DashboardFragment
) : RecyclerView.Adapter<DashboardDataAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_message_item, parent, false)
        // Each holder gets the same fragment, which supplies the drawables when rows are bound.
        return ViewHolder(v, fragment)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position comes from RecyclerView and always lies below getItemCount, which is
        // noteList.size.
        val noteObj: MessagesModel = noteList.get(position)

        holder.bindItems(noteObj)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    class ViewHolder(itemView: View, var fragment: DashboardFragment) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each bind sets the icon and all three texts, so a recycled row shows nothing of its
         * previous message. Only mark_as_read "1" counts as read; any other value, such as "0" or
         * "", draws the unread icon.
         */
        fun bindItems(noteObj: MessagesModel) {
            // Read and unread rows differ only in the indicator icon, as in MessagesAdapter.
            if (noteObj.mark_as_read.equals("1")) {
                itemView.findViewById<ImageView>(R.id.dashboard_message_icon_iv).setImageDrawable(fragment.resources
                        .getDrawable(R.drawable.inbox_read))
            } else {
                itemView.findViewById<ImageView>(R.id.dashboard_message_icon_iv).setImageDrawable(fragment.resources
                        .getDrawable(R.drawable.inbox_unread))
            }
            itemView.findViewById<TextView>(R.id.dashboard_message_title_tv).setText(noteObj.messageTitle)
            itemView.findViewById<TextView>(R.id.dashboard_message_desc_tv).setText(noteObj.message)
            // toString turns created_date into the string that Utils.uTCToLocal takes, and the
            // result is shown as it comes back.
            itemView.findViewById<TextView>(R.id.dashboard_message_date_tv).setText(Utils.uTCToLocal(noteObj.created_date.toString()))
        }
    }
}

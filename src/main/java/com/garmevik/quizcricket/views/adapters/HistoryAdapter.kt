/*
 * Adapts a list of HistoryModel entries into RecyclerView rows, each showing a date, a description
 * and a points value. onCreateViewHolder always inflates history_item_view into an itemView
 * holder, and onBindViewHolder fills that holder from the entry at the same position. Dates pass
 * through userTimeStamp, which turns the server's timestamp text into a short month-day-year form.
 * The list is kept by reference, so the item count follows its current size.
 */
package com.garmevik.quizcricket.views.adapters

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.HistoryModel
import com.garmevik.quizcricket.views.fragments.HistoryFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**This is the adapter class for recycle view*/

class HistoryAdapter(var historyArrayList: ArrayList<HistoryModel>, var historyFragment: HistoryFragment) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Points to the same fragment as historyFragment.
     */
    var context: HistoryFragment? = historyFragment
    var mProgressDialog: ProgressDialog? = null


    override fun getItemCount(): Int {
        return historyArrayList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return itemView(LayoutInflater.from(parent.context).inflate(R.layout.history_item_view, parent, false))

    }

    override fun onBindViewHolder(holder:androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is itemView) {
            // timestamp and message_type must be non-null, or !! throws NullPointerException while
            // binding. Hyphens become spaces, so "a-b-c" is shown as "a b c".
            holder.history_itenView_Date_TextView.text = userTimeStamp(historyArrayList[position].timestamp!!)
            holder.history_itenView_Desc_TextView.text = historyArrayList[position].message_type!!.replace("-"," ")
            holder.history_itenView_Points_TextView.text = historyArrayList[position].points.toString()


        }

    }

    /**
     * Parsing uses the default time zone and locale, and text that does not start with the full
     * pattern, for example a value without milliseconds, fails. A successful parse is reformatted
     * as a three-letter month, a two-digit day and a four-digit year, with the month name taken
     * from the default locale.
     */
    fun userTimeStamp(cdate:String):String{
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        var date :Date? = null
        try {
            date = sdf.parse(cdate);
        }
        catch ( e: ParseException) {
            e.printStackTrace();
        }

        // unparseable timestamps are shown as received
        if (date == null) {
            return cdate
        }

        return SimpleDateFormat("MMM dd, yyyy").format(date)

    }



        /**
         * Looks up the three TextViews once per inflated row, so later binds reuse them without
         * repeated findViewById calls.
         */
        inner class itemView(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
            var history_itenView_Date_TextView: TextView
            var history_itenView_Desc_TextView: TextView
            var history_itenView_Points_TextView: TextView


            init {
                history_itenView_Date_TextView = v.findViewById(R.id.history_itenView_Date_TextView)
                history_itenView_Desc_TextView = v.findViewById(R.id.history_itenView_Desc_TextView)
                history_itenView_Points_TextView = v.findViewById(R.id.history_itenView_Points_TextView)


            }

        }

        companion object {
            val VIEW_ITEM = 1
            val VIEW_FOOTER = 2
        }
    }

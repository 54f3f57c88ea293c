/*
 * Shows a list of match schedule entries, one row each, with the series name as the row's title.
 * The adapter passes the activity it was given to every holder it creates. Each holder finds the
 * title view on every bind and sets it from the model. The holder also offers a helper that turns
 * a millisecond timestamp into a short month, day and year form.
 */
package com.garmevik.quizcricket.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.MatchesScheduleModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class MatchesAdapter(var noteList: ArrayList<MatchesScheduleModel>,var activity: FragmentActivity?): RecyclerView.Adapter<MatchesAdapter.ViewHolder>() {
    var context: FragmentActivity? = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.matches_list, parent, false)
        return ViewHolder(v,context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val modeldata: MatchesScheduleModel = noteList[position]
        holder.bindItems(modeldata)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    class ViewHolder(itemView: View,var context: FragmentActivity?): RecyclerView.ViewHolder(itemView) {


        fun bindItems(modeldata: MatchesScheduleModel) {

            // The title view is found again on every bind instead of being stored in the holder.
            val ScheduleTitle = itemView.findViewById(R.id.matches_Tittle_TextView) as TextView

            ScheduleTitle.text = modeldata.series_name

        }
        /**
         * Turns a timestamp with milliseconds into abbreviated month, day and year. A timestamp
         * in another form is returned as it came.
         */
        fun dateconverter(cdate:String):String{
            var date:Date? = null
            // A timestamp matches only with a literal T and exactly three millisecond digits. A
            // timestamp without the millisecond part fails to parse and is returned unchanged.
            val inputformat =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            try {
                date = inputformat.parse(cdate)
            } catch (e: ParseException) {
                e.printStackTrace()
                return cdate
            }
            // The formatter uses the device's default locale, so the abbreviated month name
            // follows the device language.
            return SimpleDateFormat("MMM dd, yyyy").format(date)


        }
    }

}

/*
 * Shows a quiz question's answer options as a list, with one playquiz_options_view row per string
 * in options_list. Each row's text is taken from the string at its position.
 */
package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.views.PlayquizActivity

import java.util.ArrayList

class QuizOptionsAdapter (var options_list: ArrayList<String>, var context: PlayquizActivity  ) : RecyclerView.Adapter<QuizOptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.playquiz_options_view, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         // The holder is passed to itself; bindItems ignores that argument and reads options_list
         // through the inner class.
         holder.bindItems(holder, position)

    }
    override fun getItemCount(): Int {
        return options_list.size
    }
    // Holds the text view of one answer option
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        // binding the option text
        fun bindItems(viewholder: QuizOptionsAdapter.ViewHolder, pos: Int) {
            // The list is read at bind time, so changes to options_list's contents appear once the
            // adapter is notified.
            itemView.findViewById<TextView>(R.id.recycler_quiz_option_textview).text  = options_list[pos]
        }
    }
}

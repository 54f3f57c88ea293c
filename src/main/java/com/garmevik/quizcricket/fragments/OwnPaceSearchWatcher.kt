/*
 * Debounces typing in the OwnPaceFragment search field through the fragment's shared handler and
 * runnable fields. onTextChanged cancels whatever search is pending, then afterTextChanged either
 * shows a hint or posts a new OwnPaceSearchRunnable.
 */
package com.garmevik.quizcricket.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.R

class OwnPaceSearchWatcher(val fragment: OwnPaceFragment) :TextWatcher {

    override fun afterTextChanged(p0: Editable?) {

        // exactly two characters: show the hint instead of searching
        if (p0.toString().length == 2){
            // No runnable is posted here, and onTextChanged already removed the pending one, so
            // nothing searches. Typing a then b within a second: a posts a search, then b cancels
            // it and shows the hint. A third letter posts a search again, and clearing the field
            // posts a search for the empty text.
            fragment.rootView!!.findViewById<RecyclerView>(R.id.ff_listview_recent_popular).visibility = View.GONE
            fragment.rootView!!.findViewById<TextView>(R.id.noData_TextView).visibility = View.VISIBLE
            fragment.rootView!!.findViewById<TextView>(R.id.noData_TextView).text=fragment.activity!!.resources.getString(R.string.select_category_or_search)

        }else{
            println("CharSequence_afterTextChanged===>$p0")
            // search one second after typing stops
            fragment.runnable = OwnPaceSearchRunnable(this,p0)
            fragment.handler.postDelayed(fragment.runnable,1000)
        }
    }

    override fun beforeTextChanged(charecotorseq: CharSequence?, start: Int, before: Int, countNo: Int) {
        println("CharSequence_beforeTextChanged===>$charecotorseq")
    }

    override fun onTextChanged(charecotor: CharSequence?, p1: Int, p2: Int, count: Int) {
        println("CharSequence_onTextChanged===>${fragment.rootView!!.findViewById<EditText>(R.id.ff_category_search_edittext).toString().length}")
        println("CharSequence_onTextChanged_Length===>" + count+"p1===>"+ p1+"p2===>"+ p2)
        fragment.handler.removeCallbacks(fragment.runnable)
    }

}

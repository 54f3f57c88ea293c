/*
 * Performs the delayed search that OwnPaceSearchWatcher posts on the fragment's handler. When run,
 * it hides the keyboard, shows the search cursor and paints the recentlyPlayed and popular tabs
 * with the same colors. Only after that does it call getSearchDetails with the captured text.
 */
package com.garmevik.quizcricket.fragments

import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garmevik.quizcricket.R

class OwnPaceSearchRunnable(private val ownPaceSearchWatcher: OwnPaceSearchWatcher, private val editable: Editable?) :Runnable {

    override fun run() {
        ownPaceSearchWatcher.fragment.hideKeyBoard()
        // Each step looks the views up again through rootView!!, so it throws if the fragment's
        // view is gone when the delay ends.
        ownPaceSearchWatcher.fragment.rootView!!.findViewById<EditText>(R.id.ff_category_search_edittext).isCursorVisible = true
        ownPaceSearchWatcher.fragment.rootView!!.findViewById<TextView>(R.id.recentlyPlayed)!!.setBackgroundColor(ContextCompat.getColor(ownPaceSearchWatcher.fragment.activity!!,R.color.bottom_orange_bar))
        ownPaceSearchWatcher.fragment.rootView!!.findViewById<TextView>(R.id.recentlyPlayed)!!.setTextColor(ContextCompat.getColor(ownPaceSearchWatcher.fragment.activity!!,R.color.darkgrey))

        ownPaceSearchWatcher.fragment.rootView!!.findViewById<TextView>(R.id.popular)!!.setBackgroundColor(ContextCompat.getColor(ownPaceSearchWatcher.fragment.activity!!,R.color.bottom_orange_bar))
        ownPaceSearchWatcher.fragment.rootView!!.findViewById<TextView>(R.id.popular)!!.setTextColor(ContextCompat.getColor(ownPaceSearchWatcher.fragment.activity!!,R.color.darkgrey))
        ownPaceSearchWatcher.fragment.getSearchDetails(editable.toString())
    }

}

/*
 * Inflates the More options layout and sends taps on its help row and feedback row to
 * FragmentReplacing.attachFragment, each with a newly built HelpFragment or FeedbackFragment. The
 * fragment is its own click listener, so onClick picks the destination by the tapped view's id.
 */
package com.garmevik.quizcricket.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.FeedbackFragment
import com.garmevik.quizcricket.utils.FragmentReplacing

/**
 * My Account under More: the entries that open the help page and the feedback form.
 */
class MoreOptionsTab : Fragment(), View.OnClickListener {
    /**
     * Set only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_more_options, container, false)
        rootView.findViewById<View>(R.id.moreOptions_Help_LL).setOnClickListener(this)
        rootView.findViewById<View>(R.id.moreOptions_Feedback_LL).setOnClickListener(this)
        return rootView
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // activity!! requires the fragment to still be attached when the tap arrives, and
            // every tap attaches a new fragment instance.
            R.id.moreOptions_Help_LL -> FragmentReplacing.attachFragment(activity!!.supportFragmentManager, HelpFragment())
            R.id.moreOptions_Feedback_LL -> FragmentReplacing.attachFragment(activity!!.supportFragmentManager, FeedbackFragment())
        }
    }
}

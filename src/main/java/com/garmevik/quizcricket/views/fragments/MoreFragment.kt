/*
 * Builds a menu screen that shows the stored total score and nuggets counts above an account row
 * and a friends row. Tapping a row first saves a flag string through Utils. It then casts the host
 * activity to HomePageActivity and asks it to open a child fragment by a string key, so this
 * fragment only works inside that activity.
 */
package com.garmevik.quizcricket.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import kotlinx.android.synthetic.main.fragment_more.view.*

class MoreFragment : Fragment(), View.OnClickListener{
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_more, container, false)
        rootView.more_totalscore_tv.setText(Utils.readTScore(activity!!).toString())//total score
        rootView.more_nuggets_textview.setText(Utils.readNougats(activity!!).toString())//nuggets
        // Both rows share the onClick handler below, which tells them apart by view id.
        rootView.more_My_Account_LL.setOnClickListener(this)
        rootView.more_Friends_LL.setOnClickListener(this)
        return rootView
    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance() : MoreFragment {
            return MoreFragment()
        }
    }

    override fun onClick(v: View?) {
        // The account row saves the same string it passes as the key. The friends row saves
        // "FromMessagesFragmentFriends" but opens "MessagesFragment".
        when (v!!.id) {
            R.id.more_My_Account_LL -> {
                Utils.saveAddFragment_Flag(activity!!, "MoreOptionsTab");
                (activity as HomePageActivity).openNewChildFragment("MoreOptionsTab")
            }

            R.id.more_Friends_LL -> {
                Utils.saveAddFragment_Flag(activity!!, "FromMessagesFragmentFriends");
                (activity as HomePageActivity).openNewChildFragment("MessagesFragment")
            }
        }
    }

}

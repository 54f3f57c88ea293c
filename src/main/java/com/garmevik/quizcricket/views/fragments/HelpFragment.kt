/*
 * Builds the help screen, which shows a web page with JavaScript enabled, the stored total score
 * and nuggets counts, and a banner ad. While the view is being built, a non-cancelable progress
 * dialog is shown, and a delayed handler callback dismisses it 300 ms later. Tapping the score
 * text or the nuggets image saves a tab flag through Utils and then attaches a new
 * HistoryFragment. Each time, the flag is written before the fragment is attached.
 */
package com.garmevik.quizcricket.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import kotlinx.android.synthetic.main.fragment_help.view.*

class HelpFragment : Fragment(), View.OnClickListener{
    lateinit var rootView: View
    // Stays null until the first showProgresDialog call creates it, and is reused after that.
    var pDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_help, container, false)

        // The dialog is shown before the score reads and the page load start, so it covers the
        // rest of the view setup.
        showProgresDialog()
        rootView.help_nuggets_textview.setText(Utils.readNougats(activity!!).toString())
        rootView.help_totalscore_tv.setText(Utils.readTScore(activity!!).toString())
        rootView.help_totalscore_tv.setOnClickListener(this)
        rootView.Help_Nuggets_IM.setOnClickListener(this)

        rootView.help_WebView.settings.javaScriptEnabled = true
        rootView.help_WebView.loadUrl(Config.Help_URL)

        // The dismissal runs on a fixed 300 ms timer on the thread that calls onCreateView. It is
        // not linked to the web page finishing loading.
        Handler().postDelayed(Runnable {
            dismissProgressDialog()

        }, 300)


        //admob integrated
        Utils.loadAd(rootView.admob_help, activity!!)


        return rootView
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance() : HelpFragment{
            return HelpFragment()
        }
    }

    override fun onClick(v: View?) {
        // The two branches differ only in the flag string saved before the same kind of
        // HistoryFragment is attached.
        when (v!!.id) {
            R.id.help_totalscore_tv -> {
                var historyFragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "points_tab");
                FragmentReplacing.attachFragment(activity!!.getSupportFragmentManager(), historyFragment)
            }
            R.id.Help_Nuggets_IM -> {
                var historyFragment = HistoryFragment()
                Utils.saveAddFragment_Flag(activity!!, "nuggets_tab");
                FragmentReplacing.attachFragment(activity!!.getSupportFragmentManager(), historyFragment)
            }
        }
    }

    private fun showProgresDialog() {
        // The dialog is built only once, so repeated calls show the same non-cancelable instance
        // again.
        if (pDialog == null) {
            pDialog = ProgressDialog(getActivity());
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.setIndeterminate(false);
            pDialog!!.setCancelable(false);

        }
        pDialog!!.show();
    }

    private fun dismissProgressDialog() {
        // The guard makes this do nothing if the dialog was never created or has already been
        // dismissed.
        if (pDialog != null && pDialog!!.isShowing())
            pDialog!!.dismiss();
    }


}

package com.garmevik.quizcricket.fragments

import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {

    private val apiController = APIController(service_class)



    // Loads the player's nuggets and total score and shows them in the leaderboard header
    private fun getScoreandNuggets() {
        var call_challenge_server_flg = false

        val credentials = Utils.readCredentials(activity!!)

        // Without stored credentials nothing is requested or shown.
        if (credentials != "") {


            // The auth token is appended as the last path segment.
            val get_scores_url = Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)

            val context = activity!!

            if (Utils.isNetworkConnected(context)) {
                call_challenge_server_flg = true
            } else {
                Toast.makeText(activity!!, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }

            // Without a network connection no request is sent, and the header keeps its previous
            // values.
            if (call_challenge_server_flg) {

                try {

                    apiController.get_request(get_scores_url, { it: JSONObject ->

                        if (it is JSONObject) {

                            val result = JSONObject(it.toString())

                            if (!it.equals("")) {

                                // Any status other than "success" only shows a toast and leaves
                                // the stored values unchanged.
                                if (result.get("status").equals("success")) {



                                    // Stored values are saved before the header is updated, so
                                    // they persist even if a view lookup fails. Nuggets are parsed
                                    // from their string form, so a numeric or quoted integer both
                                    // work. Any other text throws.
                                    Utils.saveNougats(activity!!, Integer.parseInt(result.get("nuggets").toString()))
                                    Utils.saveTScore(activity!!, result.getInt("total_player_points"))

                                    val nuggets = getRootView().findViewById(R.id.nuggets_textview_leaderboard) as TextView
                                    nuggets.setText(result.get("nuggets").toString())

                                    val total_Score = getRootView().findViewById(R.id.leaderBoard_totalscore_tv) as TextView
                                    total_Score.setText(result.get("total_player_points").toString())


                                } else {


                                    Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }
                            }

                        }
                    })


                } catch (e: Exception) {
                }
            }
        }
    }

    interface OnFragmentInteractionListener {

        fun onFragmentInteraction(uri: Uri)

    }

    companion object {
          fun newInstance(): LeaderboardFragment =
                LeaderboardFragment()

    }
}

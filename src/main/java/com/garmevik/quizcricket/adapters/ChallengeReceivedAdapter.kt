package com.garmevik.quizcricket.adapters

import android.view.View
import android.widget.TextView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.ChallengeFragment
import com.garmevik.quizcricket.models.ReceivedChallengeModel
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils

/**
 * Rows of the challenges other players sent this player. A challenge still in "progress" can be
 * accepted, which plays its quiz, or declined, which reloads the list through the fragment.
 */
class ChallengeReceivedAdapter(
    challengeList: ArrayList<ReceivedChallengeModel>,
    fragment: ChallengeFragment
) : ChallengeAdapter<ReceivedChallengeModel>(challengeList, fragment) {

    override fun bindActions(itemView: View, model: ReceivedChallengeModel) {
        // Only a challenge still waiting for this player can be accepted or declined.
        if (model.getChallenge_status().equals("progress")) {
            itemView.findViewById<View>(R.id.challenge_received_actions_LL).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.challenge_received_actions_LL).visibility = View.GONE
        }
        // Accepting answers with the quiz id this player plays; the challenge quiz then starts at once.
        itemView.findViewById<TextView>(R.id.challenge_received_accept_tv).setOnClickListener {
            postChallenge(Config.acceptChallenge_URL, model) { response -> Utils.playChallenge(fragment.activity!!, response) }
        }
        itemView.findViewById<TextView>(R.id.challenge_received_decline_tv).setOnClickListener {
            postChallenge(Config.declineChallenge_URL, model) { fragment.receicedChallenges() }
        }
    }
}

package com.garmevik.quizcricket.adapters

import android.view.View
import android.widget.TextView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.ChallengeFragment
import com.garmevik.quizcricket.models.SentChallengeModel
import com.garmevik.quizcricket.utils.Config

/**
 * Rows of the challenges this player sent. One the opponent has not answered yet ("progress") can
 * be cancelled, which reloads the list through the fragment.
 */
class ChallengeSentAdapter(
    challengeList: ArrayList<SentChallengeModel>,
    fragment: ChallengeFragment
) : ChallengeAdapter<SentChallengeModel>(challengeList, fragment) {

    override fun bindActions(itemView: View, model: SentChallengeModel) {
        // Only a challenge the opponent has not answered yet can be cancelled.
        if (model.getChallenge_status().equals("progress")) {
            itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).setOnClickListener {
            postChallenge(Config.Challenge_Sent_Cancel_URL, model) { fragment.sentChallenges() }
        }
    }
}

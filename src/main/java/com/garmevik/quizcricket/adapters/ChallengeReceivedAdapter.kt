package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.ChallengeFragment
import com.garmevik.quizcricket.models.ReceivedChallengeModel
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * Rows of the challenges other players sent this player. A challenge still in "progress" can be
 * accepted, which plays its quiz, or declined, which reloads the list through the fragment.
 */
class ChallengeReceivedAdapter(
    var challengeList: ArrayList<ReceivedChallengeModel>,
    var fragment: ChallengeFragment
) : RecyclerView.Adapter<ChallengeReceivedAdapter.ViewHolder>() {

    private val mColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.challenge_received_item, parent, false)
        return ViewHolder(v, fragment, mDrawableBuilder, mColorGenerator)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(challengeList[position])
    }

    override fun getItemCount(): Int {
        return challengeList.size
    }

    class ViewHolder(itemView: View, var fragment: ChallengeFragment, var mDrawableBuilder: TextDrawable.IBuilder, var mColorGenerator: ColorGenerator) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(model: ReceivedChallengeModel) {
            itemView.findViewById<TextView>(R.id.challenge_received_name_tv).text = model.getPlayer_name()
            itemView.findViewById<TextView>(R.id.challenge_received_topic_tv).text = model.getTopic_name()
            itemView.findViewById<TextView>(R.id.challenge_received_nuggets_tv).text =
                fragment.getString(R.string.list_challenge_nuggets, model.getChallenge_nuggets())
            itemView.findViewById<TextView>(R.id.challenge_received_expiry_tv).text =
                fragment.getString(R.string.list_challenge_expiry, Utils.uTCToLocal(model.getExpiry_date_time()))
            itemView.findViewById<TextView>(R.id.challenge_received_status_tv).text =
                fragment.getString(R.string.list_challenge_status, model.getChallenge_status())

            // The challenger's picture when there is one, otherwise a letter avatar, as
            // LeaderBoardChallengeAdapter draws it.
            if (model.getPlayer_image() != "") {
                itemView.findViewById<ImageView>(R.id.challenge_received_letter_iv).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.challenge_received_player_civ).visibility = View.VISIBLE
                Glide.with(fragment.activity)
                    .load(model.getPlayer_image())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(itemView.findViewById<CircleImageView>(R.id.challenge_received_player_civ))
            } else {
                itemView.findViewById<CircleImageView>(R.id.challenge_received_player_civ).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.challenge_received_letter_iv).visibility = View.VISIBLE
                if (model.getPlayer_name().isNotEmpty()) {
                    val name = model.getPlayer_name()[0]
                    itemView.findViewById<ImageView>(R.id.challenge_received_letter_iv)
                        .setImageDrawable(mDrawableBuilder.build(name.toString(), mColorGenerator.getColor(name)))
                }
            }

            // Only a challenge still waiting for this player can be accepted or declined.
            if (model.getChallenge_status().equals("progress")) {
                itemView.findViewById<View>(R.id.challenge_received_actions_LL).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.challenge_received_actions_LL).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.challenge_received_accept_tv).setOnClickListener {
                acceptChallenge(model)
            }
            itemView.findViewById<TextView>(R.id.challenge_received_decline_tv).setOnClickListener {
                declineChallenge(model)
            }
        }

        /**
         * Accepts on the questions host, which answers with the quiz id this player plays; the
         * challenge quiz then starts at once.
         */
        private fun acceptChallenge(model: ReceivedChallengeModel) {
            if (Utils.isNetworkConnected(fragment.activity!!)) {
                fragment.mProgressDialog = Utils.showProgressDialog(fragment.activity!!, fragment.getString(R.string.Loading_please_wait))
                val params = JSONObject()
                params.put(Config.AUTH_TOKEN, Utils.read_auth_token(fragment.activity!!))
                params.put("challenge_id", model.get_id())
                fragment.apiController.post(Config.acceptChallenge_URL, params) { response ->
                    if (fragment.mProgressDialog != null && fragment.mProgressDialog!!.isShowing) fragment.mProgressDialog!!.dismiss()
                    if (response.get("status").equals("success")) {
                        Utils.playChallenge(fragment.activity!!, response)
                    } else {
                        val err_code = response.get("err_code").toString()
                        Toast.makeText(fragment.activity, ErrorCodes.getMessageFromCode(fragment.activity!!, err_code), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(fragment.activity, fragment.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }

        private fun declineChallenge(model: ReceivedChallengeModel) {
            if (Utils.isNetworkConnected(fragment.activity!!)) {
                fragment.mProgressDialog = Utils.showProgressDialog(fragment.activity!!, fragment.getString(R.string.Loading_please_wait))
                val params = JSONObject()
                params.put(Config.AUTH_TOKEN, Utils.read_auth_token(fragment.activity!!))
                params.put("challenge_id", model.get_id())
                fragment.apiController.post(Config.declineChallenge_URL, params) { response ->
                    if (fragment.mProgressDialog != null && fragment.mProgressDialog!!.isShowing) fragment.mProgressDialog!!.dismiss()
                    if (response.get("status").equals("success")) {
                        fragment.receicedChallenges()
                    } else {
                        val err_code = response.get("err_code").toString()
                        Toast.makeText(fragment.activity, ErrorCodes.getMessageFromCode(fragment.activity!!, err_code), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(fragment.activity, fragment.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }
    }
}

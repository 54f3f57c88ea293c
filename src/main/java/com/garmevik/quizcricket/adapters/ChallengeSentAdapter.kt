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
import com.garmevik.quizcricket.models.SentChallengeModel
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * Rows of the challenges this player sent. One the opponent has not answered yet ("progress") can
 * be cancelled, which reloads the list through the fragment.
 */
class ChallengeSentAdapter(
    var challengeList: ArrayList<SentChallengeModel>,
    var fragment: ChallengeFragment
) : RecyclerView.Adapter<ChallengeSentAdapter.ViewHolder>() {

    private val mColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.challenge_sent_item, parent, false)
        return ViewHolder(v, fragment, mDrawableBuilder, mColorGenerator)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(challengeList[position])
    }

    override fun getItemCount(): Int {
        return challengeList.size
    }

    class ViewHolder(itemView: View, var fragment: ChallengeFragment, var mDrawableBuilder: TextDrawable.IBuilder, var mColorGenerator: ColorGenerator) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(model: SentChallengeModel) {
            itemView.findViewById<TextView>(R.id.challenge_sent_name_tv).text = model.getPlayer_name()
            itemView.findViewById<TextView>(R.id.challenge_sent_topic_tv).text = model.getTopic_name()
            itemView.findViewById<TextView>(R.id.challenge_sent_nuggets_tv).text =
                fragment.getString(R.string.list_challenge_nuggets, model.getChallenge_nuggets())
            itemView.findViewById<TextView>(R.id.challenge_sent_expiry_tv).text =
                fragment.getString(R.string.list_challenge_expiry, Utils.uTCToLocal(model.getExpiry_date_time()))
            itemView.findViewById<TextView>(R.id.challenge_sent_status_tv).text =
                fragment.getString(R.string.list_challenge_status, model.getChallenge_status())

            // The opponent's picture when there is one, otherwise a letter avatar, as
            // LeaderBoardChallengeAdapter draws it.
            if (model.getPlayer_image() != "") {
                itemView.findViewById<ImageView>(R.id.challenge_sent_letter_iv).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.challenge_sent_player_civ).visibility = View.VISIBLE
                Glide.with(fragment.activity)
                    .load(model.getPlayer_image())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(itemView.findViewById<CircleImageView>(R.id.challenge_sent_player_civ))
            } else {
                itemView.findViewById<CircleImageView>(R.id.challenge_sent_player_civ).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.challenge_sent_letter_iv).visibility = View.VISIBLE
                if (model.getPlayer_name().isNotEmpty()) {
                    val name = model.getPlayer_name()[0]
                    itemView.findViewById<ImageView>(R.id.challenge_sent_letter_iv)
                        .setImageDrawable(mDrawableBuilder.build(name.toString(), mColorGenerator.getColor(name)))
                }
            }

            // Only a challenge the opponent has not answered yet can be cancelled.
            if (model.getChallenge_status().equals("progress")) {
                itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.challenge_sent_cancel_tv).setOnClickListener {
                cancelChallenge(model)
            }
        }

        private fun cancelChallenge(model: SentChallengeModel) {
            if (Utils.isNetworkConnected(fragment.activity!!)) {
                fragment.mProgressDialog = Utils.showProgressDialog(fragment.activity!!, fragment.getString(R.string.Loading_please_wait))
                val params = JSONObject()
                params.put(Config.AUTH_TOKEN, Utils.read_auth_token(fragment.activity!!))
                params.put("challenge_id", model.get_id())
                fragment.apiController.post(Config.Challenge_Sent_Cancel_URL, params) { response ->
                    if (fragment.mProgressDialog != null && fragment.mProgressDialog!!.isShowing) fragment.mProgressDialog!!.dismiss()
                    if (response.get("status").equals("success")) {
                        fragment.sentChallenges()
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

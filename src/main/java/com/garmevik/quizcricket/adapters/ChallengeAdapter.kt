/*
 * Draws each challenge row and posts actions for the received and sent challenge lists.
 * onBindViewHolder fills the fields the two lists share, picks a picture or a letter avatar, and
 * then hands the row to the subclass's bindActions. A subclass's click handlers call
 * postChallenge. That call uses the fragment's apiController and its mProgressDialog field: it
 * shows the dialog before the request and dismisses it in the reply callback before acting on the
 * status.
 */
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
import com.garmevik.quizcricket.models.ChallengeModel
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * What the received and sent challenge lists share: the challenge_item row (other player, topic,
 * nuggets, expiry, status, picture-or-letter avatar) and posting a row's challenge id. Each list
 * shows and wires its own actions in bindActions.
 */
abstract class ChallengeAdapter<M : ChallengeModel>(
    var challengeList: ArrayList<M>,
    var fragment: ChallengeFragment
) : RecyclerView.Adapter<ChallengeAdapter.ViewHolder>() {

    /**
     * The palette is shared by every row. getColor picks its colour from the key's hash, so the
     * same letter gets the same colour on every bind.
     */
    private val mColorGenerator = ColorGenerator.MATERIAL
    /**
     * One builder makes every round letter drawable for this adapter's rows.
     */
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView. The ViewHolder
        // keeps no view references, so each bind looks its views up by id.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.challenge_item, parent, false))
    }

    /**
     * Rows are recycled, so each bind sets every text and both avatar visibilities again.
     * Otherwise a row that last showed a picture could keep it when reused for a player without
     * one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = challengeList[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.challenge_name_tv).text = model.getPlayer_name()
        itemView.findViewById<TextView>(R.id.challenge_topic_tv).text = model.getTopic_name()
        itemView.findViewById<TextView>(R.id.challenge_nuggets_tv).text =
            fragment.getString(R.string.list_challenge_nuggets, model.getChallenge_nuggets())
        // The raw expiry string goes through Utils.uTCToLocal before it is put into the
        // list_challenge_expiry format.
        itemView.findViewById<TextView>(R.id.challenge_expiry_tv).text =
            fragment.getString(R.string.list_challenge_expiry, Utils.uTCToLocal(model.getExpiry_date_time()))
        itemView.findViewById<TextView>(R.id.challenge_status_tv).text =
            fragment.getString(R.string.list_challenge_status, model.getChallenge_status())

        // The other player's picture when there is one, otherwise a letter avatar, as
        // LeaderBoardChallengeAdapter draws it.
        if (model.getPlayer_image() != "") {
            itemView.findViewById<ImageView>(R.id.challenge_letter_iv).visibility = View.GONE
            itemView.findViewById<CircleImageView>(R.id.challenge_player_civ).visibility = View.VISIBLE
            // Glide ties the load to the fragment's activity. DiskCacheStrategy.RESULT caches the
            // image as it was finally decoded for this view.
            Glide.with(fragment.activity)
                .load(model.getPlayer_image())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(itemView.findViewById<CircleImageView>(R.id.challenge_player_civ))
        } else {
            itemView.findViewById<CircleImageView>(R.id.challenge_player_civ).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.challenge_letter_iv).visibility = View.VISIBLE
            // The guard keeps [0] from running on an empty name. In that case no letter drawable
            // is set on this bind.
            if (model.getPlayer_name().isNotEmpty()) {
                // For example, the name "Ravi" gives 'R'. The drawable shows "R" on the colour the
                // generator picks for 'R'.
                val name = model.getPlayer_name()[0]
                itemView.findViewById<ImageView>(R.id.challenge_letter_iv)
                    .setImageDrawable(mDrawableBuilder.build(name.toString(), mColorGenerator.getColor(name)))
            }
        }
        // bindActions runs last, on every bind, after the shared fields are set. Both subclasses
        // set their action views' visibility in both branches, so recycled rows never keep stale
        // buttons.
        bindActions(itemView, model)
    }

    override fun getItemCount(): Int {
        return challengeList.size
    }

    /**
     * Called once per bind with the row's own model type. It must set its views for both the
     * actionable and the non-actionable case.
     */
    abstract fun bindActions(itemView: View, model: M)

    /** Posts the challenge id to url; success runs onSuccess with the answer, a failure toasts its err_code. */
    fun postChallenge(url: String, model: M, onSuccess: (JSONObject) -> Unit) {
        // When offline, only a toast appears: no dialog is shown and nothing is sent.
        if (Utils.isNetworkConnected(fragment.activity!!)) {
            // The dialog is stored on the fragment, in the same field the reply callback
            // dismisses.
            fragment.mProgressDialog = Utils.showProgressDialog(fragment.activity!!, fragment.getString(R.string.Loading_please_wait))
            val params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(fragment.activity!!))
            // The body holds only the auth token and challenge_id, which is the model's _id.
            params.put("challenge_id", model.get_id())
            fragment.apiController.post(url, params) { response ->
                if (fragment.mProgressDialog != null && fragment.mProgressDialog!!.isShowing) fragment.mProgressDialog!!.dismiss()
                // Any status other than "success" counts as a failure, and its err_code is shown
                // instead of running onSuccess.
                if (response.get("status").equals("success")) {
                    onSuccess(response)
                } else {
                    // toString turns the code into text whatever its JSON type, so a numeric 101
                    // is looked up as "101".
                    val err_code = response.get("err_code").toString()
                    Toast.makeText(fragment.activity, ErrorCodes.getMessageFromCode(fragment.activity!!, err_code), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(fragment.activity, fragment.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

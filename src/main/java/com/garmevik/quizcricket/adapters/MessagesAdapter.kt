/*
 * Binds message records to inbox rows and turns each row's message type into a link back into the
 * home screen. For challenge and friend messages, a click stores a destination flag through Utils,
 * restarts HomePageActivity and finishes the current one. The same rows can mark a message as read
 * on the server with a PUT request, then ask the hosting fragment to reload its list. Dates arrive
 * as ISO-style timestamps and are shown as a short month-day-year string. The fragment passed in
 * is shared by the adapter and every holder for resources, navigation and the progress dialog.
 */
package com.garmevik.quizcricket.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.MessagesFragment
import com.garmevik.quizcricket.models.MessagesModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.garmevik.quizcricket.views.HomePageActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * The list is read by position on every bind, so it must stay in step with the counts the adapter
 * reports.
 */
class MessagesAdapter(
    var noteList: ArrayList<MessagesModel>,
    var fragment: MessagesFragment
) :
    RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    /**
     * This is the fragment, not an Android Context. Holders reach the real Context through its
     * context property, which is null while the fragment is detached.
     */
    var context: MessagesFragment? = fragment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.messages_item_adapter, parent, false)
        // Each holder gets the same fragment reference, since its click handlers start activities
        // from it.
        return ViewHolder(v, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val noteObj: MessagesModel = noteList.get(position)

        holder.bindItems(noteObj)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    /**
     * Holders are recycled across positions, so bindItems must reset every view it may change.
     */
    class ViewHolder(itemView: View, var context: MessagesFragment?) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(noteObj: MessagesModel) {
            // Both links are hidden first because a recycled row could otherwise keep a link from
            // the message it showed before.
            itemView.findViewById<TextView>(R.id.goto_challange_list_item).setVisibility(View.GONE)
            itemView.findViewById<TextView>(R.id.goto_inbox_list_item).setVisibility(View.GONE)
            if (noteObj.message_type.equals("challenge-request-sent") || noteObj.message_type.equals("challenge-request-accept")) {
                // The challenge link is shown only while the challenge status is "progress" or
                // "accepted". Other statuses show neither link.
                if (noteObj.challenge_status.equals("progress") || noteObj.challenge_status.equals("accepted")) {
                    itemView.findViewById<TextView>(R.id.goto_challange_list_item).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.goto_challange_list_item).setText(Html.fromHtml("<u><font color='green'>Go to challenges</font></u>"))
                    itemView.findViewById<TextView>(R.id.goto_inbox_list_item).setVisibility(View.GONE)
                }
            }
            // The challenge and friend type checks never both match one message, so at most one
            // link is visible.
            if (noteObj.message_type.equals("friend-request") || noteObj.message_type.equals("friend-request-accepted")) {
                itemView.findViewById<TextView>(R.id.goto_challange_list_item).setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.goto_inbox_list_item).setText(Html.fromHtml("<u><font color='green'>Go to friends</font></u>"))
                itemView.findViewById<TextView>(R.id.goto_inbox_list_item).setVisibility(View.VISIBLE)
            }

            // Only the string "1" counts as read; any other value shows the unread icon. Both
            // branches use white title text, so only the icon differs.
            if (noteObj.mark_as_read.equals("1")) {
                itemView.findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.resources.getColor(R.color.white))
                itemView.findViewById<ImageView>(R.id.message_item_icon_indicator_iv).setImageDrawable(context!!.resources
                        .getDrawable(R.drawable.inbox_read))
            } else {
                itemView.findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.resources.getColor(R.color.white))
                itemView.findViewById<ImageView>(R.id.message_item_icon_indicator_iv).setImageDrawable(context!!.resources
                        .getDrawable(R.drawable.inbox_unread))
            }
            itemView.findViewById<TextView>(R.id.tv_message_title_msg).setText(noteObj.messageTitle)
            itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setText(noteObj.message)
            itemView.findViewById<TextView>(R.id.tv_message_created_date).setText(dateconverter(noteObj.created_date.toString()))
            // The listener is replaced on every bind and captures this row's noteObj, so a click
            // always acts on the message now shown.
            itemView.findViewById<TextView>(R.id.goto_challange_list_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The cast below requires the fragment to be hosted by HomePageActivity.
                    // Finishing it after startActivity leaves only the new instance, which reads
                    // the "type" extra and the saved flag.
                    val intent: Intent = Intent(context!!.context, HomePageActivity::class.java)
                    intent.putExtra("type", "FromChooseChallengeActivity")
                    // A "challenge-request-accept" message goes to the challenger, so it opens the
                    // Sent tab; a "challenge-request-sent" message goes to the challenged player, so
                    // it opens the Received tab.
                    if (noteObj.message_type.equals("challenge-request-accept")) {
                        // Only the two challenge types can reach this handler, because the link is
                        // shown for no other type.
                        Utils.saveAddFragment_Flag(context!!.context!!, "FromChooseChallengeActivitySent")
                    } else if (noteObj.message_type.equals("challenge-request-sent")) {
                        Utils.saveAddFragment_Flag(context!!.context!!, "FromChooseChallengeActivityReceive")
                    }
                    context!!.startActivity(intent)
                    (context!!.context as HomePageActivity).finish()
                }
            })
            itemView.findViewById<TextView>(R.id.goto_inbox_list_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent: Intent = Intent(context!!.context, HomePageActivity::class.java)
                    intent.putExtra("type", "inbox")
                    // An accepted friend request opens the friends view; a plain friend request
                    // falls through to the generic inbox flag.
                    if (noteObj.message_type.equals("friend-request-accepted")) {
                        if (context!!.context != null) {
                            Utils.saveAddFragment_Flag(context!!.context!!, "FromMessagesFragmentFriends")
                        }
                    } else {
                        if (context!!.context != null) {
                            Utils.saveAddFragment_Flag(context!!.context!!, "goto_inbox")
                        }
                    }
                    context!!.startActivity(intent)
                    (context!!.context as HomePageActivity).finish()
                }
            })
        }

        /**
         * Sends a PUT to Config.getUpdateMessage + "/" + message_id, so message id 42 gives the
         * path ending in "/42". The body carries mark_as_read "1" and the stored player
         * credentials.
         */
        fun updateMessage(message_id: String?) {
            val jsonObject = JSONObject()
            val vc = VolleyClass()
            val controller = APIController(vc)
            val getUpdate = Config.getUpdateMessage + "/" + message_id
            jsonObject.put("mark_as_read", "1")
            jsonObject.put("player_id", if (context!!.context != null) Utils.readCredentials(context!!.context!!) else null)
            // The progress dialog is shown only when a network is available, so the offline branch
            // has nothing to dismiss.
            if (Utils.isNetworkConnected(context!!.context!!)) {
                // The dialog is stored on the fragment, not on this holder, so the response
                // callback can reach and dismiss it.
                context!!.mProgressDialog = if (context!!.context != null) Utils.showProgressDialog(context!!.context!!, context!!.context!!.getString(R.string.Loading_please_wait)) else null
                try {
                    // The dialog is dismissed before the response is read. On status "success" the
                    // fragment reloads its data through prepare_notifications_data. Any other
                    // status only shows the server's message.
                    controller.put_request(getUpdate, jsonObject) { response: JSONObject? ->
                        if (context!!.mProgressDialog?.isShowing!!) {
                            context!!.mProgressDialog!!.dismiss()
                        }
                        if (response != null && !response.equals("")) {
                            if (response.get("status").equals("success")) {
                                Toast.makeText(context!!.context, response.get("message").toString(), Toast.LENGTH_SHORT).show()
                                context!!.prepare_notifications_data()
                            } else {
                                Toast.makeText(context!!.context, response.get("message").toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // Offline, no request is made and only a toast is shown.
                Toast.makeText(context!!.context, if (context!!.context != null) context!!.context!!.getString(R.string.NO_INTERNET_CONNECTION) else null, Toast.LENGTH_SHORT).show()
            }
        }

        fun dateconverter(cdate: String): String {
            // Input must have a millisecond part; text after it is ignored. It is read in the
            // device's default time zone and locale. A date in another form is shown as it came.
            val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            var date: Date? = null
            try {
                // Parsing uses the device's default time zone.
                date = dateFormat.parse(cdate)
            } catch (e: ParseException) {
                e.printStackTrace()
                // On a parse error the raw input string is returned, so the row still shows
                // something.
                return cdate
            }
            val formatter: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy")
            // The output is an abbreviated month name in the default locale, then a two-digit day
            // and a four-digit year.
            return formatter.format(date)
        }

    }
}

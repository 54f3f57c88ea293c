/*
 * Shows the player's message inbox, reloaded from getPlayerMessages on every onResume.
 * prepare_notifications_data first updates the stored unread count and the host activity's badge
 * from the reply. On success it then rebuilds messagesList and sets a new MessagesAdapter; on
 * failure it swaps the list for an error text. A tap marks the message through its ViewHolder,
 * stores the message as JSON, and then attaches MessageDetailFragment, which reads the stored
 * copy.
 */
package com.garmevik.quizcricket.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.adapters.MessagesAdapter
import com.garmevik.quizcricket.models.MessagesModel
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.ItemClickSupport
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

/**
 * The inbox: every message of the player, drawn by MessagesAdapter. Choosing one stores it for
 * MessageDetailFragment and opens that screen.
 */
class MessagesFragment : Fragment() {
    lateinit var rootView: View
    var mProgressDialog: ProgressDialog? = null
    private var mAdapter: MessagesAdapter? = null
    /**
     * Replaced by each successful load. The click handler reads it by position, so it must match
     * the list the current adapter was built with.
     */
    private var messagesList: ArrayList<MessagesModel> = ArrayList()

    val service_class = VolleyClass()
    val apiController = APIController(service_class)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_messages, container, false)

        // Declares that the RecyclerView's own size does not change with the adapter's contents.
        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).setLayoutManager(mLayoutManager)
        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).setItemAnimator(DefaultItemAnimator())

        // MessageDetailFragment reads the stored message by the MessagesModel field names
        // (player_image, messageTitle, message, created_date), which Gson writes as they are.
        ItemClickSupport.addTo(rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView))
                .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    // The stored copy is written before MessageDetailFragment is attached, because
                    // that screen reads the stored copy.
                    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                        (recyclerView.getChildViewHolder(v) as MessagesAdapter.ViewHolder).updateMessage(messagesList[position].message_id)
                        Utils.saveMessageDetails(activity!!, Gson().toJson(messagesList[position]))
                        FragmentReplacing.attachFragment(activity!!.supportFragmentManager, MessageDetailFragment())
                    }
                })

        return rootView
    }

    override fun onResume() {
        // Reloading on every resume refreshes the list and the unread badge, for example after
        // returning from a message's detail screen.
        prepare_notifications_data()
        super.onResume()
    }

    /**
     * Loads the player's messages and refreshes the unread badge of the host activity. The reply
     * has the shape of getPlayerUnReadMessages, with message_type and challenge_status on each
     * message that has them.
     */
    fun prepare_notifications_data() {
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog = Utils.showProgressDialog(activity!!, getString(R.string.Loading_please_wait))
            val json = JSONObject()
            // The body holds only the auth token.
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            apiController.post(Config.getPlayerMessages, json) { response ->
                if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
                Log.d("getPlayerMessages ", " $response")
                try {
                    // The test looks for the key's text anywhere in the serialised reply, not only
                    // as a top-level key. If the key is absent, the stored count and the badge
                    // stay as they were.
                    if (response.toString().contains("unread_msgs_count")) {
                        // A count above zero is stored, read back and shown. For example, 3 shows
                        // "3" on the badge. Zero or less stores 0 and hides the badge.
                        if (response.getInt("unread_msgs_count") > 0) {
                            Utils.saveUnReadMsgCount(activity!!, response.getInt("unread_msgs_count"))
                            // The badge belongs to the host activity's layout, so it is found
                            // through the activity, not through rootView.
                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                    .setText(Utils.readUnReadMsgCount(activity!!).toString())
                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                    .setVisibility(View.VISIBLE)
                        } else {
                            Utils.saveUnReadMsgCount(activity!!, 0)
                            activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator)
                                    .setVisibility(View.GONE)
                        }
                    }
                    // The badge is updated before the status is checked, so it changes even when
                    // the message list fails to load.
                    if (response.get("status").equals("success")) {
                        val messagesArray: JSONArray = response.getJSONArray("data")
                        messagesList = ArrayList()
                        for (i in 0 until messagesArray.length()) {
                            val jsonObject = messagesArray.getJSONObject(i)
                            val messagesModel = MessagesModel.fromJson(jsonObject)
                            // message_type and challenge_status are optional. Each is set only
                            // when its key's text appears in that message's JSON; otherwise the
                            // value MessagesModel.fromJson left is kept.
                            if (jsonObject.toString().contains("message_type")) {
                                messagesModel.message_type = jsonObject.getString("message_type")
                            }
                            if (jsonObject.toString().contains("challenge_status")) {
                                messagesModel.challenge_status = jsonObject.getString("challenge_status")
                            }
                            messagesList.add(messagesModel)
                        }
                        rootView.findViewById<TextView>(R.id.messages_no_data_TextView).visibility = View.GONE
                        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).visibility = View.VISIBLE
                        // Every load builds a new adapter over the new list rather than updating
                        // the old one.
                        mAdapter = MessagesAdapter(messagesList, this)
                        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).adapter = mAdapter
                        mAdapter!!.notifyDataSetChanged()
                    } else {
                        val err_code = response.get("err_code").toString()
                        // On failure the list is hidden and the no-data text shows the message for
                        // err_code.
                        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).visibility = View.GONE
                        rootView.findViewById<TextView>(R.id.messages_no_data_TextView).visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.messages_no_data_TextView).text =
                                ErrorCodes.getMessageFromCode(activity!!, err_code)
                    }
                } catch (e: Exception) {
                    // Any exception in handling the reply ends the callback with a printed line.
                    // The dialog was dismissed before the try, and any views already changed keep
                    // their new state.
                    println("MessagesException====>$e")
                }
            }
        } else {
            // When offline, only a toast appears; the list and the badge keep their last state.
            Toast.makeText(activity, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}

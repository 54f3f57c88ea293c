/*
 * Runs a two-step flow. The search button posts the typed name to the friend search endpoint and
 * fills the ListView with the returned player names. Tapping a row then posts that row's player id
 * to create a challenge and hands the reply to Utils.playChallenge. player_ids and player_names
 * are parallel lists rebuilt on every search reply, so one row position indexes both. Failures
 * show the ErrorCodes text in addfriend_message_TextView; with no connection only a Toast appears
 * and no request is sent.
 */
package com.garmevik.quizcricket.views

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass

import org.json.JSONObject

/**
 * New challenge, started by ChallengeFragment with "type" "FromChallengeFragment": finds an
 * opponent by name, and a tap on a player creates the challenge and plays its quiz at once as the
 * challenger.
 */
class AddFriendActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set by each request before sending and dismissed in that request's handler; a second request
     * replaces the reference.
     */
    var mProgressDialog: ProgressDialog? = null
    var player_ids: ArrayList<String> = ArrayList()
    var player_names: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)
        findViewById<Button>(R.id.addfriend_search_button).setOnClickListener(this)
        // position comes from the adapter built over player_names, and the ids were added in the
        // same loop, so row 2 maps to player_ids[2].
        findViewById<ListView>(R.id.addfriend_ListView).setOnItemClickListener { _, _, position, _ ->
            createChallenge(player_ids.get(position))
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The field text is sent exactly as typed, without trimming.
            R.id.addfriend_search_button -> searchFriend(findViewById<EditText>(R.id.addfriend_search_EditText).text.toString())
        }
    }

    private fun searchFriend(player_name: String) {
        if (Utils.isNetworkConnected(this@AddFriendActivity)) {
            val mAPIControllerView = APIController(VolleyClass())
            val jsonObject = JSONObject()
            jsonObject.put(Config.AUTH_TOKEN, Utils.read_auth_token(this@AddFriendActivity))
            jsonObject.put("name", player_name)
            mProgressDialog = Utils.showProgressDialog(this@AddFriendActivity, getString(R.string.Loading_please_wait))
            // The handler runs on the main thread, so it can update views directly.
            mAPIControllerView.post(Config.inBox_SearchFriend, jsonObject) { response ->
                if (mProgressDialog?.isShowing!!) {
                    mProgressDialog!!.dismiss()
                }
                // Fresh lists are created on every reply, so results of an earlier search never
                // mix with this one. On failure they stay empty.
                player_ids = ArrayList()
                player_names = ArrayList()
                // equals compares the Any from get with the String "success", so every other
                // status, including "fail" from VolleyClass, takes the error branch.
                if (response.get("status").equals("success")) {
                    findViewById<TextView>(R.id.addfriend_message_TextView).setText("")
                    val data = response.getJSONArray("data")
                    for (i in 0 until data.length()) {
                        player_ids.add(data.getJSONObject(i).getString("_id"))
                        player_names.add(data.getJSONObject(i).getString("player_name"))
                    }
                } else {
                    val err_code = response.get("err_code").toString()
                    findViewById<TextView>(R.id.addfriend_message_TextView).setText(ErrorCodes.getMessageFromCode(this@AddFriendActivity, err_code))
                }
                // Set in both branches, so a failed search replaces the old rows with an empty
                // list and the rows stay in step with the now empty player_ids.
                findViewById<ListView>(R.id.addfriend_ListView).adapter =
                    ArrayAdapter(this@AddFriendActivity, android.R.layout.simple_list_item_1, player_names)
            }
        } else {
            Toast.makeText(this@AddFriendActivity, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

    private fun createChallenge(opponent_id: String) {
        if (Utils.isNetworkConnected(this@AddFriendActivity)) {
            val mAPIControllerView = APIController(VolleyClass())
            val jsonObject = JSONObject()
            jsonObject.put(Config.AUTH_TOKEN, Utils.read_auth_token(this@AddFriendActivity))
            jsonObject.put("opponent_id", opponent_id)
            mProgressDialog = Utils.showProgressDialog(this@AddFriendActivity, getString(R.string.Loading_please_wait))
            mAPIControllerView.post(Config.Create_NewChallenge_URL, jsonObject) { response ->
                if (mProgressDialog?.isShowing!!) {
                    mProgressDialog!!.dismiss()
                }
                // On success the whole reply goes to Utils.playChallenge with this activity as
                // context. On failure the list stays as it was, so another row can still be
                // tapped.
                if (response.get("status").equals("success")) {
                    Utils.playChallenge(this@AddFriendActivity, response)
                } else {
                    val err_code = response.get("err_code").toString()
                    findViewById<TextView>(R.id.addfriend_message_TextView).setText(ErrorCodes.getMessageFromCode(this@AddFriendActivity, err_code))
                }
            }
        } else {
            Toast.makeText(this@AddFriendActivity, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

    // ChallengeFragment finished the home screen before starting this one: Back returns to the
    // challenges the way PlayquizActivity does after a challenge quiz.
    override fun onBackPressed() {
        val intent = Intent(this@AddFriendActivity, HomePageActivity::class.java)
        intent.putExtra("type", "AddFriendActivity")
        startActivity(intent)
        finish()
    }
}

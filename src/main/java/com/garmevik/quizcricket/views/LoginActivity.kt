/*
 * Checks the two fields in order, the email's form first and a non-blank password second, and only
 * then posts them to the login endpoint. The reply handler dismisses the progress dialog. It then
 * either stores the token and player id and replaces this screen with HomePageActivity, or writes
 * the ErrorCodes text to login_error. Input that fails a check never reaches the network.
 */
package com.garmevik.quizcricket.views

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.ErrorCodes
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.Validation
import com.garmevik.quizcricket.utils.VolleyClass

import org.json.JSONObject

/**
 * Email and password login. On success the token and the player id are stored and
 * HomePageActivity opens; on a failure the ErrorCodes message shows in login_error.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created by each login call and dismissed in that call's reply handler.
     */
    var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.login_button).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.login_button -> {
                val email = findViewById<EditText>(R.id.login_email).text.toString()
                val password = findViewById<EditText>(R.id.login_password).text.toString()
                // Only the first failing check is shown, so an invalid email hides the
                // blank-password message.
                if (!Validation.validateEmail(email)) {
                    findViewById<TextView>(R.id.login_error).setText(R.string.login_email_invalid)
                } else if (!Validation.validatetext(password)) {
                    findViewById<TextView>(R.id.login_error).setText(R.string.login_password_empty)
                } else {
                    // Clears any earlier message before the request, so a stale error is not left
                    // showing during the new attempt.
                    findViewById<TextView>(R.id.login_error).setText("")
                    login(email, password)
                }
            }
        }
    }

    private fun login(email: String, password: String) {
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            val mAPIControllerView = APIController(VolleyClass())
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("password", password)
            mProgressDialog = Utils.showProgressDialog(this@LoginActivity, getString(R.string.Loading_please_wait))
            mAPIControllerView.post(Config.login_call, jsonObject) { response ->
                if (mProgressDialog?.isShowing!!) {
                    mProgressDialog!!.dismiss()
                }
                if (response.get("status").equals("success")) {
                    // Both values are read with get, so a success reply without the auth token or
                    // player_id throws JSONException instead of logging in.
                    Utils.save_auth_token(this@LoginActivity, response.get(Config.AUTH_TOKEN).toString())
                    Utils.saveCredentials(this@LoginActivity, response.get("player_id").toString())
                    startActivity(Intent(this@LoginActivity, HomePageActivity::class.java))
                    // finish removes login from the back stack, so Back from the home screen does
                    // not return here.
                    finish()
                } else {
                    // A failed request also arrives here from VolleyClass, with NETWORK_ERROR,
                    // SERVER_ERROR or INVALID_RESPONSE.
                    val err_code = response.get("err_code").toString()
                    findViewById<TextView>(R.id.login_error).setText(ErrorCodes.getMessageFromCode(this@LoginActivity, err_code))
                }
            }
        } else {
            Toast.makeText(this@LoginActivity, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Shows the launch screen, sets up ads, Facebook and the key-hash log, then decides where the user
 * goes next. About 3000 ms after creation a main-thread Handler stores the Firebase device token
 * and a "false" play status. When online, a background thread waits the same 3000 ms and then runs
 * Check_auto_login on the UI thread. That check sends users with no stored auth token to login.
 * Otherwise it fires the daily bonus request and lets user_status_check choose between the home
 * page and login. Every navigation path calls finish(), so this activity does not stay on the back
 * stack.
 */
package com.garmevik.quizcricket.views

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.APIController
import com.garmevik.quizcricket.utils.Config
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.utils.VolleyClass
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.google.firebase.iid.FirebaseInstanceId

import java.security.MessageDigest

import org.json.JSONObject

class SplashScreen : AppCompatActivity() {
    /**
     * Assigned partway through onCreate; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var sharedPreferences: SharedPreferences
    var ipAdrress: String? = ""
    val service_class: VolleyClass = VolleyClass()
    /**
     * Built at construction around service_class; daily_bonus_nuggets and user_status_check both
     * send their requests through this one instance.
     */
    val apiController = APIController(service_class)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //lock to portrait on devices below Android O
        if (resources.getBoolean(R.bool.portrait_only) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_splash_screen)
        //Initializing ADMOB
        MobileAds.initialize(application, resources.getString(R.string.ADMOB_APP_ID))
        //hiding keyboard
        hideKeyBoard()
        //calling key hash method
        getkeyhash()

        // Handler() with no argument binds to the calling thread's looper, so the token-saving
        // block below runs on the main thread, separately from the login-check thread.
        Handler().postDelayed({

            val connectionToken = FirebaseInstanceId.getInstance().token
            val instanceId = FirebaseInstanceId.getInstance().id
            println("Device_Token_Splash  " + connectionToken + "====>" + instanceId)

            //storing the status of notification.
            Utils.savePlayStatus(this@SplashScreen,"false")

            Utils.saveDeviceToken(this@SplashScreen,connectionToken.toString())   //store the connectionToken in sharedpreference


        }, 3000)

        //facebook intialization
        FacebookSdk.sdkInitialize(application)
        // activateApp comes after sdkInitialize because event logging needs the SDK set up first.
        AppEventsLogger.activateApp(application)


        // shared preference
        sharedPreferences = getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
//checking for internet connection
        val mContext: Context = this@SplashScreen
        // The offline branch shows a toast and opens login. The resets below run right away, well
        // before the delayed login check reads anything.
        if (Utils.isNetworkConnected(mContext)) {

            // The 3000 ms wait runs off the main thread. Check_auto_login, and so any navigation,
            // then runs on the main thread.
            object : Thread() {
                override fun run() {
                    super.run()
                    // The finally block runs the login check even if the sleep is interrupted.
                    // runOnUiThread is needed because Check_auto_login starts activities and shows
                    // toasts.
                    try {
                        Thread.sleep(3000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        //if already login the webservice will check the auth token.
                        runOnUiThread { Check_auto_login() }
                    }
                }
            }.start()
        } else {
            Toast.makeText(mContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }



        //Initial message details save as empty.
        Utils.saveMessageDetails(mContext, "")

        //Clear previous game status and details.

        Utils.saveplayer_status(mContext, "")
        Utils.saveSocialResponse(mContext, "")
        Utils.saveplaygameformat(mContext, "")
        Utils.saveQuizid(mContext, "")
        Utils.saveTopic(mContext, "")
        Utils.saveSelectedCategory(mContext, "")
        Utils.saveTopicId(mContext, "")
        Utils.save_total_number_of_questions_in_quiz(mContext, "")
        Utils.saveAddFragment_Flag(mContext, "")
        Utils.saveGameType_Flag(mContext, "")
    }


    /**
     * Posts a JSON body holding the stored auth token under Config.AUTH_TOKEN and only prints the
     * reply. Navigation never waits for this request, and exceptions thrown while sending it are
     * dropped.
     */
    private fun daily_bonus_nuggets() {
        val url = Config.daily_bonus_nuggets

        val object1 = JSONObject()
        object1.put(Config.AUTH_TOKEN, Utils.read_auth_token(this@SplashScreen))

        //checking for internet connection
        if (Utils.isNetworkConnected(this@SplashScreen)) {
            try {
                apiController.post(url, object1) { result_object ->
                    println("daily_bonus_nuggets@@@@:" + result_object.toString())
                }
            } catch (e :Exception) {}
        }
        else   Toast.makeText(this@SplashScreen, applicationContext.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    /**
     * An empty stored token means the user is not logged in. With a token, both requests start and
     * user_status_check alone decides the next screen.
     */
    private fun Check_auto_login() {

        val mContext: Context = this@SplashScreen
        if (!Utils.read_auth_token(mContext).equals("")) {
            daily_bonus_nuggets()
            user_status_check()
        } else {
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
    }


    /**
     * If no view has focus, currentFocus!! throws and the catch leaves the keyboard state
     * unchanged.
     */
    private fun hideKeyBoard() {
        try {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (ex: Exception) {

        }
    }


    /**
     * Builds the status URL as the base, a slash and the token, so base "B" with token "T" gives
     * "B/T". A JSON reply whose player_status is "A" opens the home page. Any other status, a
     * missing key (get throws JSONException), or a reply that is not a JSONObject opens login
     * instead.
     */
    private fun user_status_check() {

        val mContext: Context = this@SplashScreen
        if (Utils.isNetworkConnected(mContext)) {

            val user_status_url = Config.registration_step_two
            val userStatusApi = "$user_status_url/" + Utils.read_auth_token(mContext)
            try {
                apiController.get_request(userStatusApi) { result_object ->
                    if (result_object is JSONObject) {
                        // Re-parsed from its text form, so the reads below work on a separate
                        // JSONObject.
                        val object1 = JSONObject(result_object.toString())
                        Log.d("SPLASH", "/post request OK! Response: $result_object")

                        try {
                            // get returns Any, and == falls back to equals, so only a string value
                            // of exactly "A" matches.
                            if (object1.get("player_status") == "A") {

                                startActivity(Intent(this@SplashScreen, HomePageActivity::class.java))
                                finish()
                            } else {
                                startActivity(Intent(this@SplashScreen, LoginActivity::class.java))
                                finish()
                            }

                        } catch (e: Exception) {
                            // handle exception and redirect user to login page
                            startActivity(Intent(this@SplashScreen, LoginActivity::class.java))
                            finish()
                        }

                    } else {

                        startActivity(Intent(this@SplashScreen, LoginActivity::class.java))
                        finish()

                    }
                }

            } catch (e: Exception) {
            }
        } else {
            // As in onCreate, offline here still moves on to login.
            Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
    }


    /**
     * Logs a Base64 SHA digest of each signing certificate.
     */
    private fun getkeyhash() {
        try {
            val info = packageManager.getPackageInfo("com.garmevik.quizcricket", PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // A fresh digest per signature keeps each logged hash independent of earlier
                // certificates.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {

            e.printStackTrace()
            Log.d("error:", e.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("error:", e.toString())
        }

    }


    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

}

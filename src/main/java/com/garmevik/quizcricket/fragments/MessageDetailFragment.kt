/*
 * Shows one stored message and handles taps on its header. onCreateView parses the JSON string
 * from Utils.readMessageDetails. It fills in the title, the scrollable body, the reformatted
 * creation date and, when a path is given, the player image. It then shows the score and nugget
 * totals and loads the ad. The back arrow leaves through HomePageActivity, while the nuggets icon
 * and the score text each attach a HistoryFragment after saving a different flag value.
 */
package com.garmevik.quizcricket.fragments

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.utils.FragmentReplacing
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.HomePageActivity
import com.garmevik.quizcricket.views.fragments.HistoryFragment
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.message_detail_fragment_layout.view.*
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class MessageDetailFragment:Fragment(),View.OnClickListener {

   lateinit var rootView:View

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

      rootView = inflater.inflate(R.layout.message_detail_fragment_layout,container,false)
      // JSONObject.getString throws JSONException for an absent key, so the stored details must
      // carry player_image, messageTitle, message and created_date; activity!! throws if the
      // fragment is detached.
      val messageDetails = JSONObject(Utils.readMessageDetails(activity!!))


      // An empty image path skips Glide, leaving the ImageView as the layout defines it.
      if (messageDetails.getString("player_image").length>0){
         Glide.with(activity).load(messageDetails.getString("player_image"))
             .diskCacheStrategy(DiskCacheStrategy.RESULT)
             .into(rootView.messageDetail_PlayerIMG_ImageView)
      }

      rootView.tv_message_title_msg.text = messageDetails.getString("messageTitle")
      rootView.tv_message_desc_msg.text = messageDetails.getString("message")
      // Lets a body longer than the view scroll inside the TextView.
      rootView.tv_message_desc_msg.movementMethod = ScrollingMovementMethod()
      rootView.tv_message_created_date.text = dateconverter(messageDetails.getString("created_date"))

      // All three views share this fragment as listener, and onClick tells them apart by id.
      rootView.messageDetail_BackArrow_ImageView.setOnClickListener(this)
      rootView.InBoxDetails_Nuggets_IM.setOnClickListener(this)
      rootView.msg_Detail_Score_TV.setOnClickListener(this)

      rootView.msg_Detail_Score_TV!!.text = Utils.readTScore(activity!!).toString()
      rootView.nuggets_textview_inbox_detailedview!!.text = Utils.readNougats(activity!!).toString()

      val adview = rootView.findViewById<AdView>(R.id.admob_MSG_Details)
      Utils.loadAd(adview, activity!!)


      return rootView
   }

   override fun onClick(v: View?) {
      when(v!!.id){

         R.id.messageDetail_BackArrow_ImageView ->{

            // back to the inbox on the home page
            Utils.saveplaygameformat(activity!!,"")
            // The flag is cleared before the new HomePageActivity starts, and the current activity
            // then finishes, so Back does not return to it.
            val intent = Intent(activity, HomePageActivity::class.java)
            intent.putExtra("type","inbox")
            startActivity(intent)
            activity!!.finish()
         }

         R.id.InBoxDetails_Nuggets_IM->{

            var fragment=HistoryFragment()
            // The two HistoryFragment branches differ only in the flag value, which is saved
            // before attaching: nuggets_tab here and points_tab for the score text.
            Utils.saveAddFragment_Flag(activity!!,"nuggets_tab")
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager,fragment)
         }

         R.id.msg_Detail_Score_TV->{

            var fragment=HistoryFragment()
            Utils.saveAddFragment_Flag(activity!!,"points_tab")
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager,fragment)
         }
      }
   }


   fun dateconverter(cdate:String): String {
      // Input in this pattern, including milliseconds, comes out as the month abbreviation, then
      // the day and the year; any other input is returned as it came.
      val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")

      // The time of day is dropped. Parsing and formatting both use the default time zone and
      // locale, so the day is kept and the month name follows the device language.
      // DateFormat.parse reads from the start and ignores trailing text, so a suffix after the
      // milliseconds still parses. A failure prints the stack trace and returns the raw string.
      var date : Date? = null
      try {
         date = inputFormat.parse(cdate)
      } catch (e: ParseException) {
         e.printStackTrace()
         return cdate
      }
      val outputFormat = SimpleDateFormat("MMM dd, yyyy")
      return outputFormat.format(date)

   }


   companion object {
      private const val ARG_PARAM1 = "param1"
      private const val ARG_PARAM2 = "param2"

      fun newInstance() = MessageDetailFragment()
   }
}

/*
 * Shows a list of LeaderboardDetail entries as leaderboard rows in a RecyclerView. The adapter
 * inflates leaderboard_adapter_item and gives each holder the activity, a shared round
 * TextDrawable builder, the Material color generator, the selection array and the tag string.
 * onBindViewHolder passes the entry at each position to the holder's bindItems. bindItems colors
 * rows by position, fills in the name, counts and rank, and picks the quiz-count visibility from
 * the tag. It then shows either a Glide-loaded picture or a letter avatar.
 */
package com.garmevik.quizcricket.adapters

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.LeaderboardDetail

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class OwnPaceDetailAdapter(var userslist: ArrayList<LeaderboardDetail>,
var activity: FragmentActivity,  var tagDetail: String) : RecyclerView.Adapter<OwnPaceDetailAdapter.ViewHolder>() {

   /**
    * Material palette shared by all rows; getColor maps the same letter to the same color every
    * time, so an avatar keeps its color across rebinds.
    */
   private val mColorGenerator = ColorGenerator.MATERIAL ;
    /**
     * One builder is reused for every letter avatar, and round() makes each drawable it builds
     * circular.
     */
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()
    /**
     * Passed to every holder. On the letter-avatar path, a true entry at a row's position swaps
     * the letter for quiz_tab_icon. It starts empty, and get then returns false for every key.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_adapter_item, parent, false)
        // Each holder keeps the tag value it was given here, so reassigning tagDetail later
        // reaches only holders created afterwards.
        return ViewHolder(v,activity,mDrawableBuilder,selectedIds,mColorGenerator,tagDetail)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed along as well, because row styling and the selection lookup
        // depend on it and not on the entry's rank.
        val note_obj = userslist[position]
        holder.bindItems(note_obj, position)

    }

    // Returns the number of players in the list
    override fun getItemCount(): Int {
        return userslist.size
    }

    // Holds the views of a leaderboard row
    class ViewHolder(itemView: View,  var activity: FragmentActivity,var mDrawableBuilder: TextDrawable.IBuilder,var selectedIds: SparseBooleanArray?,var mColorGenerator: ColorGenerator,var tagType: String) : RecyclerView.ViewHolder(itemView) {

        // binding a leaderboard entry; the top three rows are highlighted
        fun bindItems(note_obj: LeaderboardDetail, position: Int) {


            // Styling follows the list position, not note_obj.rank: row 0 gets green_cricket_1,
            // row 1 gets green_cricket_2 and row 2 gets green_cricket_3, each with white text.
            if(position==0){
                itemView.findViewById<LinearLayout>(R.id.free_Item_Root_LL).setBackgroundColor(
                    ContextCompat.getColor(activity,R.color.green_cricket_1)
                )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )

                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
            }
            else if(position==1){
                itemView.findViewById<LinearLayout>(R.id.free_Item_Root_LL).setBackgroundColor(
                    ContextCompat.getColor(activity,R.color.green_cricket_2)
                )

                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )

                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setTextColor(
                    ContextCompat.getColor(activity,R.color.white)
                )
            }
            else if(position==2){
                itemView.findViewById<LinearLayout>(R.id.free_Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.green_cricket_3)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white)  )

            }
            else{
                // Every branch sets the background and all four text colors, which resets a
                // recycled holder. For example, a view first bound at position 1 and then rebound
                // at position 10 turns white with black text.
                itemView.findViewById<LinearLayout>(R.id.free_Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.white)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
            }


          // This is set before the avatar branch, because the letter avatar reads its first
          // character back from this view.
          itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).text=note_obj.player_name


                // Under the Free_Play_Detsil tag the quiz count is still written but made
                // INVISIBLE, so it keeps its layout space. For any tag other than these two, the
                // view's visibility and text are left as a previous bind set them.
                if(tagType.equals("Free_Play_Detsil")){


                        itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView)
                            .visibility = View.INVISIBLE
                            itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).text= note_obj.completed_quizzes.toString()



                }
        else if(tagType.equals("Normal")){


                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView)
                    .visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).text= note_obj.completed_quizzes.toString()



        }

        // The correct-answer count and the rank are filled in for every tag.
        itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).text= note_obj.correct_answers.toString()
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setSelected(true)
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).text= note_obj.rank.toString()

                    // A non-empty player_image shows the circular image and hides the letter view,
                    // while an empty string falls through to the letter avatar. Both visibilities
                    // are set in each branch because holders are recycled.
                    if(note_obj.player_image!="") {
                        itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).setVisibility(View.GONE)
                        itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).setVisibility(View.VISIBLE)

                          // DiskCacheStrategy.RESULT caches the final transformed image on disk
                          // rather than the source.
                          Glide.with(activity).load(note_obj.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG))
                    }
                    else{
                        itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).setVisibility(View.GONE)
                        itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).setVisibility(View.VISIBLE)
                        // no picture: show the first letter of the player's name instead
                        val name = itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).text
                        // If the name is empty, the letter ImageView is made visible but keeps
                        // whatever drawable it had before.
                        if (name.isNotEmpty()) {
                            val letter = name[0]
                            if (!Character.valueOf(letter).equals("") ) {
                                // Builds a round drawable showing the first letter on the
                                // generator's color for that letter; for example, the name "abc"
                                // gives "a".
                                val drawable = mDrawableBuilder.build((letter.toString()), mColorGenerator.getColor(letter))
                                val noImage = ContextCompat.getDrawable(activity, R.drawable.quiz_tab_icon)
                                // quiz_tab_icon is shown instead of the letter when selectedIds
                                // marks this row's position.
                                itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG)
                                    .setImageDrawable(if (!selectedIds!!.get(position)) drawable else noImage)
                            }
                        }
                    }

            }
        }
    }

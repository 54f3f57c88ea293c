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

/**
 * Holds userslist directly, so later edits to it appear only once the adapter is notified of the
 * change.
 */
class OwnPaceDetailAdapter(var userslist: ArrayList<LeaderboardDetail>,
var activity: FragmentActivity,  var tagDetail: String) : RecyclerView.Adapter<OwnPaceDetailAdapter.ViewHolder>() {

   private val mColorGenerator = ColorGenerator.MATERIAL ;
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()
    /**
     * Each holder keeps the array it was given at creation, so change its entries rather than
     * assigning a new array.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_adapter_item, parent, false)
        return ViewHolder(v,activity,mDrawableBuilder,selectedIds,mColorGenerator,tagDetail)
    }

    /**
     * Highlighting follows list position, not the rank field. The top three rows are coloured
     * correctly only if userslist is in rank order.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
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


            // Each branch sets the background and all four text colours because rows are recycled.
            // A green top row reused further down must be reset to white and black.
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
                itemView.findViewById<LinearLayout>(R.id.free_Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.white)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black)  )
            }


          // This must run before the fallback avatar below, which reads the first letter back from
          // this view.
          itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).text=note_obj.player_name


                // Tags must match exactly. With any other tag, the played-count view keeps
                // whatever visibility and text the recycled row last had.
                if(tagType.equals("Free_Play_Detsil")){


                        // INVISIBLE, unlike GONE, keeps the column's space, so the other columns
                        // stay aligned. The count is still written but not shown.
                        itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView)
                            .visibility = View.INVISIBLE
                            itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).text= note_obj.completed_quizzes.toString()



                }
        else if(tagType.equals("Normal")){


                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView)
                    .visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).text= note_obj.completed_quizzes.toString()



        }

        itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).text= note_obj.correct_answers.toString()
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setSelected(true)
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).text= note_obj.rank.toString()

                    // Only an exactly empty string uses the letter avatar. Any other value, even
                    // whitespace, is passed to Glide.
                    if(note_obj.player_image!="") {
                        // Both image views are toggled in each branch so a recycled row never
                        // shows both.
                        itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).setVisibility(View.GONE)
                        itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).setVisibility(View.VISIBLE)

                          // Glide ties this load to the activity's lifecycle. RESULT caches the
                          // decoded, resized image rather than the downloaded source.
                          Glide.with(activity).load(note_obj.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(itemView.findViewById(R.id.circle_adapter_OwnPace_Logo_IMG) as CircleImageView)
                    }
                    else{
                        itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).setVisibility(View.GONE)
                        itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).setVisibility(View.VISIBLE)
                        // no picture: show the first letter of the player's name instead
                        val name = itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).text
                        // Guards name[0], which would throw on an empty name.
                        if (name.isNotEmpty()) {
                            val letter = name[0]
                            if (!Character.valueOf(letter).equals("") ) {
                                // The colour comes from the letter, so every name starting with
                                // 'a' gets the same circle colour.
                                val drawable = mDrawableBuilder.build((letter.toString()), mColorGenerator.getColor(letter))
                                val noImage = ContextCompat.getDrawable(activity, R.drawable.quiz_tab_icon)
                                // SparseBooleanArray.get returns false for positions never set, so
                                // rows show the letter unless their position is marked true.
                                itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG)
                                    .setImageDrawable(if (!selectedIds!!.get(position)) drawable else noImage)
                            }
                        }
                    }

            }
        }
    }

/*
 * Binds a list of challenge statistics to leaderboard rows in a RecyclerView. onCreateViewHolder
 * inflates one row layout and gives each ViewHolder the activity, the shared letter-tile builder,
 * the colour generator and the selectedIds array. onBindViewHolder passes the model at a position,
 * and the position itself, to bindItems. bindItems colours the row by position, fills in the
 * counts and shows either a remote player image or a round letter tile.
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
import com.garmevik.quizcricket.models.ChallengeStatisticsModel

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is read by index at bind time and by size in getItemCount, so both always reflect its
 * current contents.
 */
class LeaderBoardChallengeAdapter(var userslist: ArrayList<ChallengeStatisticsModel>, var activity: FragmentActivity) : RecyclerView.Adapter<LeaderBoardChallengeAdapter.ViewHolder>(){

    /**
     * ColorGenerator.MATERIAL picks a colour from the key's hash, so the same first letter always
     * gets the same tile colour.
     */
    private val mColorGenerator = ColorGenerator.MATERIAL
    /**
     * A round builder makes circular letter tiles, and this one instance is shared by every
     * holder.
     */
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()
    /**
     * When a position is set to true here, the quiz_tab_icon is shown instead of that row's letter
     * tile. bindItems dereferences this with !!, so it must not be null when a row without an
     * image but with a name is bound.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.challenge_leaderboard_adapter_item, parent, false)
        // Holders keep the selectedIds reference from the time they are created. Changing the
        // array's contents reaches them, but assigning a new array to the field does not reach
        // holders that already exist.
        return ViewHolder(v,activity,mDrawableBuilder,selectedIds,mColorGenerator)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(userslist[position],position)
    }

    override fun getItemCount(): Int {
        return userslist.size
    }

    class ViewHolder( itemView: View, var activity: FragmentActivity, var mDrawableBuilder: TextDrawable.IBuilder, var selectedIds: SparseBooleanArray?, var mColorGenerator: ColorGenerator  ) : RecyclerView.ViewHolder(itemView){

        /**
         * The position argument drives the row colours and the selectedIds lookup. The model
         * drives the text and the image.
         */
        fun bindItems(note_obj: ChallengeStatisticsModel, position :Int)
        {

            // The top three ranks get highlighted rows with white text
            if(position==0)
            {
                // Highlighting follows the adapter position, not note_obj.rank, so the first three
                // rows are always green whatever rank values they carry.
                itemView!!.findViewById<LinearLayout>(R.id.challenge__Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.green_cricket_1))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))

            }

            else if(position==1)
            {
                itemView!!.findViewById<LinearLayout>(R.id.challenge__Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.green_cricket_2))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
            }

            else if(position==2)
            {
                itemView!!.findViewById<LinearLayout>(R.id.challenge__Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.green_cricket_3))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView).setTextColor(ContextCompat.getColor(activity,R.color.white))
            }

            else{
                // Every branch sets the background and all five text colours because views are
                // recycled. Without this reset, a row reused from one of the top three would stay
                // green with white text.
                itemView!!.findViewById<LinearLayout>(R.id.challenge__Item_Root_LL).setBackgroundColor(ContextCompat.getColor(activity,R.color.white))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_IconCount_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black))
                itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView).setTextColor(ContextCompat.getColor(activity,R.color.black))
            }

            // The name must be set before the avatar branch, which reads it back from this
            // TextView to build the letter tile.
            itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).text = note_obj.player_name
            // The view ids don't match the fields they show: the QuizzPlayed view shows challenges
            // won, and the QCorrectAnswer view shows the win streak.
            itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_TextView).text = note_obj.challenges_won_count.toString()
            itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QCorrectAnswer_TextView).text = note_obj.win_streak_count.toString()
            itemView!!.findViewById<TextView>(R.id.adapter_Challenge_IconCount_TextView).text = note_obj.rank.toString()
            itemView!!.findViewById<TextView>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView).text = note_obj.challenges_lost_count.toString()


            // Only an exact empty string falls through to the letter tile. Both branches set both
            // image views' visibility, so a recycled row never shows two avatars.
            if(note_obj.player_image!="")
            {
                itemView!!.findViewById<ImageView>(R.id.adapter_Challenge_Logo_IMG).visibility = View.GONE
                itemView!!.findViewById<CircleImageView>(R.id.circle_adapter_Challenge_Logo_IMG).visibility=View.VISIBLE
                // Glide loads the image asynchronously into the circular view and caches the
                // transformed result on disk.
                Glide.with(activity)
                        .load(note_obj.player_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemView!!.findViewById<CircleImageView>(R.id.circle_adapter_Challenge_Logo_IMG))
            }
            else
            {
                itemView!!.findViewById<CircleImageView>(R.id.circle_adapter_Challenge_Logo_IMG).visibility=View.GONE
                itemView!!.findViewById<ImageView>(R.id.adapter_Challenge_Logo_IMG).visibility = View.VISIBLE

                // Without a player image, show a letter avatar built from the first character of the name
                val playerName = itemView!!.findViewById<TextView>(R.id.adapter_Challenge_entertainment_TextView).text!!
                // For a name such as "Ravi", the tile shows "R" in the generator's colour for 'R',
                // which is the same for every name starting with R.
                if(playerName.isNotEmpty())
                {
                    val name = playerName[0]
                    val drawable = mDrawableBuilder.build(name.toString(),mColorGenerator.getColor(name))
                    val icon = ContextCompat.getDrawable(activity, R.drawable.quiz_tab_icon)
                    // SparseBooleanArray.get returns false for positions never set, so unselected
                    // rows show their letter tile.
                    itemView!!.findViewById<ImageView>(R.id.adapter_Challenge_Logo_IMG).setImageDrawable( if(selectedIds!!.get(position)) icon else drawable )
                }
                else itemView!!.findViewById<ImageView>(R.id.adapter_Challenge_Logo_IMG).setImageDrawable(null)
            }


        }

    }

}

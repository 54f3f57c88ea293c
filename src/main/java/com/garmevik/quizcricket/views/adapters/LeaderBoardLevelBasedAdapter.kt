/*
 * Fills a leaderboard grid with one cell per Level, showing its category name, icon and, when it
 * is 1 or more, the user's level in that category. onCreateViewHolder inflates the grid cell and
 * wraps it in itemView, which finds its four child views once. onBindViewHolder then reads the
 * model at the position through the small getter methods and writes the values into those views.
 * The fragment passed in is copied to context in init, and each bind loads the icon through that
 * fragment's activity.
 */
package com.garmevik.quizcricket.views.adapters

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.LeaderboardFragment
import com.garmevik.quizcricket.models.Level

import java.util.ArrayList

class LeaderBoardLevelBasedAdapter(
    val fragment: LeaderboardFragment,
    val gridModelArrayList: ArrayList<Level>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    /**
     * Assigned from the non-null fragment in init, so the non-null assertion at bind time holds
     * whenever the adapter exists.
     */
    var context: LeaderboardFragment? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val v: View =
            inflater.inflate(R.layout.levelbased_category_grid_item, parent, false)

        return itemView(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is itemView) {
            // Cells are recycled, so visibility is reset before the level check decides it again.
            holder.categoryLevelCount.visibility = View.INVISIBLE
            holder.categoryName.text = getName(position)

            // Only a level of 1 or more is shown: a level of 0 leaves the count invisible, and 3
            // shows the text "3".
            if (getLevel(position).toInt() >= 1) {
                holder.categoryLevelCount.visibility = View.VISIBLE
                holder.categoryLevelCount.text = getLevel(position)

            } else {
                holder.categoryLevelCount.visibility = View.INVISIBLE
            }
            holder.categoryName.text = getName(position)

            // The background is set again on every bind, so a recycled cell never keeps a
            // different background.
            holder.categoryitem_Root_LL.setBackgroundResource(R.drawable.grid_item_bg)

            // Loading through the host activity ties the request to its lifecycle. RESULT caches
            // the resized image, not the source.
            Glide.with(context!!.activity)
                .load(getImages(position))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.categoryicon)
        }
    }

    /**
     * Reads the list size directly, so the grid reflects list changes only after the adapter is
     * notified.
     */
    override fun getItemCount() = gridModelArrayList.size


    /**
     * Each getter reads the model at the position and renders the field with toString, so a null
     * field becomes the text "null".
     */
    fun getName(position: Int): String {
        return gridModelArrayList[position].name.toString()
    }

    fun getLevel(position: Int): String {
        return gridModelArrayList[position].user_level.toString()
    }

    private fun getImages(position: Int): String {
        return gridModelArrayList[position].category_icon.toString()
    }

    private fun getcategory_id(position: Int): String {
        return gridModelArrayList[position].category_id.toString()
    }

    private fun getcategory_color(position: Int): String {
        return gridModelArrayList[position].category_color.toString()
    }


    init {
        this.context = fragment
    }

    companion object {
        var VIEW_ITEM = 1
            private set
        var VIEW_FOOTER = 2
            private set
    }

    /**
     * The child views are looked up once, when the holder is created, rather than on every bind.
     */
    inner class itemView(v: View) : RecyclerView.ViewHolder(v) {
        var categoryLevelCount: TextView = v.findViewById(R.id.tv_levelcount_griditem) as TextView
        var categoryName: TextView = v.findViewById(R.id.tv_category_griditem) as TextView
        var categoryicon: ImageView = v.findViewById(R.id.iv_category_icon) as ImageView
        var categoryitem_Root_LL: LinearLayout =
            v.findViewById(R.id.grid_item_parent_layout) as LinearLayout

    }

}

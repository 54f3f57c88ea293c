package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.Level

/**
 * One grid cell per category of LevelFragment: its name and the player's level in it, in the cell
 * LeaderBoardLevelBasedAdapter uses (with the layout's own icon). Choosing a cell is handled by
 * the fragment.
 */
class LevelCategoriesAdapter(var gridModelArrayList: ArrayList<Level>) : RecyclerView.Adapter<LevelCategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.levelbased_category_grid_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.categoryName.text = gridModelArrayList[position].name
        holder.categoryLevelCount.visibility = View.VISIBLE
        holder.categoryLevelCount.text = gridModelArrayList[position].user_level.toString()
    }

    override fun getItemCount() = gridModelArrayList.size

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var categoryLevelCount: TextView = v.findViewById(R.id.tv_levelcount_griditem)
        var categoryName: TextView = v.findViewById(R.id.tv_category_griditem)
    }
}

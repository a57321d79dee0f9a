/*
 * A RecyclerView adapter for a picture grid: data holds the picked media, and one extra trailing
 * cell acts as the add button. Every row uses one layout that holds both the image and the add
 * view, and binding decides which of the two is visible.
 */
package com.jalrivio.mvvmframex.base.pictureselector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalrivio.mvvmframex.base.R
import com.luck.picture.lib.entity.LocalMedia

/**
 * Cells for the picked media, then an add cell while fewer than the maximum (9 unless set) are
 * shown; a tap on the add cell calls onAddPicClick().
 */
class GridImageAdapter(private val context: Context, private val onAddClickListener: OnAddClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data = ArrayList<LocalMedia>()
    /**
     * setSelectMax neither trims data nor notifies the view; call setList afterwards to apply a
     * lower maximum.
     */
    private var selectMax = 9

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    /**
     * Shows the given media, at most the maximum.
     */
    fun setList(list: List<LocalMedia>) {
        val shown = list.take(selectMax)
        data.clear()
        data.addAll(shown)
        notifyDataSetChanged()
    }

    /**
     * With 3 items and a maximum of 9 this gives 4 cells, the last one being add; with 9 items it
     * gives 9 cells and no add cell.
     */
    override fun getItemCount(): Int = if (data.size < selectMax) data.size + 1 else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_grid_image, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isAdd = position == data.size
        val imageView = holder.itemView.findViewById<ImageView>(R.id.iv_grid_image)
        holder.itemView.findViewById<View>(R.id.tv_grid_add).visibility = if (isAdd) View.VISIBLE else View.GONE
        imageView.visibility = if (isAdd) View.GONE else View.VISIBLE
        if (isAdd) {
            holder.itemView.setOnClickListener { onAddClickListener.onAddPicClick() }
        } else {
            // Rows are recycled, so a holder that was the add cell must lose its click listener
            // here.
            holder.itemView.setOnClickListener(null)
            Glide.with(context).load(data[position].path).into(imageView)
        }
    }

    interface OnAddClickListener {
        fun onAddPicClick()
    }
}

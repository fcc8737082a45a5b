/*
 * Pages through the picture URLs from KEY_PIC_LIST full screen. It uses a RecyclerView.Adapter on
 * vpPic, which makes it a ViewPager2, and opens at KEY_INDEX. Each page is an ImageView filled by
 * Glide, and a tap on any page finishes the activity.
 */
package com.renrorex.ims.activity.product

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityShowPicBinding

/**
 * A product's pictures full screen, one a page, opened at the picture the user tapped; a tap
 * closes it.
 */
class ShowPicActivity : BaseActivity<BasePresenter<*>>() {

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        val binding = ActivityShowPicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing list gives zero pages.
        val urls = intent.getStringArrayListExtra(KEY_PIC_LIST) ?: arrayListOf()
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                // ViewPager2 needs pages that fill it in both directions, and it rejects other
                // sizes.
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The click listener is set once per view holder, so reused pages keep it.
                image.setOnClickListener { finish() }
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide is tied to this activity, so loads stop when it is destroyed.
                Glide.with(this@ShowPicActivity).load(urls[position]).into(holder.itemView as ImageView)
            }
        }
        binding.vpPic.adapter = adapter
        // false jumps straight to the page without a scroll animation. A missing index opens the
        // first page.
        binding.vpPic.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0), false)
    }

    companion object {
        const val KEY_INDEX = "index"
        const val KEY_PIC_LIST = "picList"
    }
}

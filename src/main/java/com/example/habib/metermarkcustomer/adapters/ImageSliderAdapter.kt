/*
 * Feeds an image slider from a list of image URLs. Each page is a plain ImageView that fills the
 * slider and is cropped to fill, and Picasso loads the URL at that position into it.
 */
package com.example.habib.metermarkcustomer.adapters

import android.view.ViewGroup
import android.widget.ImageView
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso

class ImageSliderAdapter(private val imageList: MutableList<String>) :
    SliderViewAdapter<ImageSliderAdapter.ImageHolder>() {

    class ImageHolder(val imageView: ImageView) : SliderViewAdapter.ViewHolder(imageView)

    override fun getCount(): Int = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup): ImageHolder =
        ImageHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun onBindViewHolder(viewHolder: ImageHolder, position: Int) {
        // Reads the list by position at each bind, and getCount uses the same list, so both follow
        // its current contents.
        Picasso.get().load(imageList[position]).into(viewHolder.imageView)
    }
}

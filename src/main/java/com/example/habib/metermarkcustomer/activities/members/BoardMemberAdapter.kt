/*
 * Holds one board member's fields and binds each one to a row. Name, post and phone are set as
 * text, and Picasso loads the photo URL into the image. The adapter only reads the list it was
 * given; its owner adds items and calls notifyDataSetChanged.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.squareup.picasso.Picasso

/**
 * All fields are nullable because Gson fills them from whatever the JSON holds.
 */
class BoardMember(val name: String?, val post: String?, val phone: String?, val photo: String?)

class BoardMemberAdapter(private val members: List<BoardMember>) :
    RecyclerView.Adapter<BoardMemberAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iVPhoto: ImageView = view.findViewById(R.id.iVPhoto)
        val tVName: TextView = view.findViewById(R.id.tVName)
        val tVPost: TextView = view.findViewById(R.id.tVPost)
        val tVPhone: TextView = view.findViewById(R.id.tVPhone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_member, parent, false)
    )

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = members[position]
        holder.tVName.text = member.name
        holder.tVPost.text = member.post
        holder.tVPhone.text = member.phone
        // Picasso loads the image asynchronously into the recycled ImageView; a new load into the
        // same view replaces the earlier one.
        Picasso.get().load(member.photo).into(holder.iVPhoto)
    }
}

package com.sollerio.bookroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder named in the fragments' FirebaseRecyclerAdapter type.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    public PostViewHolder(View itemView) {
        super(itemView);
    }
}

/* Stand-in for FirebaseUI's FirebaseRecyclerAdapter (not served by the registry): the fragments only declare one
 * and call startListening/stopListening on it, so this adapter keeps no data of its own. */
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public void startListening() {
    }

    public void stopListening() {
    }
}

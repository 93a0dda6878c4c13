/*
 * Holds the image view of an advertisement cell, looked up once when the RecyclerView holder is
 * created.
 */
package com.quavovio.portal.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.quavovio.portal.app.R;

public class AdvViewHolder extends RecyclerView.ViewHolder {
    public ImageView view;
    public AdvViewHolder(View itemView) {
        super(itemView);
        view =(ImageView)itemView.findViewById(R.id.advertisement_viewpager_cell_img);
    }
}

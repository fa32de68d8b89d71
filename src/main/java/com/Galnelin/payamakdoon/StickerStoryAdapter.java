/*
 * Lists stickers for the StorySend screen. A tap spins the sticker and sends it at once, with no
 * preview dialog like the one StickerNewAdapter shows. Rows are recycled through a ViewHolder kept
 * in the view tag, and fill rebinds the image and the click handler for each position. The static
 * rotate animation is shared by all instances and replaced by each constructor.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerStoryAdapter extends ArrayAdapter<StickerItem> {
    static Animation rotate;
    public StickerStoryAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickeritem_layout, items);
        this.rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        this.rotate.setRepeatCount(1);
    }
 
    static class ViewHolder {
        ImageView stickerimag;
 
        public ViewHolder(View view) {
            this.stickerimag = (ImageView) view.findViewById(R.id.sticker_image);
        }
 
        public void fill(ArrayAdapter<StickerItem> adapter, final StickerItem item, int position) {
            try {
                G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.imageitem, stickerimag);
    			stickerimag.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					stickerimag.startAnimation(rotate);
    					// A copy carrying only imageitem goes to the front of
    					// StorySend.laststicker before the send, so the head of that list is the
    					// latest sticker.
    					StickerItem item2 = new StickerItem();
    					item2.imageitem=item.imageitem;
    					StorySend.laststicker.add(0, item2);

    					StorySend.sendsticker(item.imageitem);

    					
    				}
    			});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerItem item = getItem(position);
        final ViewHolder holder;
        // A holder is inflated and tagged only when there is no view to reuse.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.stickeritem_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        holder.fill(this, item, position);
        return convertView;
    }
}

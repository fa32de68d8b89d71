/*
 * Shows sticker-pack thumbnails for GroupChat. A tap spins the thumbnail and replaces
 * GroupChat.stickerNew with the images of the chosen pack, for GroupChat.stickerAdapterNew to
 * display. Each pack supplies a base path (adrees) and an image count (number). Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerUserChatAdapter extends ArrayAdapter<StickerItem> {
    static Animation rotate;
    public StickerUserChatAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickeritem2_layout, items);
        this.rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        this.rotate.setRepeatCount(1);
    }
 
    static class ViewHolder {
        ImageView stickerimag;
 
        public ViewHolder(View view) {
            this.stickerimag = (ImageView) view.findViewById(R.id.sticker_image);
        }
 
        public void fill(ArrayAdapter<StickerItem> adapter, final StickerItem item, int position)
        {
            try {
                // The thumbnail is loaded from G.DOWNLOADSTICKER plus adrees plus 1.png, the first
                // image of the pack.
                G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees+"1.png", stickerimag);

    			stickerimag.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					stickerimag.startAnimation(rotate);
    	            	// The clear drops the previously shown pack. Indices run from 1 to number,
    	            	// so number 4 gives four entries ending in 1.png through 4.png, and number
    	            	// 0 gives none. GroupChat.stickerAdapterNew is notified after every add,
    	            	// not once at the end.
    	            	GroupChat.stickerNew.clear();
    	            	for (int i=1;i<=item.number;i++)
    	            	{
    	            	StickerItem sticker=new StickerItem();
    	            	sticker.imageitem=item.adrees+i+".png";
    	            	GroupChat.stickerNew.add(sticker);
    	            	GroupChat.stickerAdapterNew.notifyDataSetChanged();
    	            	}
    					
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
        // A new row is inflated only when no view is passed in for reuse.
        if (convertView == null) {
        	
            convertView = G.inflater.inflate(R.layout.stickeritem2_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        holder.fill(this, item, position);
        return convertView;
    }
}

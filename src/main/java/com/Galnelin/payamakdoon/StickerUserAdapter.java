/*
 * Shows sticker-pack thumbnails for the Private screen. Tapping a pack spins it and rebuilds
 * Private.stickerNew with that pack's images. Private.stickerAdapterNew then shows them. Rows
 * reuse a ViewHolder kept in the view tag, and fill rebinds the thumbnail and the listener for
 * each position.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerUserAdapter extends ArrayAdapter<StickerItem> {
    static Animation rotate;
    public StickerUserAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickeritem2_layout, items);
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
                // The thumbnail path is the pack base adrees plus 1.png, the first image in the
                // pack.
                G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees+"1.png", stickerimag);

    			stickerimag.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					stickerimag.startAnimation(rotate);
    	            	// The loop runs from 1 to number inclusive, so a pack with number 2 yields
    	            	// adrees+1.png and adrees+2.png. A count of 0 or less leaves the list
    	            	// empty after the clear. Private.stickerAdapterNew is notified inside the
    	            	// loop, once per added image.
    	            	Private.stickerNew.clear();
    	            	for (int i=1;i<=item.number;i++)
    	            	{
    	            	StickerItem sticker=new StickerItem();
    	            	sticker.imageitem=item.adrees+i+".png";
    	            	Private.stickerNew.add(sticker);
    	            	Private.stickerAdapterNew.notifyDataSetChanged();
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
        // A layout is inflated only when there is no recycled view; otherwise the holder comes
        // from the tag.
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

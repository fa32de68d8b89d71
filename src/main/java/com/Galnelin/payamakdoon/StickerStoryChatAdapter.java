/*
 * Shows one thumbnail per sticker pack and, on tap, fills StorySend's sticker list with every
 * image of that pack. Each pack item gives a base path in adrees and an image count in number, and
 * each image file is named by appending its index and .png to that base. Rows are recycled through
 * a ViewHolder stored in the view tag.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerStoryChatAdapter extends ArrayAdapter<StickerItem> {
    static Animation rotate;
    public StickerStoryChatAdapter(ArrayList<StickerItem> items) {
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
                // The thumbnail is the pack's first image, adrees followed by 1.png.
                G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees+"1.png", stickerimag);

    			stickerimag.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					stickerimag.startAnimation(rotate);
    	            	// Clearing first replaces the previous pack rather than adding to it. With
    	            	// number 3 the list becomes adrees+1.png, adrees+2.png and adrees+3.png;
    	            	// with number 0 or less it stays empty. The StorySend adapter is notified
    	            	// after each add.
    	            	StorySend.stickerNew.clear();
    	            	for (int i=1;i<=item.number;i++)
    	            	{
    	            	StickerItem sticker=new StickerItem();
    	            	sticker.imageitem=item.adrees+i+".png";
    	            	StorySend.stickerNew.add(sticker);
    	            	StorySend.stickerAdapterNew.notifyDataSetChanged();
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

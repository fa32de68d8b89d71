/*
 * Shows each StickerItem pack as a single image in rows from stickeritem2_layout and reuses the
 * holders through the view tag. Tapping an image rotates it and replaces the contents of
 * GapManage.stickerNew with one entry per image of that pack, then notifies
 * GapManage.stickerAdapterNew.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerAdminAdapter extends ArrayAdapter<StickerItem> {
    /**
     * The field is static so the static holder's listener can start it, and each constructor loads
     * it again with a repeat count of 1, so it runs twice.
     */
    static Animation rotate;
    public StickerAdminAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickeritem2_layout, items);
        rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		rotate.setRepeatCount(1);
     }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
     
    	final StickerItem item = getItem(position);    
        ViewHolder holder;
    	 if(convertView == null){
    		convertView = G.inflater.inflate(R.layout.stickeritem2_layout, parent,false);
    		holder = new ViewHolder(convertView);
    		convertView.setTag(holder);
		}
		else {

			holder =  (ViewHolder) convertView.getTag();
		}
		holder.fill(this,item,position);
       
    	return convertView;
    }
 
    static class ViewHolder {
    	  ImageView stickerimag;
       
        public ViewHolder(View v) {
        	stickerimag = (ImageView) v.findViewById(R.id.sticker_image);
        }
    	
        public void fill(ArrayAdapter<StickerItem> arrayAdapter, final StickerItem item, final int position){
        	try {

            	// The image path here is G.DOWNLOADSTICKER followed by the pack address and
            	// "1.png".
            	G.imgsticker.DisplayImage(G.DOWNLOADSTICKER+item.adrees+ "1.png", stickerimag);

        		stickerimag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stickerimag.startAnimation(rotate);
					// Fill the new-sticker list with every image of this pack
					GapManage.stickerNew.clear();
					// Image numbers run from 1 to item.number inclusive. A pack with number 3 adds
					// adrees+"1.png", adrees+"2.png" and adrees+"3.png", while a number of 0 or
					// less leaves the list empty after the clear.
					for(int i=1; i<=item.number;i++){
						StickerItem stickeritem= new StickerItem();
						stickeritem.imageitem = item.adrees + i+ ".png";
						GapManage.stickerNew.add(stickeritem);
						GapManage.stickerAdapterNew.notifyDataSetChanged();
					}
				}
				});
        	} catch (Exception e) {
    			e.printStackTrace();
    		}
            }
    }
}

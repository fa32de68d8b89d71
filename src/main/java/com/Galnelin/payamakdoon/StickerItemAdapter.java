/*
 * Lists stickers as image rows; tapping one plays the shared rotate animation and opens ViewImage
 * for that sticker. Rows are reused through a ViewHolder kept in the view tag, and fill rebinds
 * the image and the listener on every getView call.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerItemAdapter extends ArrayAdapter<StickerItem> {
	
	
	static Animation rotate;
	
	public StickerItemAdapter(ArrayList<StickerItem> member) {
		super(G.context, R.layout.stickeritem_layout, member);

		// This field is static, so every construction replaces the animation that all rows share;
		// repeat count 1 gives two runs per tap.
		rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem);	
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StickerItem stickeritem = getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.stickeritem_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fill(this,stickeritem,position);
		return convertView;
	}
	
	
  static class ViewHolder {
	  
      ImageView stickerimag;
        
      public ViewHolder(View v) {
    	  
    	  stickerimag = (ImageView) v.findViewById(R.id.sticker_image);

       }

      public void fill(final ArrayAdapter<StickerItem> adapter, final StickerItem stickeritem,final int position) {
      try{	  
   	    // The image name is passed as is, without the G.DOWNLOADSTICKER prefix that the chat
   	    // adapters add.
   	    G.imgsticker.DisplayImage(stickeritem.imageitem, stickerimag);
   	    
   	    stickerimag.setOnClickListener(new View.OnClickListener() {
      		
      		@Override
      		public void onClick(final View arg0) {
      			stickerimag.startAnimation(rotate);

      		      Intent intent = new Intent(G.currentActivity, ViewImage.class);
      		      // ViewImage receives the sticker under the extra key "img", so the receiving
      		      // screen must read that key.
      		      intent.putExtra("img",stickeritem.imageitem);
      		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      		      G.currentActivity.startActivity(intent);
      		}
      	});
      
      }catch(Exception e){
	   	 e.printStackTrace();
	    }   
    	  
      }
      
      
    }
	
    
	

}

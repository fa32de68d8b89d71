/*
 * Shows stickers as image rows and, on tap, opens a preview dialog from which the sticker can be
 * sent to GroupChat. Row views are reused through a ViewHolder stored in the view tag, and fill
 * rebinds the image and the click handler on every getView call. Sending first records a copy of
 * the sticker at the head of GroupChat.laststicker, then calls GroupChat.sendsticker, and finally
 * closes the dialog. All instances share the static tap animation.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerChatAdapter extends ArrayAdapter<StickerItem> {
	
	/**
	 * Each new adapter overwrites this shared animation. A repeat count of 1 means one extra run,
	 * so each tap rotates the row twice.
	 */
	static Animation rotate;
	
	public StickerChatAdapter(ArrayList<StickerItem> member) {
		super(G.context, R.layout.stickeritem_layout, member);

		rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem);	
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StickerItem stickeritem = getItem(position);

		final ViewHolder holder;
		// A new row is inflated and given a holder only when nothing is recycled; otherwise the
		// holder saved in the tag is reused.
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
   	    G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + stickeritem.imageitem, stickerimag);
   	    
   	    // Rebinding the listener on every fill keeps a recycled row tied to its current sticker
   	    // rather than to a previous position.
   	    stickerimag.setOnClickListener(new View.OnClickListener() {
      		
      		@Override
      		public void onClick(final View arg0) {
                 stickerimag.startAnimation(rotate);
      			
	      			final Dialog dialog01 = new Dialog(G.currentActivity);
	    			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    			dialog01.setContentView(R.layout.custom_dialog_sticker);
	    			
	    	        ImageView sticker = (ImageView)dialog01.findViewById(R.id.sticker);
	    	        final String image = stickeritem.imageitem;
	    	        String image_urlsticker = G.DOWNLOADSTICKER + image;
	    	        // The dialog image loads through G.imgpm, while the row image uses
	    	        // G.imgsticker.
	    	        G.imgpm.DisplayImage(image_urlsticker, sticker);
	    	        
	    			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
	    			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
	  
	    			btn01.setText(" انصراف ");
	    			btn01.setTypeface(G.sansl);
	    			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
	    			btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog01.dismiss();
						}
					}); 	    			
	    			
				    btn02.setText("  ارسال  ");
				    btn02.setTypeface(G.sansl);
				    btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		    	        // The recent-list entry carries only imageitem. Adding at index 0 puts the
		    	        // latest send first and does not check for an existing equal entry.
		    	        StickerItem lastitem = new StickerItem();
		    	        lastitem.imageitem = stickeritem.imageitem;
		    				GroupChat.laststicker.add(0,lastitem);
		    			   
		    				GroupChat.sendsticker(stickeritem.imageitem);
	    				    dialog01.dismiss();
						}
					}); 	    			

	    			dialog01.show();
      		}
      	});
      
      }catch(Exception e){
	   	 e.printStackTrace();
	    }   
    	  
      }
      
      
    }
	
}

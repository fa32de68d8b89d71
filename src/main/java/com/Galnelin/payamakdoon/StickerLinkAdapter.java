/*
 * Shows stickers as a grid of thumbnails, each loaded from G.DOWNLOADSTICKER plus the item's
 * imageitem. Tapping a thumbnail spins it and opens a dialog with a larger view and cancel and
 * send buttons. Send puts the sticker at the front of LinkPost.laststicker and passes its path to
 * LinkPost.sendsticker.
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

public class StickerLinkAdapter extends ArrayAdapter<StickerItem> {
	
	/**
	 * Static, so every thumbnail shares one animation object, which is replaced each time an
	 * adapter is built; a repeat count of 1 makes it play twice.
	 */
	static Animation rotate;
	
	public StickerLinkAdapter(ArrayList<StickerItem> array) {
		super(G.context, R.layout.stickeritem_layout, array);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerItem item = getItem(position);
		StickerLinkAdapter.ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.stickeritem_layout, parent, false);
			holder = new StickerLinkAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StickerLinkAdapter.ViewHolder) convertView.getTag();
		}
		holder.fill(this, item, position);
		return convertView;
	}

	static class ViewHolder {

		ImageView stickerimag;
		
		public ViewHolder(View view) {
			stickerimag = (ImageView) view.findViewById(R.id.sticker_image);}

		public void fill(final ArrayAdapter<StickerItem> adapter, final StickerItem item, int position) {						
			try {	
				String image=G.DOWNLOADSTICKER+item.imageitem;
				G.imgsticker.DisplayImage(image,stickerimag);
	
				// The listener is set again on every bind, so a recycled view opens the dialog for
				// the item it now shows, not the one it held before.
				stickerimag.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						stickerimag.startAnimation(rotate);		
						
						final Dialog dialog01 = new Dialog(G.currentActivity);
		        		dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        		dialog01.setContentView(R.layout.custom_dialog_sticker);
		        		ImageView sticker = (ImageView) dialog01.findViewById(R.id.sticker);
		        		
		        		String image=item.imageitem;
		        		String image_urlsticker=G.DOWNLOADSTICKER + image;										
		        		G.imgpm.DisplayImage(image_urlsticker,sticker);
		        		
		        		final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		        		final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		        		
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
								
								StickerItem stickeritem=new StickerItem();
								stickeritem.imageitem=item.imageitem;
								// The new item holds only the image path and goes to index 0, so
								// the most recently sent sticker comes first.
								LinkPost.laststicker.add(0,stickeritem);
								
								LinkPost.sendsticker(item.imageitem);
								dialog01.dismiss();
							}
						});
		        		dialog01.show(); 
					}
				 }); 
				
			} catch (Exception e) {e.printStackTrace();}
		}
		
	}

}

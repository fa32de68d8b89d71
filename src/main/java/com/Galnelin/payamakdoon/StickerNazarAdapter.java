/*
 * Shows sticker images and lets the user send one. A tap spins the image and opens a preview
 * dialog: btn02 adds the sticker to the front of Nazar.laststicker, passes its name to
 * Nazar.sendsticker and closes, while btn01 only closes. getView inflates a row only when no
 * recycled view is given and keeps its ViewHolder in the tag; fill replaces the tap handler each
 * time so a reused row acts on its current item.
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

public class StickerNazarAdapter extends ArrayAdapter<StickerItem>  {

	/**
	 * Static and reloaded by each constructor; the repeat count of 1 plays the spin twice.
	 */
	static Animation rotate ;

	public StickerNazarAdapter(ArrayList<StickerItem> records) {
		super(G.context, R.layout.stickeritem_layout, records);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	
	@Override
	public View getView(int i, View view, ViewGroup group) {
		final StickerItem item = getItem(i);
		ViewHolder holder;
		if (view == null) {
			// Passing false lets the parent's layout params apply without attaching, since the
			// AdapterView attaches the row itself.
			view = G.inflater.inflate(R.layout.stickeritem_layout,
					group, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.fill(this, item, i);
		return view;
	}
	

	static class ViewHolder {

		ImageView stickerimag;
		

		public ViewHolder(View v) {
			stickerimag = (ImageView) v.findViewById(R.id.sticker_image);
		
		}

		public void fill(final ArrayAdapter<StickerItem> adapter,
				final StickerItem item, final int i) {

			// Errors thrown while binding are printed and swallowed so the row is still returned;
			// the handlers below run later, outside this try.
			try{

			
				G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.imageitem, stickerimag);

				stickerimag.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
						stickerimag.startAnimation(rotate);
					
						
						final Dialog dialog01 = new Dialog(G.currentActivity);
						// Must come before setContentView, or the window throws.
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog_sticker);
		                ImageView sticker = (ImageView) dialog01.findViewById(R.id.sticker);
		                
		                String image = item.imageitem;
		                String image_urlsticker =  G.DOWNLOADSTICKER + image;
		                G.imgpm.DisplayImage(image_urlsticker, sticker);
						
		                Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog01.dismiss();
								
							}
						});

						btn02.setText("  ارسال  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								
								// Only the image name is copied, and index 0 keeps the newest send
								// first; repeat sends add duplicate entries.
								StickerItem stickeritem = new StickerItem();
								
								stickeritem.imageitem = item.imageitem;
								
								Nazar.laststicker.add(0,stickeritem);
								
								Nazar.sendsticker(item.imageitem);
								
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

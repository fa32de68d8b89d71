/*
 * Shows sticker images and lets the user send one. A tap opens a preview dialog: btn02 puts the
 * sticker at the front of Omomi.laststicker and passes its name to Omomi.sendsticker, and btn01
 * just closes the dialog. getView reuses rows through a ViewHolder kept in the view tag, and
 * ViewHolder.fill sets the image and tap handler on every call, so a recycled row always acts on
 * its current item.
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

public class StickerMailAdapter extends ArrayAdapter<StickerItem>  {

	/**
	 * Static and reloaded by each constructor; the repeat count of 1 set there plays the spin
	 * twice.
	 */
	static Animation rotate ;

	public StickerMailAdapter(ArrayList<StickerItem> records) {
		super(G.context, R.layout.stickeritem_layout, records);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	
	@Override
	public View getView(int i, View view, ViewGroup group) {
		final StickerItem item = getItem(i);
		ViewHolder holder;
		// A recycled view already holds its ViewHolder in the tag, so findViewById runs only when
		// a row is inflated.
		if (view == null) {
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

			// Only setup errors are caught here; the click handlers run later, outside this try.
			try{

				G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.imageitem, stickerimag);

					stickerimag.setOnClickListener(new View.OnClickListener() {
						
						
						@Override
						public void onClick(View v) {
						
							stickerimag.startAnimation(rotate);
							
							final Dialog dialog01 = new Dialog(G.currentActivity);
							// The title feature must be requested before setContentView, or the
							// window throws.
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
									
									
									// A new item holding only the image name is inserted at index
									// 0, so the latest send is listed first; sending one sticker
									// twice adds two entries.
									StickerItem stickeritem = new StickerItem();
									
									stickeritem.imageitem = item.imageitem;
									
									Omomi.laststicker.add(0,stickeritem);
									
									Omomi.sendsticker(item.imageitem);
									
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

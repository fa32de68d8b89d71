/*
 * Shows one thumbnail per sticker set and, on a tap, replaces Omomi.stickerNew with all images of
 * that set and notifies Omomi.stickerAdapterNew. Rows are recycled through a ViewHolder in the
 * view tag, and fill rebinds the image and handler each time.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerMailChatAdapter extends ArrayAdapter<StickerItem>  {
	/**
	 * Shared by all instances; each constructor reloads it with a repeat count of 1, so it spins
	 * twice.
	 */
	static Animation rotate ;

	public StickerMailChatAdapter(ArrayList<StickerItem> records) {
		super(G.context, R.layout.stickeritem2_layout, records);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	
	@Override
	public View getView(int i, View view, ViewGroup group) {
		final StickerItem item = getItem(i);
		ViewHolder holder;
		if (view == null) {
			view = G.inflater.inflate(R.layout.stickeritem2_layout,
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

			try{

				// Adrees plus 1.png, the set's first image, serves as the thumbnail.
				G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees + "1.png", stickerimag);

					stickerimag.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							stickerimag.startAnimation(rotate);
							
							Omomi.stickerNew.clear();
							
							// For adrees "s/" and number 2 this adds s/1.png and s/2.png; a number
							// below 1 leaves the list cleared and unnotified.
							for(int j=1 ; j <= item.number;j++){
								
								StickerItem stickeritem = new StickerItem();
								
								stickeritem.imageitem = item.adrees + j + ".png";
								
								Omomi.stickerNew.add(stickeritem);
								Omomi.stickerAdapterNew.notifyDataSetChanged();
							}
							
						}
					});
					
					
			}catch(Exception e){
				// Only setup errors land here, since the click code runs later.
				e.printStackTrace();
			}
					
			}
				
			
	}
	
}

/*
 * Shows one thumbnail per sticker set and, on a tap, refills LinkPost.stickerNew with every image
 * of that set and notifies LinkPost.stickerAdapterNew. getView reuses rows through a ViewHolder
 * stored in the view tag, and ViewHolder.fill loads the thumbnail and binds the tap handler for
 * the row's current item.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerLinkChatAdapter extends ArrayAdapter<StickerItem>  {

	/**
	 * Static, so all instances share the animation loaded by the latest constructor call.
	 */
	static Animation rotate ;

	public StickerLinkChatAdapter(ArrayList<StickerItem> records) {
		super(G.context, R.layout.stickeritem2_layout, records);
		rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem);
		// A repeat count of 1 plays the rotation twice per tap.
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

				// The thumbnail is the set's first image.
				G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees + "1.png", stickerimag);

				stickerimag.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
					
						stickerimag.startAnimation(rotate);
						
						LinkPost.stickerNew.clear();
						
						// Names run from 1 to number, so adrees "s/" with number 3 gives s/1.png,
						// s/2.png and s/3.png; with number below 1 the list stays empty and
						// nothing is notified.
						for(int j=1 ; j <= item.number;j++){
							
							StickerItem stickeritem = new StickerItem();
							
							stickeritem.imageitem = item.adrees + j + ".png";
							
							LinkPost.stickerNew.add(stickeritem);
							LinkPost.stickerAdapterNew.notifyDataSetChanged();
						}
						
					}
				});
					
					
			}catch(Exception e){
				e.printStackTrace();
			}
					
			}
				
			
	}
	
}

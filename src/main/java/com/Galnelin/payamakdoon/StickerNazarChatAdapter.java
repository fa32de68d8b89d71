/*
 * Shows one thumbnail per sticker set and, on a tap, clears Nazar.stickerNew and fills it with
 * every image of that set, notifying Nazar.stickerAdapterNew. Rows are recycled through a
 * ViewHolder in the view tag, and fill rebinds image and handler on each call.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerNazarChatAdapter extends ArrayAdapter<StickerItem>  {

	/**
	 * Static, so every instance uses the animation from the latest constructor, which sets one
	 * repeat and thus two spins.
	 */
	static Animation rotate ;

	public StickerNazarChatAdapter(ArrayList<StickerItem> records) {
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

				// The set's first image, adrees plus 1.png, is the thumbnail.
				G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.adrees + "1.png", stickerimag);

					stickerimag.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
					
							stickerimag.startAnimation(rotate);
							
							Nazar.stickerNew.clear();
							
							// With adrees "s/" and number 3 this adds s/1.png, s/2.png, s/3.png;
							// below 1 the cleared list is left empty and no notify happens.
							for(int j=1 ; j <= item.number;j++){
								
								StickerItem stickeritem = new StickerItem();
								
								stickeritem.imageitem = item.adrees + j + ".png";
								
								Nazar.stickerNew.add(stickeritem);
								Nazar.stickerAdapterNew.notifyDataSetChanged();
							}
							
						}
					});
					
					
			}catch(Exception e){
				e.printStackTrace();
			}
					
			}
				
			
	}
	
}

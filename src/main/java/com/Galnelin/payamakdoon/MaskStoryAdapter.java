/*
 * Shows sticker images in a recycled list, with one ViewHolder cached in each row view's tag. fill
 * loads the image for the item's adrees through G.imgsticker. A tap plays a rotate animation and
 * passes the same address to StorySend.sendmask. The animation is a static field, so every adapter
 * instance shares it.
 */
package com.Galnelin.payamakdoon;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class MaskStoryAdapter extends ArrayAdapter<StickerItem> {
	/**
	 * Shared by all instances; each new adapter reloads it and replaces the previous one.
	 */
	static Animation rotate;

	public MaskStoryAdapter(ArrayList<StickerItem> array) {
		super(G.context,
				R.layout.stickeritem_layout, array);
		rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		// One repeat, so the rotation plays twice per tap.
		rotate.setRepeatCount(1);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final StickerItem item = getItem(position);
		final ViewHolder holder;
		// A new row inflates a view and caches its holder; a recycled row reuses the holder from
		// the tag and skips findViewById.
		if (convertView == null) {
			convertView = G.inflater.inflate(
					R.layout.stickeritem_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every call, so a recycled view gets the current item's image and a new click
		// listener that replaces the old one, and a tap always acts on the item now shown.
		holder.fill(this, item,position);

		return convertView;

	}

	static class ViewHolder {
		ImageView stickerimag;
		public ViewHolder(View view) {
			this.stickerimag = (ImageView) view
					.findViewById(R.id.sticker_image);
		}

				public void fill(final ArrayAdapter<StickerItem> adapter,
						 final StickerItem item, final int position) {

					try {
							G.imgsticker.DisplayImage(item.adrees,
									stickerimag);
	
						stickerimag.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Every tapped image plays the same shared Animation object.
								stickerimag.startAnimation(rotate);
								final StickerItem maskitem = new StickerItem();
								maskitem.imageitem = item.adrees;
								StorySend.sendmask(item.adrees);
								 
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}

		}
	}
}

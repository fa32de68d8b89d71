/*
 * Binds each StructMatn to a row inflated from adapter_story_list, showing only an image taken
 * from the item's pmimage URL. The image is loaded through G.imgst when the URL is non-empty and
 * hidden otherwise. getView reuses recycled rows by caching a ViewHolder in the view's tag.
 * Tapping the image opens StoryViewOne with the item's pmid as the "storyid" extra.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AdapterListStory extends ArrayAdapter<StructMatn> {

	/**
	 * Static, so it holds the URL most recently assigned by any row's fill, not a per-row value.
	 */
	private static String image_url_pm;

	public AdapterListStory(ArrayList<StructMatn> array) {
		super(G.context,R.layout.adapter_story_list, array);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final StructMatn item = getItem(position);

		ViewHolder viewHolder; // view lookup cache stored in tag

		// A fresh row is inflated and its holder stored in the tag; a recycled row reuses that
		// holder, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_story_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fill(this, item, position);

		return convertView;

	}

	static class ViewHolder {

		private AspectRatioImageView pmax;

		public ViewHolder(View view) {

			pmax = (AspectRatioImageView) view.findViewById(R.id.pmax);

		}

		public void fill(final ArrayAdapter<StructMatn> adapter,
				final StructMatn item, final int position) {

			if (!item.pmimage.equals("")) {

				image_url_pm = item.pmimage;
				pmax.setVisibility(View.VISIBLE);
				G.imgst.DisplayImage(image_url_pm, pmax);

			} else {
				pmax.setVisibility(View.GONE);
			}

			
			// The listener is set again on every fill so that a recycled row opens the story of
			// the item it now shows, not an earlier one.
			pmax.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent i = new Intent(G.currentActivity,StoryViewOne.class);
					i.putExtra("storyid", item.pmid);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(i);
					
				}
			});

		}
	}

}

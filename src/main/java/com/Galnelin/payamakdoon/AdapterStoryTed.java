/*
 * Binds StructNazar entries to story rows with an avatar, a relative time, a ring of one portion
 * per story where already-seen portions are recolored, a count of unseen stories and an online
 * marker. getView keeps one ViewHolder per row in the view's tag, and fill resets each widget on
 * every call. Tapping a row while logged in opens StoryViewFinaL with the row position and the
 * entry's pmid.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AdapterStoryTed extends ArrayAdapter<StructNazar> {

	private static Animation rotate;
	private static String image_url;

	public AdapterStoryTed(ArrayList<StructNazar> array) {
		super(G.context, R.layout.adapter_story_ted, array);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final StructNazar item = getItem(position);
		final ViewHolder holder;
		
		if (view == null) {
			view = G.inflater.inflate(R.layout.adapter_story_ted, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.fill(this, item, position);

		return view;

	}

	static class ViewHolder {
		private LinearLayout profile;
		
		private CircularStoryView circularStoryView;
		private ImageView userax ;
		private ImageView useronoff;
		private TextView ted, time;

		public ViewHolder(View view) {
			profile = (LinearLayout) view.findViewById(R.id.profile);
			userax = (ImageView) view.findViewById(R.id.userax);
			useronoff = (ImageView) view.findViewById(R.id.useronoff);
			time = (TextView) view.findViewById(R.id.time);
			ted = (TextView) view.findViewById(R.id.ted);
			
			time.setTypeface(G.sansl);
			ted.setTypeface(G.sansb);
			
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			ted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			circularStoryView = (CircularStoryView) view.findViewById(R.id.circular_story_view);


		}		
		
		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {

			try {

				try {

					// An empty image name uses the default picture. A decryption failure is only
					// logged and leaves a recycled row's previous avatar in place.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}

				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (InvalidAlgorithmParameterException e) {
					e.printStackTrace();
				}


				// G.timepm builds the shown text from the send time and the entry's datenow.
				time.setText(G.timepm(item.datesend , item.datenow));



				// points is the total story count and admin the number already seen. The badge
				// shows the difference and hides when they are equal; for example, points 5 and
				// admin 2 show 3.
				final int st = item.points;
				final int sv = item.admin;

				if(st != sv){
					ted.setVisibility(View.VISIBLE);
					ted.setText(""+(st-sv));
				}else{
					ted.setVisibility(View.GONE);
				}

				circularStoryView.setPortionsCount(st);
				circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
				// grey out the portions already seen
				int s = -7829368;
				// Recolors indices 0 to admin-1, so it relies on admin not exceeding points, the
				// portion count set above.
				for (int i = 0; i < sv; i++) {
					circularStoryView.setPortionColorForIndex(i, s);
				}

				if (G.timeless(item.lastlogin , item.datenow)) {			
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else {
					useronoff.setVisibility(View.GONE);
				}

				profile.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {

						// A userid of 0 means not logged in, and only a toast appears. Otherwise
						// the viewer receives this row's position and pmid.
						if(G.userids!=0){
							Intent intent = new Intent(G.currentActivity,StoryViewFinaL.class);
							intent.putExtra("position", position);
							intent.putExtra("num", item.pmid);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
							G.currentActivity.startActivity(intent); 
						}else{
							G.showCustomToast("برای مشاهده استوری ، وارد حساب کاربری خود شوید !!!",
									R.drawable.ic_launcher);
						}
						
					}
				});
				
				

			} catch (Exception e) {
				// Any failure while binding is logged, and the row stays partly filled.
				e.printStackTrace();
			}
		}
	}

}

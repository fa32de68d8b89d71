/*
 * Shows a fixed set of fourteen gift tiles, each made of a title TextView, an ImageView and a
 * clickable LinearLayout found by id in the select_gift layout. onCreate applies a theme and a
 * status bar colour, sets the action bar title, styles the fourteen titles, asks one ImageLoader
 * to fill each image, and attaches a click listener to each tile. A click opens ViewGift with the
 * tile's current title text and an integer id as extras. All setup after the status bar call sits
 * in one try block, so an exception there stops the remaining steps without closing the screen.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoader;

public class SelectGift extends ActionBarApplication {

	/**
	 * The fourteen tile containers are kept as fields, while the titles and images stay local to
	 * onCreate; each container gets its click listener there.
	 */
	private LinearLayout g_01;
	private LinearLayout g_02;
	private LinearLayout g_03;
	private LinearLayout g_04;
	private LinearLayout g_05;
	private LinearLayout g_06;
	private LinearLayout g_07;
	private LinearLayout g_08;
	private LinearLayout g_09;
	private LinearLayout g_10;
	private LinearLayout g_11;
	private LinearLayout g_12;
	private LinearLayout g_13;
	private LinearLayout g_14;
	
	
	@Override
	protected void onDestroy() {
	    finish();
	    super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate and setContentView, so any theme it applies is already
		// in place when the layout is inflated.
		Utils.onActivityCreateSetTheme(this,G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gift);
		// This call sits outside the try block, so an exception here leaves onCreate instead of
		// being caught and printed like the later steps.
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark,this,1);

		// Any exception from here to the end of setup is caught below, and the steps after the
		// failing one, such as later listeners, never run.
		try {
			


			// setActionBar2 is not defined in this class, so it comes from the
			// ActionBarApplication hierarchy; it takes the screen title as a plain string.
			setActionBar2("انتخاب هدیه");
			
			// The titles are final locals so that the anonymous click listeners below can read
			// their text.
			final TextView t_01=(TextView) findViewById(R.id.t_01);
			final TextView t_02=(TextView) findViewById(R.id.t_02);
			final TextView t_03=(TextView) findViewById(R.id.t_03);
			final TextView t_04=(TextView) findViewById(R.id.t_04);
			final TextView t_05=(TextView) findViewById(R.id.t_05);
			final TextView t_06=(TextView) findViewById(R.id.t_06);
			final TextView t_07=(TextView) findViewById(R.id.t_07);
			final TextView t_08=(TextView) findViewById(R.id.t_08);
			final TextView t_09=(TextView) findViewById(R.id.t_09);
			final TextView t_10=(TextView) findViewById(R.id.t_10);
			final TextView t_11=(TextView) findViewById(R.id.t_11);
			final TextView t_12=(TextView) findViewById(R.id.t_12);
			final TextView t_13=(TextView) findViewById(R.id.t_13);
			final TextView t_14=(TextView) findViewById(R.id.t_14);
			
	
			// The images are needed only for loading, so they stay plain locals.
			ImageView img01=(ImageView) findViewById(R.id.img01);
			ImageView img02=(ImageView) findViewById(R.id.img02);
			ImageView img03=(ImageView) findViewById(R.id.img03);
			ImageView img04=(ImageView) findViewById(R.id.img04);
			ImageView img05=(ImageView) findViewById(R.id.img05);
			ImageView img06=(ImageView) findViewById(R.id.img06);
			ImageView img07=(ImageView) findViewById(R.id.img07);
			ImageView img08=(ImageView) findViewById(R.id.img08);
			ImageView img09=(ImageView) findViewById(R.id.img09);
			ImageView img10=(ImageView) findViewById(R.id.img10);
			ImageView img11=(ImageView) findViewById(R.id.img11);
			ImageView img12=(ImageView) findViewById(R.id.img12);
			ImageView img13=(ImageView) findViewById(R.id.img13);
			ImageView img14=(ImageView) findViewById(R.id.img14);

			
			// Each findViewById result is cast directly. An id absent from select_gift gives null,
			// and the first call on that null throws, which the catch below absorbs.
			g_01=(LinearLayout)findViewById(R.id.g_01);
			g_02=(LinearLayout)findViewById(R.id.g_02);
			g_03=(LinearLayout)findViewById(R.id.g_03);
			g_04=(LinearLayout)findViewById(R.id.g_04);
			g_05=(LinearLayout)findViewById(R.id.g_05);
			g_06=(LinearLayout)findViewById(R.id.g_06);
			g_07=(LinearLayout)findViewById(R.id.g_07);
			g_08=(LinearLayout)findViewById(R.id.g_08);
			g_09=(LinearLayout)findViewById(R.id.g_09);
			g_10=(LinearLayout)findViewById(R.id.g_10);
			g_11=(LinearLayout)findViewById(R.id.g_11);
			g_12=(LinearLayout)findViewById(R.id.g_12);
			g_13=(LinearLayout)findViewById(R.id.g_13);
			g_14=(LinearLayout)findViewById(R.id.g_14);
			
			//titles
			t_01.setTypeface(G.sansm);
			t_02.setTypeface(G.sansm);
			t_03.setTypeface(G.sansm);
			t_04.setTypeface(G.sansm);
			t_05.setTypeface(G.sansm);
			t_06.setTypeface(G.sansm);
			t_07.setTypeface(G.sansm);
			t_08.setTypeface(G.sansm);
			t_09.setTypeface(G.sansm);
			t_10.setTypeface(G.sansm);
			t_11.setTypeface(G.sansm);
			t_12.setTypeface(G.sansm);
			t_13.setTypeface(G.sansm);
			t_14.setTypeface(G.sansm);
			
			// The size is in scaled pixels, so the 13 still follows the user's system font scale.
			t_01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_04.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_06.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_07.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_08.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_09.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			t_14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			//Gift images
			ImageLoader imguserprf = new ImageLoader(G.currentActivity);
			// One loader instance serves all fourteen images. Each path is G.GIFTBASE followed by
			// the tile number padded to two digits; tile 7, for example, uses G.GIFTBASE +
			// "07.jpg".
			imguserprf.DisplayImage(G.GIFTBASE+"01.jpg", img01);
			imguserprf.DisplayImage(G.GIFTBASE+"02.jpg", img02);
			imguserprf.DisplayImage(G.GIFTBASE+"03.jpg", img03);
			imguserprf.DisplayImage(G.GIFTBASE+"04.jpg", img04);
			imguserprf.DisplayImage(G.GIFTBASE+"05.jpg", img05);
			imguserprf.DisplayImage(G.GIFTBASE+"06.jpg", img06);
			imguserprf.DisplayImage(G.GIFTBASE+"07.jpg", img07);
			imguserprf.DisplayImage(G.GIFTBASE+"08.jpg", img08);
			imguserprf.DisplayImage(G.GIFTBASE+"09.jpg", img09);
			imguserprf.DisplayImage(G.GIFTBASE+"10.jpg", img10);
			imguserprf.DisplayImage(G.GIFTBASE+"11.jpg", img11);
			imguserprf.DisplayImage(G.GIFTBASE+"12.jpg", img12);
			imguserprf.DisplayImage(G.GIFTBASE+"13.jpg", img13);
			imguserprf.DisplayImage(G.GIFTBASE+"14.jpg", img14);
			
			
			//Links
		
			
			g_01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title is read when the tile is clicked, not when the listener is
					// attached, so ViewGift receives whatever text t_01 shows at that moment; the
					// id extra here is 1.
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_01.getText().toString());
					intent.putExtra("id", 1);
					// With FLAG_ACTIVITY_NEW_TASK, Android's new-task rules decide where ViewGift
					// is placed, so it need not simply be pushed on the caller's back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			// Tiles 2 to 13 repeat the first listener with their own title view and an id equal to
			// the tile number.
			g_02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_02.getText().toString());
					intent.putExtra("id", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_03.getText().toString());
					intent.putExtra("id", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_04.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_04.getText().toString());
					intent.putExtra("id", 4);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_05.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_05.getText().toString());
					intent.putExtra("id", 5);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_06.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_06.getText().toString());
					intent.putExtra("id", 6);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_07.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_07.getText().toString());
					intent.putExtra("id", 7);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_08.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_08.getText().toString());
					intent.putExtra("id", 8);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_09.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_09.getText().toString());
					intent.putExtra("id", 9);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_10.getText().toString());
					intent.putExtra("id", 10);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_11.getText().toString());
					intent.putExtra("id", 11);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_12.getText().toString());
					intent.putExtra("id", 12);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_13.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_13.getText().toString());
					intent.putExtra("id", 13);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
			g_14.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewGift.class);
					intent.putExtra("title", t_14.getText().toString());
					intent.putExtra("id", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});
			
	
			
		} catch (Exception e) {
			// Printing the stack trace is the only handling. The activity stays open with whatever
			// setup finished before the exception.
			e.printStackTrace();
		}
	}





}

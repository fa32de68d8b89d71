package com.Galnelin.payamakdoon;

import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Runs on the UI thread after the edit request returns, reads Commands.resulteditpm and, on
 * success, copies the dialog values into the shown item and its row views.
 */
class AdapterAlarmPmEditResult implements Runnable {


	final AdapterAlarmPmEditRequest worker;
	private final StructMatn item;
	private final EditText pmmatn;
	private final ToggleButton pmimage;
	private final ToggleButton pmmusic;
	private final ToggleButton pmfilm;
	private final EditText pmhashtag;
	private final EditText pmlink;

	/**
	 * Gets the request's widget references, so the values applied are those in the widgets at the
	 * moment run() executes.
	 */
	AdapterAlarmPmEditResult(
			AdapterAlarmPmEditRequest worker, StructMatn item, EditText pmmatn, ToggleButton pmimage, ToggleButton pmmusic, ToggleButton pmfilm, EditText pmhashtag, EditText pmlink) {
		this.worker = worker;
		this.item = item;
		this.pmmatn = pmmatn;
		this.pmimage = pmimage;
		this.pmmusic = pmmusic;
		this.pmfilm = pmfilm;
		this.pmhashtag = pmhashtag;
		this.pmlink = pmlink;
	}

	@Override
	public void run() {

	
		// The checks are independent substring tests, not an else-if chain, so one reply can raise
		// several toasts; a reply holding "notfollowkhatab" also contains "khatab" text but not
		// "notkhatab", so those two stay distinct.
		if (Commands.resulteditpm.contains("code")) {
			// The later substring checks still run after this toast; an "editok" elsewhere in the
			// same reply would still apply the edit.
			G.showCustomToast( "عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
		}
		
		if (Commands.resulteditpm.contains("khali")) {
			G.showCustomToast( "اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
		}

		if (Commands.resulteditpm.contains("blockkhatab")) {
			G.showCustomToast( "شما در لیست سیاه کاربر قرار دارید و امکان خطاب وجود ندارد !!!",R.drawable.ic_launcher);
		}

		if (Commands.resulteditpm.contains("blocklink")) {
			G.showCustomToast( "شما در لیست سیاه کاربر قرار دارید و امکان لینک به پست وجود ندارد !!!",R.drawable.ic_launcher);
		}
		
		if (Commands.resulteditpm.contains("notfollowkhatab")) {
			G.showCustomToast( "امکان ارسال خطاب برای دنبال شوندگان کاربر وجود دارد !!!",R.drawable.ic_launcher);
		}

		if (Commands.resulteditpm.contains("notkhatab")) {
			G.showCustomToast( " امکان ارسال خطاب برای کاربر وجود ندارد !!!",R.drawable.ic_launcher);
		}

		if (Commands.resulteditpm.contains("notfollowlink")) {
			G.showCustomToast( "امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!",R.drawable.ic_launcher);
		}
		
		if (Commands.resulteditpm.contains("notlink")) {
			G.showCustomToast( " کاربر امکان لینک به پست را محدود کرده است !!!",R.drawable.ic_launcher);
		}
		
		// Only an "editok" reply changes the item; any other reply leaves item and row untouched.
		if (Commands.resulteditpm.contains("editok")) {
		
	
			// Copied as typed, with no trimming or empty check, so a blank field clears the shown
			// text.
			item.pmmatn = pmmatn.getText().toString();
			worker.clickListener.listener.holder.txtMatn.setText(item.pmmatn);
		
			// A checked toggle means the attachment was removed; an unchecked one keeps the old
			// value, so visibility still follows the item afterwards.
			if (pmimage.isChecked())
			  item.pmimage ="";
			
			// Example: an item with pmimage "a.jpg" and the toggle unchecked keeps the icon
			// visible; with it checked, the value becomes "" and the icon is GONE.
			if (!item.pmimage.equals("")){
				worker.clickListener.listener.holder.pmax.setVisibility(View.VISIBLE);
			} else {
				worker.clickListener.listener.holder.pmax.setVisibility(View.GONE);	
			}

			if (pmmusic.isChecked())
				  item.music ="";
 			
			if (!item.music.equals("")){
				worker.clickListener.listener.holder.music.setVisibility(View.VISIBLE);
			} else {
				worker.clickListener.listener.holder.music.setVisibility(View.GONE);	
			}
		
			// A video counts as present only while videoid is above zero; zero or negative hides
			// it.
			if (pmfilm.isChecked())
				  item.videoid =0;
			
			// Example: videoid 7 with the film toggle checked becomes 0 and the video view is
			// GONE; unchecked, 7 stays and the view is VISIBLE.
			if (item.videoid>0){
				worker.clickListener.listener.holder.video.setVisibility(View.VISIBLE);
			} else {
				worker.clickListener.listener.holder.video.setVisibility(View.GONE);	
			}

			item.hashtag = pmhashtag.getText().toString();
			// The hashtag row is shown only when the text has a '#'; other text is still saved to
			// the item but hidden.
			if (item.hashtag.contains("#")) {
				worker.clickListener.listener.holder.hashtag.setVisibility(View.VISIBLE);
				worker.clickListener.listener.holder.hashtag.setText(item.hashtag);
			} else {
				worker.clickListener.listener.holder.hashtag.setVisibility(View.GONE);
			}

			// Example: "abc" is stored but hides both link views, while "a.b" shows them and sets
			// the link text.
			item.link = pmlink.getText().toString();
			// A link is shown only if it holds a '.'; both the label and the link view follow this
			// test.
			if (item.link.contains(".")) {
				worker.clickListener.listener.holder.tlink.setVisibility(View.VISIBLE);
				worker.clickListener.listener.holder.link.setVisibility(View.VISIBLE);
				worker.clickListener.listener.holder.link.setText(item.link);
			} else {
				worker.clickListener.listener.holder.tlink.setVisibility(View.GONE);
				worker.clickListener.listener.holder.link.setVisibility(View.GONE);
			}
		
			// These come from the click listener's state at send time, so they match what was
			// posted, not a later edit of the dialog fields.
			item.karbar = worker.clickListener.idkarbar;
			item.post = worker.clickListener.postid;
			item.command = worker.clickListener.listener.comm;

			// The success toast comes last, after the item and every row view have been updated.
			G.showCustomToast( " تلگراف ویرایش گردید .", R.drawable.ic_launcher);
		}
		
	}
}

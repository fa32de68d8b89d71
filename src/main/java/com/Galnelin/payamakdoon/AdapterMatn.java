/*
 * Binds each StructList to a row inflated from adapter_matn, showing the text title2, a category
 * line built from title0 and title1, and six action icons. The icons send the text as an SMS,
 * share it through a chooser, delete it, edit it, copy it to the clipboard and toggle a like mark.
 * Delete, edit and like write to table id_2 through G.sms, opening the database and closing it
 * within each action. The adapter's constructor loads the rotate animation that every icon plays
 * on tap. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.Galnelin.payamakdoon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterMatn extends ArrayAdapter<StructList> {

	/**
	 * Static, so the listeners of every holder can play it; each new adapter reloads it. With a
	 * repeat count of 1 the animation runs twice per tap.
	 */
	static Animation rotate;

	public AdapterMatn(ArrayList<StructList> array) {
		super(G.context, R.layout.adapter_matn, array);

		rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final StructList item = getItem(position);

		ViewHolder viewHolder; // view lookup cache stored in tag

		// With no recycled view a row is inflated and its holder cached in the tag; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_matn,
					parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.fill(this, item, position);
		return convertView;

	}

	static class ViewHolder {

		ImageView sms, shair, delete, edit, copy, like;

		@SuppressLint("NewApi")
		ClipData Clip;
		TextView txtMatn;
		private TextView daste;

		public ViewHolder(View view) {

			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			daste = (TextView) view.findViewById(R.id.daste);

			// Font, size and line spacing are read from Main only when a holder is created, so
			// later changes to Main.sizes or Main.faseles reach only newly inflated rows.
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);

			daste.setTypeface(G.sansl);
			daste.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			sms = (ImageView) view.findViewById(R.id.sms);
			shair = (ImageView) view.findViewById(R.id.shair);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
			copy = (ImageView) view.findViewById(R.id.copy);
			like = (ImageView) view.findViewById(R.id.like);

		}

		public void fill(final ArrayAdapter<StructList> adapter,
				final StructList item, final int position) {

			// Any exception while binding is printed and the row is left as far as it was bound.
			try {

				txtMatn.setText(item.title2);

				daste.setText("  دسته بندی : " + item.title0 + " / "
						+ item.title1);

				// A like value of 0 shows icn_like01; any other value shows icn_like02.
				if (item.like == 0)
					like.setImageResource(R.drawable.icn_like01);
				else
					like.setImageResource(R.drawable.icn_like02);

				// Listeners are replaced on every fill so they capture the item the recycled row
				// now shows.
				sms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						sms.startAnimation(rotate);

						// The intent carries no address, only the prefilled body title2; if no app
						// handles it, ActivityNotFoundException is caught and nothing happens.
						String phoneNumber = null;
						final String smsBody = item.title2;
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.putExtra("address", phoneNumber);
						smsIntent.putExtra("sms_body", smsBody);
						try {
							smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(smsIntent);
						} catch (ActivityNotFoundException ex) {
						}

					}
				});

				shair.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Any failure while sharing is caught and ignored.
						try {

							shair.startAnimation(rotate);

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							final String my_string = item.title2;
							shareIntent.putExtra(Intent.EXTRA_TEXT, my_string);
							shareIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							G.currentActivity
									.startActivity(Intent
											.createChooser(shareIntent,
													"ارسال متن از طریق :"));

						} catch (Exception e) {

						}

					}
				});

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						delete.startAnimation(rotate);

						// Confirmation dialog: btn01 only dismisses it, and btn02 marks the entry
						// deleted.
						final Dialog dialog01 = new Dialog(
								G.currentActivity);
						dialog01.setTitle("حذف تلگراف ...       ");
						dialog01.setContentView(R.layout.custom_dialog2);
						TextView txt = (TextView) dialog01.findViewById(R.id.txt);
						
						txt.setText(item.title2+" \n\n"+"حذف شود ؟");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						txt.setLineSpacing(10, 1);

						Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
						Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

						btn01.setText(" بی خیال !!! ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog01.dismiss();
							}
						});

						btn02.setText("  موافقم  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								SQLiteDatabase mysms = G.sms
										.getReadableDatabase();
								// The row is kept and flagged with del=1, matched by item.id.
								// Removing the item from the adapter then drops it from the list
								// at once.
								mysms.execSQL("UPDATE id_2 SET del=1 "
										+ "WHERE id_2=" + item.id);
								mysms.close();
								adapter.remove(item);
								dialog01.dismiss();

							}
						});

						dialog01.show();

					}
				});

				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						edit.startAnimation(rotate);

						final Dialog dialog = new Dialog(
								G.currentActivity);
						dialog.setTitle("ویرایش تلگراف ...       ");
						dialog.setContentView(R.layout.custom_dialog3);
						final EditText txt = (EditText) dialog.findViewById(R.id.txt);

						Button btn01 = (Button) dialog.findViewById(R.id.btn01);
						Button btn02 = (Button) dialog.findViewById(R.id.btn02);

						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						txt.setLineSpacing(10, 1);

						btn01.setText(" بی خیال !!! ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						btn02.setText("  موافقم  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								SQLiteDatabase mysms = G.sms
										.getReadableDatabase();
								// the edited text is bound as an argument so quotes in it stay literal
								mysms.execSQL("UPDATE id_2 SET title_2=? "
										+ "WHERE id_2=" + item.id,
										new Object[] { txt.getText().toString() });
								mysms.close();
								// The in-memory item and the visible text are updated to the saved
								// text, so the row matches the database without reloading.
								item.title2 = txt.getText().toString();
								txtMatn.setText(item.title2);
								dialog.dismiss();

							}
						});

						// The field is filled after the buttons are wired and before showing, so
						// the dialog opens with the current text ready to edit.
						txt.setText(item.title2);
						dialog.show();

					}
				});

				copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						copy.startAnimation(rotate);
						// On HONEYCOMB and later the text goes in as ClipData through
						// G.Clipboard_sdk1; older versions use G.Clipboard_sdk2.setText.
						if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							
							Clip = ClipData.newPlainText("text", item.title2);
							G.Clipboard_sdk1.setPrimaryClip(Clip);
						} else {
							G.Clipboard_sdk2.setText(item.title2);
						}
						
						G.showCustomToast("متن در حافظه کپی گردید ...",
								R.drawable.ic_launcher);
					}
				});

				like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						like.startAnimation(rotate);
						// The value toggles between 0 and 1. For example, like 0 becomes 1, the
						// icon changes to icn_like02 and a toast confirms the mark.
						if (item.like == 0) {
							item.like = 1;
							like.setImageResource(R.drawable.icn_like02);
							G
									.showCustomToast("تلگراف نشان گردید ...",
											R.drawable.ic_launcher);
						} else {
							item.like = 0;
							like.setImageResource(R.drawable.icn_like01);
							G.showCustomToast(
									"تلگراف از نشان خارج گردید ...",
									R.drawable.ic_launcher);
						}

						// The value is written after the in-memory toggle, so the database
						// receives the new state, such as like=1 for the row with id_2 equal to
						// item.id.
						SQLiteDatabase mysms = G.sms
								.getReadableDatabase();
						mysms.execSQL("UPDATE id_2 SET like=" + item.like + " "
								+ "WHERE id_2=" + item.id);
						mysms.close();

					}
				});

			} catch (Exception e) {
				// The printed stack trace is the only trace of a binding failure.
				e.printStackTrace();
			}

		}

	}

}

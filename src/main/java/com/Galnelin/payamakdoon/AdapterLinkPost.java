/*
 * Builds the rows of a list of StructNazar items and wires each row's long-press actions. getView
 * reuses a row's ViewHolder or creates one, then calls fill, which chooses a left-aligned or
 * right-aligned layout by comparing item.userid with G.userids, loads the avatar and optional
 * sticker, and shows a shortened reply preview. A long press opens a dialog whose copy, delete,
 * edit, answer and ekhtar buttons are shown or hidden by authorship, admin level and sticker
 * presence. Delete, edit and ekhtar put their form parameters in static lists, call a Commands
 * method on a new thread, and post back through a Handler to show a toast chosen by substrings of
 * the matching Commands result string.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The backing list passed to the constructor is the one ArrayAdapter works on, so adapter.remove
 * in the delete flow changes that caller-owned list directly.
 */
public class AdapterLinkPost extends ArrayAdapter<StructNazar> {

	/**
	 * Reset from G.userids at the start of every fill call and shared by all rows, so it always
	 * reflects the signed-in user at the moment of the last bind.
	 */
	private static int myid;
	/**
	 * Copied from G.imageusers on each fill; an empty string selects the default G.USERPIC avatar
	 * instead of building a download URL.
	 */
	private static String myax;

	/**
	 * Overwritten by every fill before use; it only ever holds the most recently built avatar URL,
	 * and no method reads it back later.
	 */
	private static String image_urlfrom;
	private static String image_urlsticker;
	/**
	 * One Animation shared by every dialog icon; it is reloaded whenever an adapter is
	 * constructed, and a repeat count of 1 makes it play twice in total.
	 */
	static Animation rotate;
	/**
	 * Each of these lists is replaced with a new list when its action starts; the worker thread
	 * reads the static field when it runs, so it sends whatever list the field holds at that
	 * moment.
	 */
	static ArrayList<NameValuePair> paramsedit;
	static ArrayList<NameValuePair> paramsdelete;
	static ArrayList<NameValuePair> paramsekhtarnazar;
	/**
	 * Holds the last ClipData built by the copy action; it is only assigned on API level 11 and
	 * above.
	 */
	@SuppressWarnings("deprecation")
	static ClipData Clip;
	
	/**
	 * Rows are inflated from adapter_nazar with G.context; loading the rotate animation here means
	 * every new adapter replaces the shared static instance.
	 */
	public AdapterLinkPost(ArrayList<StructNazar> data) {
		super(G.context, R.layout.adapter_nazar, data);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	/**
	 * Standard view-holder recycling: a fresh row is inflated and tagged with a new ViewHolder
	 * only when the list passes null; a recycled row already carries its holder in its tag.
	 */
	@Override
	public View getView(int position, View row, ViewGroup parent) {

		final StructNazar item = getItem(position);
		ViewHolder holder;
		if (row == null) {
			// attachToRoot is false because the list attaches the returned row itself; attaching
			// here would add it to the parent twice.
			row = G.inflater.inflate(R.layout.adapter_nazar, parent, false);
			holder = new ViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// fill must reset every view it touches, since a recycled row still shows the previous
		// item's visibility, background, text and listeners.
		holder.fill(this, item, position);
		return row;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than once per
	 * bind.
	 */
	static class ViewHolder {
		private RelativeLayout me;
		private RelativeLayout you;
		private ImageView axme;
		private ImageView axyou;
		private TextView time;
		EmojiconTextView txtMatn;
		private ImageView youonoff;
		private ImageView sticker;
		private LinearLayout back;
		private LinearLayout answer;
		private TextView karbarname;
		private TextView username;
		private TextView tanswer;

		private CircularStoryView circularStoryView;
		
		/**
		 * These fields are not in the row layout; they are reassigned from the long-press dialog
		 * each time that dialog is built, and the click listeners read them back from this holder.
		 */
		ImageView ekhtar;
		ImageView delete;
		ImageView edit;
		ImageView keyanswer;
		ImageView copy;

		/**
		 * Fonts and sizes are applied here only, so a later change to Main.sizes or Main.faseles
		 * affects newly inflated rows but not recycled ones.
		 */
		public ViewHolder(View view) {
			me = (RelativeLayout) view.findViewById(R.id.me);
			you = (RelativeLayout) view.findViewById(R.id.you);
			axme = (ImageView) view.findViewById(R.id.axme);
			axyou = (ImageView) view.findViewById(R.id.axyou);
			time = (TextView) view.findViewById(R.id.time);
			time.setTypeface(G.sansl);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

			txtMatn = (EmojiconTextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			youonoff = (ImageView) view.findViewById(R.id.youonoff);
			sticker = (ImageView) view.findViewById(R.id.sticker);

			back = (LinearLayout) view.findViewById(R.id.back);
			answer = (LinearLayout) view.findViewById(R.id.answer);
			karbarname = (TextView) view.findViewById(R.id.karbarname);
			username = (TextView) view.findViewById(R.id.username);
			tanswer = (TextView) view.findViewById(R.id.tanswer);
			karbarname.setTypeface(G.sansm);
			username.setTypeface(G.sansm);
			tanswer.setTypeface(G.sansl);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			
			// Story View
			circularStoryView = (CircularStoryView) view.findViewById(R.id.circular_story_view);
		}

		/**
		 * Binds one item to this row; the adapter parameter is kept for the delete flow, and the
		 * position parameter is not used in the body.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, int position) {

			try {

				// set ax & background
				myid = G.userids;
				myax = G.imageusers;
				// Equal ids select the me layout with the msgin background on the left; any other
				// id selects the you layout with msgout on the right.
				if (item.userid == myid) {

					try {
						// message
						me.setVisibility(View.VISIBLE);
						you.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgin);
						// A fresh LayoutParams is built on every bind so a left-align rule from
						// one item never lingers beside a right-align rule from another; -1 is the
						// value of RelativeLayout.TRUE.
						LayoutParams paren = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						paren.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						back.setLayoutParams(paren);

						// ax
						if (!myax.equals("")) {
							// The stored image string is passed through G.crypto.armorDecrypt and
							// appended to G.DOWNLOADUSER; if that call throws, the catches below
							// only print, and the click listener after it is not attached on this
							// pass.
							image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(myax);
							G.imguser.DisplayImage(image_urlfrom, axme);
						} else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom, axme);
						}

						// Opens ViewProfile filled entirely from the signed-in user's fields in G,
						// not from item; the new-task flag is set because G.currentActivity is
						// used as the launching context.
						me.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent si = new Intent(G.currentActivity, ViewProfile.class);
								si.putExtra("userid", G.userids);
								si.putExtra("username", G.usernames);
								si.putExtra("userimage", G.imageusers);
								si.putExtra("profileimage", G.imageprofiles);
								si.putExtra("desc", G.descs);
								si.putExtra("point", G.points);
								si.putExtra("send", G.sends);
								si.putExtra("follow", G.follows);
								si.putExtra("follower", G.followers);
								si.putExtra("admin", G.admins);
								si.putExtra("tagtab", 00);
								si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								G.currentActivity.startActivity(si);
							}
						});

					} catch (InvalidKeyException e2) {
						e2.printStackTrace();
					} catch (NoSuchAlgorithmException e2) {
						e2.printStackTrace();
					} catch (NoSuchPaddingException e2) {
						e2.printStackTrace();
					} catch (IllegalBlockSizeException e2) {
						e2.printStackTrace();
					} catch (BadPaddingException e2) {
						e2.printStackTrace();
					} catch (InvalidAlgorithmParameterException e2) {
						e2.printStackTrace();
					}
				} else {
					// Row by another user: besides the mirrored layout it also manages the story
					// ring and the online badge, both of which exist only in this branch.
					try {
						// message
						you.setVisibility(View.VISIBLE);
						me.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgout);
						LayoutParams paren = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						paren.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						back.setLayoutParams(paren);

						// ax
						if (!item.imageuser.equals("")) {
							// Same URL rule as the own-message branch, but built from
							// item.imageuser; an empty value falls back to G.USERPIC.
							image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
							G.imguser.DisplayImage(image_urlfrom, axyou);
						} else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom, axyou);
						}
						
						// story
						if (item.storyid > 0) {
							// The ring shows only when storyid is positive and G.timecheck accepts
							// item.dateexp; both other paths set it to GONE explicitly so a
							// recycled row does not keep a ring.
							if (G.timecheck(item.dateexp)) {
								circularStoryView.setVisibility(View.VISIBLE);
								circularStoryView.setPortionsCount(1);
								// A single portion drawn in one fixed colour.
								circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
							}else {
								circularStoryView.setVisibility(View.GONE);
							}
						}else {
							circularStoryView.setVisibility(View.GONE);
						}
						
			
						// twostatus onoff
						youonoff.setVisibility(View.VISIBLE);
						// The badge is first forced visible, then G.timeless over lastlogin and
						// datenow decides whether it stays visible or is hidden.
						youonoff.setImageResource(R.drawable.useronline);
						if (G.timeless(item.lastlogin, item.datenow)) {
							youonoff.setVisibility(View.VISIBLE);
							youonoff.setImageResource(R.drawable.useronline);
						}else {
							youonoff.setVisibility(View.GONE);
						}

						// Opens the author's profile with only id, name and image from item; the
						// remaining extras are sent as empty strings or zeros.
						you.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent si = new Intent(G.currentActivity, ViewProfile.class);
								si.putExtra("userid", item.userid);
								si.putExtra("username", item.username);
								si.putExtra("userimage", item.imageuser);
								si.putExtra("profileimage", "");
								si.putExtra("desc", "");
								si.putExtra("point", 0);
								si.putExtra("send", 0);
								si.putExtra("follow", 0);
								si.putExtra("follower", 0);
								si.putExtra("admin", 0);
								si.putExtra("tagtab", 00);
								si.putExtra("tagtab", 00);
								si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								G.currentActivity.startActivity(si);
							}
						});

					} catch (InvalidKeyException e2) {
						e2.printStackTrace();
					} catch (NoSuchAlgorithmException e2) {
						e2.printStackTrace();
					} catch (NoSuchPaddingException e2) {
						e2.printStackTrace();
					} catch (IllegalBlockSizeException e2) {
						e2.printStackTrace();
					} catch (BadPaddingException e2) {
						e2.printStackTrace();
					} catch (InvalidAlgorithmParameterException e2) {
						e2.printStackTrace();
					}
				}

				// set time
				time.setText(G.timepm(item.datesend, item.datenow));

				// text & sticker & gif
				txtMatn.setText(item.nazarmatn);

				// name
				try {
					// Any failure blanks the name, so a recycled row never shows the previous
					// item's user name.
					username.setText(G.crypto.armorDecrypt(item.username));
				} catch (Exception e) {
					username.setText("");
					e.printStackTrace();
				}

				// answer
				if (item.answerid > 0) {
					// The reply box appears only for a positive answerid; zero or negative hides
					// it.
					answer.setVisibility(View.VISIBLE);
					try {
						// On failure karbarname keeps whatever text the row had before, since no
						// catch resets it.
						karbarname.setText(G.crypto.armorDecrypt(item.karbarname));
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
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Previews longer than 26 characters are cut to their first 25 plus " ...": a
					// 30-character reply shows 25 characters and the ellipsis, while one of
					// exactly 26 is shown whole.
					if (item.answermatn.length() > 26) {
						tanswer.setText(item.answermatn.substring(0, 25) + " ...");
					} else {
						tanswer.setText(item.answermatn);
					}
				} else {
					answer.setVisibility(View.GONE);
				}

				// sticker & gif
				if (!item.pvimage.equals("") & !item.pvimage.equals("null") & !item.pvimage.equals(null)) {
					// This branch runs when pvimage is neither empty nor the literal text "null";
					// equals(null) on a String is always false, so that third term never excludes
					// anything, and a null pvimage would throw into the outer catch before the
					// long-press listener is set.
					String imagenameSticker = item.pvimage;
					txtMatn.setVisibility(View.GONE);
					sticker.setVisibility(View.VISIBLE);
					image_urlsticker = G.DOWNLOADSTICKER + imagenameSticker;
					G.imgpm.DisplayImage(image_urlsticker, sticker);
					// With no reply attached the bubble background is replaced by hichi; with a
					// reply it keeps the msgin or msgout set earlier.
					if (item.answerid == 0) {
						back.setBackgroundResource(R.drawable.hichi);
					}
				} else {
					txtMatn.setVisibility(View.VISIBLE);
					sticker.setVisibility(View.GONE);
				}

				// The dialog and all its button listeners are rebuilt on every long press, each
				// capturing this item and this holder.
				back.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						try {
							final Dialog dialog = new Dialog(G.currentActivity);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_dialog_chats);

							ekhtar = (ImageView) dialog.findViewById(R.id.ekhtar);
							delete = (ImageView) dialog.findViewById(R.id.delete);
							edit = (ImageView) dialog.findViewById(R.id.edit);
							keyanswer = (ImageView) dialog.findViewById(R.id.answer);
							copy = (ImageView) dialog.findViewById(R.id.icopy);

							// Delete is offered to the item's author, to any user with a positive
							// admin level, or when LinkPost.to_userid is the signed-in user; the
							// single | evaluates all three terms.
							if (item.userid == G.userids | G.admins>0 | LinkPost.to_userid==G.userids) {
								delete.setVisibility(View.VISIBLE);
							} else {
								delete.setVisibility(View.GONE);
							}

							// Edit is offered only to the author or an admin, and only for text
							// items, since stickers have no text to change.
							if (item.userid == G.userids | G.admins>0) {
								if (!item.pvimage.equals("") & !item.pvimage.equals("null") & !item.pvimage.equals(null)) {
									edit.setVisibility(View.GONE);
								} else {
									edit.setVisibility(View.VISIBLE);
								}
							} else {
								edit.setVisibility(View.GONE);
							}

							// Sticker items hide both ekhtar and copy; text items show both.
							if (!item.pvimage.equals("") & !item.pvimage.equals("null") & !item.pvimage.equals(null)) {
								ekhtar.setVisibility(View.GONE);
								copy.setVisibility(View.GONE);
							} else {
								ekhtar.setVisibility(View.VISIBLE);
								copy.setVisibility(View.VISIBLE);
							}
							
							// copy
							copy.setOnClickListener(new View.OnClickListener() {
								@SuppressWarnings("deprecation")
								@Override
								public void onClick(View v) {
									copy.startAnimation(rotate);
									// copy clipboard
									if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
										Clip = android.content.ClipData.newPlainText("text", "" + item.nazarmatn);
										G.Clipboard_sdk1.setPrimaryClip(Clip);
									} else {
										G.Clipboard_sdk2.setText("" + item.nazarmatn);
									}
									dialog.dismiss();
									G.showCustomToast("متن نظر در حافظه کپی گردید ...", R.drawable.ic_launcher);
								}
							});
							
							// delete
							delete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The action dialog is closed first; a userid of 0 skips
									// straight to the toast without sending anything.
									delete.startAnimation(rotate);
									dialog.dismiss();
									if (G.userids != 0) {
										// Parameters are built before confirmation and stored in
										// the shared static list that the worker thread later
										// reads.
										paramsdelete = new ArrayList<NameValuePair>();
										paramsdelete.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
										paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
										paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
										paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));

										// Created on the click thread, the UI thread, so the
										// runnable posted after the network call shows its toast
										// on that thread.
										final Handler mHandler = new Handler();
										final Dialog dialog0 = new Dialog(G.currentActivity);
										dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog0.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView) dialog0.findViewById(R.id.txt);
										txt.setText("اخطار : در صورت حذف نظر امتیاز مربوطه کسر و به هیچ عنوان قابل برگشت نیست . آیا برای حذف نظر مطمئن هستید ؟ ");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button) dialog0.findViewById(R.id.btn01);
										Button btn02 = (Button) dialog0.findViewById(R.id.btn02);
										btn01.setText(" انصراف ");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												dialog0.dismiss();
											}
										});
										btn02.setText("  حذف  ");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												try {
													// The row is removed from the list immediately,
													// before the server answers; a failure toast later
													// does not put it back.
													adapter.remove(item);
													Thread t = new Thread(new Runnable() {
														public void run() {
															Commands.deletenazar(paramsdelete);
															mHandler.post(new Runnable() {
																@Override
																public void run() {
																	// The three checks are independent: a result
																	// containing none of the substrings shows no toast,
																	// and one containing several shows several.
																	if (Commands.resultdeletenazar.contains("code")) {
																		G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	}
																	if (Commands.resultdeletenazar.contains("khali")) {
																		G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	}
																	if (Commands.resultdeletenazar.contains("deleteok")) {
																		G.showCustomToast(" نظر حذف گردید .", R.drawable.ic_launcher);
																	}
																}
															});
														}
													});
													t.start();
												}
												catch(ActivityNotFoundException a) {
												} 
												catch (Exception e) {
												}
												// The confirmation dialog closes whether or not
												// starting the thread threw.
												dialog0.dismiss();
											}
										});
										dialog0.show();
									} else {
										G.showCustomToast("برای حذف نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
									}

								}
							});
							
							// edit
							edit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									edit.startAnimation(rotate);
									dialog.dismiss();
									if (G.userids != 0) {

										final Handler mHandler = new Handler();
										final Dialog dialog1 = new Dialog(G.currentActivity);
										dialog1.setTitle("ویرایش تلگراف ...       ");
										dialog1.setContentView(R.layout.custom_dialog3);

										final EditText txt = (EditText) dialog1.findViewById(R.id.txt);
										final Button btn01 = (Button) dialog1.findViewById(R.id.btn01);
										final Button btn02 = (Button) dialog1.findViewById(R.id.btn02);
										txt.setTypeface(G.sansl);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										txt.setLineSpacing(10, 1);
										txt.setText(item.nazarmatn);
										btn01.setText(" بی خیال !!! ");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												dialog1.dismiss();
											}
										});
										btn02.setText("  موافقم  ");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												// Text longer than 500 characters or of length 0 is
												// rejected and the dialog stays open; a
												// 500-character text is accepted, and so is text
												// made only of spaces.
												if (txt.getText().toString().length() > 500) {
													G.showCustomToast(" اندازه تلگراف بیش از 500 کاراکتر است !!!", R.drawable.ic_launcher);
												} else if (txt.getText().toString().length() == 0) {
													G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
												} else {
													paramsedit = new ArrayList<NameValuePair>();
													paramsedit.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
													paramsedit.add(new BasicNameValuePair("nazarmatn", txt.getText().toString()));
													paramsedit.add(new BasicNameValuePair("userid", "" + G.userids));
													paramsedit.add(new BasicNameValuePair("email", "" + G.emails));
													paramsedit.add(new BasicNameValuePair("password", "" + G.passwords));

													// The item and this holder's text view are updated
													// locally before the request is sent; a failure
													// toast does not revert them.
													item.nazarmatn = txt.getText().toString();
													txtMatn.setText(item.nazarmatn);

													try {
														Thread t = new Thread(new Runnable() {
															public void run() {
																Commands.editnazar(paramsedit);
																mHandler.post(new Runnable() {
																	@Override
																	public void run() {
																		if (Commands.resulteditnazar.contains("code")) {
																			G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																		}
																		if (Commands.resulteditnazar.contains("khali")) {
																			G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																		}
																		if (Commands.resulteditnazar.contains("editnazarok")) {
																			G.showCustomToast(" نظر ویرایش گردید .", R.drawable.ic_launcher);
																		}
																	}
																});
															}
														});
														t.start();
													}
													catch(ActivityNotFoundException a) {
													} 
													catch (Exception e) {
													}
													dialog1.dismiss();
												}
											}
										});
										dialog1.show();
									} else {
										G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
									}
								}
							});
							
							// answer
							keyanswer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									keyanswer.startAnimation(rotate);
									dialog.dismiss();
									if (G.userids != 0) {
										// Answering also needs G.active to contain "1"; a
										// signed-in user without it gets a toast instead.
										if (!G.active.contains("1")) {
											G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
										} else {
											// Hands the item's id, author id, text and encoded
											// user name to LinkPost.sndnazar, which takes over the
											// answer flow.
											LinkPost.sndnazar(item.nazarid, item.userid, item.nazarmatn, item.username);
										}
									} else {
										G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
									}
								}
							});
							
							// ekhtar
							ekhtar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									ekhtar.startAnimation(rotate);
									dialog.dismiss();
									if (G.userids != 0) {
										// Unlike delete and edit, this request carries no userid,
										// only the item id and the stored credentials.
										paramsekhtarnazar = new ArrayList<NameValuePair>();
										paramsekhtarnazar.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
										paramsekhtarnazar.add(new BasicNameValuePair("email", "" + G.emails));
										paramsekhtarnazar.add(new BasicNameValuePair("password", "" + G.passwords));

										final Handler mHandler = new Handler();
										final Dialog dialog0 = new Dialog(G.currentActivity);
										dialog0.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog0.setContentView(R.layout.custom_dialog2);
										TextView txt = (TextView) dialog0.findViewById(R.id.txt);
										txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این نظر فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
										txt.setTypeface(G.sans);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										txt.setLineSpacing(10, 1);
										Button btn01 = (Button) dialog0.findViewById(R.id.btn01);
										Button btn02 = (Button) dialog0.findViewById(R.id.btn02);
										btn01.setText(" انصراف ");
										btn01.setTypeface(G.sansl);
										btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn01.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												dialog0.dismiss();
											}
										});
										btn02.setText("  گزارش  ");
										btn02.setTypeface(G.sansl);
										btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
										btn02.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												// Sending uses the same thread-then-Handler pattern
												// as delete; the report has no local effect on the
												// list.
												try {
													Thread t = new Thread(new Runnable() {
														public void run() {
															Commands.ekhtarnazar(paramsekhtarnazar);
															mHandler.post(new Runnable() {
																@Override
																public void run() {
																	if (Commands.resultekhtarnazar.contains("code")) {
																		G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	}
																	if (Commands.resultekhtarnazar.contains("khali")) {
																		G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
																	}
																	if (Commands.resultekhtarnazar.contains("ekhtarnazarok")) {
																		G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
																	}
																}
															});
														}
													});
													t.start();
												}
												catch(ActivityNotFoundException a) {
												} 
												catch (Exception e) {
												}
												// The report dialog closes at once, before the
												// server has answered.
												dialog0.dismiss();
											}
										});
										dialog0.show();
									} else {
										G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
									}
								}
							});

							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Returning false reports the long press as not consumed.
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

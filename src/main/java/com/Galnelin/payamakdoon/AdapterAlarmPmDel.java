/*
 * Binds a list of messages, each carrying the user who deleted it, to rows of the adapter_pm_old
 * layout. It also offers admins a confirm-then-restore action that removes the row when the server
 * accepts. getView recycles row views through a ViewHolder tag, and ViewHolder.fill writes one
 * StructMatn into the row and attaches click handlers that open profiles, posts, links and
 * dialogs. Several image URL strings, request parameter lists and the rotate animation are static,
 * so every row and every adapter instance shares them. The helpers duratin and rond format a
 * video's duration and size for display.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterAlarmPmDel extends ArrayAdapter<StructMatn> {
	static ClipData Clip;
	/**
	 * The image URL fields are static, so every row shares them; fill overwrites one just before
	 * passing it to an image loader, and it keeps only the last row's value.
	 */
	private static String image_url;

	private static String image_url_karbar;
	private static String image_url_pm;
	private static String image_url_poster;
	private static String image_url_puser;
	/**
	 * Each worker thread rebuilds these static parameter lists just before the matching Commands
	 * call; a later request replaces the list from an earlier one.
	 */
	static ArrayList<NameValuePair> paramsdelete;
	static ArrayList<NameValuePair> paramslike;

	static ArrayList<NameValuePair> paramsekhtar;
	static ArrayList<NameValuePair> paramsedit;
	/**
	 * Static and reloaded by each adapter constructor, so every row uses the animation from the
	 * most recently created adapter.
	 */
	private static Animation rotate;
	

	/**
	 * setRepeatCount(1) makes the rotation play once and then repeat once, two turns in all, each
	 * time it is started on a view.
	 */
	public AdapterAlarmPmDel(ArrayList<StructMatn> list) {
		super(G.context, R.layout.adapter_pm_old, list);
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		StructMatn item = getItem(position);
		ViewHolder viewHolder;
		// A null view means the list has no recycled row, so one is inflated and its holder stored
		// as the tag; otherwise the holder made at inflation is reused and only fill runs again.
		if (view == null) {
			view = G.inflater.inflate(R.layout.adapter_pm_old, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.fill(this, item, position);
		return view;
	}

	/**
	 * Holds the row's views, looked up once per inflated row, plus a SharedPreferences editor;
	 * fill re-binds them for whichever item the recycled row shows.
	 */
	static class ViewHolder {
		private ImageView shair, copy;
		private ImageView ekhtar, delete, comment, edit,userlike;
		ImageView like;
		private TextView comnum;
		TextView likenum, txtMatn, hashtag, link, tlink;
		LinearLayout music, video;
		private TextView titlemusic;
		private TextView tvideo, title, size, tsize, duration, tduration;
		private TextView tpost, pusername, ppost;
		private AspectRatioImageView poster;
		private ImageView puserax, karbarax;
		private TextView tkarbar, karbarname;
		private LinearLayout pprofile, karbar;
		private LinearLayout post;
		String pathmusic;
		private LinearLayout profile,body;
		private ImageView karbaronoff, useronoff;
		private ImageView userax;
		private TextView time;
		SharedPreferences.Editor editor;
		private SharedPreferences shared;
		private TextView userpm;
		private TextView pmid;
		AspectRatioImageView pmax;

		/**
		 * Fonts, text sizes and the starting visibility of the action icons are set only here,
		 * once per inflated view; fill sets content and listeners but does not repeat this
		 * styling.
		 */
		public ViewHolder(View view) {
			profile = (LinearLayout) view.findViewById(R.id.profile);
			music = (LinearLayout) view.findViewById(R.id.music);
			body = (LinearLayout) view.findViewById(R.id.body);
			karbar = (LinearLayout) view.findViewById(R.id.karbar);
			userpm = (TextView) view.findViewById(R.id.userpm);
			karbarname = (TextView) view.findViewById(R.id.karbarname);
			


			tkarbar = (TextView) view.findViewById(R.id.tkarbar);
			tlink = (TextView) view.findViewById(R.id.tlink);
			link = (TextView) view.findViewById(R.id.link);
			hashtag = (TextView) view.findViewById(R.id.hashtag);
			userax = (ImageView) view.findViewById(R.id.userax);
			puserax = (ImageView) view.findViewById(R.id.puserax);
			karbarax = (ImageView) view.findViewById(R.id.karbarax);
			time = (TextView) view.findViewById(R.id.time);
			pmid = (TextView) view.findViewById(R.id.pmid);

			karbarname.setTypeface(G.sansm);
			tkarbar.setTypeface(G.sansl);
			tlink.setTypeface(G.sansl);
			link.setTypeface(G.sansl);
			hashtag.setTypeface(G.sansl);
			userpm.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			pmid.setTypeface(G.sansl);

			pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

			pmax = (AspectRatioImageView) view.findViewById(R.id.pmax);

			useronoff = (ImageView) view.findViewById(R.id.useronoff);
			karbaronoff = (ImageView) view.findViewById(R.id.karbaronoff);
			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			// The message text takes its font, size in sp and extra line spacing from Main's
			// static settings; setLineSpacing adds Main.faseles with a multiplier of 1.
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			shair = (ImageView) view.findViewById(R.id.shair);
			copy = (ImageView) view.findViewById(R.id.copy);
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
			like = (ImageView) view.findViewById(R.id.like);
			comment = (ImageView) view.findViewById(R.id.comment);
			userlike = (ImageView) view.findViewById(R.id.userlike);
			comnum = (TextView) view.findViewById(R.id.comnum);
			likenum = (TextView) view.findViewById(R.id.likenum);
			comnum.setTypeface(G.sansl);
			likenum.setTypeface(G.sansl);
			comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			// The share, copy, like, comment and delete controls and both counters start hidden,
			// and fill never changes their visibility.
			shair.setVisibility(View.GONE);
			copy.setVisibility(View.GONE);
			like.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			comnum.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			likenum.setVisibility(View.GONE);

			// The ekhtar icon shows only when G.admins is strictly between 2 and 5. This is
			// checked at inflation, so a recycled row keeps the visibility it got when it was
			// created.
			if (G.admins > 2 & G.admins < 5)
				ekhtar.setVisibility(View.VISIBLE);
			else
				ekhtar.setVisibility(View.GONE);

			video = (LinearLayout) view.findViewById(R.id.video);
			tvideo = (TextView) view.findViewById(R.id.tvideo);
			title = (TextView) view.findViewById(R.id.title);
			tsize = (TextView) view.findViewById(R.id.tsize);
			size = (TextView) view.findViewById(R.id.size);
			tduration = (TextView) view.findViewById(R.id.tduration);
			duration = (TextView) view.findViewById(R.id.duration);
			poster = (AspectRatioImageView) view.findViewById(R.id.poster);

			tvideo.setTypeface(G.sansl);
			title.setTypeface(G.sans);
			tsize.setTypeface(G.sansl);
			size.setTypeface(G.sans);
			tduration.setTypeface(G.sansl);
			duration.setTypeface(G.sans);

			tvideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tsize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tduration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			size.setTextColor(Color.parseColor("#039be5"));
			duration.setTextColor(Color.parseColor("#039be5"));

			post = (LinearLayout) view.findViewById(R.id.post);
			pprofile = (LinearLayout) view.findViewById(R.id.pprofile);
			tpost = (TextView) view.findViewById(R.id.tpost);
			pusername = (TextView) view.findViewById(R.id.pusername);
			ppost = (TextView) view.findViewById(R.id.ppost);

			tpost.setTypeface(G.sansl);
			pusername.setTypeface(G.sansm);
			ppost.setTypeface(G.sansl);

			tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			music = (LinearLayout) view.findViewById(R.id.music);
			titlemusic = (TextView) view.findViewById(R.id.titlemusic);
			titlemusic.setTypeface(G.sans);
			titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titlemusic.setTextColor(Color.parseColor("#039be5"));

			// The "Prefs" file is opened from G.currentActivity, and the music click handler
			// writes through this editor.
			shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			editor = shared.edit();
		}

		/**
		 * Called for every getView, so each listener is replaced on each bind and closes over the
		 * current item, position and adapter.
		 */
		public void fill(final ArrayAdapter<StructMatn> adapter, final StructMatn item, final int position) {
			try {
				// The inner try covers every step that calls G.crypto.armorDecrypt. If one of its
				// checked crypto exceptions is thrown, the rest of this block is skipped and only
				// the stack trace is printed, but binding goes on with the video section below.
				try {
					userpm.setText(G.crypto.armorDecrypt(item.username));
					pmid.setText("  حذف کننده : " + G.crypto.armorDecrypt(item.usernamedel)
							+ "- شناسه تلگراف : " + item.pmid);

					// An empty imageuser falls back to the G.USERPIC default avatar; otherwise the
					// value after armorDecrypt is appended to G.DOWNLOADUSER.
					if (!item.imageuser.equals("")) {
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}

					// The message image is sized square from the screen width in pixels minus 29.
					// For example, a 1080-pixel-wide screen gives a 1051 × 1051 view.
					int withscreen = G.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
					pmax.getLayoutParams().width = withscreen - 29;
					pmax.getLayoutParams().height = pmax.getLayoutParams().width;

					if (!item.pmimage.equals("")) {
						image_url_pm = item.pmimage;
						pmax.setVisibility(View.VISIBLE);
						G.imgpm.DisplayImage(image_url_pm, pmax);
					} else
						pmax.setVisibility(View.GONE);

					// A positive karbar value means a second user is attached. That user's name
					// and avatar are shown, using the default picture when kimageuser is empty.
					if (item.karbar > 0) {
						tkarbar.setVisibility(View.VISIBLE);
						karbar.setVisibility(View.VISIBLE);
						karbarname.setText(G.crypto.armorDecrypt(item.kusername));
						final boolean kimageuser = !item.kimageuser.equals(null);
						final boolean kimageuser2 = !item.kimageuser.equals("");
						if (kimageuser & kimageuser2) {
							image_url_karbar = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.kimageuser);
							G.imgkarbar.DisplayImage(image_url_karbar, karbarax);
						} else {
							image_url_karbar = G.USERPIC;
							G.imgkarbar.DisplayImage(image_url_karbar, karbarax);
						}
					} else {
						tkarbar.setVisibility(View.GONE);
						karbar.setVisibility(View.GONE);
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

				// Any positive videoid shows the video card, with its title, size in megabytes
				// from rond, duration from duratin and poster image.
				if (item.videoid > 0) {
					video.setVisibility(View.VISIBLE);
					title.setText(item.videotitle);
					size.setText(rond(item.videosize) + " Mb");
					duration.setText(duratin(item.videoduration));
					image_url_poster = item.videoposter;
					G.imgposter.DisplayImage(image_url_poster, poster);
				} else
					video.setVisibility(View.GONE);

				// The music block shows whenever the path contains "mp3" anywhere, not only as an
				// extension.
				if (item.music.contains("mp3")) {
					music.setVisibility(View.VISIBLE);
					pathmusic = item.music;
					// The title is the part after the last slash with "%20" turned into spaces, so
					// "a/b/My%20Song.mp3" shows "My Song.mp3". With no slash, lastIndexOf gives -1
					// and the whole path is kept.
					int i = pathmusic.lastIndexOf('/');
					String titlem = pathmusic.substring(i + 1);
					titlem = titlem.replace("%20", " ");
					titlemusic.setText(titlem);
					music.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The path is saved under "pathmusic" before Main.playmusic is called.
							// apply updates the in-memory preferences at once, so a read made
							// during that call already sees the new path.
							editor.putString("pathmusic", pathmusic);
							editor.apply();
							Main.playmusic();
						}
					});
				} else {
					music.setVisibility(View.GONE);
				}

				// A non-empty ppost shows the linked-post card, with its author name and avatar
				// passed through armorDecrypt in their own try.
				if (item.ppost.length() > 0) {
					post.setVisibility(View.VISIBLE);
					try {
						pusername.setText(G.crypto.armorDecrypt(item.pusername));
						final boolean pimageuser = !item.pimageuser.equals(null);
						final boolean pimageuser2 = !item.pimageuser.equals("");
						if (pimageuser & pimageuser2) {
							image_url_puser = G.DOWNLOADUSER
									+ G.crypto.armorDecrypt(item.pimageuser);
							G.imgpuser.DisplayImage(image_url_puser, puserax);
						} else {
							image_url_puser = G.USERPIC;
							G.imgpuser.DisplayImage(image_url_puser, puserax);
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

					// Previews longer than 66 characters are cut to the first 65 plus " ...". A
					// 70-character text shows 65 characters and the ellipsis, while a text of
					// exactly 66 is shown whole.
					if (item.ppost.length() > 66) {
						ppost.setText(item.ppost.substring(0, 65) + " ...");
					} else {
						ppost.setText(item.ppost);
					}
				} else
					post.setVisibility(View.GONE);

				// The time label is built by G.timepm from the send date and the current date that
				// came with the item.
				time.setText(G.timepm(item.datesend, item.datenow));
				txtMatn.setText(item.pmmatn);
				comnum.setText("" + item.pmnazar);
				likenum.setText("" + item.pmlike);

				// The hashtag row shows only when the text contains '#', and the link rows only
				// when the link contains '.', such as "site.com"; tapping either passes the raw
				// text to G.clicklink.
				if (item.hashtag.contains("#")) {
					hashtag.setVisibility(View.VISIBLE);
					hashtag.setText(item.hashtag);
				} else
					hashtag.setVisibility(View.GONE);

				if (item.link.contains(".")) {
					tlink.setVisibility(View.VISIBLE);
					link.setVisibility(View.VISIBLE);
					link.setText(item.link);
				} else {
					tlink.setVisibility(View.GONE);
					link.setVisibility(View.GONE);
				}

				// The sender's online marker shows when G.timeless returns true for the last-login
				// time against the item's current date.
				if (G.timeless(item.lastlogin, item.datenow)) {
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				} else {
					useronoff.setVisibility(View.GONE);
				}

				// The second user's marker is updated only when karbar is positive; otherwise its
				// whole section was already hidden above.
				if (item.karbar > 0) {
					if (G.timeless(item.klastlogin, item.datenow)) {
						karbaronoff.setVisibility(View.VISIBLE);
						karbaronoff.setImageResource(R.drawable.useronline);
					} else {
						karbaronoff.setVisibility(View.GONE);
					}
				}

				// a like's late reply sets this row's views only while it still shows the same item
				like.setTag(R.id.like, item);
				// The unkeyed tag stores the drawable id now shown, which the like click handler
				// reads to decide which way to toggle; it is separate from the keyed item tag set
				// just above.
				if (item.islike.equals("ok")) {
					like.setImageResource(R.drawable.icn_like02);
					like.setTag(R.drawable.icn_like02);
				} else {
					like.setImageResource(R.drawable.icn_like01);
					like.setTag(R.drawable.icn_like01);
				}

				// Edit shows for the author's own message or for any admin level above 0; the
				// non-short-circuit | evaluates both sides.
				if (item.userid == G.userids | G.admins > 0) {
					edit.setVisibility(View.VISIBLE);
				} else {
					edit.setVisibility(View.GONE);
				}

				// The profile screen receives the stored username and image fields as they are,
				// without the armorDecrypt step used for display.
				profile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent def = new Intent(G.currentActivity, ViewProfile.class);
						def.putExtra("username", item.username);
						def.putExtra("userid", item.userid);
						def.putExtra("userimage", item.imageuser);
						def.putExtra("profileimage", "");
						def.putExtra("desc", "");
						G.currentActivity.startActivity(def);
					}
				});

				userlike.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent def = new Intent(G.currentActivity, UserLike.class);
						def.putExtra("pmid", item.pmid);
						G.currentActivity.startActivity(def);
					}
				});

				karbar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent def = new Intent(G.currentActivity, ViewProfile.class);
						def.putExtra("username", item.kusername);
						def.putExtra("userid", item.karbar);
						def.putExtra("userimage", item.kimageuser);
						def.putExtra("profileimage", "");
						def.putExtra("desc", "");
						G.currentActivity.startActivity(def);
					}
				});

				// The linked-post card opens LinkPost with item.post, while a tap on the body
				// opens it with the message's own pmid.
				post.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(G.currentActivity, LinkPost.class);
						i.putExtra("pmid", item.post);
						G.currentActivity.startActivity(i);
					}
				});

				link.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						G.clicklink(item.link);
					}
				});

				hashtag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						G.clicklink(item.hashtag);
					}
				});

				shair.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent sharIntent = new Intent(Intent.ACTION_SEND);
						sharIntent.setType("text/plain");
						sharIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "پیام");
						sharIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.pmmatn);
						G.currentActivity.startActivity(Intent.createChooser(sharIntent, "اشتراک گزاری پیام"));
					}
				});

				// Below Honeycomb the older android.text clipboard takes plain text. From
				// Honeycomb on, a ClipData labelled "Copied Text" is set as the primary clip.
				copy.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						int sdk = android.os.Build.VERSION.SDK_INT;
						if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
							@SuppressWarnings("deprecation")
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) G.currentActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(item.pmmatn);
						} else {
							@SuppressWarnings("deprecation")
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager) G.currentActivity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",
									item.pmmatn);
							clipboard.setPrimaryClip(clip);
						}
					}
				});

				// ekhtar opens the shared dialog_delete confirmation. Cancel only dismisses it,
				// and OK sends the restore request built below.
				ekhtar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(G.currentActivity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_delete);

						TextView see = (TextView) dialog.findViewById(R.id.see);
						see.setTypeface(G.sans);

						Button btnok = (Button) dialog.findViewById(R.id.btnok);
						btnok.setTypeface(G.sans);
						Button btnon = (Button) dialog.findViewById(R.id.btnon);
						btnon.setTypeface(G.sans);
						btnon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						btnok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// On OK, the edit icon is made unclickable and rotated as a busy
								// sign before the dialog closes. Nothing in this handler makes it
								// clickable again.
								edit.setClickable(false);
								edit.startAnimation(rotate);
								dialog.dismiss();
								// created on the UI thread so the result is shown there
								final Handler mHandler = new Handler();
								Thread threadgetlast = new Thread(new Runnable() {
									@Override
									public void run() {
										// The list is built on the worker thread.
										// Commands.recavery runs there, and its outcome is read
										// from the static Commands.resultrecavery inside the
										// posted runnable.
										paramsekhtar = new ArrayList<NameValuePair>();
										paramsekhtar.add(new BasicNameValuePair("pmid", "" + item.pmid));
										paramsekhtar.add(new BasicNameValuePair("email", "" + G.emails));
										paramsekhtar.add(new BasicNameValuePair("password", "" + G.passwords));
										Commands.recavery(paramsekhtar);
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// The three substring checks are independent, so a
												// reply containing more than one marker shows more
												// than one toast. A reply containing none of them
												// shows nothing.
												if (Commands.resultrecavery.contains("khali"))
													G.showCustomToast(
															"عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",
															R.drawable.ic_launcher);
												if (Commands.resultrecavery.contains("code"))
													G.showCustomToast(
															"اشکال در انجام عملیات . دوباره تلاش کنید !!!",
															R.drawable.ic_launcher);
												if (Commands.resultrecavery.contains("recaveryok")) {
													G.showCustomToast(" تلگراف بازیابی گردید .",
															R.drawable.ic_launcher);
													// Only a reply containing "recaveryok" removes the
													// item, which also refreshes the list through the
													// ArrayAdapter.
													adapter.remove(item);
												}
											}
										});
									}
								});
								threadgetlast.start();
							}
						});

						dialog.show();
					}
				});

				// Delete reuses the same confirmation layout. OK starts the request thread first
				// and then dismisses the dialog.
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(G.currentActivity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_delete);

						TextView see = (TextView) dialog.findViewById(R.id.see);
						see.setTypeface(G.sans);

						Button btnok = (Button) dialog.findViewById(R.id.btnok);
						btnok.setTypeface(G.sans);
						Button btnon = (Button) dialog.findViewById(R.id.btnon);
						btnon.setTypeface(G.sans);
						btnon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						btnok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Thread threadgetlast = new Thread() {
									public void run() {
										paramsdelete = new ArrayList<NameValuePair>();
										paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
										paramsdelete.add(new BasicNameValuePair("userid", "" + G.userids));
										paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
										paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));
										Commands.deletepm(paramsdelete);
										// The row is removed on the UI thread once
										// Commands.deletepm returns, without checking any result.
										G.currentActivity.runOnUiThread(new Runnable() {
											public void run() {
												adapter.remove(item);
											}
										});
									}
								};
								threadgetlast.start();
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});

				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new AdapterAlarmPmDelEditClickListener is built on each tap with this
						// holder and the bound item, and the click is handed to it.
						new AdapterAlarmPmDelEditClickListener(ViewHolder.this, item).onClick(v);
					}
				});

				like.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The plain tag chooses the direction: the unliked drawable switches to
						// liked and shows pmlike + 1, otherwise it switches back and shows pmlike
						// - 1. item.pmlike itself is not changed, and no request is made here.
						if ((Integer) like.getTag() == R.drawable.icn_like01) {
							like.setImageResource(R.drawable.icn_like02);
							like.setTag(R.drawable.icn_like02);
							likenum.setText("" + (item.pmlike + 1));

						} else {
							like.setImageResource(R.drawable.icn_like01);
							like.setTag(R.drawable.icn_like01);
							likenum.setText("" + (item.pmlike - 1));
						}

					}
				});

				
				
				body.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(G.currentActivity, LinkPost.class);
						i.putExtra("pmid", item.pmid);
						G.currentActivity.startActivity(i);
					}
				});
			} catch (Exception e) {
				// Any other exception ends the bind at the step that threw. Views and listeners
				// not yet reached keep whatever an earlier bind of this recycled row left.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats seconds in three ranges. Under 60 it gives the bare number, so 45 gives "45". From
	 * 60 to 3599 it gives minutes and zero-padded seconds, so 125 gives "2':05''". From 3600 up it
	 * gives hours with padded minutes and seconds, so 3725 gives "1:02':05''". Negative input
	 * falls into the first branch. The method returns null only if an exception is caught.
	 */
	public static String duratin(int duration) {
		try {
			int h, m, s;
			String mind, secd, t;

			if (duration < 60) {
				t = "" + duration;
			} else if (duration >= 60 & duration < 3600) {
				m = duration / 60;
				s = duration - m * 60;

				if (s < 10)
					t = m + "':0" + s + "''";
				else
					t = m + "':" + s + "''";
			} else {
				h = duration / 3600;
				// Minutes are taken from what is left after whole hours: for 3725, (3725 - 3600) /
				// 60 = 2, and seconds are then 3725 - 3600 - 120 = 5.
				m = (duration - h * 3600) / 60;
				if (m < 10)
					mind = "0" + m;
				else
					mind = "" + m;

				s = duration - h * 3600 - m * 60;
				if (s < 10)
					secd = "0" + s;
				else
					secd = "" + s;

				t = h + ":" + mind + "':" + secd + "''";
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Converts a byte count to megabytes with two decimals by truncating toward zero, not
	 * rounding. For example, 12345678 becomes 12.345678f, then 1234.5678, cast to 1234, then
	 * 12.34. Zero gives 0.0.
	 */
	public static double rond(int g) {
		double res;
		try {
			// The division is done in float, so the value carries float precision before it is
			// scaled by 100 and cut by the int cast.
			float num = g / 1000000f;
			double op = num * Math.pow(10, 2);
			int op2 = (int) op;
			res = op2 / Math.pow(10, 2);
		} catch (Exception e) {
			e.printStackTrace();
			res = 0.0;
		}
		return res;
	}
}

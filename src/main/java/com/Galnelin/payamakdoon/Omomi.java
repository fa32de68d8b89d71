/*
 * Shows a paginated feed of public messages for one target user and lets the signed-in user post a
 * message, reply to one, or send a sticker. onCreate binds the views, restores recent stickers
 * from preferences and loads page 0 through readmail; pull-to-refresh, the retry button and
 * scrolling near the end of the list load further pages through the same method. Server calls run
 * on worker threads, and their replies are posted back to a Handler that updates the list. The
 * static fields hold the list, the composer views and the current reply target, so that the static
 * methods sndmail and sendsticker can insert a sent item at the top at once and later fill in its
 * server id. Recent stickers are saved on pause, and the user's sticker packs are fetched again on
 * each resume.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;

import eu.erikw.PullToRefreshListView;
import eu.erikw.PullToRefreshListView.OnRefreshListener;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener;
import github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Omomi extends ActionBarApplication {

	/**
	 * Bound at class initialisation and used by the static send methods to deliver server replies;
	 * the instance methods create their own Handler on the calling UI thread instead.
	 */
	static final Handler    mHandler                   = new Handler();

	public static TextView  answer;
	static LinearLayout     backback1, backback2;
	private static String   imageusers;
	private ImageLoaderSmall    imguser;
	public static LinearLayout  lans;
	static ArrayList<StickerItem> laststicker;
	private static PullToRefreshListView lstmail;
	private static int myid;
	static ArrayList<NameValuePair>      paramsmail;
	static EmojiconsPopup                popup;
	private static ImageView             send;
	private static LinearLayout          stickerview;
	static StickerMailAdapter            stickerAdapterNew;
	static ArrayList<StickerItem>        stickerNew;
	private ArrayList<StickerItem>       stickerUser;
	static int                           targetid;
	static EmojiconEditText              txtsend;
	private View                         rootView;
	static AdapterMail                   zn_adapter;
	/**
	 * True while the sticker panel is open, so that Back closes the panel first instead of
	 * finishing the activity.
	 */
	private static boolean               stickershow     = false;
	/**
	 * Reply context stored by sndmail and reused by sendsticker, so a sticker is sent as a reply
	 * to whatever message the composer last targeted; all four are reset to 0 or empty for a new
	 * top-level post.
	 */
	private static int                   stnazarid       = 0, stusernazarid = 0;
	private static String                stkarbar        = "",  stnazarmatn = "";
	private static String                zn_emails;
	private static String                zn_passwords;
	/**
	 * zn_part is the page index sent as "part"; zn_lastItemPosition is the list position that
	 * scrolling must pass before another page is requested.
	 */
	private static int                   zn_part,                zn_lastItemPosition;
	// static like the list it guards, so a reply to an earlier instance is dropped too
	private static int                   requestId;
	static StructNazar                   zn_pms;

	/**
	 * Static, so the static send methods can prepend to the same list the adapter shows; it
	 * outlives each activity instance and is cleared in onCreate.
	 */
	static ArrayList<StructNazar>        mail             = new ArrayList<StructNazar>();

	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		StickerUser();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Gson writes every StickerItem field, but onCreate reads back only "imageitem", so the
		// recent stickers survive a restart with only their image set.
		Gson    gson   = new Gson();
		String  laststs    = gson.toJson(laststicker);
		editor.putString("lastst", laststs);
		editor.commit();

		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omomi_frag);
		try
		{
			Bundle bun = getIntent().getExtras();
			// The target user's id is sent with every page request and every sent message.
			targetid   = bun.getInt("userid");
			// The single & evaluates both checks, so each check must accept a missing
			// "userimage" extra.
			if (bun.getString("userimage") != null & !"".equals(bun.getString("userimage")))
				imageusers = bun.getString("userimage");
			else
				imageusers = "";
			setActionBar3("پیام عمومی");

			background = (ImageView) findViewById(R.id.background);
			background.setVisibility(View.GONE);

			// A positive G.BACK requests a background image; readbackactive makes the hidden
			// background view visible only if the reply names one.
			if (G.BACK > 0)
			{
				paramspart = new ArrayList<NameValuePair>();
				paramspart.add(new BasicNameValuePair("email", G.emails));
				paramspart.add(new BasicNameValuePair("password", G.passwords));
				paramspart.add(new BasicNameValuePair("id", "" + G.BACK));
				readbackactive();
			}
			imguser = new ImageLoaderSmall(G.currentActivity);
			// The header avatar uses the passed user image name appended to G.DOWNLOADUSER, or
			// G.USERPIC when no name was passed.
			if (!imageusers.equals(""))
			{
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			}
			else
			{
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}

			myid   = G.userids;
			// shared and editor must be set before the sticker restore below and before onPause,
			// which writes through editor.
			shared = this.getSharedPreferences("Prefs", MODE_PRIVATE);
			editor = shared.edit();
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			
			lans         = (LinearLayout) findViewById(R.id.lans);
			lans.setBackgroundColor(G.DefaultText);
			cancelans    = (ImageView) findViewById(R.id.cancelans);
			lans.setVisibility(View.GONE);
			answer       = (TextView) findViewById(R.id.answer);
			answer.setTypeface(G.sansl);
			answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Leaves reply mode: the plain input row returns, the quoted text is hidden and the
			// hint reverts to the new-comment hint.
			cancelans.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						backback1.setVisibility(View.VISIBLE);
						backback2.setVisibility(View.GONE);
						lans.setVisibility(View.GONE);
						answer.setText(null);
						txtsend.setHint("ثبت نظر ...");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			lstmail      = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_mail);
			// The adapter wraps the static list, which is cleared only after binding so that rows
			// left by an earlier instance are removed and the adapter is in step with it.
			zn_adapter       = new AdapterMail(mail);
			lstmail.setAdapter(zn_adapter);
			mail.clear();

			zn_lastItemPosition = 0;
			zn_part     = 0;

			// Page 0 with "maidid" 0 is the first page; the scroll listener later sends the id of
			// the last loaded row as "maidid".
			zn_paramspart = new ArrayList<NameValuePair>();
			zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
			zn_paramspart.add(new BasicNameValuePair("targetid", "" + targetid));
			zn_paramspart.add(new BasicNameValuePair("userid", "" + myid));
			zn_paramspart.add(new BasicNameValuePair("maidid", "0"));
			readmail();

			zn_textview = (TextView) findViewById(R.id.textView);
			zn_repeat  = (ImageView) findViewById(R.id.repeat);
			zn_newpmkey = (ImageView) findViewById(R.id.newpm);
			zn_newpmkey.setVisibility(View.INVISIBLE);
			zn_textview.setTypeface(G.sansl);
			zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			zn_textview.setVisibility(View.GONE);
			zn_repeat.setVisibility(View.GONE);

			zn_zoomin = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomin);
			zn_zoomin.setRepeatCount(1);
			zn_zoomout = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomout);
			zn_zoomout.setRepeatCount(1);

			// Plays the zoom-in animation and shows the new-message button once, one second after
			// creation.
			new CountDownTimer(1000, 1000)
			{

				@Override
				public void onTick(long arg0) {}

				@Override
				public void onFinish()
				{
					zn_newpmkey.startAnimation(zn_zoomin);
					zn_newpmkey.setVisibility(View.VISIBLE);
				}
			}.start();

			lstmail.setOnRefreshListener(new OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					// A refresh drops the loaded rows and restarts paging from page 0; the 2
					// second delay below ends the pull indicator whether or not the reply has
					// arrived.
					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();

					zn_lastItemPosition = 0;
					zn_part     = 0;

					zn_paramspart = new ArrayList<NameValuePair>();
					zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
					zn_paramspart.add(new BasicNameValuePair("targetid", "" + targetid));
					zn_paramspart.add(new BasicNameValuePair("userid", "" + myid));
					zn_paramspart.add(new BasicNameValuePair("maidid", "0"));

					readmail();
					lstmail.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							lstmail.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstmail.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {}

				@Override
				public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int arg3)
				{
					// Firstvisibleitem increasing means the list is scrolling down: the
					// new-message button hides, with zn_tagoff making the zoom-out animation play
					// only once per change of direction.
					if (mLastFirstVisibleItem < firstVisibleItem)
					{
						if (zn_tagoff == 0)
						{
							zn_tagoff = 1;
							zn_tagon = 0;
							zn_newpmkey.startAnimation(zn_zoomout);
						}
						zn_newpmkey.setVisibility(View.INVISIBLE);
						int lastItem = firstVisibleItem + visibleItemCount;
						// Paging starts only when the list holds at least 15 rows and the last
						// visible row is within 10 of the end. Example: 30 rows, first visible 18,
						// 5 visible gives lastItem 23, which is above 20, so page zn_part+1 is
						// requested if no load is running and 23 exceeds zn_lastItemPosition.
						if (zn_adapter.getCount() >= 15)
						{
							if (lastItem > zn_adapter.getCount() - 10)
							{
								if (!zn_isLoading)
								{
									if (lastItem > zn_lastItemPosition)
									{
										zn_isLoading = true;
										zn_textview.setVisibility(View.GONE);
										zn_repeat.setVisibility(View.GONE);
										zn_part = zn_part + 1;
										int pmidtest = 0;
										// The id of the last row tells the server where the next
										// page continues; with an empty list it stays 0.
										if (mail.size() > 0)
										{
											StructNazar pmstest = mail.get(mail.size() - 1);
											pmidtest = pmstest.nazarid;
										}

										zn_paramspart = new ArrayList<NameValuePair>();
										zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
										zn_paramspart.add(new BasicNameValuePair("targetid", "" + targetid));
										zn_paramspart.add(new BasicNameValuePair("userid", "" + myid));
										zn_paramspart.add(new BasicNameValuePair("maidid", "" + pmidtest));
										readmail();
									}
								}
							}
						}
					}
					// Scrolling up shows the new-message button again, and zn_tagon limits the
					// zoom-in animation to the first such event.
					if (mLastFirstVisibleItem > firstVisibleItem)
					{
						zn_newpmkey.setVisibility(View.VISIBLE);
						if (zn_tagon == 0)
						{
							zn_tagon = 1;
							zn_tagoff = 0;
							zn_newpmkey.startAnimation(zn_zoomin);
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// Retry repeats the page-0 load after an error reply, with the same reset as
			// pull-to-refresh.
			zn_repeat.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();

					zn_lastItemPosition = 0;
					zn_part     = 0;

					zn_paramspart = new ArrayList<NameValuePair>();
					zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
					zn_paramspart.add(new BasicNameValuePair("targetid", "" + targetid));
					zn_paramspart.add(new BasicNameValuePair("userid", "" + myid));
					zn_paramspart.add(new BasicNameValuePair("maidid", "0"));

					readmail();
				}
			});

			rootView  = findViewById(R.id.rootview);
			backback1 = (LinearLayout) findViewById(R.id.backback1);
			backback2 = (LinearLayout) findViewById(R.id.backback2);
			backback2.setBackgroundColor(Color.WHITE);
			backback1.setVisibility(View.VISIBLE);
			backback2.setVisibility(View.GONE);

			counter = (TextView) findViewById(R.id.counter);
			counter.setBackgroundColor(Color.WHITE);
			counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			counter.setTypeface(G.sansm);
			// The counter shows the 300 character limit and the current length; it turns red past
			// 300, and the send handler rejects such text.
			counter.setText("( 300 / " + 0 + " )");
			txtsend = (EmojiconEditText) findViewById(R.id.txtsend);
			txtsend.setTypeface(G.sans);
			txtsend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtsend.setBackgroundColor(Color.WHITE);
			txtsend.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					counter.setText("( 300 / " + txtsend.length() + " )");
					if (txtsend.length() > 300)
						counter.setTextColor(Color.RED);
					else
						counter.setTextColor(G.DefaultDark_2);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
			// Tapping the input closes the sticker panel so that the keyboard and the panel are
			// not shown together.
			txtsend.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stickerview.setVisibility(View.GONE);
					stickershow = false;
					txtsend.setFocusableInTouchMode(true);
					txtsend.requestFocus();
				}
			});
			emojiButton = (ImageView) findViewById(R.id.emoji_btn);
			popup = new EmojiconsPopup(rootView, this);
			popup.setSizeForSoftKeyboard();

			popup.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					changeEmojiKeyboardIcon(emojiButton, R.drawable.smiley);
				}
			});

			popup.setOnSoftKeyboardOpenCloseListener(new OnSoftKeyboardOpenCloseListener()
			{
				@Override
				public void onKeyboardOpen(int keyBoardHeight) {}

				@Override
				public void onKeyboardClose()
				{
					if (popup.isShowing())
						popup.dismiss();
				}
			});

			popup.setOnEmojiconClickedListener(new OnEmojiconClickedListener()
			{
				@Override
				public void onEmojiconClicked(Emojicon emojicon)
				{
					// The emoji replaces the current selection; min and max allow for a selection
					// made backwards, and with no cursor (start below 0) the emoji is appended.
					if (txtsend == null || emojicon == null)
						return;
					int start = txtsend.getSelectionStart();
					int end = txtsend.getSelectionEnd();
					if (start < 0)
						txtsend.append(emojicon.getEmoji());
					else
						txtsend.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
				}
			});

			popup.setOnEmojiconBackspaceClickedListener(new OnEmojiconBackspaceClickedListener()
			{
				@Override
				public void onEmojiconBackspaceClicked(View v)
				{
					// A synthetic DEL key event makes the field delete one character before the
					// cursor, as a keyboard backspace would.
					KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
					txtsend.dispatchKeyEvent(event);
				}
			});

			emojiButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stickerview.setVisibility(View.GONE);
					stickershow = false;
					// With the keyboard already open the emoji popup is shown over it at once;
					// otherwise the field is focused, the popup is set to appear when the keyboard
					// opens, and the keyboard is requested. The dismiss listener restores the
					// smiley icon.
					if (!popup.isShowing())
					{
						if (popup.isKeyBoardOpen())
						{
							popup.showAtBottom();
							changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
						}
						else
						{
							txtsend.setFocusableInTouchMode(true);
							txtsend.requestFocus();
							popup.showAtBottomPending();
							final InputMethodManager inputMethodManager = (InputMethodManager) G.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(txtsend, InputMethodManager.SHOW_IMPLICIT);
							changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
						}
					}
					else
						popup.dismiss();
				}
			});

			stickerview= (LinearLayout) findViewById(R.id.sticker_view);
			stickerview.setVisibility(View.GONE);
			liststicker = (LinearLayout) findViewById(R.id.liststicker);
			liststicker.setBackgroundColor(G.DefaultText);
			stickerrecent    = (ImageView) stickerview.findViewById(R.id.sticker_recent);
			stickersetting   = (ImageView) stickerview.findViewById(R.id.setting);
			stickercancel    = (ImageView) stickerview.findViewById(R.id.cancel);
			stickerList = (HorizontalListView) stickerview.findViewById(R.id.stickerList);
			stickerUser     = new ArrayList<StickerItem>();
			stickerAdapter      = new StickerMailChatAdapter(stickerUser);
			stickerList.setAdapter(stickerAdapter);
			stickerItem = (GridView) stickerview.findViewById(R.id.stickerItem);
			stickerNew      = new ArrayList<StickerItem>();
			laststicker = new ArrayList<StickerItem>();
			stickerAdapterNew = new StickerMailAdapter(stickerNew);
			stickerItem.setAdapter(stickerAdapterNew);
			stickerItem.setBackgroundColor(Color.WHITE);
			stickerButton = (ImageView) findViewById(R.id.sticker_btn);

			// Restores the recent stickers saved in onPause, defaulting to an empty array, and
			// shows them in the grid; a malformed saved value leaves the list empty.
			laststicker.clear();
			String laststs = shared.getString("lastst", "[]");
			try
			{
				JSONArray   pm = new JSONArray(laststs);
				for (int i = 0; i < pm.length(); i++)
				{
					JSONObject  jsonObject = pm.getJSONObject(i);
					StickerItem stk        = new StickerItem();
					stk.imageitem = jsonObject.getString("imageitem");
					laststicker.add(stk);
				}
				stickerNew.clear();
				stickerNew.addAll(laststicker);
				stickerAdapterNew.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			stickerrecent.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stickerNew.clear();
					stickerNew.addAll(laststicker);
					stickerAdapterNew.notifyDataSetChanged();
				}
			});
			stickersetting.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(G.context, MySticker.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});
			stickercancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stickerview.setVisibility(View.GONE);
					stickershow = false;
				}
			});
			stickerButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opening the sticker panel closes the emoji popup and hides the keyboard of
					// the focused view first.
					if (popup.isShowing())
						popup.dismiss();
					View view = G.currentActivity.getCurrentFocus();
					if (view != null)
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					stickerview.setVisibility(View.VISIBLE);
					stickershow = true;
				}
			});
			send = (ImageView) findViewById(R.id.send);
			// A new top-level post needs both stored credentials to be non-empty and an account
			// whose G.active contains "1"; sndmail(0, 0, "", "") then opens the composer with no
			// reply target.
			zn_newpmkey.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					zn_emails    = G.emails;
					zn_passwords = G.passwords;
					imageusers   = G.imageusers;
					if (!zn_emails.equals("") & !zn_passwords.equals(""))
					{
						if (!G.active.contains("1"))
							G.showCustomToast("برای ارسال پیام عمومی ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
						else
							sndmail(0, 0, "", "");
					}
					else
						G.showCustomToast("برای ارسال پیام عمومی ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
				}
			});
		}
		catch (NotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads the page described by zn_paramspart on a worker thread and handles the reply on the UI
	 * thread. Page 0 shows the loading animation and later pages show a toast. Each call takes a
	 * new requestId, so only the newest request may change the list.
	 */
	private void readmail()
	{
		try
		{
			if (zn_part == 0)
				loading.setVisibility(View.VISIBLE);
			else
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			Handler mHandler = new Handler();
			final int request = ++requestId;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Blocks the worker thread; zn_paramspart is read when the thread runs, so it
					// must be assembled before readmail is called.
					final String result = Commands.readmail(zn_paramspart);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId)
							{
								return;
							}
							try
							{
								// These checks are not exclusive; a reply is tested against each
								// in turn. An empty array marks the end of the data. Example: with
								// 30 rows, zn_lastItemPosition becomes 55, which no visible
								// position can exceed until a refresh resets it, so paging stops,
								// and zn_part steps back to the last page that returned rows.
								if (result.contains("[]"))
								{
									zn_lastItemPosition = zn_adapter.getCount() + 25;
									G.showCustomToast("پیام برای نمایش وجود ندارد ...", R.drawable.ic_launcher);
									if (zn_part > 0)
										zn_part = zn_part - 1;
								}
								// A reply containing "u", the user-id key of each row, is parsed
								// as rows. zn_lastItemPosition is set to the count before
								// appending. Example: 30 rows plus a page of 15 gives 45 rows, and
								// the next page needs lastItem above both 30 and 35.
								if (result.contains("u"))
								{
									zn_lastItemPosition = zn_adapter.getCount();
									try
									{
										JSONArray   pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++)
										{
											JSONObject jsonObject = pm.getJSONObject(i);
											zn_pms = new StructNazar();
											// Short server keys map to StructNazar fields; a
											// JSONException stops the loop, but the rows already
											// added stay and are still shown.
											zn_pms.nazarid = jsonObject.getInt("m");
											zn_pms.pmid = jsonObject.getInt("t");
											zn_pms.userid = jsonObject.getInt("u");
											zn_pms.username = jsonObject.getString("un");
											zn_pms.imageuser = jsonObject.getString("iu");
											zn_pms.nazarmatn = jsonObject.getString("mm");
											zn_pms.datesend = jsonObject.getString("ds");
											zn_pms.datenow = jsonObject.getString("dn");
											zn_pms.lastlogin = jsonObject.getString("ll");
											zn_pms.answerid = jsonObject.getInt("a");
											zn_pms.answermatn = jsonObject.getString("am");
											zn_pms.karbarname = jsonObject.getString("an");
											zn_pms.colorbox = jsonObject.getInt("cb");
											zn_pms.colortxt = jsonObject.getInt("ct");
											zn_pms.idfont = jsonObject.getInt("ef");
											zn_pms.pvimage = jsonObject.getString("pi");
											zn_pms.storyid = jsonObject.getInt("si");
											zn_pms.dateexp = jsonObject.getString("dep");
											mail.add(zn_pms);
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
									zn_adapter.notifyDataSetChanged();
								}
								// An error reply shows the retry message and button, and steps
								// zn_part back so that the next scroll requests the same page
								// again.
								if (result.contains("code"))
								{
									zn_textview.setVisibility(View.VISIBLE);
									zn_repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									zn_textview.setText(text);
									if (zn_part > 0)
										zn_part = zn_part - 1;
								}
								// Every reply that is not stale clears the busy state, which
								// allows the scroll listener to request the next page.
								loading.setVisibility(View.GONE);
								zn_isLoading = false;
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the composer row for a new post (nazarid 0) or a reply (nazarid above 0, with the
	 * quoted text shown), and binds the send button. A valid send inserts the message at the top
	 * of the list at once with id 0, posts it on a worker thread, and updates the id from the
	 * server reply.
	 */
	public static void sndmail(final int nazarid, final int usernazarid, String nazarmatn, String karbar)
	{
		try
		{
			backback2.setVisibility(View.VISIBLE);
			backback1.setVisibility(View.GONE);
			txtsend.requestFocus();
			answer.setText(null);
			lans.setVisibility(View.GONE);
			if (nazarid > 0)
			{
				answer.setText(nazarmatn);
				lans.setVisibility(View.VISIBLE);
				txtsend.setHint("پاسخ به پیام ...");
				stnazarid   = nazarid;
				stusernazarid = usernazarid;
				stnazarmatn = nazarmatn;
				stkarbar    = karbar;
			}
			else
			{
				txtsend.setHint("ثبت نظر ...");
				stnazarid   = 0;
				stusernazarid = 0;
				stnazarmatn = "";
				stkarbar    = "";
			}
			// The send listener is replaced on every call, so it always captures the reply target
			// of the latest sndmail call.
			send.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (txtsend.getText().toString().length() > 300)
						G.showCustomToast(" اندازه نظر بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
					else if (txtsend.getText().toString().length() == 0)
						G.showCustomToast(" متن نظر خالی است !!!", R.drawable.ic_launcher);
					else
					{
						backback1.setVisibility(View.VISIBLE);
						backback2.setVisibility(View.GONE);
						lans.setVisibility(View.GONE);
						paramsmail = new ArrayList<NameValuePair>();
						paramsmail.add(new BasicNameValuePair("password", G.passwords));
						paramsmail.add(new BasicNameValuePair("email", G.emails));
						paramsmail.add(new BasicNameValuePair("mailmatn", txtsend.getText().toString()));
						paramsmail.add(new BasicNameValuePair("targetid", "" + targetid));
						paramsmail.add(new BasicNameValuePair("answerid", "" + nazarid));
						paramsmail.add(new BasicNameValuePair("userid2", "" + usernazarid));
						paramsmail.add(new BasicNameValuePair("sticker", ""));
						// Local timestamps use the hyphen-separated pattern that the row fields
						// are stored in, so the inserted item renders like server rows.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
						String datenow = sdf.format(new Date());
						String sndmatn = txtsend.getText().toString();
						zn_pms = new StructNazar();
						zn_pms.nazarid = 0;
						zn_pms.pmid = targetid;
						zn_pms.userid = G.userids;
						zn_pms.username = G.usernames;
						zn_pms.imageuser = G.imageusers;
						zn_pms.nazarmatn = sndmatn;
						zn_pms.datesend = datenow;
						zn_pms.datenow = datenow;
						// The single & evaluates G.timecheck even when act_rooh is not 1;
						// lastlogin gets the fixed value only when both hold and the current time
						// otherwise.
						if (G.act_rooh == 1 & G.timecheck(G.end_rooh))
							zn_pms.lastlogin = "2010-01-01-00-00-00";
						else
							zn_pms.lastlogin = datenow;
						zn_pms.answerid = nazarid;
						zn_pms.answermatn = nazarmatn;
						zn_pms.karbarname = karbar;
						zn_pms.colorbox = G.cbox;
						zn_pms.colortxt = G.ctxt;
						zn_pms.idfont = G.font;
						zn_pms.pvimage = "";
						mail.add(0, zn_pms);
						// Kept separately because zn_pms is a shared static that a later read or
						// send may reassign before the reply arrives; the reply's "mailid" must
						// update this exact item.
						final StructNazar sentpm = zn_pms;
						zn_adapter.notifyDataSetChanged();
						// The text was copied to sndmatn beforehand, so a failed send can put it
						// back in the field.
						txtsend.setText("");
						if (popup.isShowing())
							popup.dismiss();
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Commands.sendmail(paramsmail);
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										// Commands.resultmail is a shared static that holds the
										// reply to the sendmail call just made; the three markers
										// are tested independently.
										if (Commands.resultmail.contains("sendmailok"))
										{
											G.showCustomToast("پیام شما ارسال گردید !!!", R.drawable.ic_launcher);
											try
											{
												JSONArray   pm = new JSONArray(Commands.resultmail);
												JSONObject jsonObject = pm.getJSONObject(0);
												sentpm.nazarid = jsonObject.getInt("mailid");
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}
										}
										// On a connection error or a rejected login ("khali"), the
										// composer reopens with the text restored so the user can
										// try again.
										if (Commands.resultmail.contains("code"))
										{
											backback2.setVisibility(View.VISIBLE);
											backback1.setVisibility(View.GONE);
											txtsend.setText(sndmatn);
											G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
										}
										if (Commands.resultmail.contains("khali"))
										{
											backback2.setVisibility(View.VISIBLE);
											backback1.setVisibility(View.GONE);
											txtsend.setText(sndmatn);
											G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
										}
									}
								});
							}
						}).start();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (stickershow)
		{
			stickerview.setVisibility(View.GONE);
			stickershow = false;
		}
		else
			finish();
	}

	/**
	 * Swaps the emoji button between the smiley and keyboard icons to show which input a tap will
	 * open.
	 */
	private static void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId)
	{
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * Fetches the sticker packs of the signed-in user and fills the horizontal pack list; run on
	 * every resume so changes made in MySticker appear on return.
	 */
	private void StickerUser()
	{
		ArrayList<NameValuePair> paramsupport = new ArrayList<NameValuePair>();
		paramsupport.add(new BasicNameValuePair("email", G.emails));
		paramsupport.add(new BasicNameValuePair("password", G.passwords));

		Handler mHandler = new Handler();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Commands.stickeruser(paramsupport);
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						StickerItem stickeritem;
						// A usable reply is recognised by the sticker folder path in its
						// JSON-escaped form, with each slash written as \/.
						if (Commands.resultstickeruser.contains("\\/Stikers\\/"))
						{
							try
							{
								// The list is cleared before parsing so repeated resumes replace
								// the packs instead of adding duplicates.
								stickerUser.clear();
								JSONArray   pm = new JSONArray(Commands.resultstickeruser);
								for (int i = 0; i < pm.length(); i++)
								{
									JSONObject jsonObject = pm.getJSONObject(i);
									stickeritem = new StickerItem();
									stickeritem.id = jsonObject.getInt("id");
									stickeritem.name = jsonObject.getString("name");
									stickeritem.adrees = jsonObject.getString("adrees");
									stickeritem.number = jsonObject.getInt("number");
									stickeritem.price = jsonObject.getInt("price");
									stickeritem.userbuy = jsonObject.getInt("userbuy");
									stickeritem.active = jsonObject.getInt("active");
									stickerUser.add(stickeritem);
								}
								stickerAdapter.notifyDataSetChanged();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends a sticker as a message at once, with no composer step. It reuses the reply target
	 * stored by the last sndmail call, inserts the item at the top with the image in pvimage, and
	 * updates its id from the reply as sndmail does.
	 */
	public static void sendsticker(String imageitem)
	{
		try
		{
			stickerview.setVisibility(View.GONE);
			stickershow   = false;
			backback1.setVisibility(View.VISIBLE);
			backback2.setVisibility(View.GONE);
			lans.setVisibility(View.GONE);
			paramsmail = new ArrayList<NameValuePair>();
			paramsmail.add(new BasicNameValuePair("password", G.passwords));
			paramsmail.add(new BasicNameValuePair("email", G.emails));
			// The message text is a fixed placeholder word, and the sticker image name goes in the
			// "sticker" parameter.
			paramsmail.add(new BasicNameValuePair("mailmatn", "استیکر"));
			paramsmail.add(new BasicNameValuePair("targetid", "" + targetid));
			paramsmail.add(new BasicNameValuePair("answerid", "" + stnazarid));
			paramsmail.add(new BasicNameValuePair("userid2", "" + stusernazarid));
			paramsmail.add(new BasicNameValuePair("sticker", imageitem));

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String datenow = sdf.format(new Date());
			zn_pms = new StructNazar();
			zn_pms.nazarid = 0;
			zn_pms.pmid = targetid;
			zn_pms.userid = G.userids;
			zn_pms.username = G.usernames;
			zn_pms.imageuser = G.imageusers;
			zn_pms.nazarmatn = "استیکر";
			zn_pms.datesend = datenow;
			zn_pms.datenow  = datenow;
			if (G.act_rooh == 1 & G.timecheck(G.end_rooh))
				zn_pms.lastlogin = "2010-01-01-00-00-00";
			else
				zn_pms.lastlogin = datenow;
			zn_pms.answerid = stnazarid;
			zn_pms.answermatn = stnazarmatn;
			zn_pms.karbarname = stkarbar;
			zn_pms.colorbox = G.cbox;
			zn_pms.colortxt = G.ctxt;
			zn_pms.idfont = G.font;
			zn_pms.pvimage = imageitem;
			mail.add(0, zn_pms);
			final StructNazar sentpm = zn_pms;
			zn_adapter.notifyDataSetChanged();
			txtsend.setText("");
			if (popup.isShowing())
				popup.dismiss();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Commands.sendmail(paramsmail);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (Commands.resultmail.contains("sendmailok"))
							{
								G.showCustomToast("پیام شما ارسال گردید !!!", R.drawable.ic_launcher);
								try
								{
									JSONArray   pm = new JSONArray(Commands.resultmail);
									JSONObject jsonObject = pm.getJSONObject(0);
									sentpm.nazarid = jsonObject.getInt("mailid");
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
							if (Commands.resultmail.contains("code"))
							{
								backback2.setVisibility(View.VISIBLE);
								backback1.setVisibility(View.GONE);
								// On failure the field is only cleared, because the composer text
								// was never the sticker; the user resends from the panel.
								txtsend.setText("");
								G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
							}
							if (Commands.resultmail.contains("khali"))
							{
								backback2.setVisibility(View.VISIBLE);
								backback1.setVisibility(View.GONE);
								txtsend.setText("");
								G.showCustomToast("اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!", R.drawable.ic_launcher);
							}
						}
					});
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the background chosen by the G.BACK id; a reply containing ".jpg" is parsed, and the
	 * "src" of its first object, appended to G.BACKSRC, is loaded into the background view.
	 */
	private void readbackactive()
	{
		try
		{
			Handler mHandler = new Handler();
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Commands.readbackactive(paramspart);
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								if (Commands.resultreadbackactive.contains(".jpg"))
								{
									background.setVisibility(View.VISIBLE);
									try
									{
										JSONArray   pm = new JSONArray(Commands.resultreadbackactive);
										JSONObject jsonObject = pm.getJSONObject(0);
										StructGift pmsbackground = new StructGift();
										pmsbackground.giftid = jsonObject.getInt("id");
										pmsbackground.giftsrc = jsonObject.getString("src");
										String image_url_back = G.BACKSRC + pmsbackground.giftsrc;
										G.imgpm.DisplayImage(image_url_back, background);
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private ImageView       background;
	private ImageView       cancelans;
	private ImageView       emojiButton, stickersetting, stickercancel, stickerButton, stickerrecent;
	private ArrayList<NameValuePair>     paramspart;
	private ArrayList<NameValuePair>     zn_paramspart;
	private SharedPreferences            shared;
	private Editor                       editor;
	private ImageView                    zn_newpmkey;
	/**
	 * mLastFirstVisibleItem stores the previous first visible position for detecting scroll
	 * direction; zn_tagon and zn_tagoff hold whether the zoom-in and zoom-out animations have
	 * already played for the current direction.
	 */
	private int                          mLastFirstVisibleItem, zn_tagon, zn_tagoff;
	private Animation                    zn_zoomin, zn_zoomout;
	private TextView                     zn_textview;
	private ImageView                    zn_repeat;
	private String                       image_url;
	private LinearLayout                 liststicker;
	private GridView                     stickerItem;
	private HorizontalListView           stickerList;
	/**
	 * Set when a scroll-triggered page load starts and cleared when a current reply is handled, so
	 * only one further page is requested at a time.
	 */
	private boolean                      zn_isLoading;
	private StickerMailChatAdapter       stickerAdapter;
	private GifMovieView                 loading;
	private TextView                     counter;
}

/*
 * An activity that shows a paged, pull-to-refresh list of entries for the user id passed in its
 * intent, and lets that list's owner post a new entry of up to 1000 characters through a dialog.
 * Paging state (zn_part, zn_paramspart, zn_lastItemPosition, zn_isLoading) is shared between the
 * listeners set up in onCreate and readkhatere. Each listener resets or advances zn_part, rebuilds
 * zn_paramspart and then calls readkhatere, which fetches on a background thread and applies the
 * reply on the main thread. sendkhatere builds the dialog and fills paramsmail, and sendkhatereok
 * posts it; on success the list is replaced with the server's reply. Replies are sorted by
 * substring checks, not by a status field.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Khatere extends ActionBarApplication {
	private LinearLayout keyslogin;
	private Dialog dialoglogin;
	private GifMovieView loading, loadingsend;
	private PullToRefreshListView lstmail;
	private AdapterKhatere zn_adapter;
	private StructNazar zn_pms;
	private ArrayList<NameValuePair> paramsmail, zn_paramspart;
	
	/**
	 * The adapter gets this same list instance, and the code here only clears it or appends to it,
	 * never reassigns it, so notifyDataSetChanged after each change is enough to refresh the view.
	 */
	private ArrayList<StructNazar> mail = new ArrayList<StructNazar>();
	private TextView zn_textview;
	private ImageView zn_repeat, zn_newpmkey;
	private Animation zn_zoomin, zn_zoomout;
	private String zn_emails,
	zn_passwords,image_url,imageusers;
	/**
	 * zn_part is the zero-based page index sent as "part". zn_lastItemPosition is the adapter
	 * count taken just before the last page was appended, and the scroll listener uses it to avoid
	 * asking again for a page it already has.
	 */
	private int zn_lastItemPosition, zn_part,targetid;

	/**
	 * zn_tagon and zn_tagoff make each zoom animation play once per change of scroll direction,
	 * not on every scroll event. mLastFirstVisibleItem holds the previous first visible position,
	 * which tells scrolling down from scrolling up.
	 */
	private int zn_tagon, zn_tagoff,mLastFirstVisibleItem;
	private boolean zn_isLoading;
	/**
	 * Each readkhatere call increments this, and a reply is applied only if its number is still
	 * the latest.
	 */
	private int requestId = 0;
	private ImageLoaderSmall imguser;

	@Override
	protected void onDestroy() {
	    finish();
	    super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khatere_frag);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);

		// Only a missing resource is caught here.
		try{
			final Bundle bundle=getIntent().getExtras();
			targetid=bundle.getInt("userid");
			// An absent or empty "userimage" extra becomes "", so the branch below shows G.USERPIC
			// instead of a downloaded picture.
			if (bundle.getString("userimage") != null && !bundle.getString("userimage").equals("")) {
				imageusers=bundle.getString("userimage");	
			}else{
				imageusers="";
			}
			setActionBar3("دفترچه خاطرات");
			imguser=new ImageLoaderSmall(G.currentActivity);
			if (!imageusers.equals("")) {
				image_url=G.DOWNLOADUSER+imageusers;
				imguser.DisplayImage(image_url,userax);
			}else{
				image_url=G.USERPIC;
				imguser.DisplayImage(image_url,userax);
			}
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstmail = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_mail);
			zn_adapter = new AdapterKhatere(mail);
			lstmail.setAdapter(zn_adapter);
			// The initial load is page 0. Paging state is reset to the same values as in onRefresh
			// and the retry button.
			mail.clear();
			zn_lastItemPosition = 0;
			zn_part=0;
			zn_paramspart = new ArrayList<NameValuePair>();
			zn_paramspart.add(new BasicNameValuePair("part", String.valueOf(zn_part)));
			zn_paramspart.add(new BasicNameValuePair("userid", String.valueOf(targetid)));
			readkhatere();
			zn_textview =(TextView)findViewById(R.id.textView);
			zn_repeat = (ImageView) findViewById(R.id.repeat);
			zn_newpmkey = (ImageView) findViewById(R.id.newpm);
			zn_newpmkey.setVisibility(View.INVISIBLE);
			zn_textview.setTypeface(G.sansl);
			zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			zn_textview.setVisibility(View.GONE);
			zn_repeat.setVisibility(View.GONE);
			zn_zoomin = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomin);
			zn_zoomin.setRepeatCount(1);
			zn_zoomout = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomout);
			zn_zoomout.setRepeatCount(1);
			// Waits one second, then shows the new-entry button with a zoom only when the viewed
			// list belongs to the logged-in user (targetid equals G.userids).
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					if (targetid == G.userids) {
						zn_newpmkey.startAnimation(zn_zoomin);
						zn_newpmkey.setVisibility(View.VISIBLE);
					} else {
						zn_newpmkey.setVisibility(View.INVISIBLE);
					}
				}
			}.start();
			lstmail.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();
					zn_lastItemPosition = 0;
					zn_part=0;
					zn_paramspart = new ArrayList<NameValuePair>();
					zn_paramspart.add(new BasicNameValuePair("part", String.valueOf(zn_part)));
					zn_paramspart.add(new BasicNameValuePair("userid", String.valueOf(targetid)));
					readkhatere();
					// The refresh spinner is closed after a fixed two seconds, independent of when
					// readkhatere's reply arrives.
					lstmail.postDelayed(new Runnable() {
						@Override
						public void run() {
							lstmail.onRefreshComplete();
						}
					},2000);
				}
			});

			lstmail.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {

					// The first visible position grew, so the user is scrolling down. The
					// new-entry button is hidden, and its zoom-out plays only on the first such
					// event after a scroll up.
					if (mLastFirstVisibleItem < firstVisibleItem) {
						if (zn_tagoff == 0) {
							zn_tagoff = 1;
							zn_tagon = 0;
							zn_newpmkey.startAnimation(zn_zoomout);
						}
						zn_newpmkey.setVisibility(View.INVISIBLE);

						// The next page loads when the list has at least 15 items and the view
						// reaches within 10 of its end. Example: 25 items, first visible 12 and 6
						// visible give lastItem 18. Since 18 > 25 - 10 and 18 >
						// zn_lastItemPosition (0 after page 0), page 1 is requested.
						final int lastItem = firstVisibleItem + visibleItemCount;
						if (zn_adapter.getCount() >= 15) {
							if (lastItem > zn_adapter.getCount() - 10) {
								// zn_isLoading blocks a second page request while one is in
								// flight. It is cleared at the end of readkhatere's main-thread
								// handler.
								if (!zn_isLoading && lastItem > zn_lastItemPosition) {
									zn_isLoading = true;
									zn_textview.setVisibility(View.GONE);
									zn_repeat.setVisibility(View.GONE);
									zn_part=zn_part+1;
									zn_paramspart = new ArrayList<NameValuePair>();
									zn_paramspart.add(new BasicNameValuePair("part", String.valueOf(zn_part)));
									zn_paramspart.add(new BasicNameValuePair("userid", String.valueOf(targetid)));
									readkhatere();
								}
							}
						}
					}

					// Scrolling up shows the button again, but only on the user's own list.
					if (mLastFirstVisibleItem > firstVisibleItem && targetid == G.userids) {
						zn_newpmkey.setVisibility(View.VISIBLE);
						if (zn_tagon == 0) {
							zn_tagon = 1;
							zn_tagoff = 0;
							zn_newpmkey.startAnimation(zn_zoomin);
						}	
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// Retry after a failed load starts again from page 0, with the list emptied.
			zn_repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zn_textview.setVisibility(View.GONE);
					zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();
					zn_lastItemPosition = 0;
					zn_part=0;
					zn_paramspart = new ArrayList<NameValuePair>();
					zn_paramspart.add(new BasicNameValuePair("part", String.valueOf(zn_part)));
					zn_paramspart.add(new BasicNameValuePair("userid", String.valueOf(targetid)));
					readkhatere();
				}
			});
			zn_newpmkey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the global login credentials into fields that the send button puts
					// into paramsmail.
					zn_emails = G.emails;
					zn_passwords = G.passwords;
					sendkhatere();
				}
			});
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page 0 shows the full loading animation and later pages only a toast. zn_paramspart is read
	 * on the worker thread, so callers must rebuild it before calling. The three reply checks
	 * below are separate ifs, so one reply can match more than one.
	 */
	private void readkhatere() {
		try {
			if (zn_part==0) {
				loading.setVisibility(View.VISIBLE);	
			} else {
				G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The posted runnable reads this request's own reply.
					final String result = Commands.readkhatere(zn_paramspart);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try {
								// An empty array means no more entries. zn_lastItemPosition is
								// pushed 25 past the current count, e.g. 30 items give 55, so the
								// scroll test lastItem > zn_lastItemPosition stays false until the
								// list is reset. zn_part steps back so the page number matches
								// what was actually loaded.
								if (result.contains("[]")) {
									zn_lastItemPosition = zn_adapter.getCount() + 25;
									G.showCustomToast("خاطره ای برای نمایش وجود ندارد ...",R.drawable.ic_launcher);
									if (zn_part>0) {
										zn_part=zn_part-1;
									}
								}
								// A reply holding a "u" key is parsed as a JSON array of entries.
								// The count is recorded before appending. If parsing fails
								// partway, entries already added stay in the list.
								if (result.contains("u")) {
									zn_lastItemPosition = zn_adapter.getCount();
									JSONArray jsonresult=null;
									try {
										jsonresult = new JSONArray(result);
										for (int i = 0; i < jsonresult.length(); i++) {
											JSONObject jsonobject = jsonresult.getJSONObject(i);
											zn_pms = new StructNazar();
											zn_pms.nazarid = jsonobject.getInt("m");
											zn_pms.userid = jsonobject.getInt("u");
											zn_pms.username = jsonobject.getString("un");
											zn_pms.imageuser = jsonobject.getString("iu");
											zn_pms.nazarmatn = jsonobject.getString("mm");
											zn_pms.datesend = jsonobject.getString("ds");
											zn_pms.datenow = jsonobject.getString("dn");
											zn_pms.lastlogin = jsonobject.getString("ll");
											zn_pms.colorbox = jsonobject.getInt("cb");
											zn_pms.colortxt = jsonobject.getInt("ct");
											mail.add(zn_pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									zn_adapter.notifyDataSetChanged(); 
								}
								// A reply containing "code" is a failed fetch. It shows the retry
								// text and button and steps zn_part back, so a later scroll asks
								// for the same page again.
								if (result.contains("code")) {
									zn_textview.setVisibility(View.VISIBLE);
									zn_repeat.setVisibility(View.VISIBLE);
									String s = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									zn_textview.setText(s);
									if (zn_part>0) {
										zn_part=zn_part-1;
									}
								}
								// Runs for every reply that reaches here, which hides the loader
								// and lets the scroll listener request pages again.
								loading.setVisibility(View.GONE);
								zn_isLoading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh dialog on each call. The counter shows the typed length against the
	 * 1000-character limit used by the send check.
	 */
	public void sendkhatere() {
		try {
			dialoglogin = new Dialog(G.currentActivity);
			dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialoglogin.setContentView(R.layout.custom_dialog8);
			final EditText txt = (EditText) dialoglogin.findViewById(R.id.txt);
			final TextView counter = (TextView) dialoglogin.findViewById(R.id.counter);
			final TextView userfrom = (TextView) dialoglogin.findViewById(R.id.userfrom);
			final ImageView axfrom = (ImageView) dialoglogin.findViewById(R.id.axfrom);
			userfrom.setTypeface(G.sansm);
			userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			final Button send = (Button) dialoglogin.findViewById(R.id.btn02);
			final Button esc = (Button) dialoglogin.findViewById(R.id.btn01);
			keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
			loadingsend = (GifMovieView) dialoglogin.findViewById(R.id.loading);
			loadingsend.setMovieResource(R.drawable.loading);
			loadingsend.setVisibility(View.GONE);

			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			counter.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			send.setTypeface(G.sansl);
			send.setText("ارسال");
			send.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			counter.setTypeface(G.sansl);
			counter.setText("( 1000 / 0 )");
			userfrom.setVisibility(View.GONE);
			axfrom.setVisibility(View.GONE);

			txt.addTextChangedListener( new TextWatcher () {
				public void afterTextChanged(Editable s) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				// The counter turns red once the text passes 1000 characters, but typing is not
				// blocked; the send button enforces the limit.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					counter.setText("( 1000 / "+txt.length()+" )");
					if(txt.length()>1000){
						counter.setTextColor(0xffff0000);
					}else{
						counter.setTextColor(G.DefaultDark_2);
					}
				}
			});
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Over-length text is rejected first, then empty text. Only text of 1 to 1000
					// characters builds paramsmail with the credentials, the text and targetid.
					if (txt.getText().toString().length()>1000) {
						G.showCustomToast(" اندازه خاطره بیش از 1000 کاراکتر است !!!",R.drawable.ic_launcher);
					} else if (txt.getText().toString().length() == 0) {
						G.showCustomToast(" متن پیام خالی است !!!",R.drawable.ic_launcher);
					} else {
						paramsmail = new ArrayList<NameValuePair>();
						paramsmail.add(new BasicNameValuePair("password", zn_passwords));
						paramsmail.add(new BasicNameValuePair("email", zn_emails));
						paramsmail.add(new BasicNameValuePair("khmatn", txt.getText().toString()));
						paramsmail.add(new BasicNameValuePair("userid", String.valueOf(targetid)));
						sendkhatereok();
					}
				}
			});
			esc.setTypeface(G.sansl);
			esc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			esc.setText("انصراف");
			esc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialoglogin.dismiss();
				}
			});
			dialoglogin.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the dialog's buttons and shows its spinner while posting. The reply is read from the
	 * static Commands.resultsendkhatere after Commands.sendkhatere returns.
	 */
	private void sendkhatereok() {
		try {
			loadingsend.setVisibility(View.VISIBLE);
			keyslogin.setVisibility(View.GONE);
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.sendkhatere(paramsmail);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// On success the reply is the refreshed entry list. The list is
								// replaced, paging is reset to page 0, the view scrolls to the top
								// and the dialog closes.
								if (Commands.resultsendkhatere.contains("u")) {
									mail.clear();
									zn_lastItemPosition = 0;
									zn_part=0;
									JSONArray jsonresult=null;
									try {
										jsonresult = new JSONArray(Commands.resultsendkhatere);
										for (int i = 0; i < jsonresult.length(); i++) {
											JSONObject jsonobject = jsonresult.getJSONObject(i);
											zn_pms = new StructNazar();
											zn_pms.nazarid = jsonobject.getInt("m");
											zn_pms.userid = jsonobject.getInt("u");
											zn_pms.username = jsonobject.getString("un");
											zn_pms.imageuser = jsonobject.getString("iu");
											zn_pms.nazarmatn = jsonobject.getString("mm");
											zn_pms.datesend = jsonobject.getString("ds");
											zn_pms.datenow = jsonobject.getString("dn");
											zn_pms.lastlogin = jsonobject.getString("ll");
											zn_pms.colorbox = jsonobject.getInt("cb");
											zn_pms.colortxt = jsonobject.getInt("ct");
											mail.add(zn_pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									zn_adapter.notifyDataSetChanged();
									lstmail.setSelection(0);
									G.showCustomToast("خاطره شما ارسال گردید !!!",R.drawable.ic_launcher);
									dialoglogin.dismiss();
								}
								// "khali" and "code" replies only show a toast and leave the
								// dialog open with its text, so the user can try again.
								if (Commands.resultsendkhatere.contains("khali")) {
									G.showCustomToast("اطلاعات کاربری شما تایید نگردید و خاطره ارسال نشد !!!",R.drawable.ic_launcher);
								}
								if (Commands.resultsendkhatere.contains("code")) {
									G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
								}
								// Restores the buttons for every outcome, including success, where
								// the dialog has already been dismissed.
								loadingsend.setVisibility(View.GONE);
								keyslogin.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Finishes the activity directly without calling the superclass handler.
	 */
	@Override
	public void onBackPressed() {
	    finish(); 
	}

}

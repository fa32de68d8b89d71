/*
 * Shows the list of posts sent by the user whose id arrives in the launching intent, loading them
 * page by page from Commands.readuserpm. Each load first builds paramsprofile (userid, myid and a
 * pmid cursor), then calls readsenduser, which fetches on a worker thread and appends the parsed
 * StructMatn items to pmsv, the list behind AdapterPm. Loads start from onResume, pull-to-refresh,
 * the retry button and scrolling near the end of the list. pl_isLoading, pl_lastItemPosition and
 * requestId keep scroll paging from firing twice and drop stale replies. When the viewer owns the
 * profile, a new-post button zooms in and out with scroll direction and opens SendPm.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends ActionBarApplication {
	private ImageView repeat, newpmkey;
	private ImageLoaderSmall imguser;
	private TextView textview;
	private AdapterPm adapterpl;
	private PullToRefreshListView lstprofile;
	private ArrayList<NameValuePair> paramsprofile;
	private Animation zoomin, zoomout;
	/**
	 * tagid is 1 only when the viewer is looking at their own profile; tagon and tagoff act as
	 * latches so each zoom animation plays once per change of scroll direction, not on every
	 * scroll event; mLastFirstVisibleItem holds the previous first visible index, used to tell the
	 * direction.
	 */
	private int tagid, targetid, myid, tagon = 0, tagoff = 0,
			mLastFirstVisibleItem = 0;
	private boolean pl_isLoading = false;
	private int requestId;
	private GifMovieView loading;
	private String image_url, imageusers;
	/**
	 * Paging threshold: a scroll load runs only when the visible end passes this value, so it is
	 * set to the list size before each append and pushed far past it once the server reports no
	 * more data.
	 */
	private int pl_lastItemPosition = 0;
	private StructMatn pms;
	private ArrayList<StructMatn> pmsv = new ArrayList<StructMatn>();
	/**
	 * tagnew set to 1 makes the next onResume reload from the first page; it starts at 1 so the
	 * first resume loads, and is set again after SendPm opens so the list reloads on return.
	 * pmidtest is the pmid of the last loaded item, sent as the paging cursor, and also chooses
	 * between spinner and toast in readsenduser.
	 */
	private int tagnew = 1, pmidtest = 0;

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();

	}

	@Override
	public void onResume() {
		try {
			// Builds a first-page request (pmid 0) and clears old items before loading, then
			// clears tagnew so plain returns to the screen keep the current list.
			if (tagnew == 1) {
				pl_lastItemPosition = 0;
				pmsv.clear();
				paramsprofile = new ArrayList<NameValuePair>();
				paramsprofile.add(new BasicNameValuePair("userid", targetid
						+ ""));
				paramsprofile.add(new BasicNameValuePair("myid", myid + ""));
				paramsprofile.add(new BasicNameValuePair("pmid", "0"));
				readsenduser();
				tagnew = 0;
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be applied before super.onCreate and setContentView so the layout
		// inflates with its colors.
		Utils.onActivityCreateSetTheme(this,G.THEME);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_frag);

		G.setStatusBarColor(findViewById(R.id.statusBarBackground),G.DefaultDark,this,1);

		try {
			Bundle extras = getIntent().getExtras();
			targetid = extras.getInt("userid");
			boolean f1 = extras.getString("userimage") != null;
			// f1 guards f2 so equals never runs on a null extra; a missing or empty image name
			// falls back to the default picture G.USERPIC.
			boolean f2 = f1 && !extras.getString("userimage").equals("");
			if (f1 & f2) {
				imageusers = extras.getString("userimage");

			} else {
				imageusers = "";
			}
			setActionBar3("تلگراف های ارسالی"); 
			Log.i("LOG", "targetid :" + targetid);

			imguser = new ImageLoaderSmall(G.currentActivity);
			if (imageusers.equals("")) {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.DOWNLOADUSER + imageusers;
				imguser.DisplayImage(image_url, userax);
			}

			// G.userids of 0 means no logged-in user, so the profile can only be the viewer's own
			// when it is nonzero and equals targetid.
			if (G.userids != 0) {
				if (targetid == G.userids) {
					tagid = 1;
				} else {
					tagid = 0;
				}
			} else {
				tagid = 0;
			}

			myid = G.userids;
			loading = (GifMovieView) findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			textview = (TextView) findViewById(R.id.textView);

			repeat = (ImageView) findViewById(R.id.repeat);

			newpmkey = (ImageView) findViewById(R.id.newpm);
			newpmkey.setVisibility(View.INVISIBLE);
			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);
			lstprofile = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listprofile);
			adapterpl = new AdapterPm(pmsv);
			lstprofile.setAdapter(adapterpl);
			zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
			zoomin.setRepeatCount(1);
			zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
			zoomout.setRepeatCount(1);
			if (tagid == 1) {
				// A single one-second countdown delays the first zoom-in that reveals the new-post
				// button.
				new CountDownTimer(1000, 1000) {

					@Override
					public void onFinish() {
						newpmkey.startAnimation(zoomin);
						newpmkey.setVisibility(View.VISIBLE);
					}

					@Override
					public void onTick(long millisUntilFinished) {

					}
				}.start();
			}
			lstprofile
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							pmsv.clear();
							adapterpl.notifyDataSetChanged();
							pl_lastItemPosition = 0;

							paramsprofile = new ArrayList<NameValuePair>();
							paramsprofile.add(new BasicNameValuePair("userid",
									targetid + ""));
							paramsprofile.add(new BasicNameValuePair("myid",
									myid + ""));
							paramsprofile
									.add(new BasicNameValuePair("pmid", "0"));
							readsenduser();

							// Call onRefreshComplete when the list has been
							// refreshed.
							lstprofile.postDelayed(new Runnable() {
								@Override
								public void run() {
									lstprofile.onRefreshComplete();
								}
							}, 2000);
						}
					});
			lstprofile.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The first visible index grew, so the user is scrolling down: hide the
					// new-post button and check whether the next page is needed.
					if (mLastFirstVisibleItem < firstVisibleItem) {

						if (myid == targetid) {
							if (tagoff == 0) {
								tagoff = 1;
								tagon = 0;
								newpmkey.startAnimation(zoomout);
							}
							newpmkey.setVisibility(View.INVISIBLE);

						}
						// Example: 20 items, first visible 8 and 5 visible gives i = 13, which is
						// above 20 - 10, so a load starts if no load is running and 13 exceeds
						// pl_lastItemPosition. Lists under 15 items never page.
						int i = firstVisibleItem + visibleItemCount;
						if (adapterpl.getCount() >= 15) {
							if (i > adapterpl.getCount() - 10 && !pl_isLoading) {
								if (i > pl_lastItemPosition) {
									pl_isLoading = true;
									textview.setVisibility(View.GONE);
									repeat.setVisibility(View.GONE);
									if (pmsv.size() > 0) {
										// The last item's pmid becomes the cursor, so the server
										// returns items following it.
										StructMatn pmstest = pmsv.get(pmsv.size() - 1);
										pmidtest = pmstest.pmid;
									} else {
										pmidtest = 0;
									}
									paramsprofile = new ArrayList<NameValuePair>();
									paramsprofile.add(new BasicNameValuePair(
											"userid", targetid + ""));
									paramsprofile.add(new BasicNameValuePair(
											"myid", myid + ""));
									paramsprofile.add(new BasicNameValuePair(
											"pmid", pmidtest + ""));
									readsenduser();

								}
							}
						}
					}
					// Scrolling up shows the button again and replays zoom-in once until the next
					// downward scroll.
					if (mLastFirstVisibleItem > firstVisibleItem) {
						if (myid == targetid) {
							newpmkey.setVisibility(View.VISIBLE);
							if (tagon == 0) {
								tagon = 1;
								tagoff = 0;
								newpmkey.startAnimation(zoomin);
							}

						}

					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			repeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Retry repeats the pull-to-refresh reset: clear the list, reset the threshold
					// and request the first page.
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					pmsv.clear();
					adapterpl.notifyDataSetChanged();
					pl_lastItemPosition = 0;

					paramsprofile = new ArrayList<NameValuePair>();
					paramsprofile.add(new BasicNameValuePair("userid", targetid
							+ ""));
					paramsprofile.add(new BasicNameValuePair("myid", myid + ""));
					paramsprofile.add(new BasicNameValuePair("pmid", "0"));
					readsenduser();

				}
			});
			newpmkey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both G.emails and G.passwords must be non-empty to open SendPm; otherwise a
					// toast is shown instead.
					if (!G.emails.equals("") & !G.passwords.equals("")) {
						Intent t = new Intent(UserProfile.this, SendPm.class);
						t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(t);
						// Marks the list to reload in onResume after returning from SendPm.
						tagnew = 1;
					}else{
						G.showCustomToast(
								"برای ارسال تلگراف ، وارد حساب کاربری خود شوید !!!",
								R.drawable.ic_launcher);

					}
				}
			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs Commands.readuserpm on a new thread, keeps Commands.resultreaduserpm and handles it on the
	 * UI thread through a Handler made here. It needs the caller to have filled paramsprofile, and
	 * to be called from the UI thread so that Handler posts to it.
	 */
	private void readsenduser() {
		try {
			if(pmidtest==0){
				loading.setVisibility(View.VISIBLE);
			}else{
				G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
			}
			// The Handler binds to the calling thread's looper, so the result runs on the UI
			// thread only when this method is called from there.
			final Handler mHandler = new Handler();
			// Each call takes a new number; the reply runs only if no later call has taken a newer
			// one.
			final int request = ++requestId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String result = Commands.readuserpm(paramsprofile);
					mHandler.post(new Runnable() {
						@SuppressWarnings("unused")
						@Override
						public void run() {
							// A reply to a request that a newer one has replaced is dropped.
							if (request != requestId)
								return;
							try {
								// A reply containing "[]" shows a toast and sets the threshold 25
								// beyond the current count, so with 30 items the visible end would
								// need to pass 55; scroll paging stays off until a refresh, retry
								// or resume resets it to 0.
								boolean b1 = result
										.contains("[]") ? true : false;
								if (b1) {
									pl_lastItemPosition = adapterpl.getCount() + 25;
									G.showCustomToast(
											"کل اطلاعات دریافت گردید ...",
											R.drawable.ic_launcher);
								}
								boolean b = result
										.contains("u") ? true : false;
								if (b) {
									// The threshold takes the count before appending, so the next
									// scroll load waits until the visible end passes the old size.
									pl_lastItemPosition = adapterpl.getCount();
									try {
										JSONArray pm = new JSONArray(
												result);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject obj = pm.getJSONObject(i);
											pms = new StructMatn();
											pms.userid = obj.getInt("u");
											pms.username = obj.getString("un");
											pms.imageuser = obj
													.getString("iu");
											pms.pmid = obj.getInt("p");
											pms.pmmatn = obj.getString("pm");
											pms.hashtag = obj.getString("h");
											pms.karbar = obj.getInt("k");
											pms.link = obj.getString("l");
											pms.datesend = obj.getString("ds");
											pms.datenow = obj.getString("dn");
											pms.pmimage = obj.getString("pi");
											pms.pmlike = obj.getInt("pl");
											pms.pmnazar = obj.getInt("pn");
											pms.islike = obj.getString("il");
											pms.kusername = obj
													.getString("ku");
											pms.kimageuser = obj
													.getString("ki");
											pms.lastlogin = obj.getString("ll");
											pms.klastlogin = obj
													.getString("kl");
											pms.plastlogin = obj
													.getString("pl");
											pms.colorbox = obj
													.getInt("cb");
									        pms.colortxt = obj.getInt("ct");
									        pms.kcolorbox = obj.getInt("kcb");
									        pms.kcolortxt = obj.getInt("kct");
									        pms.command = obj.getInt("c");
									        pms.videoid = obj
													.getInt("v");
									        pms.videotitle = obj.getString("vt");
									        pms.videoposter = obj
													.getString("vp");
									        pms.videoframe = obj.getString("vf");
									        pms.videoduration = obj
													.getInt("vd");
									        pms.videosize = obj.getInt("vs");
									        pms.post = obj
													.getInt("po");
									        pms.pusername = obj
													.getString("pu");
									        pms.pimageuser = obj
													.getString("piu");
									        pms.ppost = obj
													.getString("pp");
									        pms.pcolorbox = obj
													.getInt("pcb");
									        pms.pcolortxt = obj
													.getInt("pct");
									        pms.music = obj
													.getString("m");
									        pms.idfont = obj
													.getInt("ef");
									        
									        pms.storyid = obj
													.getInt("si");
									        pms.dateexp = obj
													.getString("dep");
											// Each parsed object becomes a new StructMatn appended
											// to the end of pmsv, keeping server order. A
											// JSONException ends the loop, but items already added
											// stay and the adapter is still notified.
											pmsv.add(pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapterpl.notifyDataSetChanged();
								}
								boolean b4 = result
										.contains("code") ? true : false;
								// A reply containing "code" shows the error text and the retry
								// button.
								if (b4) {
									textview.setVisibility(View.VISIBLE);

									repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									textview.setText(text);
								}
								// After the checks the spinner is hidden and pl_isLoading cleared,
								// letting scroll paging start again.
								loading.setVisibility(View.GONE);
								pl_isLoading = false;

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

	@Override
	public void onBackPressed() {
	    this.finish();

	}

}

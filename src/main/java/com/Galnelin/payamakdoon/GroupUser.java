/*
 * Shows a paged list of a group's members, with a list header that shows how many members the
 * group has. onCreate reads the group id, name and image from the intent extras, builds
 * paramsUserGroup and starts two calls: teduser fills the header count, and groupuser appends one
 * page of rows to pmsusergroups. Pull-to-refresh and the retry button reset paging to part 0 and
 * rerun both calls, while scrolling near the end requests the next part. Each call does its
 * Commands work on a new thread and posts the result through a Handler made on the calling UI
 * thread, so views change only there. The fields partUserGroup, lastItemPosition, isLoading and
 * requestId are shared by the listeners and callbacks to keep paging in order.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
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

public class GroupUser extends ActionBarApplication{

	private ImageLoaderSmall imguser;
	private String image_url;
	private GifMovieView loading;
	private PullToRefreshListView lstUserGroup;
	private ArrayList<NameValuePair> paramsUserGroup;
	/**
	 * partUserGroup is the zero-based page index sent as "part", and lastItemPosition is the
	 * visible end position that scrolling must pass before another page is requested.
	 */
	private int myid , groupid , lastItemPosition = 0, partUserGroup = 0;
	private StructNazar pmsusergroup;
	private TextView textview , tusergroup;
	private ImageView repeat ;
	/**
	 * Set when a scroll starts a page load and cleared by the groupuser callback, so only one
	 * scroll-triggered load runs at a time.
	 */
	private boolean isLoading = false;
	/**
	 * Each groupuser call takes the next value, and its callback compares against the current
	 * value so only the newest reply is applied.
	 */
	private int requestId = 0;
	private ArrayAdapter adapterUserGroup;
	private ArrayList<StructNazar> pmsusergroups = new ArrayList<StructNazar>();
	private String groupname , groupimage;
	 @Override
     protected void onDestroy() {
   	  finish();
         super.onDestroy();
     }

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is applied before super.onCreate and setContentView, because Android only
			// uses a theme set before the views are inflated.
			Utils.onActivityCreateSetTheme(this, G.THEME);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.follow_frag);
			G.setStatusBarColor(findViewById(R.id.statusBarBackground) , G.DefaultDark , GroupUser.this , 1);
			try {
					Bundle extras = getIntent().getExtras();
					groupid= extras.getInt("groupid");
					groupname = extras.getString("groupname");
					groupimage = extras.getString("groupimage");
					setActionBar3(groupname);
					
					imguser = new ImageLoaderSmall(G.currentActivity);
					// An empty group image falls back to the default picture in G.USERPIC.
					if (!groupimage.equals("")) {
						image_url = groupimage;
						imguser.DisplayImage(image_url, userax);
					} else {
						image_url = G.USERPIC;
						imguser.DisplayImage(image_url, userax);
					}
					myid = G.userids;
					loading = (GifMovieView)findViewById(R.id .loading);
					loading.setMovieResource(R.drawable.loading); 
					loading.setVisibility(View.GONE);
					LayoutInflater inflater = getLayoutInflater();
					ViewGroup f = (ViewGroup) inflater.inflate(R.layout.headeruserlike, lstUserGroup, false);
					// The header text first shows a waiting message, and teduser later replaces it
					// with the member count or an error message.
					tusergroup = (TextView) f.findViewById(R.id.tuserlike);
					tusergroup.setTypeface(G.sans);
					tusergroup.setTextSize(TypedValue.COMPLEX_UNIT_SP , 13);
					tusergroup.setText("در حال دریافت اطلاعات...");
					lstUserGroup = (PullToRefreshListView )findViewById(R.id.pull_to_refresh_followuser);
					adapterUserGroup= new AdapterUser(pmsusergroups);
					// The header is added before setAdapter and passed as not selectable, so taps
					// on it are ignored.
					lstUserGroup.addHeaderView(f, null, false);
					lstUserGroup.setAdapter(adapterUserGroup);
					textview = (TextView)findViewById(R.id.textView);
					repeat = (ImageView)findViewById(R.id.repeat);
					textview.setTypeface(G.sansl);
					textview.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);
					
					// Both background calls read the paramsUserGroup field on their own threads,
					// so it must be rebuilt for part 0 before teduser and groupuser start.
					pmsusergroups.clear();
					lastItemPosition = 0;
					partUserGroup = 0 ;
					paramsUserGroup = new ArrayList<NameValuePair>();
					paramsUserGroup.add(new BasicNameValuePair("part", 	""+ partUserGroup));
					paramsUserGroup.add(new BasicNameValuePair("groupid", 	""+ groupid));
					paramsUserGroup.add(new BasicNameValuePair("myid", 	""+ myid));
					
					teduser();
					groupuser();
					
					lstUserGroup.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							// Clearing and notifying at once removes the old rows before the part
							// 0 reply arrives.
							pmsusergroups.clear();
							adapterUserGroup.notifyDataSetChanged();
							lastItemPosition = 0;
							partUserGroup = 0 ;
							paramsUserGroup = new ArrayList<NameValuePair>();
							paramsUserGroup.add(new BasicNameValuePair("part", 	""+ partUserGroup));
							paramsUserGroup.add(new BasicNameValuePair("groupid", 	""+ groupid));
							paramsUserGroup.add(new BasicNameValuePair("myid", 	""+ myid));
							
							teduser();
							groupuser();
							
							// The refresh indicator closes after a fixed two seconds, whether or
							// not the reply has arrived.
							lstUserGroup.postDelayed(new Runnable() {

								@Override
								public void run() {
									lstUserGroup.onRefreshComplete();
								}
							}, 2000);
						}
					});

					lstUserGroup.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						// Remembers the previous first visible row, so a new page is only
						// requested while the user scrolls down.
						private int mLastFirstVisibleItem;
						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							if (mLastFirstVisibleItem < firstVisibleItem) {
								int lastItem = firstVisibleItem
										+ visibleItemCount;
								// Example: after part 0 brings 20 rows, lastItemPosition is 0 and
								// the count is 20, so a load fires once lastItem exceeds 10. After
								// part 1 the values are 20 and 40, so the next load fires once
								// lastItem exceeds 30.
								if (adapterUserGroup.getCount() >= 15
										&& lastItem > adapterUserGroup.getCount() - 10
										&& !isLoading) {
									if (lastItem > lastItemPosition) {
										isLoading = true;
										textview.setVisibility(View.GONE);
										repeat.setVisibility(View.GONE);
										// The part is increased before the request. The callback
										// lowers it again on an empty or error reply, so the same
										// part is asked for next time.
										partUserGroup++ ;
										paramsUserGroup = new ArrayList<NameValuePair>();
										paramsUserGroup.add(new BasicNameValuePair("part", 	""+ partUserGroup));
										paramsUserGroup.add(new BasicNameValuePair("groupid" , groupid + ""));
										paramsUserGroup.add(new BasicNameValuePair("myid" , myid + ""));
										groupuser();
									}
								}
							}
							mLastFirstVisibleItem = firstVisibleItem;
						}
					});

					repeat.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);
							pmsusergroups.clear();
							adapterUserGroup.notifyDataSetChanged();
							lastItemPosition = 0;
							partUserGroup = 0 ;
							paramsUserGroup = new ArrayList<NameValuePair>();
							paramsUserGroup.add(new BasicNameValuePair("part", 	""+ partUserGroup));
							paramsUserGroup.add(new BasicNameValuePair("groupid", 	""+ groupid));
							paramsUserGroup.add(new BasicNameValuePair("myid", 	""+ myid));
							
							teduser();
							groupuser();
						}
					});
				} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void groupuser() {
			try {
				// The first page shows the full-screen loading animation, and later pages show
				// only a toast.
				if (partUserGroup == 0)
					loading.setVisibility(View.VISIBLE);
				else
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				final Handler mHandler = new Handler();
				final int request = ++requestId;
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String result = Commands.groupuser(paramsUserGroup);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// a reply to a request that a newer one has replaced is dropped
								if (request != requestId) {
									return;
								}
								try {
									// The three substring checks are separate ifs. "[]" marks the
									// end of the data, "u" marks member rows, and "code" marks a
									// failed request, and each check acts whenever its substring
									// appears.
									if (result.contains("[]")) {
										G.showCustomToast("کل اطلاعات دریافت گردید ...", R.drawable.ic_launcher);
										// Pushing the mark 25 past the count stops further paging.
										// For example, with 40 rows the mark becomes 65, which
										// lastItem never passes until a reset sets it back to 0.
										lastItemPosition = adapterUserGroup.getCount() + 25;
										if (partUserGroup > 0) 
											partUserGroup-- ;
									}
									if (result.contains("u")) {
										// The mark is taken before the new rows are added, so the
										// next trigger point trails the list by one page.
										lastItemPosition = adapterUserGroup.getCount();
										try {
											// Each object's short keys are copied into a new
											// StructNazar. A missing key throws JSONException,
											// which ends parsing at that object.
											JSONArray pm = new JSONArray(result);
											for (int i = 0; i < pm.length(); i++) {
												JSONObject object = pm.getJSONObject(i);
												pmsusergroup = new StructNazar();
												pmsusergroup.userid = object.getInt("u");
												pmsusergroup.username = object
														.getString("un");
												pmsusergroup.imageuser = object
														.getString("iu");
												pmsusergroup.datenow = object
														.getString("dn");
												pmsusergroup.datesend = object
														.getString("din");
												pmsusergroup.followid = object.getInt("f");
												pmsusergroup.lastlogin = object.getString("ll");
												pmsusergroup.colorbox = object.getInt("cb");
												pmsusergroup.colortxt = object.getInt("ct");
												pmsusergroup.idfont = object.getInt("ef");
												pmsusergroups.add(pmsusergroup);
											}
											adapterUserGroup.notifyDataSetChanged();

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (result.contains("code")) {
										// The error message and retry button stay visible until
										// refresh or retry hides them.
										textview.setVisibility(View.VISIBLE);
										repeat.setVisibility(View.VISIBLE);
										String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
										textview.setText(text);
										if (partUserGroup > 0) 
											partUserGroup-- ;
									}
									loading.setVisibility(View.GONE);
									// Clearing the flag lets the scroll listener start the next
									// page.
									isLoading = false;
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
		 * Loads the member count for the header. Commands.teduser is called on a worker thread,
		 * and its reply is read afterwards from Commands.resultteduser, not from a return value.
		 * The count is taken from "tedad" in the first object of the returned array. A reply
		 * without "tedad" shows an error message in the header instead.
		 */
		private void teduser() {
			try {
				Handler mHandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Commands.teduser(paramsUserGroup);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (Commands.resultteduser.contains("tedad")) {
										int tedad = 0;
										JSONArray data;
										try {
											data = new JSONArray(
													Commands.resultteduser);
											JSONObject jsonobj = data.getJSONObject(0);
											tedad = jsonobj.getInt("tedad");
											tusergroup.setText("تعداد اعضای گروه : " +tedad+" نفر");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										tusergroup.setText("اطلاعات دریافت نگردید !!!");
									}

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
		 * Back closes the activity directly.
		 */
		@Override
		public void onBackPressed() {
			finish();
		}
		
}

/*
 * Shows a server-fed list of entries in pages, fetched with the credentials held in G, and lets
 * the user post a new entry of at most 300 characters through a dialog. onCreateView builds the
 * views, puts page 0 into zn_paramspart and calls readekhtar. readekhtar makes the network call on
 * a background thread and hands the reply back to the UI thread through a Handler, appending
 * parsed rows to mail, the list the adapter wraps. Scrolling down, pull-to-refresh and the retry
 * icon all rebuild zn_paramspart before calling readekhtar. These paths share zn_part,
 * zn_lastItemPosition, zn_isLoading and requestId. newekhtar opens the compose dialog, and its
 * send button calls newekhtarok, which replaces the list with the server's reply.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmTo extends Fragment{
	private View gapmanage;
	private GifMovieView loading , loadingsend;
	private ImageView zn_repeat , zn_newpmkey;
	private TextView zn_textview;
	private Animation zn_zoomin , zn_zoomout;
	/**
	 * mLastFirstVisibleItem keeps the previous first visible row so onScroll can tell scroll
	 * direction. zn_tagon and zn_tagoff make each zoom animation start only once per change of
	 * direction.
	 */
	private int mLastFirstVisibleItem,zn_tagon,zn_tagoff;
	private String zn_emails,zn_passwords;
	private AdapterEkhtar zn_adapter;
	private PullToRefreshListView lstmail;
	private boolean zn_isLoading;
	/**
	 * zn_part is the zero-based page index sent as "part". zn_lastItemPosition is the position the
	 * last visible row must pass before another page is requested.
	 */
	private int targetid,zn_part,zn_lastItemPosition;
	private ArrayList<NameValuePair> zn_paramspart,paramsmail;
	private LinearLayout keyslogin;
    private ArrayList<StructNazar> mail = new ArrayList<StructNazar>();	
	private Dialog dialoglogin;
	private StructNazar zn_pms;
	/**
	 * Counts read requests so that readekhtar can ignore replies from requests that a later call
	 * has superseded.
	 */
	private int requestId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	gapmanage = inflater.inflate(R.layout.alarmto_frag, container, false);
    	try {
			loading = (GifMovieView) gapmanage.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);
			lstmail = (PullToRefreshListView) gapmanage.findViewById(R.id.pull_to_refresh_mail);
    		// The adapter holds the mail list itself, so clears and adds to mail reach the screen
    		// once notifyDataSetChanged is called.
    		zn_adapter = new AdapterEkhtar(mail);
    		lstmail.setAdapter(zn_adapter);
    		mail.clear();
    		zn_lastItemPosition = 0;
    		zn_part = 0;
    		// targetid is set equal to G.userids here, so the timer below shows the new-entry
    		// button unless G.userids changes within that second.
    		targetid = G.userids;
	        // readekhtar reads zn_paramspart rather than taking arguments, so this three-pair list
	        // is rebuilt before every call with the current page.
	        zn_paramspart = new ArrayList<NameValuePair>();
	        zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
	        zn_paramspart.add(new BasicNameValuePair("password", G.passwords));
	        zn_paramspart.add(new BasicNameValuePair("email", G.emails));
	        readekhtar();
	        zn_textview = (TextView) gapmanage.findViewById(R.id.textView);
	        zn_repeat = (ImageView) gapmanage.findViewById(R.id.repeat);
	        zn_newpmkey = (ImageView) gapmanage.findViewById(R.id.newpm);
	        zn_newpmkey.setVisibility(View.INVISIBLE);
	        zn_textview.setTypeface(G.sansl);
	        zn_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	        zn_textview.setVisibility(View.GONE);
	        zn_repeat.setVisibility(View.GONE);
			zn_zoomin = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomin);
			zn_zoomin.setRepeatCount(1);
			zn_zoomout = AnimationUtils.loadAnimation(G.currentActivity, R.anim.zoomout);
			zn_zoomout.setRepeatCount(1);
		    // A one-shot one-second delay; only onFinish does any work.
		    new CountDownTimer(1000, 1000) {
		    	public void onTick(long millisUntilFinished) {
		    	}
		    	public void onFinish() {
		    		if(targetid==G.userids){
		    	        zn_newpmkey.startAnimation(zn_zoomin);
				        zn_newpmkey.setVisibility(View.VISIBLE);
		    		}else{
		    	        zn_newpmkey.setVisibility(View.INVISIBLE);
		    		}
				}
		    }.start();
    		// Resets to an empty list and page 0. The refresh spinner is closed after a fixed two
    		// seconds, whether or not the reply has arrived.
    		lstmail.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
		    		zn_textview.setVisibility(View.GONE);
		    		zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();
		    		zn_lastItemPosition = 0;
		    		zn_part = 0;
			        zn_paramspart = new ArrayList<NameValuePair>();
			        zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
			        zn_paramspart.add(new BasicNameValuePair("password", G.passwords));
			        zn_paramspart.add(new BasicNameValuePair("email", G.emails));
			        readekhtar();
					lstmail.postDelayed(new Runnable() {
						@Override
						public void run() {
							lstmail.onRefreshComplete();
						}
					}, 2000);					
				}
			});
    		
    		lstmail.setOnScrollListener(new AbsListView.OnScrollListener() {
    			@Override
    			public void onScrollStateChanged(AbsListView view, int scrollState) {
    			}
    			@Override
    			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    				// On a downward scroll the new-entry button is hidden, and the next page may
    				// be fetched.
    				if (mLastFirstVisibleItem < firstVisibleItem) {
    				    int lastitem = firstVisibleItem + visibleItemCount;
    			        if (zn_tagoff==0){
    			            zn_tagoff=1;
    			            zn_tagon=0;
    				        zn_newpmkey.startAnimation(zn_zoomout);
    			        }
				        zn_newpmkey.setVisibility(View.INVISIBLE);
    					// Paging needs at least 15 rows, the last visible row within 10 of the end
    					// and past zn_lastItemPosition, and no load in flight. Example: with 30
    					// rows and zn_lastItemPosition 15, lastitem must exceed 20. After an empty
    					// page the threshold is count+25 (30+25=55), which keeps this false until
    					// a reset.
    					if ((zn_adapter.getCount() >= 15) && (lastitem > zn_adapter.getCount() - 10) && !zn_isLoading && (lastitem > zn_lastItemPosition)) {
    						zn_isLoading = true;
    			    		zn_textview.setVisibility(View.GONE);
    			    		zn_repeat.setVisibility(View.GONE);
    			    		// The page is advanced before the request. readekhtar moves it back if
    			    		// the reply is empty or an error.
    			    		zn_part++;
					        zn_paramspart = new ArrayList<NameValuePair>();
					        zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
					        zn_paramspart.add(new BasicNameValuePair("password", G.passwords));
					        zn_paramspart.add(new BasicNameValuePair("email", G.emails));
					        readekhtar();
    					}
    		        }
    				// An upward scroll shows the button again and plays the zoom-in once.
    				if (mLastFirstVisibleItem > firstVisibleItem) {
				        zn_newpmkey.setVisibility(View.VISIBLE);
    			        if (zn_tagon==0){
    			            zn_tagon=1;
    				        zn_tagoff=0;
    				        zn_newpmkey.startAnimation(zn_zoomin);
    			        }
    				}
    				mLastFirstVisibleItem = firstVisibleItem;
    			}
    		});

    		// The retry icon appears only after an error reply, and tapping it repeats the same
    		// reset to page 0 as pull-to-refresh.
    		zn_repeat.setOnClickListener(new View.OnClickListener() {						
    			@Override
    			public void onClick(View arg0) {
    	    		zn_textview.setVisibility(View.GONE);
    	    		zn_repeat.setVisibility(View.GONE);
					mail.clear();
					zn_adapter.notifyDataSetChanged();
    	    		zn_lastItemPosition = 0;
    	    		zn_part = 0;
    		        zn_paramspart = new ArrayList<NameValuePair>();
    		        zn_paramspart.add(new BasicNameValuePair("part", "" + zn_part));
    		        zn_paramspart.add(new BasicNameValuePair("password", G.passwords));
    		        zn_paramspart.add(new BasicNameValuePair("email", G.emails));
    		        readekhtar();
    			}
    		});
    		
    		// The credentials are copied when the button is tapped, and the dialog's send handler
    		// uses these copies.
    		zn_newpmkey.setOnClickListener(new View.OnClickListener() {						
    			@Override
    			public void onClick(View arg0) {
    		        zn_emails = G.emails;
    		        zn_passwords = G.passwords;
    		        newekhtar();
    			}
    		});

    	} catch (Resources.NotFoundException e) {
    		e.printStackTrace();
    	}
        return gapmanage;
    }   

	private void readekhtar() {
		try {
			// The first page shows the inline spinner. Later pages only show a toast.
			if(zn_part==0){
			    loading.setVisibility(View.VISIBLE); 
			}else{
				G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			// Taken on the UI thread, where requestId is also compared, so the newest call always
			// wins.
			final int request = ++requestId;
			new Thread(new Runnable() {
			    public void run() {
					// The network call runs off the UI thread and returns this request's own reply, so
					// overlapping requests do not share it.
					final String result = Commands.readekhtar(zn_paramspart);
					mHandler.post(new Runnable() {
					    public void run() {
					    	// A reply from a request that has since been superseded is dropped.
					    	if (request != requestId) {
					    		return;
					    	}
					    	try {
						    	// The reply is classified by substring tests that are not
						    	// exclusive, so more than one branch can run. An empty page undoes
						    	// the page increment and pushes the paging threshold out of reach.
						    	if (result.contains("[]")) {
						    		zn_lastItemPosition =  zn_adapter.getCount()+25;
						    		G.showCustomToast("اخطاری برای نمایش وجود ندارد ...", R.drawable.ic_launcher);
									if(zn_part>0){
									    zn_part--;
									}
						    	}
						    	// Rows with an "ei" key are appended. The threshold is set to the
						    	// row count before appending, so, for example, going from 15 to 30
						    	// rows means the next page needs lastitem above 20 and 15.
						    	if (result.contains("ei")) {
						    		zn_lastItemPosition =  zn_adapter.getCount();
						    		try {
							    		JSONArray pm = new JSONArray(result);
							    		for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm.getJSONObject(i);
											zn_pms = new StructNazar();
											zn_pms.nazarid = object.getInt("ei");
											zn_pms.nazarmatn = object.getString("em");
											mail.add(zn_pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
						    		zn_adapter.notifyDataSetChanged();
						    	}
						    	// An error reply shows the message and the retry icon and undoes
						    	// the page increment.
						    	if (result.contains("code")) {
						    		zn_textview.setVisibility(View.VISIBLE);
					    		    zn_repeat.setVisibility(View.VISIBLE);
					    		    final String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
					    		    zn_textview.setText(text);
						    		if(zn_part>0){
									    zn_part--;
									}
						    	}
						    	// Runs for every reply that throws nothing, and clears
						    	// zn_isLoading so that scrolling can request another page.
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
	 * Builds a new dialog on each call and stores it, keyslogin and loadingsend in fields.
	 * newekhtarok therefore acts on the most recently opened dialog.
	 */
	public void newekhtar() {
		try {
        	dialoglogin = new Dialog(G.currentActivity);
        	dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialoglogin.setContentView(R.layout.custom_dialog8);
			final EditText txt = (EditText) dialoglogin.findViewById(R.id.txt);
			final TextView userfrom = (TextView) dialoglogin.findViewById(R.id.userfrom);
			final TextView counter = (TextView) dialoglogin.findViewById(R.id.counter);
			final ImageView axfrom = (ImageView) dialoglogin.findViewById(R.id.axfrom);
			userfrom.setTypeface(G.sansm);
            userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Button send = (Button) dialoglogin.findViewById(R.id.btn02);
        	Button esc = (Button) dialoglogin.findViewById(R.id.btn01);
        	keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);
            loadingsend = (GifMovieView) dialoglogin.findViewById(R.id.loading);
            loadingsend.setMovieResource(R.drawable.loading);
            loadingsend.setVisibility(View.GONE);
			txt.setTypeface(G.sans);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        	send.setTypeface(G.sansl);
        	send.setText("ارسال");
        	send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			counter.setTypeface(G.sansl);
			counter.setText("( 300 / 0 )");
			userfrom.setVisibility(View.GONE);
			axfrom.setVisibility(View.GONE);
			txt.addTextChangedListener(new TextWatcher() {
			    public void afterTextChanged(Editable s) {
			    }
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			    }
			    // The counter shows the limit then the current length, for example "( 300 / 12 )",
			    // and turns red above 300.
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	counter.setText("( 300 / " + txt.length() + " )");
			    	if(txt.length()>300){
			    		counter.setTextColor(Color.RED);
			    	}else{
			    		counter.setTextColor(G.DefaultTheme);
			    	}
			    }
			});
		
        	send.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View arg0) {
        			// Rejects text over 300 characters (301 shows the size toast) and empty text.
        			// Anything in between is sent.
        			if (txt.getText().toString().length() > 300) {
        			    G.showCustomToast(" اندازه اخطار بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
        			} else if (txt.getText().toString().length() == 0) {
        			    G.showCustomToast(" متن پیام خالی است !!!", R.drawable.ic_launcher);
        			} else {
        				// The request carries the credentials captured when the dialog was opened,
        				// plus the entered text.
        				paramsmail = new ArrayList<NameValuePair>();
        		        paramsmail.add(new BasicNameValuePair("password", zn_passwords));
        		        paramsmail.add(new BasicNameValuePair("email", zn_emails));
        			    paramsmail.add(new BasicNameValuePair("ekhmatn", txt.getText().toString()));
        		        newekhtarok();
        			}
        		}
        	});
		
    		esc.setTypeface(G.sansl);
    		esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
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

	private void newekhtarok() {
		try {
			// The buttons are hidden while sending, so send cannot be pressed again until a reply
			// is handled.
			loadingsend.setVisibility(View.VISIBLE);
			keyslogin.setVisibility(View.GONE);
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
			    public void run() {
			    	// The call's reply is read afterwards from the static Commands.resultnewekhtar
			    	// field instead of a return value.
			    	Commands.newekhtar(paramsmail);
					mHandler.post(new Runnable() {
				    	public void run() {
				    		try {
					    		// A successful reply carries the whole list. It replaces mail,
					    		// resets paging to page 0, scrolls to the top and closes the
					    		// dialog. Other replies leave the dialog open with its buttons
					    		// restored.
					    		if (Commands.resultnewekhtar.contains("ei")) {
						    		mail.clear();
					    			zn_lastItemPosition = 0;
					    			zn_part = 0;
						    		try {
							    		JSONArray pm = new JSONArray(Commands.resultnewekhtar);
							    		for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm.getJSONObject(i);
											zn_pms = new StructNazar();
											zn_pms.nazarid = object.getInt("ei");
											zn_pms.nazarmatn = object.getString("em");
											mail.add(zn_pms);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
						            zn_adapter.notifyDataSetChanged();
						            lstmail.setSelection(0);
						            G.showCustomToast("اخطار شما ارسال گردید !!!", R.drawable.ic_launcher);
						            dialoglogin.dismiss();
					    		}
					    		if (Commands.resultnewekhtar.contains("khali")) {
					    			G.showCustomToast("اطلاعات کاربری شما تایید نگردید و اخطار ارسال نشد !!!", R.drawable.ic_launcher);
					    		}
					    		if (Commands.resultnewekhtar.contains("code")) {
					    			G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
					    		}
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
}

/*
 * Shows the day messages in a pull-to-refresh list, under a header built from values saved in the
 * "Prefs" preferences: a featured picture, text, hashtag, link, author, video card and music row.
 * daypm() sends the parameters held in paramspartdaypm on a worker thread. Back on the main thread
 * it parses the JSON reply into StructMatn items in the shared G.daypm list, caches the raw array
 * under "lastdaypm", and falls back to that cache when the reply is an error. The first load,
 * pull-to-refresh and both retry buttons start again from pmid 0, while the scroll listener asks
 * for the page after the last loaded pmid. readhash, duratin and rond fetch and format the header
 * video's details.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its views, the header's saved values and the paging state in fields that the listeners and
 * the worker callbacks share; the loaded items themselves live in G.daypm, outside the fragment.
 */
public class DayPm extends Fragment {
	private View daypm;
	private PullToRefreshListView lstdaypm;
	private ArrayAdapter adapterdaypm;
	/**
	 * Scratch reference: each parsed JSON object gets a new StructMatn assigned here before it is
	 * added to G.daypm.
	 */
	private StructMatn daypms;

	private LinearLayout karbar,kprofile,video,music;
	/**
	 * lastItemPosition is the lastInScreen value a scroll must pass before another page is
	 * requested. tagon and tagoff make the zoom-in and zoom-out animations run once per change
	 * between scrolling and resting. viewrep2 marks that repeat2 was hidden by its own click and
	 * must be shown again when the load ends.
	 */
	private int myid,useridvije,fontuservije,ctxtvije,cboxvije,videoid,
			videosize,videoduration,lastItemPosition = 0,tagon = 0,tagoff = 0,viewrep2 = 0;
	private EffectTextView userpm;
	private TextView tlink,hvije,link,tkarbar,textview,titlemusic;
	private RainbowTextView userpm2;
	private ImageView karbarax,daypmkey,repeat,repeat2;
	private TextView tvije,tvideo,title,tsize,size,tduration,duration;
	private AspectRatioImageView poster,avije;
	private String hashtag,imageuservije,usernamevije,linkvije,
	filmlink,image_url_karbar,videoposter,videoframe,videotitle,musiclink,lastdaypm,pathmusic;
	String titlevije,aksvije,day_id_1;
	/**
	 * Parameters for the next daypm() call; each caller builds a fresh list with userid, hashtag,
	 * okid and pmid first, and the worker thread reads this field when it runs.
	 */
	private ArrayList<NameValuePair> paramspartdaypm;
	private Animation zoomin, zoomout;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private GifMovieView loading;
	/**
	 * True from the moment the scroll listener asks for a page until a reply is handled, so
	 * scrolling does not start a second page request meanwhile.
	 */
	private boolean isLoading = false;
	/**
	 * Counter raised by each daypm() call; a reply is applied only while its request number is
	 * still the latest.
	 */
	private int requestId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			daypm = inflater.inflate(R.layout.daypm_frag, container, false);

			loading = (GifMovieView) daypm.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			// The spinner stays hidden until daypm() loads a first page.
			loading.setVisibility(View.GONE);

			// The header views are looked up in this inflated header, which is added to the list
			// further down as a row that cannot be selected.
			ViewGroup header = (ViewGroup) inflater.inflate(R.layout.headerdaypm, lstdaypm, false);
			avije = (AspectRatioImageView) header.findViewById(R.id.avije);
			tvije = (TextView) header.findViewById(R.id.tvije);
			hvije = (TextView) header.findViewById(R.id.hvije);
			tlink = (TextView) header.findViewById(R.id.tlink);
			link = (TextView) header.findViewById(R.id.link);
			tvije.setTypeface(G.sans);
			tvije.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			hvije.setTypeface(G.sansm);
			hvije.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tlink.setTypeface(G.sansl);
			link.setTypeface(G.sans);
			tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			userpm = (EffectTextView) header.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView) header.findViewById(R.id.userpm2);
			tkarbar = (TextView) header.findViewById(R.id.tkarbar);
			karbarax = (ImageView) header.findViewById(R.id.karbarax);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tkarbar.setTypeface(G.sansl);

			video = (LinearLayout) header.findViewById(R.id.video);
			tvideo = (TextView) header.findViewById(R.id.tvideo);
			title = (TextView) header.findViewById(R.id.title);
			tsize = (TextView) header.findViewById(R.id.tsize);
			size = (TextView) header.findViewById(R.id.size);
			tduration = (TextView) header.findViewById(R.id.tduration);
			duration = (TextView) header.findViewById(R.id.duration);
			poster = (AspectRatioImageView) header.findViewById(R.id.poster);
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
			size.setTextColor(Color.BLUE);
			duration.setTextColor(Color.BLUE);

			titlemusic = (TextView) header.findViewById(R.id.titlemusic);
			titlemusic.setTypeface(G.sans);
			titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titlemusic.setTextColor(Color.BLUE);

			karbar = (LinearLayout) header.findViewById(R.id.karbar);
			kprofile = (LinearLayout) header.findViewById(R.id.kprofile);
			music = (LinearLayout) header.findViewById(R.id.music);

			lstdaypm = (PullToRefreshListView) daypm.findViewById(R.id.pull_to_refresh_daypm);

			// The adapter is given G.daypm, the same list that daypm() fills and the reloads
			// clear.
			adapterdaypm = new AdapterPm(G.daypm);

			lstdaypm.addHeaderView(header, null, false);
			lstdaypm.setAdapter(adapterdaypm);

			shared = getActivity().getSharedPreferences("Prefs",Context.MODE_PRIVATE);
			editor = shared.edit();

			myid = G.userids;

			// Every header value falls back to an empty string or 0 when its key is missing, which
			// hides the matching header part below.
			lastdaypm = shared.getString("lastdaypm", "");
			titlevije = shared.getString("titlevije", "");
			aksvije = shared.getString("aksvije", "");
			linkvije = shared.getString("linkvije", "");
			hashtag = shared.getString("hashtag", "");
			useridvije = shared.getInt("useridvije", 0);
			usernamevije = shared.getString("usernamevije", "");
			imageuservije = shared.getString("imageuservije", "");
			fontuservije = shared.getInt("fontuservije", 0);
			cboxvije = shared.getInt("cboxvije", 0);
			ctxtvije = shared.getInt("ctxtvije", 0);
			filmlink = shared.getString("filmlink", "");
			musiclink = shared.getString("musiclink", "");


			// The picture shows only for a non-empty saved URL; a tap passes the same URL to
			// ViewImage as the "img" extra.
			if(!aksvije.equals("")){
				avije.setVisibility(View.VISIBLE);
				String image_url_pm = aksvije;
				G.imgpm.DisplayImage(image_url_pm, avije);
			}
			else{
				avije.setVisibility(View.GONE);
			}

			avije.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(G.currentActivity, ViewImage.class);
					intent.putExtra("img",aksvije);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});

			tvije.setText(titlevije);

			// The hashtag row shows only when the saved text contains '#', and the link row only
			// when the saved link contains '.'.
			if(hashtag.contains("#")){
				hvije.setVisibility(View.VISIBLE);
				hvije.setText(hashtag);
				hvije.setTextColor(Color.BLUE);
			}
			else{
				hvije.setVisibility(View.GONE);
			}

			if(linkvije.contains(".")){
				tlink.setVisibility(View.VISIBLE);
				link.setVisibility(View.VISIBLE);
				link.setText(linkvije);
				link.setTextColor(Color.BLUE);
			}
			else{
				tlink.setVisibility(View.GONE);
				link.setVisibility(View.GONE);
			}

			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = linkvije;
					if (!url.startsWith("http://") && !url.startsWith("https://"))
					{
						url = "http://" + url;
					}

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(browserIntent);
				}});

			// The author block shows only for a non-empty saved username, which is passed through
			// G.crypto.armorDecrypt before display.
			if(usernamevije.length()>0){
				tkarbar.setVisibility(View.VISIBLE);
				karbar.setVisibility(View.VISIBLE);

				// Font ids up to 85 use the EffectTextView and larger ones the RainbowTextView.
				// Colours fall back in order: the saved text colour, then white text when only a
				// box colour is saved, then G.DefaultTheme. A saved colour of 0 counts as unset.
				if(fontuservije<=85)
				{
					userpm.setVisibility(View.VISIBLE);
					userpm2.setVisibility(View.GONE);

					userpm.setText(G.crypto.armorDecrypt(usernamevije));

					if(ctxtvije != 0){
						userpm.setFontId(fontuservije,ctxtvije,cboxvije);
					}
					else {
						if(cboxvije != 0){
							userpm.setFontId(fontuservije,Color.WHITE,cboxvije);}
						else{
							userpm.setFontId(fontuservije,G.DefaultTheme,Color.WHITE);}}
				}
				else {
					userpm2.setVisibility(View.VISIBLE);
					userpm.setVisibility(View.GONE);

					userpm.setText(G.crypto.armorDecrypt(usernamevije));
					userpm2.setText(G.crypto.armorDecrypt(usernamevije));

					if(ctxtvije != 0){
						userpm2.setFontId(fontuservije,ctxtvije);}
					else {
						if(cboxvije != 0){
							userpm2.setFontId(fontuservije,Color.WHITE);}
						else{
							userpm2.setFontId(fontuservije,G.DefaultTheme);}}
				}

				boolean notnull = imageuservije.equals(null) ? false : true ;

				// With a saved picture name the URL is G.DOWNLOADUSER followed by the decrypted
				// name; otherwise the G.USERPIC address is shown.
				if(notnull & !imageuservije.equals("")){
					image_url_karbar = G.DOWNLOADUSER+
							G.crypto.armorDecrypt(imageuservije);
					G.imgkarbar.DisplayImage(image_url_karbar, karbarax);
				}
				else{
					image_url_karbar = G.USERPIC;
					G.imgkarbar.DisplayImage(image_url_karbar, karbarax);}

				// Here too a box colour of 0 counts as unset, and G.DefaultText is used instead.
				if(cboxvije != 0){
					kprofile.setBackgroundColor(cboxvije);}
				else{
					kprofile.setBackgroundColor(G.DefaultText);}
			}
			else{
				tkarbar.setVisibility(View.GONE);
				karbar.setVisibility(View.GONE);
			}

			// Set even when the block is hidden. It opens ViewProfile with the saved user id, the
			// username and picture name as stored (not decrypted), and zero or empty values for
			// the other extras.
			karbar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(G.currentActivity, ViewProfile.class);
					intent.putExtra("userid", useridvije);
					intent.putExtra("username", usernamevije);
					intent.putExtra("userimage", imageuservije);
					intent.putExtra("profileimage", "");
					intent.putExtra("desc", "");
					intent.putExtra("point", 0);
					intent.putExtra("send", 0);
					intent.putExtra("follow", 0);
					intent.putExtra("follower", 0);
					intent.putExtra("admin", 0);
					intent.putExtra("tagtab", 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});

			if(filmlink.length() > 0)
			{
				// The video hash is the text after the last '/', or the whole link when it has
				// none, because lastIndexOf then gives -1 and substring starts at 0.
				String videohash = filmlink.substring(filmlink.lastIndexOf('/') + 1);
				final String linkhash = "http://www.aparat.com/etc/api/video/videohash/"+ videohash;

				// readhash does network I/O, so it runs on a new thread. The fields it sets are
				// read only inside the Runnable that is posted to this main-thread Handler after
				// it returns.
				final Handler mHandler = new Handler();
				new Thread(new Runnable() {
					public void run() {

						final int resvideo = readhash(linkhash);

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								try{

									// readhash returns the video id, or -1 or -2 on failure, so
									// only a positive result shows the card.
									if(resvideo > 0){

										video.setVisibility(View.VISIBLE);
										title.setText(videotitle);
										// For a size of 12345678 this shows 12.34 Mb.
										size.setText(rond(videosize)+" Mb");
										duration.setText(duratin(videoduration));

										String image_url_poster = videoposter;
										G.imgposter.DisplayImage(image_url_poster, poster);
									}
									else{
										video.setVisibility(View.GONE);
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				}).start();
			}
			else{
				video.setVisibility(View.GONE);
			}

			// Opens the embed page built from the videoframe value that readhash stored.
			poster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String url = "http://www.aparat.com/video/video/embed/videohash/"+
							videoframe+"/vt/frame";

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(browserIntent);

				}});

			// The music row shows only when the saved link contains "mp3". Its title is the file
			// name after the last '/', with only the %20 escape turned back into spaces.
			if(musiclink.contains("mp3"))
			{
				music.setVisibility(View.VISIBLE);

				pathmusic = musiclink;

				String musictitle = pathmusic.substring(pathmusic.lastIndexOf('/') + 1);
				musictitle = musictitle.replace("%20", " ");

				titlemusic.setText(musictitle);

				music.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The path is written before Main.playmusic() runs; apply() updates the
						// in-memory preferences at once and writes to disk later.
						editor.putString("pathmusic", pathmusic);
						editor.apply();

						Main.playmusic();
					}
				});
			}
			else{
				music.setVisibility(View.GONE);
			}

			textview = (TextView) daypm.findViewById(R.id.textView);
			repeat = (ImageView) daypm.findViewById(R.id.repeat);
			repeat2 = (ImageView) daypm.findViewById(R.id.repeat2);
			daypmkey = (ImageView) daypm.findViewById(R.id.daypm);
			// The send and reload buttons start invisible and zoom in when the one-second timer
			// below finishes.
			daypmkey.setVisibility(View.INVISIBLE);
			repeat2.setVisibility(View.INVISIBLE);

			textview.setTypeface(G.sansl);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setVisibility(View.GONE);
			repeat.setVisibility(View.GONE);

			zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
			zoomin.setRepeatCount(1);
			zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomout);
			zoomout.setRepeatCount(1);

			// G.firstdaypm is shared, so only a creation that finds it at 0 clears G.daypm and
			// loads page 0; later creations reuse the items already in G.daypm.
			if (G.firstdaypm == 0) {
				G.firstdaypm = 1;
				G.daypm.clear();
				lastItemPosition = 0;
				G.pmidvije = 0;
				paramspartdaypm = new ArrayList<NameValuePair>();

				paramspartdaypm.add(new BasicNameValuePair("userid", "" + myid));
				paramspartdaypm.add(new BasicNameValuePair("hashtag", hashtag));
				paramspartdaypm.add(new BasicNameValuePair("okid", "ok"));
				// pmid 0 asks for the first page. daypm() also uses G.pmidvije == 0 to show the
				// spinner and to replace the cached JSON rather than extend it.
				paramspartdaypm.add(new BasicNameValuePair("pmid", "" + 0));

				daypm();
			}

			new CountDownTimer(1000,1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					 daypmkey.startAnimation(zoomin);
						daypmkey.setVisibility(View.VISIBLE);

	                	 repeat2.startAnimation(zoomin);
	                	 repeat2.setVisibility(View.VISIBLE);
				}
			}.start();

			// A pull clears the list and reloads from pmid 0. The refresh indicator is closed
			// after a fixed second, whether or not the reply has arrived.
			lstdaypm.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					G.daypm.clear();
					lastItemPosition = 0;
					G.pmidvije = 0;
					paramspartdaypm = new ArrayList<NameValuePair>();

					paramspartdaypm.add(new BasicNameValuePair("userid", "" + myid));
					paramspartdaypm.add(new BasicNameValuePair("hashtag", hashtag));
					paramspartdaypm.add(new BasicNameValuePair("okid", "ok"));
					paramspartdaypm.add(new BasicNameValuePair("pmid", "" + 0));

					daypm();

					lstdaypm.postDelayed(new Runnable() {
						@Override
						public void run() {
							lstdaypm.onRefreshComplete();
						}
					}, 1000);
				}

			});

			lstdaypm.setOnScrollListener(new AbsListView.OnScrollListener() {

				// Index of the first visible row at the previous callback, starting at 0;
				// comparing it with the new index gives the scroll direction.
				private int mLastFirstVisibleItem;

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Scrolling down hides the buttons. The zoom-out plays only on the first such
					// callback, until a resting period clears tagoff again.
					if (mLastFirstVisibleItem < firstVisibleItem) {

						if (tagoff == 0) {
							tagoff = 1;
							tagon = 0;
							daypmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
						}
						daypmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);

						int lastInScreen = firstVisibleItem + visibleItemCount;

						// A page is requested when the adapter holds at least 15 items, the last
						// visible position is within 10 of the adapter count, no scroll request is
						// pending, and lastInScreen passes lastItemPosition. With 20 items,
						// firstVisibleItem 8 and 5 visible rows, lastInScreen is 13, which is over
						// 20 - 10, so a load starts if lastItemPosition is below 13.
						if ((adapterdaypm.getCount() >= 15)
								&& (lastInScreen > adapterdaypm.getCount()- 10)
								&& !(isLoading) && lastInScreen > lastItemPosition) {

							isLoading = true ;

							textview.setVisibility(View.GONE);
							repeat.setVisibility(View.GONE);

							// The next page starts after the pmid of the last loaded item, or at 0
							// when the list is empty.
							if(G.daypm.size() > 0){
								StructMatn pmstest = G.daypm
										.get(G.daypm.size() - 1);
								G.pmidvije = pmstest.pmid;
							}
							else{
								G.pmidvije = 0;
							}

							paramspartdaypm = new ArrayList<NameValuePair>();

							paramspartdaypm.add(new BasicNameValuePair("userid", ""+ myid));
							paramspartdaypm.add(new BasicNameValuePair("hashtag", hashtag));
							paramspartdaypm.add(new BasicNameValuePair("okid", "ok"));
							paramspartdaypm.add(new BasicNameValuePair("pmid", "" + G.pmidvije));

							daypm();
						}
					}

					// Scrolling up only hides the buttons; it never requests a page.
					if (mLastFirstVisibleItem > firstVisibleItem) {

						if (tagoff == 0) {
							tagoff = 1;
							tagon = 0;
							daypmkey.startAnimation(zoomout);
							repeat2.startAnimation(zoomout);
						}

						daypmkey.setVisibility(View.INVISIBLE);
						repeat2.setVisibility(View.INVISIBLE);
					}


					// When the first visible row has not changed, a one-second timer shows the
					// buttons again, but only if no callback has moved mLastFirstVisibleItem in
					// the meantime. tagon makes the zoom-in run once and clears tagoff so the next
					// scroll zooms out again.
					if (mLastFirstVisibleItem == firstVisibleItem ) {

						final int mlast = mLastFirstVisibleItem;
						new CountDownTimer(1000,1000) {
							public void onTick(long millisUntilFinished) {
							}
							public void onFinish() {
								if(mlast ==  mLastFirstVisibleItem){
									daypmkey.setVisibility(View.VISIBLE);

									repeat2.setVisibility(View.VISIBLE);

									if (tagon == 0) {
										tagon = 1;
										tagoff = 0;
										daypmkey.startAnimation(zoomin);
										repeat2.startAnimation(zoomin);
									}
								}
							}
						}.start();
					}

					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// Retry button shown after an error reply: it clears the list and reloads from pmid 0.
			repeat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					textview.setVisibility(View.GONE);
					repeat.setVisibility(View.GONE);

					G.daypm.clear();
					lastItemPosition = 0;
					G.pmidvije = 0;
					paramspartdaypm = new ArrayList<NameValuePair>();

					paramspartdaypm.add(new BasicNameValuePair("userid", "" + myid));
					paramspartdaypm.add(new BasicNameValuePair("hashtag", hashtag));
					paramspartdaypm.add(new BasicNameValuePair("okid", "ok"));
					paramspartdaypm.add(new BasicNameValuePair("pmid", "" + 0));

					daypm();
				}
			});

			repeat2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {

						textview.setVisibility(View.GONE);
						repeat.setVisibility(View.GONE);
						repeat2.setVisibility(View.GONE);
						// Tells daypm()'s reply handler to show repeat2 again once this load ends.
						viewrep2 = 1;

						// Like the other reloads, this path resets G.pmidvije to 0, so daypm()
						// treats the response as a first page.
						G.daypm.clear();
						lastItemPosition = 0;
						G.pmidvije = 0;
						paramspartdaypm = new ArrayList<NameValuePair>();

						paramspartdaypm.add(new BasicNameValuePair("userid", ""+ myid));
						paramspartdaypm.add(new BasicNameValuePair("hashtag", hashtag));
						paramspartdaypm.add(new BasicNameValuePair("okid", "ok"));
						paramspartdaypm.add(new BasicNameValuePair("pmid", "" + 0));

						daypm();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			daypmkey.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// SendPm opens only when both G.emails and G.passwords are non-empty;
					// otherwise a toast is shown instead.
					if (!G.emails.equals("") & !G.passwords.equals("")) {
						Intent intent = new Intent(getActivity(), SendPm.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					else{
						G.showCustomToast(
								"برای ارسال تلگراف ، وارد حساب کاربری خود شوید !!!",
								R.drawable.ic_launcher);
					}

				}
			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return daypm;
	}

	/**
	 * Starts one load with the current paramspartdaypm. It shows the spinner for a first page
	 * (G.pmidvije 0) or a toast for a later page, then fetches on a new thread. The Handler is
	 * bound to the calling thread's looper, so the reply is handled on the main thread that the
	 * listeners here call from.
	 */
	private void daypm() {

		try {
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			if(G.pmidvije == 0)
			{
				loading.setVisibility(View.VISIBLE);
			}
			else{
				G.showCustomToast("در حال دریافت اطلاعات ...",
						R.drawable.ic_launcher);
			}
			new Thread(new Runnable() {
				public void run() {


					// This blocks the worker thread and returns this request's own reply.
					final String result = Commands.readdaypm(paramspartdaypm);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId)
								return;

							// The three checks below are independent, not else-if. "[]" marks an
							// empty page and sets lastItemPosition 25 past the current count, so
							// the scroll test lastInScreen > lastItemPosition stays false until a
							// reload resets it to 0.
							if (result.contains("[]")) {

								G.showCustomToast("کل اطلاعات دریافت گردید ...",
										R.drawable.ic_launcher);
								lastItemPosition = adapterdaypm.getCount()+25;
							}

							// A reply containing "u" is taken as a JSON array of items.
							// lastItemPosition is set to the count before they are added, so the
							// next page needs a scroll past that point.
							if (result.contains("u")) {

								lastItemPosition = adapterdaypm.getCount();

								try {
									JSONArray pm = new JSONArray(result);

									// The first page replaces the cached JSON. A later page is
									// spliced in by dropping the cache's closing bracket and the
									// reply's opening one: a cache of "[{A}]" and a reply of
									// "[{B}]" give "[{A},{B}]".
									if (G.pmidvije == 0) {
										lastdaypm = result;
									}
									else {
										lastdaypm = lastdaypm.substring(0,lastdaypm.length() - 1) + ",";
										lastdaypm += result.substring(1,result.length());
									}

									editor = shared.edit();
									editor.putString("lastdaypm", lastdaypm);
									editor.apply();

									// Each object's short keys map to StructMatn fields. A missing
									// key or wrong type throws JSONException, which ends the loop
									// and skips notifyDataSetChanged, leaving the items added so
									// far in G.daypm.
									for (int i = 0; i < pm.length(); i++) {
										JSONObject object = pm.getJSONObject(i);
										daypms = new StructMatn();

										daypms.userid = object.getInt("u");
										daypms.username = object.getString("un");
										daypms.imageuser = object.getString("iu");
										daypms.pmid = object.getInt("p");
										daypms.pmmatn = object.getString("pm");
										daypms.hashtag = object.getString("h");
										daypms.karbar = object.getInt("k");
										daypms.link = object.getString("l");
										daypms.datesend = object.getString("ds");
										daypms.datenow = object.getString("dn");
										daypms.pmimage = object.getString("pi");
										daypms.pmlike = object.getInt("pl");
										daypms.pmnazar = object.getInt("pn");
										daypms.islike = object.getString("il");
										daypms.kusername = object.getString("ku");
										daypms.kimageuser = object.getString("ki");
										daypms.lastlogin = object.getString("ll");
										daypms.klastlogin = object.getString("kl");
										daypms.plastlogin = object.getString("pl");
										daypms.colorbox = object.getInt("cb");
										daypms.colortxt = object.getInt("ct");
										daypms.kcolorbox = object.getInt("kcb");
										daypms.kcolortxt = object.getInt("kct");
										daypms.command = object.getInt("c");
										daypms.videoid = object.getInt("v");
										daypms.videotitle = object.getString("vt");
										daypms.videoposter = object.getString("vp");
										daypms.videoframe = object.getString("vf");
										daypms.videoduration = object.getInt("vd");
										daypms.videosize = object.getInt("vs");
										daypms.post = object.getInt("po");
										daypms.pusername = object.getString("pu");
										daypms.pimageuser = object.getString("piu");
										daypms.ppost = object.getString("pp");
										daypms.pcolorbox = object.getInt("pcb");
										daypms.pcolortxt = object.getInt("pct");
										daypms.music = object.getString("m");
										daypms.idfont = object.getInt("ef");
										daypms.storyid = object.getInt("si");
										daypms.dateexp = object.getString("dep");

										G.daypm.add(daypms);
									}

									adapterdaypm.notifyDataSetChanged();

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// A reply containing "code" is an error. The message and retry button
							// are shown, and a positive G.pmidvije is lowered by one. When
							// G.pmidvije is then 0, the cached JSON is parsed and added to
							// G.daypm, so the last saved list is shown.
							if (result.contains("code")) {
								textview.setVisibility(View.VISIBLE);
								repeat.setVisibility(View.VISIBLE);
								String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
								textview.setText(text);

								if(G.pmidvije > 0){
									G.pmidvije--;
								}

								lastdaypm = shared.getString("lastdaypm", "");

								if(lastdaypm != null & G.pmidvije == 0){
									try {
										JSONArray pm = new JSONArray(lastdaypm);
										for (int i = 0; i < pm.length(); i++) {
											JSONObject object = pm.getJSONObject(i);
											daypms = new StructMatn();

											daypms.userid = object.getInt("u");
											daypms.username = object.getString("un");
											daypms.imageuser = object.getString("iu");
											daypms.pmid = object.getInt("p");
											daypms.pmmatn = object.getString("pm");
											daypms.hashtag = object.getString("h");
											daypms.karbar = object.getInt("k");
											daypms.link = object.getString("l");
											daypms.datesend = object.getString("ds");
											daypms.datenow = object.getString("dn");
											daypms.pmimage = object.getString("pi");
											daypms.pmlike = object.getInt("pl");
											daypms.pmnazar = object.getInt("pn");
											daypms.islike = object.getString("il");
											daypms.kusername = object.getString("ku");
											daypms.kimageuser = object.getString("ki");
											daypms.lastlogin = object.getString("ll");
											daypms.klastlogin = object.getString("kl");
											daypms.plastlogin = object.getString("pl");
											daypms.colorbox = object.getInt("cb");
											daypms.colortxt = object.getInt("ct");
											daypms.kcolorbox = object.getInt("kcb");
											daypms.kcolortxt = object.getInt("kct");
											daypms.command = object.getInt("c");
											daypms.videoid = object.getInt("v");
											daypms.videotitle = object.getString("vt");
											daypms.videoposter = object.getString("vp");
											daypms.videoframe = object.getString("vf");
											daypms.videoduration = object.getInt("vd");
											daypms.videosize = object.getInt("vs");
											daypms.post = object.getInt("po");
											daypms.pusername = object.getString("pu");
											daypms.pimageuser = object.getString("piu");
											daypms.ppost = object.getString("pp");
											daypms.pcolorbox = object.getInt("pcb");
											daypms.pcolortxt = object.getInt("pct");
											daypms.music = object.getString("m");
											daypms.idfont = object.getInt("ef");
											daypms.storyid = object.getInt("si");
											daypms.dateexp = object.getString("dep");

											G.daypm.add(daypms);
											// In this path the adapter is notified after each
											// item, not once after the loop.
											adapterdaypm.notifyDataSetChanged();
										}

									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
							// Runs for each reply that is not stale, whichever checks matched, so
							// the spinner is hidden and scrolling may request pages again.
							loading.setVisibility(View.GONE);
							isLoading = false ;

							if (viewrep2 == 1) {
								repeat2.setVisibility(View.VISIBLE);
								viewrep2 = 0;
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
	 * Posts to the given API address and, when the reply has a "video" object, stores its id,
	 * duration, size, title, big_poster and frame in fields for the caller to read. Returns the id
	 * when it is positive and -1 otherwise; returns -2 without any request when no network is
	 * connected. Errors are only printed. It blocks, so it is called off the main thread.
	 */
	public int readhash(String urlhash) {

		InputStream result = null;

		ConnectivityManager cm = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urlhash);

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = entity.getContent();
				String resStr = convertInputStreamToString(result);

				JSONObject item = new JSONObject(resStr);
				// The "video" value is read as a string and parsed again as its own object.
				JSONObject videop = new JSONObject(item.getString("video"));

				if (videop != null) {
					videoid = videop.getInt("id");
					videoduration = videop.getInt("duration");
					videosize = videop.getInt("size");
					videotitle = videop.getString("title");
					videoposter = videop.getString("big_poster");
					videoframe = videop.getString("frame");
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return (videoid > 0 ? videoid : -1);
		} else {
			return -2;
		}
	}

	/**
	 * Joins the lines without their line breaks and returns an empty string on a read error.
	 */
	private static String convertInputStreamToString(InputStream inputStream) {
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = "";
			String result = "";
			while ((line = bufferedReader.readLine()) != null)
				result += line;

			return result;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Formats seconds as the bare number below 60, as minutes and seconds below an hour, or as
	 * hours, minutes and seconds, padding each part after the first to two digits. 45 gives "45"
	 * and 125 gives "2':05''". 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds, so
	 * "1:02':05''".
	 */
	public static String duratin(int duration) {

		try {
			String out = null;

			if ((duration) < 60) {
				out = "" + duration;
			} else if ((duration) < 3600) {
				int min = duration / 60;
				int sec = duration - (min * 60);

				if (sec < 10) {
					out = min + "':" + "0" + sec + "''";
				} else {
					out = min + "':" + sec + "''";
				}
			} else {
				int hour = duration / 3600;
				int min = (duration - (hour * 3600)) / 60;
				String mind = "" + min;
				if (min < 10) {
					mind = "0" + min;
				}

				int sec = duration - (hour * 3600) - (min * 60);
				String secd = "" + sec;
				if (sec < 10) {
					secd = "0" + sec;
				}

				out = hour + ":" + mind + "':" + secd + "''";
			}

			return out;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Divides by one million and cuts, without rounding, to the number of decimals in nd: 12345678
	 * becomes 12.345678, times 100 is 1234.5678, the cast gives 1234, and dividing back gives
	 * 12.34.
	 */
	public static double rond(int input) {

		double out = 0;
		// 2 رقم از بعد از اعشار باشد
		int nd = 2;

		try {

			// The division is done in float, so large inputs can carry float rounding before the
			// cut.
			float s = input;
			s = s / 1000000;

			out = 0;
			int basen, tempn;
			basen = (int) Math.pow(10, nd);
			tempn = (int) ((double) s * basen);
			out = (double) tempn / basen;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return out;
	}
}

/*
 * Plays one story full screen. onCreate binds the views and builds paramsstory, readust fetches
 * and parses the entries, showStory probes the media URL, and sstory renders entry sv as an image,
 * video, user card or linked post. The field sv is set to 0 and never reassigned, so entry 0 is
 * the one rendered. Audio, video and the countdown share the play flags, mediaPlayer,
 * videoo/videoop and dtimer, so pauseMedia, playMedia and killMediaPlayer act on all of them
 * together. Network calls run on plain threads and post back through a Handler made on the UI
 * thread, which reads the shared Commands.result* strings. Every exit path runs the same teardown
 * before finish.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StoriesListener so the progress view can call back into this activity. Of the three
 * callbacks, only onComplete does any work.
 */
public class StoryViewOne extends Activity implements StoriesProgressView.StoriesListener {

	/**
	 * Owner of the story on screen, copied from the entry in sstory. It is compared with G.userids
	 * to choose which buttons show, passed to ViewProfile from the head click, and sent as toid
	 * with comments.
	 */
	private int userid;
	private String usernames;
	private String imageusers;
	/**
	 * lastlogin and datenow are copied from the entry and passed to G.timeless, which decides
	 * whether the online dot shows.
	 */
	private String lastlogin;
	private String datenow;
	/**
	 * downTimer sets this to true. The first tick under 3000 ms clears it, so the end sound plays
	 * once per countdown.
	 */
	private boolean first;
	private int points;
	/**
	 * Each flag is set when its player is about to start. pauseMedia, playMedia and
	 * killMediaPlayer touch a player only when its flag is true and the player is non-null.
	 */
	private boolean plyvideo=false,plyvideop=false,plymusic=false;
	/**
	 * Player for the story voice or the profile/post music. playmusic creates it and
	 * killMediaPlayer releases it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * End-of-countdown sound. downTimer creates it for each countdown and the timer's onFinish
	 * releases it.
	 */
	private MediaPlayer mp;
	private LinearLayout head,userAc,userPm,pmax,headprofile;
	private RelativeLayout back;
	private FrameLayout mViewAll;
	private ImageView background,userpi,userax,useronoff,views,forward,level;
	private EffectTextView userp,titr,userpm;
	private RainbowTextView userp2,titr2,userpm2;
	private ImageView music,umusic,like,comments,likes,ekhtars,deletes,viewview,viewlike;
	private ProgressBar mProgressBar;
	private TextView txtMatn,time,hashtag,timest,cumnum,likenum,pmid,descu,follower,follow,send,point,uuserid,tuuserid,timer,likenums,viewnums;
	private ImageLoaderSmall imguser;
	private String image_url;
	/**
	 * Height-to-width ratio of the story video, set in sstory. It is 0 when no measurement is
	 * taken, and any value below 1.4 uses the centred VideoView layout.
	 */
	private float bksh=0;
	private View view;
	/**
	 * videoo is the story's own video inside mViewAll. videoop is the linked post's video inside
	 * pmax.
	 */
	private VideoView videoo,videoop;
	private ImageView userimage;
	/**
	 * Profile parsed by readuser. userAc is made visible only after this is filled, so the userAc
	 * click can read it.
	 */
	private StructUser profiles;
	/**
	 * readpost appends to paramspost and readuser appends to paramsview before their requests are
	 * sent.
	 */
	private ArrayList<NameValuePair> paramspost = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> paramsview = new ArrayList<NameValuePair>();
	/**
	 * upmid is the linked post's id, read by the userPm click to open LinkPost. The two colours
	 * style that post's header.
	 */
	private int upmid,upcolorbox,upcolortxt;
	private HashTagHelper mTextHashTagHelper;
	private Animation zoomin;

	private StoriesProgressView storiesProgressView;
	/**
	 * Like count currently on screen. It starts from the entry's like value and setLike moves it
	 * by one in either direction.
	 */
	private int likest;
	/**
	 * st is the segment count given to the progress view, which is 1. sv is the entry index, which
	 * is 0, so every story.get(sv) reads the first parsed entry.
	 */
	private int st,sv;
	private ArrayList<StructStory> story;
	/**
	 * Scratch objects that readust reuses for each array element while parsing.
	 */
	private StructStory pmsstory;
	private ArrayList<NameValuePair> paramsstory;
	private JSONObject object;
	/**
	 * colortxt, colorbox and idfont style the story header in sstory. ucolortxt and ucolorbox come
	 * from the profile in readuser.
	 */
	private int colortxt,colorbox,idfont,storyid,ucolortxt,ucolorbox;
	/**
	 * Tap zones. Each has both a touch listener that pauses media and a click listener that moves
	 * the progress view.
	 */
	private View reverse;
	private View skip;
	/**
	 * Countdown shown in the timer label. downTimer builds a new one at every story start. Exit
	 * paths cancel it and call its onFinish directly, so the label clears and mp is released.
	 */
	private CountDownTimerWithPause dtimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView, so the inflated layout
		// uses it.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storyview);
		// All setup sits in one try. If any step throws, the remaining setup is skipped and only
		// the stack trace is printed.
		try {
			// getInt returns 0 when the key is absent, and 0 would then be sent as storyid.
			storyid=getIntent().getExtras().getInt("storyid");
			st=1;sv=0;
			storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);
			// Registering the listener is what routes the progress view's onComplete to this
			// activity.
			storiesProgressView.setStoriesListener(this);
			storiesProgressView.setStoriesCount(st);
			head=(LinearLayout) findViewById(R.id.head);
			userpm=(EffectTextView) findViewById(R.id.userpm);
			userpm2=(RainbowTextView) findViewById(R.id.userpm2);
			userax=(ImageView) findViewById(R.id.userax);
			useronoff=(ImageView) findViewById(R.id.useronoff);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			timest=(TextView) findViewById(R.id.timest);
			timest.setTypeface(G.sans);
			timest.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			back=(RelativeLayout) findViewById(R.id.backround);
			mViewAll=(FrameLayout) findViewById(R.id.viewAll);
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			background=(ImageView) findViewById(R.id.background);
			background.setVisibility(View.GONE);
			forward=(ImageView) findViewById(R.id.forward);
			userAc=(LinearLayout) findViewById(R.id.userAc);
			userAc.setVisibility(View.GONE);
			titr=(EffectTextView) findViewById(R.id.Titr);
			titr2=(RainbowTextView) findViewById(R.id.Titr2);
			descu=(TextView) findViewById(R.id.descu);
			follower=(TextView) findViewById(R.id.follower);
			follow=(TextView) findViewById(R.id.mefollow);
			point=(TextView) findViewById(R.id.point);
			send=(TextView) findViewById(R.id.send);
			userimage=(ImageView) findViewById(R.id.userimage);
			uuserid=(TextView) findViewById(R.id.userid);
			tuuserid=(TextView) findViewById(R.id.tuserid);
			level=(ImageView) findViewById(R.id.level);
			umusic=(ImageView) findViewById(R.id.umusic);
			descu.setTypeface(G.sansm);
			follower.setTypeface(G.sans);
			follow.setTypeface(G.sans);
			point.setTypeface(G.sans);
			send.setTypeface(G.sans);
			uuserid.setTypeface(G.sans);
			tuuserid.setTypeface(G.sansl);
			titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			titr2.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			descu.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			follower.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			follow.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			send.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			point.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			uuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			tuuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			// post box
			userPm=(LinearLayout) findViewById(R.id.userPm);
			userPm.setVisibility(View.GONE);
			headprofile=(LinearLayout) findViewById(R.id.headprofile);
			userp=(EffectTextView) findViewById(R.id.userp);
			userp2=(RainbowTextView) findViewById(R.id.userp2);
			time=(TextView) findViewById(R.id.time);
			userpi=(ImageView) findViewById(R.id.userpi);
			music=(ImageView) findViewById(R.id.music);
			like=(ImageView) findViewById(R.id.like);
			pmax=(LinearLayout) findViewById(R.id.pmax);
			txtMatn=(TextView) findViewById(R.id.txtMatn);
			hashtag=(TextView) findViewById(R.id.hashtag);
			cumnum=(TextView) findViewById(R.id.comnum);
			likenum=(TextView) findViewById(R.id.likenum);
			pmid=(TextView) findViewById(R.id.pmid);
			// Hidden here; readust shows it again while its request runs.
			mProgressBar.setVisibility(View.GONE);
			txtMatn.setTypeface(G.sansm);
			time.setTypeface(G.sans);
			hashtag.setTypeface(G.sans);
			cumnum.setTypeface(G.sansl);
			likenum.setTypeface(G.sansl);
			pmid.setTypeface(G.sans);
			userp.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			userp2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			// Replaces the G.sansm face set a few lines above. Face, size and line spacing for the
			// post text all come from Main's static fields.
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			cumnum.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			comments=(ImageView) findViewById(R.id.comments);
			likes=(ImageView) findViewById(R.id.likes);
			views=(ImageView) findViewById(R.id.views);
			ekhtars=(ImageView) findViewById(R.id.ekhtars);
			deletes=(ImageView) findViewById(R.id.deletes);
			viewview=(ImageView) findViewById(R.id.viewview);
			viewlike=(ImageView) findViewById(R.id.viewlike);
			likenums=(TextView) findViewById(R.id.likenums);
			viewnums=(TextView) findViewById(R.id.viewnums);
			timer=(TextView) findViewById(R.id.timer);
			likenums.setTypeface(G.sansm);
			viewnums.setTypeface(G.sansm);
			timer.setTypeface(G.sansm);
			likenums.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			viewnums.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			timer.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			// Pulse animation started on the music icons while audio plays and cleared when there
			// is none.
			zoomin = AnimationUtils.loadAnimation(G.context, R.anim.music);
			// Highlights tags in blue with no click listener, passing '_' and '$' as extra
			// characters allowed inside a tag.
			mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, null,
					'_','$');
			mTextHashTagHelper.handle(txtMatn);

			reverse=findViewById(R.id.reverse);
			skip=findViewById(R.id.skip);
			ekhtars.setOnClickListener(click);
			deletes.setOnClickListener(click);
			viewview.setOnClickListener(click);
			viewlike.setOnClickListener(click);
			comments.setOnClickListener(click);
			likes.setOnClickListener(click);
			head.setOnClickListener(click);
			userAc.setOnClickListener(click);
			userPm.setOnClickListener(click);
			// The touch listener sees each event before the click listener, and its return value
			// decides whether the click fires.
			reverse.setOnTouchListener(onTouchListener);
			reverse.setOnClickListener(click);

			skip.setOnTouchListener(onTouchListener);
			skip.setOnClickListener(click);
			// The request list carries G.userids as myid and the intent's storyid. It must be
			// filled before readust sends it.
			story=new ArrayList<StructStory>();
			paramsstory = new ArrayList<NameValuePair>();
			paramsstory.add(new BasicNameValuePair("myid","" +G.userids));
			paramsstory.add(new BasicNameValuePair("storyid",""+storyid));
			readust();

		} catch (Exception e) {e.printStackTrace(); }

	}

	/**
	 * Press timing shared by the touch listener. pressTime is taken on ACTION_DOWN, nowTime on
	 * ACTION_UP, and limit is the threshold in milliseconds.
	 */
	long pressTime = 0L;
	long limit = 200L;
	long nowTime = 0L;
	// pause while pressed; a long press does not count as a click
	private OnTouchListener onTouchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// For a 350 ms hold, 350 > 200, so ACTION_UP returns true and the click never reaches
			// reverse or skip. A 120 ms tap returns false and the click goes through. In both
			// cases media pauses on down and resumes on up.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressTime =System.currentTimeMillis();
				pauseMedia();
				// Returning false on down lets the view run its own press handling, which the
				// later click depends on.
				return false;
			case MotionEvent.ACTION_UP:
				nowTime = System.currentTimeMillis();
				playMedia();
				if (limit < nowTime - pressTime) return true;
				return false;
			}
			return false;
		}
	};
	/**
	 * Left empty; onCreate gives the progress view a single segment.
	 */
	@Override
	public void onNext() {
	}

	@Override
	public void onPrev() {

	}
	/**
	 * Tears down and finishes when the progress view reports completion. onFinish is called by
	 * hand after cancel so the label is cleared and mp is released.
	 */
	@Override
	public void onComplete() {

		try {
			if (dtimer != null) {
				dtimer.cancel();
				dtimer.onFinish();
			}
			timer.setText("");
			// The progress view goes first, then the visible content, then the players, so nothing
			// is left running once finish is called.
			storiesProgressView.destroy();
			mViewAll.removeAllViews();
			pmax.removeAllViews();
			background.setVisibility(View.GONE);
			forward.setVisibility(View.GONE);
			userAc.setVisibility(View.GONE);
			userPm.setVisibility(View.GONE);
			pauseMedia();
			killMediaPlayer();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same teardown as onComplete but does not finish; super.onDestroy is called last,
	 * inside the try.
	 */
	@Override
	public void onDestroy() {

		try {
			storiesProgressView.destroy();
			mViewAll.removeAllViews();
			pmax.removeAllViews();
			background.setVisibility(View.GONE);
			forward.setVisibility(View.GONE);
			userAc.setVisibility(View.GONE);
			userPm.setVisibility(View.GONE);
			pauseMedia();
			killMediaPlayer();
			if (dtimer != null) {
				dtimer.cancel();
				dtimer.onFinish();
			}
			timer.setText("");
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Called when leaving the activity */
	@Override
	public void onBackPressed() {

		// Does the full teardown and calls finish itself instead of the default back handling.
		try {
			storiesProgressView.destroy();
			mViewAll.removeAllViews();
			pmax.removeAllViews();
			background.setVisibility(View.GONE);
			forward.setVisibility(View.GONE);
			userAc.setVisibility(View.GONE);
			userPm.setVisibility(View.GONE);
			pauseMedia();
			killMediaPlayer();
			if (dtimer != null) {
				dtimer.cancel();
				dtimer.onFinish();
			}
			timer.setText("");
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Freezes the progress view and countdown, then each player whose flag is set. Any exception,
	 * such as pausing a released player, is only printed.
	 */
	public void pauseMedia() {
		try {
			storiesProgressView.pause();
			if (dtimer != null) dtimer.pause();
			if(plymusic==true && mediaPlayer!=null)   mediaPlayer.pause();
			if(plyvideo==true && videoo!=null)   videoo.pause();
			if(plyvideop==true && videoop!=null)   videoop.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mirror of pauseMedia. It is called on touch up and whenever a dialog closes, and it restarts
	 * only the players whose flags are set.
	 */
	public void playMedia() {
		try {
			storiesProgressView.resume();
			if (dtimer != null) dtimer.resume();
			if(plymusic==true && mediaPlayer!=null)   mediaPlayer.start();
			if(plyvideo==true && videoo!=null)   videoo.start();
			if(plyvideop==true && videoop!=null)   videoop.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private OnClickListener click=new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Opens the story owner's profile using the fields copied in sstory. The remaining
			// extras are blanks and zeros.
			case R.id.head:
				Intent i = new Intent(StoryViewOne.this,
						ViewProfile.class);
				i.putExtra("userid", userid);
				i.putExtra("username",usernames);
				i.putExtra("userimage",imageusers);
				i.putExtra("profileimage","");
				i.putExtra("desc","");
				i.putExtra("point",0);
				i.putExtra("send",0);
				i.putExtra("follow",0);
				i.putExtra("follower",0);
				i.putExtra("admin",0);
				i.putExtra("tagtab",0);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Full teardown runs before leaving so audio, video and the countdown stop with
				// this screen.
				storiesProgressView.destroy();
				mViewAll.removeAllViews();
				pmax.removeAllViews();
				background.setVisibility(View.GONE);
				forward.setVisibility(View.GONE);
				userAc.setVisibility(View.GONE);
				userPm.setVisibility(View.GONE);
				pauseMedia();
				killMediaPlayer();
				if (dtimer != null) {
					dtimer.cancel();
					dtimer.onFinish();
				}
				timer.setText("");
				finish();
				startActivity(i);
				return;
			// Opens the linked post whose id readpost stored in upmid.
			case R.id.userPm:
				Intent linkpost = new Intent(StoryViewOne.this,
						LinkPost.class);
				linkpost.putExtra("pmid", upmid);
				linkpost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				storiesProgressView.destroy();
				mViewAll.removeAllViews();
				pmax.removeAllViews();
				background.setVisibility(View.GONE);
				forward.setVisibility(View.GONE);
				userAc.setVisibility(View.GONE);
				userPm.setVisibility(View.GONE);
				pauseMedia();
				killMediaPlayer();
				if (dtimer != null) {
					dtimer.cancel();
					dtimer.onFinish();
				}
				timer.setText("");
				finish();
				startActivity(linkpost);
				break;
			// Reads profiles, which readuser fills before it makes userAc visible. parseInt
			// expects the numeric id string from the reply.
			case R.id.userAc:
				Intent profile = new Intent(StoryViewOne.this,
						ViewProfile.class);
				profile.putExtra("userid", Integer.parseInt(profiles.userid));
				profile.putExtra("username",profiles.username);
				profile.putExtra("userimage",profiles.imageuser);
				profile.putExtra("profileimage","");
				profile.putExtra("desc","");
				profile.putExtra("point",0);
				profile.putExtra("send",0);
				profile.putExtra("follow",0);
				profile.putExtra("follower",0);
				profile.putExtra("admin",0);
				profile.putExtra("tagtab",0);
				profile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				storiesProgressView.destroy();
				mViewAll.removeAllViews();
				pmax.removeAllViews();
				background.setVisibility(View.GONE);
				forward.setVisibility(View.GONE);
				userAc.setVisibility(View.GONE);
				userPm.setVisibility(View.GONE);
				pauseMedia();
				killMediaPlayer();
				if (dtimer != null) {
					dtimer.cancel();
					dtimer.onFinish();
				}
				timer.setText("");
				finish();
				startActivity(profile);
				break;
			// The countdown is stopped and its label cleared before the progress view moves, since
			// each story start builds a fresh dtimer.
			case R.id.reverse:
				if (dtimer != null) {
					dtimer.cancel();
					dtimer.onFinish();
				}
				timer.setText("");
				storiesProgressView.reverse();
				break;
			case R.id.skip:
				if (dtimer != null) {
					dtimer.cancel();
					dtimer.onFinish();
				}
				timer.setText("");
				storiesProgressView.skip();
				break;

			// Opens StoryLike with a tag that selects likers or viewers. sstory shows these
			// buttons only to the owner. The try catches story.get(sv) failing when the list is
			// empty.
			case R.id.viewlike:
				try {
					Intent intslike = new Intent(StoryViewOne.this,
							StoryLike.class);
					intslike.putExtra("tag","like");
					intslike.putExtra("storyid",story.get(sv).storyid);
					intslike.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					storiesProgressView.destroy();
					mViewAll.removeAllViews();
					pmax.removeAllViews();
					background.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					userAc.setVisibility(View.GONE);
					userPm.setVisibility(View.GONE);
					pauseMedia();
					killMediaPlayer();
					if (dtimer != null) {
						dtimer.cancel();
						dtimer.onFinish();
					}
					timer.setText("");
					finish();
					startActivity(intslike);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.viewview:
				try {
					Intent intsview = new Intent(StoryViewOne.this,
							StoryLike.class);
					intsview.putExtra("tag","view");
					intsview.putExtra("storyid",story.get(sv).storyid);
					intsview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					storiesProgressView.destroy();
					mViewAll.removeAllViews();
					pmax.removeAllViews();
					background.setVisibility(View.GONE);
					forward.setVisibility(View.GONE);
					userAc.setVisibility(View.GONE);
					userPm.setVisibility(View.GONE);
					pauseMedia();
					killMediaPlayer();
					if (dtimer != null) {
						dtimer.cancel();
						dtimer.onFinish();
					}
					timer.setText("");
					finish();
					startActivity(intsview);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each action needs the list to hold entry sv, so taps before readust has parsed
			// anything do nothing.
			case R.id.ekhtars:
				if (sv < story.size())
					setEkhtar(story.get(sv).storyid);
				break;
			case R.id.comments:
				if (sv < story.size())
					sendComment();
				break;
			case R.id.likes:
				if (sv < story.size())
					setLike(story.get(sv).storyid);
				break;
			case R.id.deletes:
				if (sv < story.size())
					deleteStory(story.get(sv).storyid);
				break;

			default:
				break;
			}
		}
	};

	/** Get Json data and decode to users*/
	private void readuser( final int userkey,final int sv){

		// Fetches the profile behind a user story and fills the userAc card. The request runs on a
		// worker thread, and mHandler belongs to the calling UI thread, so the result runs there.
		try {
			mProgressBar.setVisibility(View.VISIBLE);
			// Sent as userid=userkey (the entry's karbar), myid=the owner id field, and visit=0.
			paramsview.add(new BasicNameValuePair("userid",""+userkey));
			paramsview.add(new BasicNameValuePair("myid","" +userid));
			paramsview.add(new BasicNameValuePair("visit","0"));
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				// Per-request copies of profile values, read by the posted UI runnable.
				int actives = 0;
				int admins = 0;
				String leveluser="";
				String uend_music="";
				String umusic_name="";
				String image_uurl;
				String image_url_pm;
				@Override
				public void run() {
					Commands.readuser(paramsview);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							try {

								// run on ok result json
								if (Commands.resultreaduser.contains("un")) {

									// Success is judged by the substring "un". The reply is parsed
									// as a JSON array and only its first object is used.
									try {
										// Both cards are hidden and any audio stopped before
										// refilling, so earlier content does not show or play
										// under the new card.
										userAc.setVisibility(View.GONE);
										userPm.setVisibility(View.GONE);
										killMediaPlayer();
										JSONObject object = new JSONArray(Commands.resultreaduser).getJSONObject(0);
										profiles=new StructUser();
										profiles.userid=object.getString("u");
										profiles.username=object.getString("un");
										profiles.desc=object.getString("d");
										profiles.imageuser=object.getString("iu");
										profiles.point=object.getInt("p");
										profiles.send=object.getInt("s");
										profiles.follower=object.getInt("fr");
										profiles.follow=object.getInt("fw");
										profiles.cboxuser=object.getInt("cb");
										profiles.ctxtuser=object.getInt("ct");
										profiles.pactive=object.getInt("pa");
										profiles.idfont=object.getInt("ef");
										profiles.admin=object.getInt("a");
										profiles.level=object.getString("lvl");
										profiles.end_music=object.getString("em");
										profiles.music_name=object.getString("mn");
										// points is a field, and the level picture choice below
										// reads it.
										points=profiles.point;
										actives=profiles.pactive;
										admins=profiles.admin;
										leveluser=profiles.level;
										ucolorbox=profiles.cboxuser;
										ucolortxt=profiles.ctxtuser;
										uend_music=profiles.end_music;
										umusic_name=profiles.music_name;
										// titr is first given the name with font 1 as a base. The
										// idfont branch then decides which title view is actually
										// shown.
										titr.setText(G.crypto.armorDecrypt(profiles.username));
										titr.setFontId(1,-1,0);
										// idfont values up to 85 use the EffectTextView and higher
										// values use the RainbowTextView. readpost and sstory use
										// the same split.
										if(profiles.idfont<=85){
											titr.setVisibility(View.VISIBLE);
											titr2.setVisibility(View.GONE);
											titr.setText(G.crypto.armorDecrypt(profiles.username));
										}else {
											titr2.setVisibility(View.VISIBLE);
											titr.setVisibility(View.GONE);
											titr2.setText(G.crypto.armorDecrypt(profiles.username));

										}
										// Zero means the colour is not set. A nonzero text colour
										// wins. Otherwise a nonzero box colour is paired with text
										// -1, which is opaque white as an ARGB int. Otherwise the
										// G defaults apply.
										if(profiles.idfont<=85){
											if(ucolortxt!=0)  titr.setFontId(profiles.idfont,ucolortxt,ucolorbox);
											else if(ucolorbox!=0)  titr.setFontId(profiles.idfont,-1,ucolorbox);
											else titr.setFontId(profiles.idfont,-1,G.DefaultText);
										}else {
											if(ucolortxt!=0)  titr2.setFontId(profiles.idfont,ucolortxt);
											else if(ucolorbox!=0)  titr2.setFontId(profiles.idfont,-1);
											else titr2.setFontId(profiles.idfont,G.DefaultTheme);
										}
										if(ucolorbox!=0)userAc.setBackgroundColor(ucolorbox);
										else userAc.setBackgroundColor(G.DefaultTheme);
										// The emptiness test is on the encrypted value. Decrypted
										// text longer than 63 characters is cut to 63 plus " ...",
										// so an 80-character description shows 67 characters.
										if(profiles.desc.length()>0){
											descu.setVisibility(View.VISIBLE);
											if(G.crypto.armorDecrypt(profiles.desc).length()>63)
												descu.setText(G.crypto.armorDecrypt(profiles.desc).substring(0, 63)+" ...");
											else
												descu.setText(G.crypto.armorDecrypt(profiles.desc));


										}else {descu.setVisibility(View.GONE);
										}
										// Each counter label is a fixed prefix, a newline and the
										// number from the profile.
										follower.setText("\u067e\u06cc\u0631\u0648 :\n" + profiles.follower);
										follow.setText("\u067e\u06cc\u06af\u06cc\u0631 :\n" + profiles.follow);
										send.setText("\u062a\u0644\u06af\u0631\u0627\u0641 :\n" + profiles.send);
										point.setText("\u0627\u0645\u062a\u06cc\u0627\u0632 :\n" + profiles.point);

										// An empty image name uses G.USERPIC. Otherwise the
										// picture is requested only when the decrypted name
										// differs from the imageusers field.
										if (!profiles.imageuser.equals("")) {

											if(!G.crypto.armorDecrypt(profiles.imageuser).equals(imageusers)){//not same new picture
												image_uurl = G.DOWNLOADUSER
														+G.crypto.armorDecrypt(profiles.imageuser);
												G.imguserprf.DisplayImage(image_uurl,userimage);
											}//end same picture
										} else {
											image_uurl = G.USERPIC;
											G.imguserprf.DisplayImage(image_uurl,userimage);
										}
										// The point ranges are half-open and tested in order, so
										// exactly one matches. For example, 850 points passes ">=
										// 800 and < 2000" and loads level03.png. At 20,000,000 or
										// more the file name comes from the profile's lvl string.
										// Non-short-circuit & gives the same result here.
										String level_url = G.LEVELPIC;
										if (points < 300) {
											image_url_pm = level_url + "level01.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 300 & points < 800 ) {
											image_url_pm = level_url+ "level02.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 800 & points < 2000 ) {
											image_url_pm = level_url+ "level03.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 2000 & points < 5000 ) {
											image_url_pm = level_url+ "level04.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 5000 & points < 12000 ) {
											image_url_pm = level_url+ "level05.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 12000 & points < 30000 ) {
											image_url_pm = level_url+ "level06.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 30000 & points < 70000 ) {
											image_url_pm = level_url+ "level07.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 70000 & points < 150000 ) {
											image_url_pm = level_url+ "level08.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 150000 & points < 300000 ) {
											image_url_pm = level_url+ "level09.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 300000 & points < 600000 ) {
											image_url_pm = level_url+ "level10.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 600000 & points < 1200000 ) {
											image_url_pm = level_url+ "level11.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 1200000 & points < 2500000 ) {
											image_url_pm = level_url+ "level12.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 2500000 & points < 5000000) {
											image_url_pm = level_url+ "level13.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if (points  >= 5000000 & points < 10000000) {
											image_url_pm = level_url+ "level18.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((points  >= 10000000 & points < 20000000)) {
											image_url_pm = level_url+ "level17.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((points  >= 20000000))
										{
											image_url_pm = level_url+ leveluser;
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										// These admin checks, and the actives check after them,
										// run after the point-based picture, so a match issues
										// another DisplayImage call on the same level view.
										if ((admins==1)) {
											image_url_pm = level_url + "level14.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==3)) {
											image_url_pm = level_url + "level15.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==5)) {
											image_url_pm = level_url + "level19.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==-1)) {
											image_url_pm = level_url + "level20.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==-2)) {
											image_url_pm = level_url + "level21.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==-3)) {
											image_url_pm = level_url + "level22.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==-4)) {
											image_url_pm = level_url + "level23.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((admins==-5)) {
											image_url_pm = level_url + "level24.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										if ((actives==0)) {
											image_url_pm = level_url + "level16.png";
											G.imgpm.DisplayImage(image_url_pm,level);
										}
										// Shows the user id multiplied by five, so id 12 displays
										// "60". A non-numeric id throws, which the outer catch
										// absorbs.
										int uur=Integer.parseInt((profiles.userid));
										uuserid.setText(""+uur*5);
										// Audio is chosen in this order: profile music if
										// G.timecheck(uend_music) passes and the name is neither
										// "null" nor empty; otherwise the story voice; otherwise
										// none. With audio, the progress stays paused until
										// playmusic has prepared; with none, it starts here.
										if(G.timecheck(uend_music) &
												!umusic_name.equals("null") &
												!umusic_name.equals("") &
												!umusic_name.equals(null)){
											killMediaPlayer();
											umusic.setVisibility(View.VISIBLE);
											umusic.startAnimation(zoomin);
											storiesProgressView.pause();
											mProgressBar.setVisibility(View.VISIBLE);
											playmusic(umusic_name,sv);

										}
										else if(story.get(sv).voice.length()>0){
											killMediaPlayer();
											umusic.setVisibility(View.VISIBLE);
											umusic.startAnimation(zoomin);
											storiesProgressView.pause();
											mProgressBar.setVisibility(View.VISIBLE);
											playmusic(story.get(sv).voice,sv);
										}
										else { killMediaPlayer();
											mProgressBar.setVisibility(View.GONE);
											umusic.setVisibility(View.GONE);
											umusic.clearAnimation();
											storiesProgressView.setStoryDuration(story.get(sv).duration);
											storiesProgressView.startStories(sv);
											downTimer(story.get(sv).duration);
										}
										// Story media is cleared and the profile card replaces the
										// post card.
										mViewAll.removeAllViews();
										userPm.setVisibility(View.GONE);
										userAc.setVisibility(View.VISIBLE);
									}catch (JSONException er) {
										er.printStackTrace();
									}catch (InvalidKeyException e1) {
										e1.printStackTrace();  }
									catch (NoSuchAlgorithmException e1) {
										e1.printStackTrace();  }
									catch (NoSuchPaddingException e1) {
										e1.printStackTrace();  }
									catch (IllegalBlockSizeException e1) {
										e1.printStackTrace();  }
									catch (BadPaddingException e1) {
										e1.printStackTrace();  }
									catch (InvalidAlgorithmParameterException e1) {
										e1.printStackTrace();  }
								}
								// network error
								if (Commands.resultreaduser.contains("code")) {
									mProgressBar.setVisibility(View.GONE);
									G.showCustomToast(
											"\u0639\u062f\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);}
								// error json
								if (!Commands.resultreaduser.contains("un")) {
									// Any reply without "un", including a parse of something
									// unexpected, skips the segment instead of leaving it stalled.
									mProgressBar.setVisibility(View.GONE);
									storiesProgressView.skip();}

							} catch (Exception e) {
							}
						};
					});
				};
			}).start();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	// reader post
	private void readpost( final int post,final int sv){

		// Loads the linked post for a post story into the userPm card. It fills the header, an
		// optional video or image in pmax, the text, the tag line, the like state and the
		// counters, then chooses the audio.
		try {
			mProgressBar.setVisibility(View.VISIBLE);

			paramspost.add(new BasicNameValuePair("pmid",""+post));
			paramspost.add(new BasicNameValuePair("userid",""+G.userids));
			final Handler mHandler = new Handler();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.readpost(paramspost);

					mHandler.post(new Runnable() {
						// Scratch values copied from the parsed StructMatn for use in this
						// runnable.
						private AspectRatioImageView axp;
						private int videoid,pmnazar,pmlike,to_idfont;
						private String username,thashtag,pmimage,ttime,pmmatn,islike,pmusic,userpimage,videoframe;

						@Override
						public void run() {

							// run on ok result json
							if (Commands.resultreadpost.contains("un")) {
								try {
									killMediaPlayer();
									userAc.setVisibility(View.GONE);
									userPm.setVisibility(View.GONE);
									JSONObject object = new JSONArray(Commands.resultreadpost).getJSONObject(0);
									StructMatn pms=new StructMatn();
									pms.userid=object.getInt("u");
									pms.username=object.getString("un");
									pms.imageuser=object.getString("iu");
									pms.pmid=object.getInt("p");
									pms.pmmatn=object.getString("pm");
									pms.hashtag=object.getString("h");
									pms.datesend=object.getString("ds");
									pms.datenow=object.getString("dn");
									pms.pmimage=object.getString("pi");
									pms.pmnazar=object.getInt("pn");
									pms.islike=object.getString("il");
									pms.colorbox=object.getInt("cb");
									pms.colortxt=object.getInt("ct");
									pms.videoid=object.getInt("v");
									pms.videoframe=object.getString("vf");
									pms.videoduration=object.getInt("vd");
									pms.idfont=object.getInt("ef");
									pms.music=object.getString("m");
									pms.pmlike=object.getInt("pl");
									// Kept in a field so the userPm click can open this post.
									upmid=pms.pmid;
									to_idfont=pms.idfont;
									username=G.crypto.armorDecrypt(pms.username);
									// G.timepm turns the send and now strings into the time label.
									ttime=G.timepm(pms.datesend, pms.datenow);
									pmimage=pms.pmimage;
									pmmatn=pms.pmmatn;
									pmlike=pms.pmlike;
									pmnazar=pms.pmnazar;
									islike=pms.islike;
									// An empty image name stays "" so the default picture is
									// chosen below.
									if(!pms.imageuser.equals(""))userpimage=G.crypto.armorDecrypt(pms.imageuser);
									else userpimage="";
									thashtag=pms.hashtag;
									upcolorbox=pms.colorbox;
									upcolortxt=pms.colortxt;
									videoid=pms.videoid;
									videoframe=pms.videoframe;
									pmusic=pms.music;
									// set matn
									if(to_idfont<=85){
										userp.setVisibility(View.VISIBLE);
										userp2.setVisibility(View.GONE);
										userp.setText(username);
									} else {
										userp2.setVisibility(View.VISIBLE);
										userp.setVisibility(View.GONE);
										userp.setText(username);
										userp2.setText(username);
									}
									if(!userpimage.equals("") & !userpimage.equals(null)){
										image_url=G.DOWNLOADUSER
												+userpimage;
										imguser.DisplayImage(image_url,userpi);
									} else {
										image_url=G.USERPIC;
										imguser.DisplayImage(image_url,userpi);
									}
									pmax.setVisibility(View.VISIBLE);
									// Video is used only when videoid is positive and the frame
									// string has at least 10 characters. Otherwise the image is
									// used if pmimage is non-empty, and if neither applies pmax is
									// hidden.
									if(videoid>0 & videoframe.length()>=10){
										pmax.removeAllViews();
										view=new VideoView(G.context);

										((VideoView) view).setVideoPath(videoframe);
										view.setLayoutParams(new FrameLayout.LayoutParams
												(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
										pmax.addView(view);
										videoop = (VideoView) view;
										mProgressBar.setVisibility(View.VISIBLE);
										// play video
										plyvideop=true;
										// The progress view and countdown start only inside
										// onPrepared, so they stay unstarted until the video is
										// ready.
										videoop.setOnPreparedListener(new OnPreparedListener() {
											@Override
											public void onPrepared(MediaPlayer mediaPlayer) {
												// Buffering and stall codes pause the countdown and
												// progress and show the spinner. Buffering end and
												// render start resume them and hide it.
												mediaPlayer.setOnInfoListener(new OnInfoListener() {
													@Override
													public boolean onInfo(MediaPlayer mp, int what, int extra) {

														Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
														switch (what) {
														case MediaPlayer.MEDIA_INFO_BUFFERING_START :
															mProgressBar.setVisibility(View.VISIBLE);
															if(dtimer!=null)dtimer.pause();
															storiesProgressView.pause();
															break;
														case MediaPlayer.MEDIA_INFO_BUFFERING_END :
															mProgressBar.setVisibility(View.GONE);
															if(dtimer!=null)dtimer.resume();
															storiesProgressView.resume();
															break;

														case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
															mProgressBar.setVisibility(View.VISIBLE);
															if(dtimer!=null)dtimer.pause();
															storiesProgressView.pause();
															break;
														case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
															mProgressBar.setVisibility(View.GONE);
															if(dtimer!=null)dtimer.resume();
															storiesProgressView.resume();
															break;
														case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING :
															mProgressBar.setVisibility(View.VISIBLE);
															if(dtimer!=null)dtimer.pause();
															storiesProgressView.pause();
															break;

														default:
															return false;
														}
														// true marks the handled codes. Other codes return
														// false from the default branch.
														return true;

													}});

												plyvideop=true;
												videoop.start();
												storiesProgressView.setStoryDuration(story.get(sv).duration);
												storiesProgressView.startStories(sv);
												downTimer(story.get(sv).duration);

											}
										});

									} else if(!pmimage.equals("")&!pmimage.equals(null)){
										pmax.removeAllViews();
										String image_url_pm=pmimage;
										view=new AspectRatioImageView(G.context);
										pmax.addView(view);
										axp=(AspectRatioImageView) view;

										G.imgpm.DisplayImage(image_url_pm,axp);
										mProgressBar.setVisibility(View.GONE);
									} else {pmax.setVisibility(View.GONE);mProgressBar.setVisibility(View.GONE);}

									time.setText(ttime);
									cumnum.setText(""+pmnazar);
									likenum.setText(""+pmlike);
									// Post text longer than 155 characters is cut to 155 plus "
									// ...".
									if(pmmatn.length()>155)
										txtMatn.setText(pmmatn.substring(0, 155)+" ...");
									else txtMatn.setText(pmmatn);
									// set hashtag

									if(thashtag.contains("#")){
										hashtag.setVisibility(View.VISIBLE);
										hashtag.setText(thashtag);
										hashtag.setTextColor(Color.BLUE);
									}else hashtag.setVisibility(View.GONE);
									// The reply value "ok" marks a post this user liked. The tag
									// mirrors the drawable id shown.
									if (islike.equals("ok")) {
										like.setImageResource(R.drawable.icn_like02);
										like.setTag(R.drawable.icn_like02);

									} else {
										like.setImageResource(R.drawable.icn_like01);
										like.setTag(R.drawable.icn_like01);
									}
									pmid.setText("  \u0634\u0646\u0627\u0633\u0647 \u062a\u0644\u06af\u0631\u0627\u0641 : "+ upmid);
									// set color

									if( upcolorbox!=0)headprofile.setBackgroundColor(upcolorbox);
									else headprofile.setBackgroundColor(G.Background);

									if(to_idfont<=85){
										if(upcolortxt!=0) {
											userp.setFontId(to_idfont,  upcolortxt, upcolorbox);
											time.setTextColor(upcolortxt);
										} else if(upcolorbox!=0) {
											userp.setFontId(to_idfont,-1, upcolorbox);
											time.setTextColor(-1);
										}	else {userp.setFontId(to_idfont,  G.DefaultTheme,-1);
											time.setTextColor(G.DefaultDark_2);
										}
									}else {
										if(upcolortxt!=0)  {userp2.setFontId(to_idfont, upcolortxt);
											time.setTextColor(upcolortxt);
										} else if(upcolorbox!=0)  {
											userp2.setFontId(to_idfont,-1);
											time.setTextColor(-1);
										}
										else  {userp2.setFontId(to_idfont,  G.DefaultTheme);
											time.setTextColor(G.DefaultDark_2);
										}
									}
									// Audio is chosen only when there is no video, since the video
									// branch starts things in onPrepared. Post music is used when
									// the string contains "mp3", then the story voice, then silent
									// start.
									if(videoid==0){
										if(pmusic.contains("mp3")) {
											killMediaPlayer();
											music.setVisibility(View.VISIBLE);
											music.startAnimation(zoomin);
											storiesProgressView.pause();
											mProgressBar.setVisibility(View.VISIBLE);
											playmusic(pmusic,sv);
										}
										else if(story.get(sv).voice.length()>0){
											killMediaPlayer();
											music.setVisibility(View.VISIBLE);
											music.startAnimation(zoomin);
											storiesProgressView.pause();
											mProgressBar.setVisibility(View.VISIBLE);
											playmusic(story.get(sv).voice,sv);
										}
										else { killMediaPlayer();
											mProgressBar.setVisibility(View.GONE);
											music.setVisibility(View.GONE);
											music.clearAnimation();
											storiesProgressView.setStoryDuration(story.get(sv).duration);
											storiesProgressView.startStories(sv);
											downTimer(story.get(sv).duration);
										}
									}
									// The post card replaces the profile card once everything is
									// filled.
									userAc.setVisibility(View.GONE);
									userPm.setVisibility(View.VISIBLE);

									// end json result post
								} catch (JSONException e) {
									e.printStackTrace();
								}catch (InvalidKeyException e1) {
									e1.printStackTrace();  }
								catch (NoSuchAlgorithmException e1) {
									e1.printStackTrace();  }
								catch (NoSuchPaddingException e1) {
									e1.printStackTrace();  }
								catch (IllegalBlockSizeException e1) {
									e1.printStackTrace();  }
								catch (BadPaddingException e1) {
									e1.printStackTrace();  }
								catch (InvalidAlgorithmParameterException e1) {
									e1.printStackTrace();  }
								catch (IllegalArgumentException e1) {
									e1.printStackTrace();  }
								catch (SecurityException e1) {
									e1.printStackTrace();  }
								catch (IllegalStateException e1) {
									e1.printStackTrace();  }
							}
							// network error
							if (Commands.resultreadpost.contains("code")) {
								mProgressBar.setVisibility(View.GONE);
								G.showCustomToast(
										"\u0639\u062f\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f !!!",R.drawable.ic_launcher);}
							// error json
							if (!Commands.resultreadpost.contains("un")) {
								mProgressBar.setVisibility(View.GONE);
								storiesProgressView.skip();}

						}
					});
				};
			}).start();

		} catch (Exception e) {}

	}
	/**
	 * Stops all media. Each step has its own catch so one failure does not block the rest.
	 * mediaPlayer keeps its reference afterwards, and playmusic assigns a new instance before
	 * using it again.
	 */
	public void killMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(plymusic==true && mediaPlayer!=null)  {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(plyvideo==true && videoo!=null)  {
			try {
				videoo.setVideoPath(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(plyvideop==true && videoop!=null)  {
			try {
				videoop.setVideoPath(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Plays pathmusic as the story audio and starts the segment once the audio is ready.
	 * killMediaPlayer runs first and a new MediaPlayer is built on the calling thread.
	 * setDataSource and the blocking prepare run on a worker thread.
	 */
	public void playmusic(final String pathmusic,final int sv) {
		try {
			killMediaPlayer();
			final Handler mHandler = new Handler();
			mediaPlayer = new MediaPlayer();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mediaPlayer.setDataSource(pathmusic);
						mediaPlayer.prepare();
						// Start, segment and countdown are posted together so audio and progress
						// begin on the same UI pass.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgressBar.setVisibility(View.GONE);
								storiesProgressView.resume();
								storiesProgressView.setStoryDuration(story.get(sv).duration);
								storiesProgressView.startStories(sv);
								// Flagged just before start, so pauseMedia and playMedia can
								// control it from now on.
								plymusic=true;
								mediaPlayer.start();
								downTimer(story.get(sv).duration);
							}
						});

					} catch (IllegalStateException e) {
						e.printStackTrace();
						// An I/O or state failure while preparing still starts the segment
						// silently instead of leaving the progress paused.
						startWithoutMusic(mHandler, sv);
					} catch (IOException e) {
						e.printStackTrace();
						startWithoutMusic(mHandler, sv);
					}
				}
			}).start();

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same UI steps as the success path of playmusic minus the player. It is posted through the
	 * caller's handler so it runs on the UI thread.
	 */
	private void startWithoutMusic(final Handler mHandler, final int sv) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
				storiesProgressView.resume();
				storiesProgressView.setStoryDuration(story.get(sv).duration);
				storiesProgressView.startStories(sv);
				downTimer(story.get(sv).duration);
			}
		});
	}
	/**
	 * Sends paramsstory and fills the story list from the reply. The reply is judged by
	 * substrings: "u" means data, "code" means a network failure, and "[]" means no story is left.
	 */
	private void readust(){
		final Handler mHandler = new Handler();
		try {
			mProgressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Commands.readusto(paramsstory);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// An empty reply "[]" has no 'u', so it skips parsing and reaches
								// only the branch that finishes the activity.
								if (Commands.resultreadust.contains("u")) {
									try {
										JSONArray ustories = new JSONArray(Commands.resultreadust);
										// Cleared first so a repeated call does not add
										// duplicates.
										story.clear();
										for (int i = 0; i < ustories.length(); i++) {
											object = ustories.getJSONObject(i);
											pmsstory = new StructStory();
											pmsstory.storyid = object.getInt("s");
											pmsstory.userid = object.getInt("u");
											pmsstory.usernames = object.getString("un");
											pmsstory.imageusers = object.getString("iu");
											pmsstory.colorbox = object.getInt("cb");
											pmsstory.colortxt = object.getInt("ct");
											pmsstory.idfont = object.getInt("if");
											pmsstory.lastlogin = object.getString("ll");
											pmsstory.mimeType = object.getString("t");
											pmsstory.imageAll = object.getString("ia");
											pmsstory.imageLayer = object.getString("il");
											pmsstory.datesend = object.getString("ds");
											pmsstory.video = object.getString("vi");
											pmsstory.voice = object.getString("vo");
											pmsstory.karbar = object.getInt("k");
											pmsstory.post = object.getInt("p");
											pmsstory.duration = object.getInt("d");
											pmsstory.colorup = object.getInt("cu");
											pmsstory.colordown = object.getInt("cd");
											pmsstory.datenow = object.getString("dn");
											pmsstory.backg = object.getString("bg");
											pmsstory.commid = object.getInt("ci");
											pmsstory.ekhtar = object.getInt("et");
											pmsstory.like = object.getInt("lk");
											pmsstory.comment = object.getInt("ct");
											pmsstory.view = object.getInt("vw");
											pmsstory.manageid = object.getInt("mi");
											pmsstory.viewid = object.getInt("vd");
											pmsstory.mylike = object.getInt("ml");
											pmsstory.myview = object.getInt("mv");
											story.add(pmsstory);
										}
										// Called after the whole array is parsed. If an element
										// fails to parse, the catch prints and nothing is shown.
										showStory(sv);
									} catch (JSONException e1) {
										e1.printStackTrace();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								//error network
								if (Commands.resultreadust.contains("code")) {
									G.showCustomToast(
											"\u0639\u062f\u0645 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a !!!",
											R.drawable.ic_launcher);
								}
								// no story left
								if (Commands.resultreadust.contains("[]")) {
									G.showCustomToast(
											"\u0632\u0645\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0627\u0633\u062a\u0648\u0631\u06cc \u0628\u0647 \u067e\u0627\u06cc\u0627\u0646 \u0631\u0633\u06cc\u062f\u0647 \u0627\u0633\u062a !!!",
											R.drawable.ic_launcher);
									// With nothing to play, the activity tears down and closes
									// after the toast.
									try {
										storiesProgressView.destroy();
										mViewAll.removeAllViews();
										pmax.removeAllViews();
										background.setVisibility(View.GONE);
										forward.setVisibility(View.GONE);
										userAc.setVisibility(View.GONE);
										userPm.setVisibility(View.GONE);
										pauseMedia();
										killMediaPlayer();
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}	mProgressBar.setVisibility(View.GONE);
						};
					});
				};
			}).start();
		} catch (Exception e) {
			e.printStackTrace(); 	}
	}
	/*** register a view of the story *****/
	private void viewStory(final int storyid){

		// Records a view only for a logged-in user.
		if(G.userids!=0){
			int visit=0;
			// visit becomes 1 when G.act_rooh is 1 and G.timecheck(G.end_rooh) passes. Both sides
			// are evaluated because of the non-short-circuit &.
			if(((G.act_rooh==1)&G.timecheck(G.end_rooh)))visit=1;
			final ArrayList<NameValuePair> paramsviewstory = new ArrayList<NameValuePair>();
			paramsviewstory.add(new BasicNameValuePair("email", ""+G.emails));
			paramsviewstory.add(new BasicNameValuePair("password", ""+G.passwords));
			paramsviewstory.add(new BasicNameValuePair("storyid",""+storyid));
			paramsviewstory.add(new BasicNameValuePair("visit",""+visit));
			try {

				final Handler mHandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Commands.setstory(paramsviewstory);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {

									// On "setstoryok" the shown count is the parsed view count
									// plus one, so 41 becomes "42", and the view icon switches. It
									// reads entry sv.
									if (Commands.resultsetstory.contains("setstoryok")) {
										viewnums.setText(""+(story.get(sv).view+1));
										views.setImageResource(R.drawable.icn_view2);
									}
								} catch (Exception e) {e.printStackTrace();	}
							}
						});
					}
				}).start();
			} catch (Exception e) {e.printStackTrace();	}
		}
	}
	/**
	 * Report flow. It needs a logged-in user other than the owner. For the owner nothing happens,
	 * and sstory hides the button for them anyway.
	 */
	private void setEkhtar(final int storyid){
		if(G.userids!=0){
			if(G.userids!=userid){
				// Media stays paused while the dialog is open. Both buttons and the dismiss
				// listener call playMedia.
				pauseMedia();
				final Handler mHandler = new Handler();
				final ArrayList<NameValuePair> paramsstoryekhtar = new ArrayList<NameValuePair>();
				paramsstoryekhtar.add(new BasicNameValuePair("email", ""+G.emails));
				paramsstoryekhtar.add(new BasicNameValuePair("password", ""+G.passwords));
				paramsstoryekhtar.add(new BasicNameValuePair("storyid",""+storyid));
				final Dialog dialog01 = new Dialog(this);
				dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog01.setContentView(R.layout.custom_dialog2);
				TextView txt = (TextView) dialog01.findViewById(R.id.txt);
				txt.setText("\u0628\u0627 \u062a\u0634\u06a9\u0631 \u0627\u0632 \u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u060c \u062c\u0647\u062a \u0627\u06cc\u062c\u0627\u062f \u0645\u062d\u06cc\u0637\u06cc \u0633\u0627\u0644\u0645 \u0648 \u067e\u0627\u06a9 \u060c \u062f\u0631 \u0635\u0648\u0631\u062a\u06cc\u06a9\u0647 \u0627\u06cc\u0646 \u0627\u0633\u062a\u0648\u0631\u06cc \u0641\u0627\u0642\u062f \u0645\u062d\u062a\u0648\u0627\u06cc \u0645\u0646\u0627\u0633\u0628 \u0627\u062e\u0644\u0627\u0642\u06cc \u060c \u062a\u0648\u0647\u06cc\u0646 \u0628\u0647 \u0627\u0634\u062e\u0627\u0635 \u060c \u0627\u06cc\u062c\u0627\u062f \u0645\u0632\u0627\u062d\u0645\u062a \u0648 \u0633\u0627\u06cc\u0631 \u0645\u0648\u0627\u0631\u062f \u0645\u06cc \u0628\u0627\u0634\u062f \u060c \u0628\u0647 \u0645\u0627 \u06af\u0632\u0627\u0631\u0634 \u062f\u0647\u06cc\u062f .");
				txt.setTypeface(G.sans);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				txt.setLineSpacing(10, 1);
				Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
				Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
				btn01.setText(" \u0627\u0646\u0635\u0631\u0627\u0641 ");
				btn01.setTypeface(G.sansl);
				btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				btn01.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog01.dismiss();
						playMedia();
					}
				});
				btn02.setText("  \u06af\u0632\u0627\u0631\u0634  ");
				btn02.setTypeface(G.sansl);
				btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				btn02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The request runs in the background and the dialog closes at once, so
							// the result toast appears after the dialog is gone.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Commands.ekhtarstory(paramsstoryekhtar);
									mHandler.post(new Runnable() {
										@Override
										public void run() {

											if (Commands.resultekhtarstory.contains("code"))
												G.showCustomToast(
														"\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
														R.drawable.ic_launcher);
											if(Commands.resultekhtarstory.contains("khali"))
												G.showCustomToast(
														"\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
														R.drawable.ic_launcher);

											if(Commands.resultekhtarstory.contains("ekhtarok"))
												G.showCustomToast(
														" \u0627\u062e\u0637\u0627\u0631 \u0634\u0645\u0627 \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f \u0648 \u062f\u0631 \u0627\u0648\u0644\u06cc\u0646 \u0641\u0631\u0635\u062a \u0631\u0633\u06cc\u062f\u06af\u06cc \u0645\u06cc \u06af\u0631\u062f\u062f .",
														R.drawable.ic_launcher);

										}
									});
								}
							}).start();
						} catch (ActivityNotFoundException e) {
						} catch (Exception e) {
						}
						dialog01.dismiss();
						playMedia();
					}
				});
				dialog01.show();
				// Set after show. Closing by back or by touching outside also resumes playback.
				dialog01.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						playMedia();
					}
				});
			}
		} else G.showCustomToast(
				"\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0627\u062e\u0637\u0627\u0631 \u060c \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !!!",
				R.drawable.ic_launcher);
	}
	/**
	 * Like toggle, applied on screen before the server answers. It needs a logged-in user whose
	 * G.active contains "1".
	 */
	private void setLike(final int storyid){
		if(G.userids!=0){
			if(G.active.contains("1")){
				// user like or no
				if (((Integer) likes.getTag()) == R.drawable.icn_like) {
					likes.setImageResource(R.drawable.icn_like02);
					likes.setTag(R.drawable.icn_like02);
					likest +=1;
					likenums.setText(""+likest);
				}else{
					likes.setImageResource(R.drawable.icn_like);
					likes.setTag(R.drawable.icn_like);
					likest -=1;
					likenums.setText(""+likest);
				}
				// send to server
				final ArrayList<NameValuePair> paramslikestory = new ArrayList<NameValuePair>();
				paramslikestory.add(new BasicNameValuePair("storyid",""+storyid));
				paramslikestory.add(new BasicNameValuePair("email", ""+G.emails));
				paramslikestory.add(new BasicNameValuePair("password", ""+G.passwords));
				final Handler mHandler = new Handler();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Commands.likestory(paramslikestory);
						mHandler.post(new Runnable() {
							@Override
							public void run() {

								// On "code" or "blockyou" the same toggle runs again to undo the
								// change. After a like from 7 to 8, the tag is icn_like02, so this
								// takes the else path back to 7.
								if (Commands.resultlikestory.contains("code")) {
									G.showCustomToast(
											"\u0639\u0645\u0644\u06cc\u0627\u062a \u0646\u0627\u0645\u0648\u0641\u0642 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
											R.drawable.ic_launcher);
									if (((Integer) likes.getTag()) == R.drawable.icn_like) {
										likes.setImageResource(R.drawable.icn_like02);
										likes.setTag(R.drawable.icn_like02);
										likest +=1;
										likenums.setText(""+likest);
									}else{
										likes.setImageResource(R.drawable.icn_like);
										likes.setTag(R.drawable.icn_like);
										likest -=1;
										likenums.setText(""+likest);
									}
								}
								if(Commands.resultlikestory.contains("blockyou")) {
									G.showCustomToast(
											"\u0634\u0645\u0627 \u062f\u0631 \u0644\u06cc\u0633\u062a \u0633\u06cc\u0627\u0647 \u06a9\u0627\u0631\u0628\u0631 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u06cc\u062f !!!",
											R.drawable.ic_launcher);
									if (((Integer) likes.getTag()) == R.drawable.icn_like) {
										likes.setImageResource(R.drawable.icn_like02);
										likes.setTag(R.drawable.icn_like02);
										likest +=1;
										likenums.setText(""+likest);
									}else{
										likes.setImageResource(R.drawable.icn_like);
										likes.setTag(R.drawable.icn_like);
										likest -=1;
										likenums.setText(""+likest);
									}
								}
							}

						});
					}
				}).start();
			} else G.showCustomToast(
					"\u0628\u0631\u0627\u06cc \u0644\u0627\u06cc\u06a9/\u0622\u0646\u0644\u0627\u06cc\u06a9 \u060c \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0631\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f !!!",
					R.drawable.ic_launcher);
		} else G.showCustomToast(
				"\u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u0644\u0627\u06cc\u06a9 \u060c \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !!!",
				R.drawable.ic_launcher);
	}
	/*** send comment ****/
	private void sendComment(){
		// The gates run in order: a commid of 1 turns comments off for this story, then login,
		// then an active account, then not being the owner. For the owner nothing happens.
		if(story.get(sv).commid!=1){
			if(G.userids!=0){
				if(G.active.contains("1")){
					if(G.userids!=userid){
						try {
							pauseMedia();
							final Dialog dialogs = new Dialog(this);
							dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogs.setContentView(R.layout.custom_dialog8);
							final EditText txt = (EditText) dialogs.findViewById(R.id.txt);
							final TextView counter = (TextView) dialogs.findViewById(R.id.counter);
							Button send=(Button) dialogs.findViewById(R.id.btn02);
							TextView userfrom=(TextView) dialogs.findViewById(R.id.userfrom);
							ImageView axfrom=(ImageView) dialogs.findViewById(R.id.axfrom);
							userfrom.setTypeface(G.sansm);
							userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							Button esc=(Button) dialogs.findViewById(R.id.btn01);
							final GifMovieView loadingsend=(GifMovieView) dialogs.findViewById(R.id.loading);
							final LinearLayout keyslogin = (LinearLayout) dialogs.findViewById(R.id.keyslogin);
							loadingsend.setMovieResource(R.drawable.loading);
							loadingsend.setVisibility(View.GONE);
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							counter.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
							send.setTypeface(G.sansl);
							send.setText("\u0627\u0631\u0633\u0627\u0644");
							send.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							counter.setTypeface(G.sansl);
							// The counter starts at zero of the 300-character limit.
							counter.setText("( 300 / 0 )");
							try{

								userfrom.setText("\u067e\u06cc\u0627\u0645 \u062f\u0647\u0646\u062f\u0647 : " +
										G.crypto.armorDecrypt(G.usernames));
								ImageLoaderSmall imgusersender = new ImageLoaderSmall(this);
								String image_urls=G.DOWNLOADUSER
										+G.crypto.armorDecrypt(G.imageusers);
								if(!G.imageusers.equals("")){
									imgusersender.DisplayImage(image_urls, axfrom);
								} else {
									// display default picture
									String image_urls1 = G.USERPIC;
									imgusersender.DisplayImage(image_urls1, axfrom);
								}
							}catch (InvalidKeyException e1) {
								e1.printStackTrace();
							}
							catch (NoSuchAlgorithmException e1) {
								e1.printStackTrace();
							} catch (NoSuchPaddingException e1) {
								e1.printStackTrace();
							} catch (IllegalBlockSizeException e1) {
								e1.printStackTrace();
							} catch (BadPaddingException e1) {
								e1.printStackTrace();
							} catch (InvalidAlgorithmParameterException e1) {
								e1.printStackTrace();
							}
							txt.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

									// Updates on each edit. At 305 characters it reads "( 300 /
									// 305 )" in red, and at or under 300 it uses G.DefaultDark_2.
									counter.setText("( 300 / "+txt.length()+" )");
									if(txt.length()>300)counter.setTextColor(Color.RED);
									else counter.setTextColor(G.DefaultDark_2);

								}

								@Override
								public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										int arg3) {
								}

								@Override
								public void afterTextChanged(Editable arg0) {
								}
							});

							send.setOnClickListener(new OnClickListener() {
								private ArrayList<NameValuePair> paramsprivate;
								@Override
								public void onClick(View arg0) {

									// Over 300 characters or empty text each show a toast and send
									// nothing. Only 1 to 300 characters proceed.
									if(txt.getText().toString().length()>300)
										G.showCustomToast(
												" \u0627\u0646\u062f\u0627\u0632\u0647 \u0646\u0637\u0631 \u0628\u06cc\u0634 \u0627\u0632 300 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0627\u0633\u062a !!!",
												R.drawable.ic_launcher);
									else if(txt.getText().toString().length()==0)
										G.showCustomToast(
												" \u0645\u062a\u0646 \u067e\u06cc\u0627\u0645 \u062e\u0627\u0644\u06cc \u0627\u0633\u062a !!!",
												R.drawable.ic_launcher);
									else {
										try {
											// A fresh list is built on each tap. The text and the
											// story's image URL are encrypted with G.crypto, and
											// toid is the owner.
											paramsprivate = new ArrayList<NameValuePair>();

											paramsprivate.add(new BasicNameValuePair("password", G.passwords));
											paramsprivate.add(new BasicNameValuePair("email",G.emails));
											paramsprivate.add(new BasicNameValuePair("mailmatn",
													G.crypto.armorEncrypt(txt.getText().toString())));
											paramsprivate.add(new BasicNameValuePair("pvimage", ""+G.crypto.armorEncrypt(story.get(sv).imageAll)));
											paramsprivate.add(new BasicNameValuePair("fromid",""+G.userids));
											paramsprivate.add(new BasicNameValuePair("commid", ""+story.get(sv).commid));
											paramsprivate.add(new BasicNameValuePair("toid", ""+userid));


										} catch (InvalidKeyException e1) {
											e1.printStackTrace();
										}
										catch (NoSuchAlgorithmException e1) {
											e1.printStackTrace();
										} catch (NoSuchPaddingException e1) {
											e1.printStackTrace();
										} catch (IllegalBlockSizeException e1) {
											e1.printStackTrace();
										} catch (BadPaddingException e1) {
											e1.printStackTrace();
										} catch (InvalidAlgorithmParameterException e1) {
											e1.printStackTrace();
										}
										try {
											// The spinner replaces the buttons during the send.
											// Both are restored when the reply arrives, just
											// before the dialog closes.
											loadingsend.setVisibility(View.VISIBLE);
											keyslogin.setVisibility(View.GONE);
											final Handler mHandler = new Handler();
											new Thread(new Runnable() {
												@Override
												public void run() {
													Commands.sendprivatestorynew(paramsprivate);
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															try {

																// Each reply word is checked on its own, so a reply
																// containing several shows several toasts.
																if (Commands.resultprivate.contains("privateok"))
																	G.showCustomToast("\u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f !!!",
																			R.drawable.ic_launcher);

																if (Commands.resultprivate.contains("khali"))
																	G.showCustomToast("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u06af\u0631\u062f\u06cc\u062f \u0648 \u067e\u06cc\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f !!!",
																			R.drawable.ic_launcher);
																if (Commands.resultprivate.contains("code"))
																	G.showCustomToast(
																			"\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
																			R.drawable.ic_launcher);
																if (Commands.resultprivate.contains("blockyou"))
																	G.showCustomToast("\u0634\u0645\u0627 \u062f\u0631 \u0644\u06cc\u0633\u062a \u0633\u06cc\u0627\u0647 \u06a9\u0627\u0631\u0628\u0631 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u06cc\u062f !!!",
																			R.drawable.ic_launcher);
																if (Commands.resultprivate.contains("notfollow"))
																	G.showCustomToast("\u0634\u0645\u0627 \u062f\u0631 \u0644\u06cc\u0633\u062a \u062f\u0648\u0633\u062a\u0627\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0642\u0631\u0627\u0631 \u0646\u062f\u0627\u0631\u06cc\u062f !!!",
																			R.drawable.ic_launcher);
																loadingsend.setVisibility(View.GONE);
																keyslogin.setVisibility(View.VISIBLE);
																dialogs.dismiss();
																playMedia();

															} catch (Exception e) {e.printStackTrace();	}
														}
													});
												}
											}).start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} });
							esc.setTypeface(G.sansl);
							esc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							esc.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
							esc.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogs.dismiss();
									playMedia();
								}
							});

							dialogs.show();
							// Closing by back or by touching outside also resumes media.
							dialogs.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									playMedia();
								}
							});
						} catch (Exception e){e.printStackTrace();}

					}
				} else G.showCustomToast(
						"\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0646\u0638\u0631 \u060c \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0631\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f !!!",
						R.drawable.ic_launcher);
			} else
				G.showCustomToast(
						"\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0646\u0638\u0631 \u060c \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !!!",
						R.drawable.ic_launcher);
		} else G.showCustomToast(
				" \u0627\u0645\u06a9\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 \u0646\u0638\u0631 \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0627\u0633\u062a\u0648\u0631\u06cc \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0627\u0633\u062a !!!",
				R.drawable.ic_launcher);
	}

	/**
	 * Delete flow behind a confirmation dialog. sstory shows the delete button to the owner,
	 * admins, or the matching karbar. Here only a login is required.
	 */
	private void deleteStory(final int storyid){
		if(G.userids!=0){
			pauseMedia();
			final ArrayList<NameValuePair> paramsdelete = new ArrayList<NameValuePair>();
			paramsdelete.add(new BasicNameValuePair("storyid",""+storyid));
			paramsdelete.add(new BasicNameValuePair("userid", ""+G.userids));
			paramsdelete.add(new BasicNameValuePair("email", ""+G.emails));
			paramsdelete.add(new BasicNameValuePair("password", ""+G.passwords));
			final Handler mHandler = new Handler();
			final Dialog dialog01 = new Dialog(this);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);

			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("\u0627\u062e\u0637\u0627\u0631 : \u062f\u0631 \u0635\u0648\u0631\u062a \u062d\u0630\u0641 \u0627\u0633\u062a\u0648\u0631\u06cc \u060c \u06a9\u0644\u06cc\u0647 \u0627\u0645\u062a\u06cc\u0627\u0632\u0627\u062a \u0622\u0646 \u0627\u0632 \u0634\u0645\u0627 \u06a9\u0633\u0631 \u0645\u06cc\u06af\u0631\u062f\u062f \u0648 \u0628\u0647 \u0647\u06cc\u0686 \u0639\u0646\u0648\u0627\u0646 \u0642\u0627\u0628\u0644 \u0628\u0631\u06af\u0634\u062a \u0646\u06cc\u0633\u062a . \u0622\u06cc\u0627 \u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u0627\u0633\u062a\u0648\u0631\u06cc \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f ");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt.setLineSpacing(10, 1);
			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
			btn01.setText(" \u0627\u0646\u0635\u0631\u0627\u0641 ");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog01.dismiss();
					playMedia();
				}
			});
			btn02.setText("  \u062d\u0630\u0641  ");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Commands.deletest(paramsdelete);
								mHandler.post(new Runnable() {

									@Override
									public void run() {

										if (Commands.resultdeletest.contains("code"))
											G.showCustomToast(
													"\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
													R.drawable.ic_launcher);
										if(Commands.resultdeletest.contains("khali"))
											G.showCustomToast(
													"\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!",
													R.drawable.ic_launcher);
										// On success the story no longer exists, so the screen
										// tears down and finishes.
										if(Commands.resultdeletest.contains("deleteok")){
											G.showCustomToast(
													" \u0627\u0633\u062a\u0648\u0631\u06cc \u062d\u0630\u0641 \u06af\u0631\u062f\u06cc\u062f .",
													R.drawable.ic_launcher);
											storiesProgressView.destroy();
											mViewAll.removeAllViews();
											background.setVisibility(View.GONE);
											pmax.removeAllViews();
											forward.setVisibility(View.GONE);
											userAc.setVisibility(View.GONE);
											userPm.setVisibility(View.GONE);
											pauseMedia();
											killMediaPlayer();
											finish();
										}
									}
								});
							}
						}).start();
					} catch (ActivityNotFoundException e) {
					} catch (Exception e) {
					}
					// The dialog closes right after the request starts, so toasts arrive later.
					dialog01.dismiss();
					playMedia();
				}
			});
			dialog01.show();
			dialog01.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					playMedia();
				}
			});
		}else G.showCustomToast("\u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u0627\u0633\u062a\u0648\u0631\u06cc \u060c \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f !!!",
				R.drawable.ic_launcher);
	}
	private void downTimer(final int duration) {
		// A new end-sound player is made per countdown. onFinish releases it, and it plays at most
		// once thanks to first.
		mp = MediaPlayer.create(StoryViewOne.this, R.raw.end);
		first=true;
		// Built with the entry's duration, 100 and true. onTick then receives the remaining time,
		// which is formatted as milliseconds.
		dtimer = new CountDownTimerWithPause(duration,100,true) {
			@Override
			public void onTick(long time) {
				// For 4370 ms: 4 seconds minus 0 whole minutes gives "04"; 4370 - 4000 = 370, and
				// 370 / 100 = 3, so the label reads 04",3. For 65,200 ms the minute is dropped,
				// giving 05",2.
				String hms = ""
						+ String.format(
								"%02d",TimeUnit.MILLISECONDS.toSeconds(time)
								-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)) )+ "\"," +
						(String.format("%01d",(TimeUnit.MILLISECONDS.toMillis(time)
								-TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(time)))/100));
				// last three seconds: red text and an end sound once
				if(time>=3000)timer.setTextColor(Color.WHITE);
				else {timer.setTextColor(Color.RED);
					// Below 3000 ms the text turns red, and the first such tick plays mp and
					// clears first.
					if(first){ mp.start(); first=false;}
				}

				timer.setText(hms);
			}

			@Override
			public void onFinish() {
				timer.setText("");
				mp.release();
			}
		}.create();
	}
	/**
	 * Checks the entry's main file with a HEAD request on a background thread. A 200 renders the
	 * entry; any other status goes through editdate first. Both results are posted with
	 * G.currentActivity.runOnUiThread. An exception is only printed, and then nothing is rendered.
	 */
	private void showStory(final int sv) {
		new Thread() {
			@Override
			public void run() {
				try {
					// This is a static setting for every HttpURLConnection in the process. A
					// redirect is therefore not followed, and a 3xx reply counts as not 200.
					HttpURLConnection.setFollowRedirects(false);
					HttpURLConnection con = (HttpURLConnection) new URL(story.get(sv).imageAll).openConnection();
					con.setRequestMethod("HEAD");
					if (con.getResponseCode() == 200) {
						//valid file.
						G.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sstory(sv);
							}
						});
					}else {
						//invalid file: retry with a corrected date in the url
						G.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								editdate(sv);
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}.start();
	}
	private void sstory(final int sv) {
		try {
			// Owner fields are copied from the entry, because click handlers and other methods
			// read them later.
			userid = story.get(sv).userid;
			usernames = story.get(sv).usernames;
			imageusers = story.get(sv).imageusers;
			colortxt = story.get(sv).colorbox;
			colorbox = story.get(sv).colortxt;
			idfont = story.get(sv).idfont;
			lastlogin = story.get(sv).lastlogin;
			datenow = story.get(sv).datenow;
			// set style
			if(idfont<=85){
				userpm.setVisibility(View.VISIBLE);
				userpm2.setVisibility(View.GONE);
				userpm.setText(G.crypto.armorDecrypt(usernames));

			} else{
				userpm2.setVisibility(View.VISIBLE);
				userpm.setVisibility(View.GONE);
				userpm2.setText(G.crypto.armorDecrypt(usernames));
			}
			// set style
			if(idfont<=85){
				if(colortxt!=0){
					userpm.setFontId(idfont,colortxt,colorbox);
					timest.setTextColor(colortxt);
				}
				else if(colorbox!=0){
					userpm.setFontId(idfont,-1, colorbox);
					timest.setTextColor(-1);
				}
				else {
					userpm.setFontId(idfont, G.DefaultTheme,G.DefaultText);
					timest.setTextColor(G.DefaultDark_2);
				}
			}else {
				if(colortxt!=0) {
					userpm2.setFontId(idfont, colortxt);
					timest.setTextColor(colortxt);
				}else if(colorbox!=0){
					userpm2.setFontId(idfont,-1);
					timest.setTextColor(-1);
				}else {
					userpm2.setFontId(idfont, G.DefaultTheme);
					timest.setTextColor(G.DefaultDark_2);
				}
			}
			// Created here before readpost can run, since readpost draws the post author's picture
			// with imguser.
			imguser = new ImageLoaderSmall(StoryViewOne.this);
			if (!imageusers.equals("")) {
				image_url = G.DOWNLOADUSER
						+G.crypto.armorDecrypt(imageusers);
				imguser.DisplayImage(image_url, userax);
			} else {
				image_url = G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}
			if(G.timeless(lastlogin, datenow))
			{useronoff.setVisibility(View.VISIBLE);
				useronoff.setImageResource(R.drawable.useronline);}
			else useronoff.setVisibility(View.GONE);
			//hide ekhtar
			if(G.userids==userid){
				ekhtars.setVisibility(View.GONE);
				comments.setVisibility(View.GONE);
				viewview.setVisibility(View.VISIBLE);
				viewlike.setVisibility(View.VISIBLE);}
			else {ekhtars.setVisibility(View.VISIBLE);
				comments.setVisibility(View.VISIBLE);
				viewview.setVisibility(View.GONE);
				viewlike.setVisibility(View.GONE);}

			timest.setText(G.timepm(story.get(sv).datesend,datenow));
			// background
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{story.get(sv).colorup,story.get(sv).colordown});
			back.setBackgroundDrawable(gradientDrawable);
			// download back post
			if(story.get(sv).backg.length()>0){
				String image_url_pm =story.get(sv).backg;
				G.imgpm.DisplayImage(image_url_pm,background);
				background.setVisibility(View.VISIBLE);
			} else background.setVisibility(View.GONE);
			// download forward post

			String image_layer =story.get(sv).imageLayer;
			G.imgst.DisplayImage(image_layer,forward);
			forward.setVisibility(View.VISIBLE);

			// show like
			likest=story.get(sv).like;
			likenums.setText(""+likest);
			viewnums.setText(""+story.get(sv).view);
			if (story.get(sv).mylike >0) {
				likes.setImageResource(R.drawable.icn_like02);
				likes.setTag(R.drawable.icn_like02);}
			else {likes.setImageResource(R.drawable.icn_like);
				likes.setTag(R.drawable.icn_like);}
			// show view
			if (story.get(sv).myview >0) {
				views.setImageResource(R.drawable.icn_view2);
			}else views.setImageResource(R.drawable.icn_view3);
			//hide delete
			if(((userid==G.userids)|(G.admins>0) )|
					((story.get(sv).karbar==G.userids) & (story.get(sv).karbar>0)))
				deletes.setVisibility(View.VISIBLE);
			else  deletes.setVisibility(View.GONE);
			// cast file
			if(story.get(sv).mimeType.contains("image")|
					story.get(sv).mimeType.contains("none")){
				if(story.get(sv).voice.length()>0){
					killMediaPlayer();
					storiesProgressView.pause();
					mProgressBar.setVisibility(View.VISIBLE);
					playmusic(story.get(sv).voice,sv);
				} else {
					storiesProgressView.setStoryDuration(story.get(sv).duration);
					mProgressBar.setVisibility(View.GONE);
					storiesProgressView.startStories(sv);
					downTimer(story.get(sv).duration);}
			}
			if(story.get(sv).mimeType.contains("video")){
				// Measured only when G.currentapiVersion is above 29; otherwise bksh is 0 and the
				// centred layout is used. If metadata reading throws, bksh keeps its previous
				// value.
				if(G.currentapiVersion>29){
					MediaMetadataRetriever metaRetriever = null;
					try {
						metaRetriever = new MediaMetadataRetriever();
						metaRetriever.setDataSource(story.get(sv).video);
						float width=Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
						float height=Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
						bksh=height/width;
					} catch (Exception e) {
						e.printStackTrace();					}
					finally {
						if (metaRetriever != null) {
							metaRetriever.release();
						}
					}
				}else bksh=0;
				// A 1080x1920 video gives 1920 / 1080 ≈ 1.78, so it goes full screen. A 1280x720
				// video gives 0.5625, so it stays centred at wrap height.
				if(bksh<1.4){
					view=new VideoView(G.context);
					((VideoView) view).setVideoPath(story.get(sv).video);
					view.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
					mViewAll.addView(view);
					videoo = (VideoView) view;
				}else {
					// tall video: full screen
					view= new CustomVideoView(G.context);
					((CustomVideoView) view).setVideoPath(story.get(sv).video);
					// The tall-video branch hides the status bar and sizes the view from the
					// display metrics so it fills the screen.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					DisplayMetrics dm =new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
							(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					((CustomVideoView) view).setNewDimension(dm.widthPixels, dm.heightPixels );
					((CustomVideoView) view).getHolder().setFixedSize(dm.heightPixels, dm.widthPixels);
					((CustomVideoView) view).setLayoutParams(layoutParams);
					mViewAll.addView(view);
					videoo = (CustomVideoView) view;
				}
				mProgressBar.setVisibility(View.VISIBLE);

				// play video
				videoo.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.setOnInfoListener(new OnInfoListener() {
							@Override
							public boolean onInfo(MediaPlayer mp, int what, int extra) {

								Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
								switch (what) {
								case MediaPlayer.MEDIA_INFO_BUFFERING_START :
									mProgressBar.setVisibility(View.VISIBLE);
									if(dtimer!=null)dtimer.pause();
									storiesProgressView.pause();
									break;
								case MediaPlayer.MEDIA_INFO_BUFFERING_END :
									mProgressBar.setVisibility(View.GONE);
									if(dtimer!=null)dtimer.resume();
									storiesProgressView.resume();
									break;

								case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
									mProgressBar.setVisibility(View.VISIBLE);
									if(dtimer!=null)dtimer.pause();
									storiesProgressView.pause();
									break;
								case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
									mProgressBar.setVisibility(View.GONE);
									if(dtimer!=null)dtimer.resume();
									storiesProgressView.resume();
									break;
								case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING :
									mProgressBar.setVisibility(View.VISIBLE);
									if(dtimer!=null)dtimer.pause();
									storiesProgressView.pause();
									break;

								default:
									return false;
								}
								return true;

							}});

						plyvideo=true;
						mProgressBar.setVisibility(View.GONE);
						videoo.start();
						storiesProgressView.setStoryDuration(story.get(sv).duration);
						storiesProgressView.startStories(sv);
						downTimer(story.get(sv).duration);

					}
				});

			}
			// User and post stories load extra content, and the progress starts inside readuser or
			// readpost.
			if(story.get(sv).mimeType.contains("user"))readuser(story.get(sv).karbar,sv);
			if(story.get(sv).mimeType.contains("post"))readpost(story.get(sv).post,sv);
			// A view is recorded only when the reply says this user has not yet viewed the entry.
			if(story.get(sv).myview==0)//add view
				viewStory(story.get(sv).storyid);
		} catch (Exception e) {
			e.printStackTrace();			}
	}
	/**
	 * Called when the HEAD check fails. It shifts the date embedded in the entry's URLs by one day
	 * and renders the entry without re-checking.
	 */
	private void editdate(final int sv) {
		try {
			// The English locale keeps the parsed and formatted digits ASCII whatever the device
			// locale.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",new Locale(
					"en"));
			String oldDate="";
			String newDate="",urlfile="";
			Calendar cal = Calendar.getInstance();
			urlfile=story.get(sv).imageAll;
			// The date is the ten characters at indices 47 to 56 of imageAll, in yyyy-MM-dd form.
			oldDate = urlfile.substring(47, 57);
			// The hour is read from characters 11 and 12 of datesend. Hour 23 moves the date one
			// day back, hour 0 moves it one day forward, and any other hour leaves it unchanged,
			// so the URLs stay as they were.
			int cn=Integer.parseInt(story.get(sv).datesend.substring(11, 13));
			Date date = fmt.parse(oldDate);
			cal.setTime(date);
			if(cn==23)cal.add(Calendar.DATE, -1);
			if(cn==0)cal.add(Calendar.DATE, 1);
			date = cal.getTime();
			newDate = fmt.format(date);
			// The same replacement is applied to imageAll, imageLayer, and the video and voice
			// URLs when non-empty. The entry is changed in place, so later reads see the new URLs.
			urlfile=urlfile.replace(oldDate, newDate);
			story.get(sv).imageAll=urlfile;
			urlfile=story.get(sv).imageLayer.replace(oldDate, newDate);
			story.get(sv).imageLayer=urlfile;
			//video sound
			if(story.get(sv).video.length()>0){
				urlfile=story.get(sv).video.replace(oldDate, newDate);
				story.get(sv).video=urlfile;}
			if(story.get(sv).voice.length()>0){
				urlfile=story.get(sv).voice.replace(oldDate, newDate);
				story.get(sv).voice=urlfile;}
			// show story
			sstory(sv);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}

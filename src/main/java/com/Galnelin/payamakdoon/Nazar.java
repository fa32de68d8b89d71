/*
 * Shows one post, whose fields arrive as intent extras, as a list header above a pull-to-refresh
 * list of comments that readnazar fetches page by page on worker threads and hands back to the
 * main thread through a Handler. The header offers like, edit, report, share and copy, and opens
 * profiles, media, links and hashtags in other screens. Comments are typed in txtsend with an
 * emoji popup or picked from a sticker panel: sndnazar arms the send button, while sendsticker
 * posts at once. Much state is static so the static methods can reach it, and owner records which
 * instance set it up.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Galnelin.imageloadercashe.ImageLoaderLarge;
import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.Gson;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import eu.erikw.PullToRefreshListView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the HashTagHelper click listener for the post text, so a tapped tag in
 * txtMatn reaches onHashTagClicked. Several views and the reply target sit in static fields
 * because sndnazar and sendsticker are static and reach them without an instance.
 */
public class Nazar extends ActionBarApplication implements HashTagHelper.OnHashTagClickListener {

	/**
	 * Read from the Prefs file in onCreate. viewpics defaults to true and decides whether the post
	 * image is shown. viewcolors defaults to false and decides whether the custom box and text
	 * colours of the author, the linked-post author and the addressed user are used.
	 */
	private boolean viewcolors;
	private boolean viewpics;
	/**
	 * Set in the scroll listener just before a next-page readnazar call and cleared at the end of
	 * that call's reply handling, so a second page is not requested while one is in flight.
	 */
	private boolean to_isLoading = false;
	/**
	 * Paging threshold compared with the last visible position in onScroll. readnazar sets it to
	 * the adapter count before appending a page, or to the count plus 25 after an empty reply.
	 * That keeps further pages from being requested until a refresh, a retry or a new onCreate
	 * puts it back to 0.
	 */
	private static int to_lastItemPosition = 0;
	/**
	 * Zero-based page number sent as the part parameter. It is raised before a next-page request
	 * and lowered again when the reply is empty or contains code, so a later scroll asks for the
	 * same page once more.
	 */
	private static int to_part;
	// static like the list it guards, so a reply to an earlier instance is dropped too
	private static int requestId;
	private View rootView;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String clikenow;
	private SimpleDateFormat likenow;
	private String lastlikes;

	/**
	 * Static reply preview: answer shows the text of the comment being replied to inside the lans
	 * bar. sndnazar fills and shows it, and cancelans and sendsticker hide it.
	 */
	public static TextView answer;
	public static LinearLayout lans;

	private ImageView shair;
	private ImageView copy;
	private ImageView ekhtar;
	private ImageView delete;
	private ImageView edit;
	private ImageView cancelans;
	private TextView title;
	private TextView time;
	/**
	 * Static so that sendsticker can show the raised count right after adding its local row.
	 */
	static TextView comnum;
	private LinearLayout headprofile , post , pprofile , profile , karbar;
	private TextView pmid;
	private RainbowTextView userpm2;
	private EffectTextView userpm;
	/**
	 * Two alternating bottom bars: backback1 is shown while idle and backback2 while composing.
	 * sndnazar swaps to backback2, and cancelans and sendsticker swap back.
	 */
	static LinearLayout backback1;
	static LinearLayout backback2;
	private TextView txtMatn;
	private TextView likenum;
	private LinearLayout video; 
	private TextView tvideo;
	private TextView size;
	private TextView duration;
	private TextView tsize;
	private TextView tduration;
	private TextView titlemusic;
	private ImageView like;
	/**
	 * Static send button. sndnazar puts a fresh SendNazarClickListener on it at each call, so the
	 * listener carries the reply target chosen by the latest call.
	 */
	private static ImageView send;
	private ImageView comment;
	private ImageView puserax;
	private ImageView userax;
	private ImageView useronoff;
	private TextView hashtag;
	private LinearLayout kprofile;
	private ImageView karbarax;
	private TextView karbarname;
	private TextView link;
	private TextView tlink;
	private AspectRatioImageView poster;
	private TextView tpost;
	private TextView ppost;
	private TextView pusername;
	private LinearLayout music;
	private ImageView userlike;
	private ImageView karbaronoff;
	private ImageView stickerrecent;
	private ImageView stickersetting;
	private ImageView stickercancel;
	private ImageView to_newpmkey;
	private TextView to_textview;
	private ImageView to_repeat;
	private Animation to_zoomin;
	private Animation to_zoomout;
	/**
	 * Flags that let each zoom animation of the new-comment button run once per change of scroll
	 * direction. Scrolling down sets to_tagoff and clears to_tagon, and scrolling up does the
	 * reverse.
	 */
	private int to_tagon = 0;
	private int to_tagoff = 0;
	private TextView tkarbar;
	private Animation rotate;
	private AspectRatioImageView pmax;
	private ImageView aparat_logo;
	private String pathmusic;
	/**
	 * Static copies of the author id and post id from the extras, so that the static sendsticker
	 * can build its request and its local row.
	 */
	static int to_userid;
	static int to_pmid;
	private String to_pmmatn;
	private int to_pmlike;
	private String to_pmimage;
	private String to_username;
	private String to_pusername;
	private String to_hashtag;
	private String to_link;
	private String to_time;
	private String to_lastlogin;
	private String to_islike;
	private String to_userimage;
	private String to_puserimage;
	private int to_admin;
	private String to_profileimage;
	private String to_desc;
	private int to_point;
	private int to_send;
	private int to_follow;
	private int to_follower;
	private int to_kuserid;
	private String to_kusername;
	private String to_kuserimage;
	private String to_klastlogin;
	private String to_datenow;
	private int to_pcolorbox;
	private int to_kcolorbox;
	private int to_pcolortxt;
	private int to_kcolortxt;
	private int to_colorbox;
	private int to_colortxt;
	/**
	 * Static comment setting of the post. Value 1 keeps the comment and new-comment buttons from
	 * opening the compose bar. The edit dialog writes the chosen value back here after a
	 * successful edit, and sendsticker sends it as commpm.
	 */
	static int to_command;
	private int to_idfont;
	private int to_videoid;
	private String to_videotitle;
	private String to_videoposter;
	private String to_videoframe;
	private int to_videosize;
	private int to_videoduration;
	private int to_post;
	private String to_ppost;
	private String to_music;
	private String image_url;
	private String image_url_karbar;
	private String image_url_poster;
	private String image_url_puser;
	/**
	 * Working copy of to_command while the edit dialog is open. The radio listeners overwrite it,
	 * it is sent as command, and it is copied back to to_command only when the reply contains
	 * editok.
	 */
	private int comm;
	/**
	 * Static compose field: sndnazar focuses it and sets its hint, and sendsticker clears it.
	 */
	static EmojiconEditText txtsend;
	private TextView counter;
	private LinearLayout liststicker;
	private ImageView emojiButton;
	private ImageView stickerButton;
	/**
	 * Static so that sendsticker can dismiss the emoji popup after posting.
	 */
	static EmojiconsPopup popup;
	private static LinearLayout stickerview;
	private GridView stickerItem;
	static StickerNazarAdapter stickerAdapterNew;
	/**
	 * stickerNew backs the sticker grid. laststicker holds recently used stickers; it is saved to
	 * preferences as JSON in onPause and reloaded in onCreate. Both are static and are replaced
	 * with new lists in onCreate.
	 */
	static ArrayList<StickerItem> stickerNew ;
	static ArrayList<StickerItem> laststicker;
	private HorizontalListView stickerList;
	private ArrayList<StickerItem> stickerUser;
	private StickerNazarChatAdapter stickerAdapter;
	private ImageView background;
	/**
	 * Request parameter lists. Each is built before the worker thread that reads the field starts,
	 * so the list must be complete before thread.start.
	 */
	private ArrayList<NameValuePair> paramsedit;
	private static ArrayList<NameValuePair> paramsekhtar;
	private ArrayList<NameValuePair> paramslike;
	private ArrayList<NameValuePair> to_paramspart;
	private ArrayList<NameValuePair> paramspart;
	static ArrayList<NameValuePair> paramsnazar;
	/**
	 * Scratch holder for the row being built. readnazar and sendsticker assign a fresh StructNazar
	 * to it before filling it and adding it to nazar.
	 */
	static StructNazar to_pms;
	/**
	 * Rows shown by AdapterNazar. The list object is created once for the class and shared by
	 * every instance. onCreate, refresh and retry clear it, readnazar appends pages at the end,
	 * and sendsticker inserts at index 0.
	 */
	static ArrayList<StructNazar> nazar = new ArrayList<StructNazar>();
	/**
	 * True while the sticker panel is visible. When it is set, onBackPressed closes the panel
	 * instead of the screen.
	 */
	private static boolean stickershow = false;
	/**
	 * Reply target saved by the last sndnazar call for use by sendsticker. It is all zero or empty
	 * for a top-level comment; otherwise it holds the id, user id, text and name that were passed
	 * in.
	 */
	private static int stnazarid = 0;
	private static int stusernazarid = 0;
	private static  String stnazarmatn = "";
	private static  String stkarbar = "";
	/**
	 * Image loaders for the author avatar, the post image, the addressed user's avatar, the video
	 * poster and the linked-post avatar. The last two are built with G.currentActivity instead of
	 * G.context.
	 */
	private ImageLoaderSmall imguser = new ImageLoaderSmall(G.context);
	private ImageLoaderLarge imgpm = new ImageLoaderLarge(G.context);
	public ImageLoaderSmall imgkarbar = new ImageLoaderSmall(G.context);
	private ImageLoaderLarge imgposter = new ImageLoaderLarge(G.currentActivity);
	private ImageLoaderSmall imgpuser = new ImageLoaderSmall(G.currentActivity);
	final static Handler mHandler = new Handler();
	private GifMovieView loading;
	private static PullToRefreshListView lstnazar;
	static ArrayAdapter to_adapter;
	/**
	 * Login values copied in onCreate. The empty-string checks on my_emails and my_passwords
	 * decide whether like, report and comment run or show a sign-in toast, and my_userid is sent
	 * with every page request.
	 */
	static String my_emails;
	static String my_passwords;
	static int my_userid;
	private HashTagHelper mTextHashTagHelper;
	static int to_pmnazar;
	// The instance that last set up the static fields above.
	private static Nazar owner;

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * While this instance still owns the static fields, the user's sticker sets are requested
	 * again through StickerUser on every resume.
	 */
	@Override
	protected void onResume() {
		// Another comments screen opened on top of this one took over the static fields, so on
		// coming back this one is built again for its own post.
		if (owner != this)
			recreate();
		else
			StickerUser();
		super.onResume();
	}

	/**
	 * Saves the recent stickers before the screen leaves the foreground. Gson writes every field
	 * of each StickerItem, but onCreate reads back only imageitem. commit writes synchronously
	 * here, unlike the apply calls used elsewhere.
	 */
	@Override
	protected void onPause() {
		Gson gson = new Gson();
		String laststs = gson.toJson(laststicker);
		editor.putString("lastst", laststs);
		editor.commit();
		super.onPause();
	}

	/**
	 * Builds the header from the intent extras, wires the header actions, starts the first page
	 * load, then sets up the compose bar, the emoji popup and the sticker panel, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first, so that onResume of this instance treats the static fields as its own. An
		// instance created later takes them over.
		owner = this;
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// pick it up.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nazarat);

		// Only Resources.NotFoundException is caught here; any other exception from the setup
		// below propagates out of onCreate.
		try{
			setActionBar2("مشاهده نظرات");

			LayoutInflater inflater = getLayoutInflater();
			// The header is inflated with the list's layout params but is not attached. It becomes
			// a non-selectable list header when addHeaderView runs further down.
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.headernazarat, lstnazar , false);

			background = (ImageView) findViewById(R.id.background);
			background.setVisibility(View.GONE);
			// A positive G.BACK asks for a background image. paramspart must be filled before
			// readbackactive runs, because its worker thread reads the field.
			if(G.BACK>0){
				paramspart = new ArrayList<NameValuePair>();
				paramspart.add(new BasicNameValuePair("email" , G.emails));
				paramspart.add(new BasicNameValuePair("password" , G.passwords));
				paramspart.add(new BasicNameValuePair("id" , ""+G.BACK));
				readbackactive();
			}

			profile = (LinearLayout) viewGroup.findViewById(R.id.profile);
			music = (LinearLayout) viewGroup.findViewById(R.id.music);
			headprofile = (LinearLayout) viewGroup.findViewById(R.id.headprofile);
			kprofile= (LinearLayout) viewGroup.findViewById(R.id.kprofile);

			karbar = (LinearLayout) viewGroup.findViewById(R.id.karbar);
			karbarname = (TextView) viewGroup.findViewById(R.id.karbarname);
			tkarbar = (TextView) viewGroup.findViewById(R.id.tkarbar);
			tlink = (TextView) viewGroup.findViewById(R.id.tlink);
			link = (TextView) viewGroup.findViewById(R.id.link);
			hashtag = (TextView) viewGroup.findViewById(R.id.hashtag);

			karbarax = (ImageView) viewGroup.findViewById(R.id.karbarax);
			useronoff = (ImageView) viewGroup.findViewById(R.id.useronoff);
			karbaronoff = (ImageView) viewGroup.findViewById(R.id.karbaronoff);

			userpm = (EffectTextView) viewGroup.findViewById(R.id.userpm);
			userpm2= (RainbowTextView) viewGroup.findViewById(R.id.userpm2);
			userax= (ImageView) viewGroup.findViewById(R.id.userax);
			time = (TextView) viewGroup.findViewById(R.id.time);
			pmid = (TextView) viewGroup.findViewById(R.id.pmid);
			userlike = (ImageView) viewGroup.findViewById(R.id.userlike);

			karbarname.setTypeface(G.sansm);
			tkarbar.setTypeface(G.sansl);
			tlink.setTypeface(G.sansl);
			link.setTypeface(G.sansl);
			hashtag.setTypeface(G.sansl);
			time.setTypeface(G.sansl);
			pmid.setTypeface(G.sansl);

			pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP ,10);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP ,16);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP ,16);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP ,16);
			tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			link.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP ,10);

			pmax = (AspectRatioImageView) viewGroup.findViewById(R.id.pmax);

			txtMatn = (TextView) viewGroup.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP , Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1.0f);

			shair = (ImageView) viewGroup.findViewById(R.id.shair);
			copy = (ImageView) viewGroup.findViewById(R.id.copy);
			ekhtar = (ImageView) viewGroup.findViewById(R.id.ekhtar);
			delete = (ImageView) viewGroup.findViewById(R.id.delete);
			edit = (ImageView) viewGroup.findViewById(R.id.edit);

			like = (ImageView) viewGroup.findViewById(R.id.like);

			comment = (ImageView) viewGroup.findViewById(R.id.comment);
			comnum = (TextView) viewGroup.findViewById(R.id.comnum);
			likenum = (TextView) viewGroup.findViewById(R.id.likenum);

			comnum.setTypeface(G.sansl);
			likenum.setTypeface(G.sansl);

			comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP ,11);
			likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP ,11);


			video = (LinearLayout) viewGroup.findViewById(R.id.video);

			tvideo = (TextView) viewGroup.findViewById(R.id.tvideo);
			title = (TextView) viewGroup.findViewById(R.id.title);
			tsize = (TextView) viewGroup.findViewById(R.id.tsize);
			size = (TextView) viewGroup.findViewById(R.id.size);
			tduration = (TextView) viewGroup.findViewById(R.id.tduration);
			duration = (TextView) viewGroup.findViewById(R.id.duration);
			poster = (AspectRatioImageView) viewGroup.findViewById(R.id.poster);
			aparat_logo = (ImageView) viewGroup.findViewById(R.id.aparat_logo);

			tvideo.setTypeface(G.sansl);
			title.setTypeface(G.sans);
			tsize.setTypeface(G.sansl);
			size.setTypeface(G.sans);
			tduration.setTypeface(G.sansl);
			duration.setTypeface(G.sans);

			tvideo.setTextSize(TypedValue.COMPLEX_UNIT_SP ,10);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			tsize.setTextSize(TypedValue.COMPLEX_UNIT_SP ,11);
			size.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			tduration.setTextSize(TypedValue.COMPLEX_UNIT_SP ,11);
			duration.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);

			size.setTextColor(Color.BLUE);
			duration.setTextColor(Color.BLUE);

			post = (LinearLayout)viewGroup. findViewById(R.id.post);
			pprofile = (LinearLayout)viewGroup. findViewById(R.id.pprofile);

			tpost = (TextView)viewGroup. findViewById(R.id.tpost);
			pusername = (TextView)viewGroup. findViewById(R.id.pusername);
			ppost = (TextView)viewGroup. findViewById(R.id.ppost);

			tpost.setTypeface(G.sansl);
			pusername.setTypeface(G.sansm);
			ppost.setTypeface(G.sansl);

			tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP ,10);
			pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP ,13);
			ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP ,13);

			puserax = (ImageView)viewGroup.findViewById(R.id.puserax);

			titlemusic = (TextView) viewGroup.findViewById(R.id.titlemusic);
			titlemusic.setTypeface(G.sans);
			titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			titlemusic.setTextColor(Color.BLUE);

			rotate= AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
			rotate.setRepeatCount(1);

			lans = (LinearLayout)findViewById(R.id.lans);
			lans.setBackgroundColor(G.DefaultText);
			cancelans = (ImageView)findViewById(R.id.cancelans);
			lans.setVisibility(View.GONE);
			answer = (TextView)findViewById(R.id.answer);
			answer.setTypeface(G.sansl);
			answer.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);

			cancelans.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						backback1.setVisibility(View.VISIBLE);
						backback2.setVisibility(View.GONE);
						lans.setVisibility(View.GONE);
						answer.setText(null);
						txtsend.setHint("ثبت نظر ..."); 
					}catch(Exception e){
						e.printStackTrace();
					}
				}      
			});


			my_userid = G.userids;
			my_emails = G.emails;
			my_passwords = G.passwords;
			
			// The string extras userimage, pmimage, music, ppost, kusername, hashtag, link and
			// islike are later used with equals, contains or length, so callers must supply them.
			// Int extras read as 0 when they are absent.
			Bundle extras = getIntent().getExtras();
			to_userid = extras.getInt("userid");
			to_pmid = extras.getInt("pmid");
			to_username = extras.getString("username");
			to_userimage = extras.getString("userimage");
			to_time = extras.getString("time");
			to_pmimage = extras.getString("pmimage");
			to_pmmatn = extras.getString("pmmatn");
			to_pmlike = extras.getInt("pmlike");
			to_pmnazar = extras.getInt("pmnazar");
			to_islike = extras.getString("islike");
			to_admin = extras.getInt("admin");
			to_profileimage = extras.getString("profileimage");
			to_desc = extras.getString("desc");
			to_point = extras.getInt("point");
			to_send = extras.getInt("send");
			to_follow = extras.getInt("follow");
			to_follower = extras.getInt("follower");
			to_kuserid = extras.getInt("kuserid");
			to_kusername = extras.getString("kusername");
			to_kuserimage = extras.getString("kuserimage");
			to_hashtag = extras.getString("hashtag");
			to_link = extras.getString("link");
			to_lastlogin = extras.getString("lastlogin");
			to_klastlogin = extras.getString("klastlogin");
			to_datenow = extras.getString("datenow");
			to_colorbox = extras.getInt("colorbox");
			to_colortxt = extras.getInt("colortxt");
			to_kcolorbox = extras.getInt("kcolorbox");
			to_kcolortxt = extras.getInt("kcolortxt");
			to_command = extras.getInt("command");
			to_videoid = extras.getInt("videoid");
			to_videotitle = extras.getString("videotitle");
			to_videoposter = extras.getString("videoposter");
			to_videoframe = extras.getString("videoframe");
			to_videosize = extras.getInt("videosize");
			to_videoduration = extras.getInt("videoduration");
			to_post = extras.getInt("post");
			to_pusername = extras.getString("pusername");
			to_puserimage = extras.getString("puserimage");
			to_ppost = extras.getString("ppost");
			to_pcolorbox = extras.getInt("pcolorbox");
			to_pcolortxt = extras.getInt("pcolortxt");
			to_music = extras.getString("music");
			to_idfont = extras.getInt("idfont");

			// The Prefs file also stores lastlike, lastst and pathmusic for this screen.
			shared = getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			editor = shared.edit();
			
			viewpics = shared.getBoolean("viewpic", true);
			viewcolors = shared.getBoolean("viewcolor", false);
			
			// Font ids up to 85 are drawn by the EffectTextView and higher ids by the
			// RainbowTextView. For example, idfont 86 shows userpm2 and hides userpm. When
			// viewcolors is off, the branch further down switches userpm back on with font 1.
			if(to_idfont<=85){
				userpm.setVisibility(View.VISIBLE);
				userpm2.setVisibility(View.GONE);
				userpm.setText(to_username);
			}else{
				userpm2.setVisibility(View.VISIBLE);
				userpm.setVisibility(View.GONE);
				userpm.setText(to_username);
				userpm2.setText(to_username);
			}

			// An empty image name falls back to G.USERPIC; otherwise the name is appended to
			// G.DOWNLOADUSER. The linked-post and addressed-user avatars follow the same rule.
			if( (!to_userimage.equals("")) & (!to_userimage.equals(null)) ){
				image_url= G.DOWNLOADUSER+to_userimage ;
				imguser.DisplayImage(image_url, userax);
			}else{
				image_url= G.USERPIC;
				imguser.DisplayImage(image_url, userax);
			}

			// Unlike the avatars, the post image value is used as a complete URL. It is shown only
			// when the viewpic preference is on.
			if( (!to_pmimage.equals("")) & (!to_pmimage.equals(null)) & viewpics){
				String image_url_pm = to_pmimage;
				pmax.setVisibility(View.VISIBLE);
				imgpm.DisplayImage(image_url_pm, pmax);
			}else{
				pmax.setVisibility(View.GONE);
			}
			// The tap listener is set even when the image is hidden. It passes the raw value to
			// ViewImage.
			pmax.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					pmax.startAnimation(rotate);
					Intent intent = new Intent (G.currentActivity , ViewImage.class);
					intent.putExtra("img" , to_pmimage);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}                   
			});

			// A positive videoid shows the video box. The size extra is in bytes and is shown
			// through rond; the duration is in seconds and is formatted by duratin.
			if(to_videoid > 0){
				video.setVisibility(View.VISIBLE);
				title.setText(to_videotitle);
				size.setText(rond(to_videosize) + " Mb");
				duration.setText(duratin(to_videoduration));
				image_url_poster= to_videoposter;
				imgposter.DisplayImage(image_url_poster, poster);
				// The frame value chooses the player. Fewer than 10 characters is put into the
				// external video site's embed address and opened in a browser; 10 or more is
				// handed as a path to ViewVideo. For example, a 7-character value opens the
				// browser.
				if(to_videoframe.length() < 10){
					tvideo.setText("ویدیو از آپارات :");
					aparat_logo.setVisibility(View.VISIBLE);
				}else{
					tvideo.setText("ویدیو از کاربر :");
					aparat_logo.setVisibility(View.GONE);
				}
				poster.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						poster.startAnimation(rotate);
						if(to_videoframe.length() < 10){
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse("http://www.aparat.com/video/video/embed/videohash/"+to_videoframe+"/vt/frame"));
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(browserIntent);
						}else{
							Intent intent = new Intent (G.currentActivity , ViewVideo.class);
							intent.putExtra("videopath" , to_videoframe);
							intent.putExtra("videotitle" , to_videotitle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);
						}

					}                   
				});
			}else{
				video.setVisibility(View.GONE);
			}

			// The music row appears when the path contains mp3 anywhere. The title is the text
			// after the last slash with %20 turned into spaces, so a path ending in /My%20Song.mp3
			// shows My Song.mp3.
			boolean testmp3 = to_music.contains("mp3");
			if(testmp3){
				music.setVisibility(View.VISIBLE);
				pathmusic = to_music;
				String musicname = pathmusic.substring(pathmusic.lastIndexOf('/') + 1);
				String musictitle = musicname.replace("%20", " ");
				titlemusic.setText(musictitle);
				music.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// The path is stored under pathmusic before Main.playmusic is called.
						// apply updates the in-memory preferences at once, so a read that follows
						// sees the new path.
						editor.putString("pathmusic", pathmusic);
						editor.apply();
						Main.playmusic();
					}                   
				});
			}else{
				music.setVisibility(View.GONE);
			}

			// A non-empty linked-post text shows the post box. A colour value of 0 means none was
			// set. With viewcolors on, a non-zero box colour is used, else G.Background. A missing
			// text colour becomes white over a custom box, or G.DefaultTheme over the default one.
			if(to_ppost.length()>0){
				post.setVisibility(View.VISIBLE);
				if(viewcolors){
					if(to_pcolorbox!=0){
						pprofile.setBackgroundColor(to_pcolorbox);
					}else{
						pprofile.setBackgroundColor(G.Background);
					}
					if(to_pcolortxt!=0){
						pusername.setTextColor(to_pcolortxt);
					}else{
						if(to_pcolorbox!=0){pusername.setTextColor(Color.WHITE);}else{ pusername.setTextColor(G.DefaultTheme);}
					}
				}else{
					pprofile.setBackgroundColor(G.Background);
					pusername.setTextColor(G.DefaultTheme);
				}
				pusername.setText(to_pusername);
				if((!to_puserimage.equals(null)) & (!to_puserimage.equals("")) ){
					image_url_puser= G.DOWNLOADUSER+to_puserimage;
					imgpuser.DisplayImage(image_url_puser, puserax);
				}else{
					image_url_puser= G.USERPIC;
					imgpuser.DisplayImage(image_url_puser, puserax);
				}
				// Texts longer than 66 characters are cut to the first 65 plus a space and three
				// dots. For example, 70 characters show 65 of them, while exactly 66 show in full.
				if( to_ppost.length() > 66){
					ppost.setText(to_ppost.substring(0, 65)+" ...");
				}else{
					ppost.setText(to_ppost);
				}

			}else{
				post.setVisibility(View.GONE);
			}

			time.setText(to_time);
			txtMatn.setText(to_pmmatn);
			comnum.setText(""+to_pmnazar);
			likenum.setText(""+to_pmlike);
			// Tags in the post text are drawn blue and made clickable, with '_' and '$' accepted
			// as extra tag characters. Taps go to onHashTagClicked of this activity.
			mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, this , '_' ,'$');
			mTextHashTagHelper.handle(txtMatn);

			// G.timeless receives the author's last login and the date from the extras. A true
			// result shows the online marker, and false hides it.
			Boolean online = G.timeless(to_lastlogin , to_datenow );
			if(online){
				useronoff.setVisibility(View.VISIBLE);
				useronoff.setImageResource(R.drawable.useronline);
			}else{
				useronoff.setVisibility(View.GONE);
			}

			// An addressed user exists when kusername is non-empty. Its colours follow the same
			// zero-means-unset rule as the linked post, and its online marker is set only inside
			// the viewcolors branch.
			if(to_kusername.length()>0){
				tkarbar.setVisibility(View.VISIBLE);
				karbar.setVisibility(View.VISIBLE);
				karbarname.setText(to_kusername);
				if((!to_kuserimage.equals(null)) &(!to_kuserimage.equals(""))){
					image_url_karbar= G.DOWNLOADUSER+to_kuserimage;
					imgkarbar.DisplayImage(image_url_karbar, karbarax);
				}else{
					image_url_karbar= G.USERPIC;
					imgkarbar.DisplayImage(image_url_karbar, karbarax);
				}
				if(viewcolors){
					if(to_kcolorbox!=0){
						kprofile.setBackgroundColor(to_kcolorbox);
					}else{
						kprofile.setBackgroundColor(G.Background);
					}
					if(to_kcolortxt!=0){
						karbarname.setTextColor(to_kcolortxt);
					}else{
						if(to_kcolorbox!=0){karbarname.setTextColor(Color.WHITE);}else{karbarname.setTextColor(G.DefaultTheme);	}
					}
					if(to_kusername.length()>0){
						try{
							Boolean konline= G.timeless(to_klastlogin , to_datenow);
							if(konline){
								karbaronoff.setVisibility(View.VISIBLE);
								karbaronoff.setImageResource(R.drawable.useronline);
							}else{
								karbaronoff.setVisibility(View.GONE);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else{
					kprofile.setBackgroundColor(G.Background);
					karbarname.setTextColor(G.DefaultTheme);
				}
			}else{
				tkarbar.setVisibility(View.GONE);
				karbar.setVisibility(View.GONE);
			}

			// The hashtag is shown only if its text contains '#', and the link only if it contains
			// a dot; otherwise those views stay hidden.
			if(to_hashtag.contains("#")){
				hashtag.setVisibility(View.VISIBLE);
				hashtag.setText(to_hashtag);
				hashtag.setTextColor(Color.BLUE);
			}else{
				hashtag.setVisibility(View.GONE);
			}

			if(to_link.contains(".")){
				tlink.setVisibility(View.VISIBLE);
				link.setVisibility(View.VISIBLE);
				link.setText(to_link);
				link.setTextColor(Color.BLUE);
			}else{
				tlink.setVisibility(View.GONE);
				link.setVisibility(View.GONE);
			}

			// The like icon's drawable id is also stored as the view tag, because the like click
			// handler reads the tag to learn the current state. An islike value of ok means liked.
			if(to_islike.equals("ok")){
				like.setImageResource(R.drawable.icn_like02);
				like.setTag(R.drawable.icn_like02);
			}else{
				like.setImageResource(R.drawable.icn_like01);
				like.setTag(R.drawable.icn_like01);
			}

			pmid.setText("  شناسه تلگراف : "+to_pmid);
			userlike.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					userlike.startAnimation(rotate);
					Intent intent = new Intent (G.currentActivity , UserLike.class);
					intent.putExtra("pmid" , to_pmid);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});

			// The header colours use the same zero-means-unset rule. The time text follows the
			// chosen text colour, or G.DefaultDark_2 when neither colour is set. With viewcolors
			// off, userpm is forced on with font 1 over a transparent box, whatever idfont says.
			if( viewcolors )  {
				if(to_colorbox!=0){
					headprofile.setBackgroundColor(to_colorbox);
				}else{
					headprofile.setBackgroundColor(G.Background);
				}
				if(to_idfont<=85){
					if(to_colortxt!=0){
						userpm.setFontId(to_idfont , to_colortxt , to_colorbox);
						time.setTextColor(to_colortxt);
					}else{
						if(to_colorbox!=0){userpm.setFontId(to_idfont , Color.WHITE , to_colorbox);time.setTextColor(Color.WHITE);}else{userpm.setFontId(to_idfont , G.DefaultTheme , Color.WHITE);time.setTextColor(G.DefaultDark_2);}
					}
				}else{
					if(to_colortxt!=0){
						userpm2.setFontId(to_idfont , to_colortxt);
						time.setTextColor(to_colortxt);
					}else{
						if(to_colorbox!=0){userpm2.setFontId(to_idfont , Color.WHITE);time.setTextColor(Color.WHITE);}else{userpm2.setFontId(to_idfont , G.DefaultTheme);time.setTextColor(G.DefaultDark_2);}
					}
				}
			}else{
				userpm.setVisibility(View.VISIBLE);
				userpm2.setVisibility(View.GONE);
				userpm.setFontId(1 , G.DefaultTheme , Color.TRANSPARENT);
				headprofile.setBackgroundColor(G.Background);
				time.setTextColor(G.DefaultDark_2);
			}

			// The name and both image names are passed through G.crypto.armorEncrypt before they
			// go into the intent. If it throws any of the listed exceptions, the trace is printed
			// and ViewProfile is not opened.
			profile.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent (G.currentActivity , ViewProfile.class);
						intent.putExtra("userid" , to_userid);
						intent.putExtra("username" , G.crypto.armorEncrypt(to_username));
						intent.putExtra("userimage" , G.crypto.armorEncrypt(to_userimage));
						intent.putExtra("profileimage" , G.crypto.armorEncrypt(to_profileimage));
						intent.putExtra("desc" , to_desc);
						intent.putExtra("point" , to_point);
						intent.putExtra("send" , to_send);
						intent.putExtra("follow" , to_follow);
						intent.putExtra("follower" , to_follower);
						intent.putExtra("admin" , to_admin);
						intent.putExtra("tagtab" , 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(intent);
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
				}                   
			});

			// For the addressed user only the id, name and avatar are known here, so the profile
			// screen gets empty strings and zero counters for the rest.
			karbar.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						Intent intent = new Intent (G.currentActivity , ViewProfile.class);
						intent.putExtra("userid" , to_kuserid);
						intent.putExtra("username" , G.crypto.armorEncrypt(to_kusername));
						intent.putExtra("userimage" , G.crypto.armorEncrypt(to_kuserimage));
						intent.putExtra("profileimage" , "");
						intent.putExtra("desc" , "");
						intent.putExtra("point" , 0);
						intent.putExtra("send" , 0);
						intent.putExtra("follow" ,0);
						intent.putExtra("follower" , 0);
						intent.putExtra("admin" , 0);
						intent.putExtra("tagtab" , 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(intent);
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
				}                   
			});

			link.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String url = to_link;
					if (!url.startsWith("http://") & !url.startsWith("https://")){
						url = "http://" + url;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(browserIntent);
				}
			});

			hashtag.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(G.currentActivity, ViewHashtag.class);
					intent.putExtra("hashtag", to_hashtag);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
			});


			// Edit and delete show for the author, for a G.admins value above 0, or for the
			// addressed user when that id is positive. The positive check stops an addressed id of
			// 0 from matching a signed-out my_userid of 0.
			if( (to_userid == my_userid) | (G.admins>0) | ((to_kuserid == my_userid) &(to_kuserid>0)) ){
				delete.setVisibility(View.VISIBLE);
				edit.setVisibility(View.VISIBLE);
			}else{
				delete.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);
			}

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					delete.startAnimation(rotate);
					// The delete icon deletes nothing here. It shows one toast when my_userid is
					// non-zero and another when it is 0.
					if(my_userid != 0){
						G.showCustomToast("برای حذف تلگراف ، از صفحه اصلی اقدام نمایید !!!" , R.drawable.ic_launcher);
					}else{
						G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}

				}
			});

			edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					edit.startAnimation(rotate);
					// Edit checks G.userids rather than the my_* copies. The dialog is built anew
					// on each tap, and its own Handler, created on this thread, carries the server
					// reply back to it.
					if(G.userids != 0){

						final Handler mHandler = new Handler();

						final Dialog dialog = new Dialog(G.currentActivity);
						dialog.setTitle("ویرایش تلگراف ...       ");
						dialog.setContentView(R.layout.custom_dialog10);

						final EditText pmmatn =  (EditText) dialog.findViewById(R.id.pmmatn);
						final EditText pmlink =  (EditText) dialog.findViewById(R.id.pmlink);
						final EditText pmlinkpost =  (EditText) dialog.findViewById(R.id.pmlinkpost);
						final EditText pmhashtag =  (EditText) dialog.findViewById(R.id.pmhashtag);
						final EditText pmkarbar =  (EditText) dialog.findViewById(R.id.pmkarbar);
						final LinearLayout delpic =  (LinearLayout) dialog.findViewById(R.id.delpic);
						final TextView tdelpic =  (TextView) dialog.findViewById(R.id.tdelpic);
						final ToggleButton pmimage =  (ToggleButton) dialog.findViewById(R.id.pmimage);
						final LinearLayout delfilm =  (LinearLayout) dialog.findViewById(R.id.delfilm);
						final TextView tdelfilm =  (TextView) dialog.findViewById(R.id.tdelfilm);
						final ToggleButton pmfilm =  (ToggleButton) dialog.findViewById(R.id.pmfilm);
						final LinearLayout delmusic =  (LinearLayout) dialog.findViewById(R.id.delmusic);
						final TextView tdelmusic =  (TextView) dialog.findViewById(R.id.tdelmusic);
						final ToggleButton pmmusic =  (ToggleButton) dialog.findViewById(R.id.pmmusic);
						final TextView tdelcomment =  (TextView) dialog.findViewById(R.id.tdelcomment);
						final RadioButton setcom01 =  (RadioButton) dialog.findViewById(R.id.setcom01);
						final RadioButton setcom02 =  (RadioButton) dialog.findViewById(R.id.setcom02);
						final RadioButton setcom03 =  (RadioButton) dialog.findViewById(R.id.setcom03);

						// comm starts from the current setting, so an untouched radio group sends
						// the same value back.
						comm = to_command;

						final Button btn01 = (Button)dialog.findViewById(R.id.btn01);
						final Button btn02 = (Button)dialog.findViewById(R.id.btn02);

						pmmatn.setTypeface(G.sans);
						pmlink.setTypeface(G.sans);
						pmlinkpost.setTypeface(G.sans);
						pmhashtag.setTypeface(G.sans);
						pmkarbar.setTypeface(G.sans);
						pmmatn.setTypeface(G.sans);
						tdelpic.setTypeface(G.sans);
						pmimage.setTypeface(G.sans);
						tdelfilm.setTypeface(G.sans);
						pmfilm.setTypeface(G.sans);
						tdelmusic.setTypeface(G.sans);
						pmmusic.setTypeface(G.sans);
						tdelcomment.setTypeface(G.sans);
						setcom01.setTypeface(G.sans);
						setcom02.setTypeface(G.sans);
						setcom03.setTypeface(G.sans);

						pmmatn.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmlink.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmlinkpost.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmhashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						tdelpic.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmimage.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						tdelfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						tdelmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						pmmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						tdelcomment.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						setcom01.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						setcom02.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						setcom03.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);

						pmmatn.setLineSpacing(10, 1.0f);
						pmmatn.setText(to_pmmatn);
						pmlink.setText(to_link);
						// The linked-post id is shown as text, so a post id of 0 appears as 0 and
						// is sent back as 0 unless the user changes it.
						pmlinkpost.setText(""+to_post);
						pmhashtag.setText(to_hashtag);
						if(to_kusername.length()>0){
							// The addressed user's id is shown multiplied by 5, to match the
							// division done on submit. For example, id 7 appears as 35.
							pmkarbar.setText(""+to_kuserid*5);
						}
						// Remove toggles are shown only for media the post has: the image when
						// pmimage is non-empty, music when music is non-empty, and the video when
						// videoid is positive.
						if( !to_pmimage.equals("")  ){
							delpic.setVisibility(View.VISIBLE);
						}else{
							delpic.setVisibility(View.GONE);
						}
						if( !to_music.equals("")   ){
							delmusic.setVisibility(View.VISIBLE);
						}else{
							delmusic.setVisibility(View.GONE);
						}
						if(to_videoid>0){
							delfilm.setVisibility(View.VISIBLE);
						}else{
							delfilm.setVisibility(View.GONE);
						}
						// The three radio buttons map to setting values out of order: setcom01 is
						// 0, setcom02 is 2 and setcom03 is 1. Any other stored value leaves all
						// three unchecked.
						if(comm==0){ 
							setcom01.setChecked(true);
						}else if(comm==1){ 
							setcom03.setChecked(true);
						}else if(comm==2){ 
							setcom02.setChecked(true);
						}

						setcom01.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									comm = 0;
								}

							}
						});
						setcom02.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									comm = 2;
								}

							}
						});
						setcom03.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){ 
									comm = 1;
								}

							}
						});

						btn01.setText(" بی خیال !!! ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});

						btn02.setText("  ویرایش  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							private String postText;
							private int postid=0;
							private int karbarId;

							@Override
							public void onClick(View v) {
								// Text over 1000 characters, or empty text, shows a toast and
								// returns with the dialog still open.
								if(pmmatn.getText().toString().length()>1000){
									G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!" , R.drawable.ic_launcher);
								}else if(pmmatn.getText().toString().length()==0){
									G.showCustomToast(" متن تلگراف خالی است !!!" , R.drawable.ic_launcher);
								}
								else{

									// the addressed user's id is entered multiplied by 5
									karbarId=0;
									double karbarId2=0;
									int karbarId3=0;
									if(pmkarbar.getText().toString().length()>0){
										try{
											karbarId2 = (Double.parseDouble(pmkarbar.getText().toString())/5);
											karbarId3 = Integer.parseInt(pmkarbar.getText().toString());
											karbarId3 = karbarId3/5;
										}catch(NumberFormatException e){
											return;
										}
									}
									// The addressee field holds the user id multiplied by 5. It is
									// accepted only when the entered value divides exactly by 5.
									// For example, 35 becomes 7, but 36 gives 7.2 against 7 and
									// leaves karbarId 0. Input that does not parse as an int ends
									// the click without sending.
									if (karbarId2 == karbarId3){
										karbarId = karbarId3;
									}
									// The linked-post field must parse as an int. Text such as 12a
									// ends the click without sending and leaves the dialog open,
									// and an empty field sends 0.
									if(pmlinkpost.getText().toString().length()>0){
										postText = pmlinkpost.getText().toString() ;
									}else{
										postText = null;
									}
									if ( (postText !=null) && ( postText.length() >0 )) {
										try{
											postid = Integer.parseInt(postText);
										}catch(NumberFormatException e){
											return;
										}
									}
									
									// Each edit request carries the full post state rather than
									// only the changed fields: the login, text, hashtag, addressee
									// id, linked post, setting and link.
									paramsedit = new ArrayList<NameValuePair>();
									paramsedit.add(new BasicNameValuePair("pmid", ""+to_pmid));
									paramsedit.add(new BasicNameValuePair("pmmatn", pmmatn.getText().toString()));
									paramsedit.add(new BasicNameValuePair("userid", ""+G.userids));
									paramsedit.add(new BasicNameValuePair("email", ""+G.emails));
									paramsedit.add(new BasicNameValuePair("password", ""+G.passwords));
									paramsedit.add(new BasicNameValuePair("hashtag", pmhashtag.getText().toString()));
									paramsedit.add(new BasicNameValuePair("karbar", ""+karbarId));
									paramsedit.add(new BasicNameValuePair("post", ""+postid));
									paramsedit.add(new BasicNameValuePair("command", ""+comm));
									paramsedit.add(new BasicNameValuePair("link", pmlink.getText().toString()));
									// A checked toggle sends an empty value, which removes the
									// image or the music; an unchecked one resends the current
									// value.
									if(pmimage.isChecked()){ 
										paramsedit.add(new BasicNameValuePair("pmimage", ""));
									}else{
										paramsedit.add(new BasicNameValuePair("pmimage", to_pmimage));
									}
									if(pmmusic.isChecked()){ 
										paramsedit.add(new BasicNameValuePair("music", ""));
									}else{
										paramsedit.add(new BasicNameValuePair("music", to_music));
									}

									// A checked video toggle sends id 0 with empty or zero
									// details; otherwise the current video fields are resent
									// unchanged.
									if (pmfilm.isChecked()){ 
										paramsedit.add(new BasicNameValuePair("videoid", "0"));
										paramsedit.add(new BasicNameValuePair("videotitle", ""));
										paramsedit.add(new BasicNameValuePair("videoposter", ""));
										paramsedit.add(new BasicNameValuePair("videoframe", ""));
										paramsedit.add(new BasicNameValuePair("videoduration", "0"));
										paramsedit.add(new BasicNameValuePair("videosize", "0"));
									}else{ 
										paramsedit.add(new BasicNameValuePair("videoid", ""+to_videoid));
										paramsedit.add(new BasicNameValuePair("videotitle", to_videotitle));
										paramsedit.add(new BasicNameValuePair("videoposter", to_videoposter));
										paramsedit.add(new BasicNameValuePair("videoframe", to_videoframe));
										paramsedit.add(new BasicNameValuePair("videoduration", ""+to_videoduration));
										paramsedit.add(new BasicNameValuePair("videosize", ""+to_videosize));
									}
									try{
										// Commands.neweditpm runs on the worker thread, and its
										// outcome is read from Commands.resulteditpm back on the
										// main thread. The checks are separate ifs, so a reply
										// that contains several markers shows several toasts.
										Thread thread = new Thread(new Runnable() {
											public void run() {
												Commands.neweditpm(paramsedit);
												mHandler.post(new Runnable() {
													public void run() {
														if( Commands.resulteditpm.contains("code")){
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("khali")){
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("blockkhatab")){
															G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان خطاب وجود ندارد !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("blocklink")){
															G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان لینک به پست وجود ندارد !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("notfollowkhatab")){
															G.showCustomToast("امکان ارسال خطاب برای دنبال شوندگان کاربر وجود دارد !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("notkhatab")){
															G.showCustomToast(" امکان ارسال خطاب برای کاربر وجود ندارد !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("notfollowlink")){
															G.showCustomToast("امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!" , R.drawable.ic_launcher);
														}
														if( Commands.resulteditpm.contains("notlink")){
															G.showCustomToast(" کاربر امکان لینک به پست را محدود کرده است !!!" , R.drawable.ic_launcher);
														}
														// Local fields and views change only after a reply
														// containing editok. They take the values still held
														// by the dismissed dialog's views and the ids parsed
														// at submit time.
														if( Commands.resulteditpm.contains("editok")){
															to_pmmatn = pmmatn.getText().toString();
															txtMatn.setText(to_pmmatn);
															if(pmimage.isChecked()){
																to_pmimage="";
															}
															if( ( !to_pmimage.equals("") )&( viewpics )   ){
																pmax.setVisibility(View.VISIBLE);
															}else{
																pmax.setVisibility(View.GONE);
															}
															if(pmmusic.isChecked()){
																to_music="";
															}
															if( !to_music.equals("")   ){
																music.setVisibility(View.VISIBLE);
															}else{
																music.setVisibility(View.GONE);
															}
															if(pmfilm.isChecked()){
																to_videoid=0;
															}
															if(to_videoid>0){
																video.setVisibility(View.VISIBLE);
															}else{
																video.setVisibility(View.GONE);
															}
															to_hashtag = pmhashtag.getText().toString();
															if(to_hashtag.contains("#")){
																hashtag.setVisibility(View.VISIBLE);
																hashtag.setText(to_hashtag);
															}else{
																hashtag.setVisibility(View.GONE);
															}
															to_link = pmlink.getText().toString();
															if(to_link.contains(".")){
																tlink.setVisibility(View.VISIBLE);
																link.setVisibility(View.VISIBLE);
																link.setText(to_link);
															}else{
																tlink.setVisibility(View.GONE);
																link.setVisibility(View.GONE);
															}
															to_kuserid = karbarId;
															to_post = postid;
															to_command = comm;
															G.showCustomToast(" تلگراف ویرایش گردید ." , R.drawable.ic_launcher);
														}

													}
												});

											}
										});
										thread.start();
									}
									catch (ActivityNotFoundException e){}
									catch (Exception e){}
									// The dialog closes as soon as the request thread starts,
									// without waiting for the reply.
									dialog.dismiss();
								}
							}
						});

						dialog.show();
					}else{
						G.showCustomToast("برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}

				}
			});

			shair.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						shair.startAnimation(rotate);
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, to_pmmatn);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent ,  "ارسال متن از طریق :"));
					}  
					catch (Exception e){}
				}
			});

			copy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					copy.startAnimation(rotate);
					// From Honeycomb on, the text goes through a ClipData on G.Clipboard_sdk1; on
					// older systems it goes through the text setter of G.Clipboard_sdk2.
					if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
						android.content.ClipData Clip = android.content.ClipData.newPlainText("text",to_pmmatn);
						G.Clipboard_sdk1.setPrimaryClip(Clip);
					}else{
						G.Clipboard_sdk2.setText(to_pmmatn); 
					}
					G.showCustomToast("متن در حافظه کپی گردید ..." , R.drawable.ic_launcher);
				}
			});

			pmid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pmid.startAnimation(rotate);
					if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
						android.content.ClipData Clip = android.content.ClipData.newPlainText("text",""+to_pmid);
						G.Clipboard_sdk1.setPrimaryClip(Clip);
					}else{
						G.Clipboard_sdk2.setText(""+to_pmid); 
					}
					G.showCustomToast("شناسه تلگراف در حافظه کپی گردید ..." , R.drawable.ic_launcher);
				}
			});

			ekhtar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ekhtar.startAnimation(rotate);
					// Reporting needs a non-empty stored email and password. The confirm button
					// sends the post id with the login and closes the dialog without waiting for
					// the reply.
					if((!my_emails.equals(""))&(!my_passwords.equals("")) ){

						final Handler mHandler = new Handler();

						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog2);

						final TextView  txt = (TextView) dialog01.findViewById(R.id.txt);
						txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این تلگراف فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						txt.setLineSpacing(10, 1.0f);

						final Button btn01 = (Button)dialog01.findViewById(R.id.btn01);
						final Button btn02 = (Button)dialog01.findViewById(R.id.btn02);

						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						btn01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog01.dismiss();

							}
						});

						btn02.setText("  گزارش  ");
						btn02.setTypeface(G.sansl);
						btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
						btn02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								try{

									paramsekhtar = new ArrayList<NameValuePair>();
									paramsekhtar.add(new BasicNameValuePair("email", ""+G.emails));
									paramsekhtar.add(new BasicNameValuePair("password", ""+G.passwords));
									paramsekhtar.add(new BasicNameValuePair("pmid", ""+to_pmid));

									Thread thread = new Thread(new Runnable() {
										public void run() {
											Commands.ekhtar(paramsekhtar);
											mHandler.post(new Runnable() {
												public void run() {

													if( Commands.resultekhtar.contains("code")){
														G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!" , R.drawable.ic_launcher);
													}
													if( Commands.resultekhtar.contains("khali")){
														G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!" , R.drawable.ic_launcher);
													}

													if( Commands.resultekhtar.contains("ekhtarok")){
														G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد ." , R.drawable.ic_launcher);
													}

												}
											});

										}
									});
									thread.start();
								}
								catch (ActivityNotFoundException e){}
								catch (Exception e){}
								dialog01.dismiss();

							}
						});
						dialog01.show();

					}else{
						G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}
				}
			}); 


			like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					like.startAnimation(rotate);
					if((!my_emails.equals(""))&(!my_passwords.equals("")) ){
						// Liking also needs G.active to contain 1. The last like time is kept
						// under lastlike in the yyyy-MM-dd-HH-mm-ss form, and G.timelike compares
						// it with the current time; a true result refuses the like with a toast.
						if(G.active.contains("1")){
							lastlikes = shared.getString("lastlike", "2016-00-00-00-00-00");
							likenow = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
							clikenow = likenow.format(new Date());
							boolean time = G.timelike(lastlikes , clikenow);
							if (time) {
								G.showCustomToast(" فاصله بین دو لایک : 1 ثانیه !!!" , R.drawable.ic_launcher);
							} else {
								editor.putString("lastlike", clikenow);
								editor.apply();

								// The icon and the count change before the request is sent. An
								// unliked post becomes liked and its count goes up by one; a liked
								// post goes the other way.
								if( ((Integer) like.getTag()) == R.drawable.icn_like01){
									like.setImageResource(R.drawable.icn_like02);
									like.setTag(R.drawable.icn_like02);
									to_pmlike = to_pmlike+1;
									to_islike = "ok";
									likenum.setText(""+to_pmlike);
								}else{
									like.setImageResource(R.drawable.icn_like01);
									like.setTag(R.drawable.icn_like01);
									to_pmlike = to_pmlike-1;
									to_islike = "";
									likenum.setText(""+to_pmlike);
								}

								paramslike = new ArrayList<NameValuePair>();
								paramslike.add(new BasicNameValuePair("pmid", ""+to_pmid));
								paramslike.add(new BasicNameValuePair("email", ""+G.emails));
								paramslike.add(new BasicNameValuePair("password", ""+G.passwords));
								final Handler mHandler = new Handler();
								Thread thread = new Thread(new Runnable() {
									public void run() {
										final String result = Commands.like(paramslike);
										mHandler.post(new Runnable() {
											public void run() {
												// On a reply containing code or blockyou, the same
												// toggle is applied a second time, which undoes the
												// first one. For example, a count of 4 shows 5 after
												// the tap and 4 again after the failed reply.
												if( result.contains("code") ){
													G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!"  , R.drawable.ic_launcher);
													if( ((Integer) like.getTag()) == R.drawable.icn_like01){
														like.setImageResource(R.drawable.icn_like02);
														like.setTag(R.drawable.icn_like02);
														to_pmlike = to_pmlike+1;
														to_islike = "ok";
														likenum.setText(""+to_pmlike);
													}else{
														like.setImageResource(R.drawable.icn_like01);
														like.setTag(R.drawable.icn_like01);
														to_pmlike = to_pmlike-1;
														to_islike = "";
														likenum.setText(""+to_pmlike);
													}
												}
												if( result.contains("blockyou")  ){
													G.showCustomToast("شما در لیست سیاه کاربر قرار دارید !!!"  , R.drawable.ic_launcher);
													if( ((Integer) like.getTag()) == R.drawable.icn_like01){
														like.setImageResource(R.drawable.icn_like02);
														like.setTag(R.drawable.icn_like02);
														to_pmlike = to_pmlike+1;
														to_islike = "ok";
														likenum.setText(""+to_pmlike);
													}else{
														like.setImageResource(R.drawable.icn_like01);
														like.setTag(R.drawable.icn_like01);
														to_pmlike = to_pmlike-1;
														to_islike = "";
														likenum.setText(""+to_pmlike);
													}
												}


											}                                       
										});
									}
								});
								thread.start();                   
							}
						}else{
							G.showCustomToast("برای لایک/آنلایک ، حساب کاربری خود را فعال کنید !!!"  , R.drawable.ic_launcher);
						}
					}else{
						G.showCustomToast("برای ثبت لایک ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}
				}
			});

			post.setOnClickListener(new OnClickListener() {         
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent (G.currentActivity , LinkPost.class);
					// LinkPost receives the linked post's id under the pmid key.
					intent.putExtra("pmid" , to_post);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);

				}                   
			});
			//----------------------------------------------------------pull to refresh
			loading = (GifMovieView) findViewById(R.id.loading);
			// The loading animation stays hidden until readnazar shows it for page 0.
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			// Paging starts from a clean state. The shared list is emptied, and the page and the
			// threshold are reset, before the adapter is attached and part 0 is requested with
			// nazarid 0.
			lstnazar = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listnazar);
			to_adapter = new AdapterNazar(nazar);
			lstnazar.addHeaderView(viewGroup , null, false);
			nazar.clear();
			to_part = 0;
			to_lastItemPosition = 0;
			lstnazar.setAdapter(to_adapter);

			to_paramspart = new ArrayList<NameValuePair>(); 
			to_paramspart.add(new BasicNameValuePair("part", "" + to_part)); 
			to_paramspart.add(new BasicNameValuePair("pmid", "" + to_pmid));
			to_paramspart.add(new BasicNameValuePair("userid", "" + my_userid));
			to_paramspart.add(new BasicNameValuePair("nazarid", "0"));
			readnazar();

			to_textview = (TextView)findViewById(R.id.textView);
			to_repeat = (ImageView)findViewById(R.id.repeat);
			to_newpmkey = (ImageView)findViewById(R.id.newpm);
			to_newpmkey.setVisibility(View.INVISIBLE);

			to_textview.setTypeface(G.sansl);
			to_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP ,12);
			to_textview.setVisibility(View.GONE);
			to_repeat.setVisibility(View.GONE);

			to_zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
			to_zoomin.setRepeatCount(1);

			to_zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
			to_zoomout.setRepeatCount(1);

			// A one-second timer zooms the new-comment button into view after setup; its ticks do
			// nothing.
			CountDownTimer count = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {    
				}
				@Override
				public void onFinish() {
					to_newpmkey.startAnimation(to_zoomin);
					to_newpmkey.setVisibility(View.VISIBLE);
				}
			};
			count.start();

			lstnazar.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Refresh clears the list and requests part 0 again, the same reset the retry
					// button performs.
					to_textview.setVisibility(View.GONE);
					to_repeat.setVisibility(View.GONE);
					nazar.clear();
					to_lastItemPosition = 0;
					to_part = 0;
					to_paramspart = new ArrayList<NameValuePair>(); 
					to_paramspart.add(new BasicNameValuePair("part", "" + to_part)); 
					to_paramspart.add(new BasicNameValuePair("pmid", "" + to_pmid));
					to_paramspart.add(new BasicNameValuePair("userid", "" + my_userid));
					to_paramspart.add(new BasicNameValuePair("nazarid", "0"));
					readnazar();

					// Call onRefreshComplete when the list has been refreshed.
					lstnazar.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The spinner closes after a fixed 2000 ms, whether or not the reply
							// has arrived.
							lstnazar.onRefreshComplete();
						}
					}, 2000);
				}
			});

			lstnazar.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int mLastFirstVisibleItem;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Scrolling down, meaning the first visible position is larger than before,
					// hides the new-comment button and runs its zoom-out once per change of
					// direction.
					if (mLastFirstVisibleItem < firstVisibleItem) {
						if(to_tagoff==0){
							to_tagoff =1;
							to_tagon =0;
							to_newpmkey.startAnimation(to_zoomout);
						}
						to_newpmkey.setVisibility(View.INVISIBLE);
						final int lastItem = firstVisibleItem + visibleItemCount;
						// The next page is requested only when the adapter holds at least 15 rows,
						// the last visible position is within 10 of that count, no page is
						// loading, and the position is past to_lastItemPosition. For example, with
						// 20 rows, first item 8 and 5 visible, lastItem 13 exceeds 10, so the page
						// loads if the threshold is 12 or less.
						if ((to_adapter.getCount() >= 15) & (lastItem > to_adapter.getCount()-10) & (!to_isLoading)&(lastItem > to_lastItemPosition)) {
							to_isLoading = true;
							to_textview.setVisibility(View.GONE);
							to_repeat.setVisibility(View.GONE);
							to_part++;

							// The id of the last loaded row goes out as nazarid together with the
							// raised part; an empty list sends 0.
							int pmidtest=0;
							if(nazar.size()>0){
								StructNazar pmstest = nazar.get(nazar.size()-1);
								pmidtest = pmstest.nazarid;
							}
							to_paramspart = new ArrayList<NameValuePair>(); 
							to_paramspart.add(new BasicNameValuePair("part", "" + to_part)); 
							to_paramspart.add(new BasicNameValuePair("pmid", "" + to_pmid));
							to_paramspart.add(new BasicNameValuePair("userid", "" + my_userid));
							to_paramspart.add(new BasicNameValuePair("nazarid", "" + pmidtest));
							readnazar();
						}
					}
					// Scrolling up shows the button again and zooms it in once per change of
					// direction.
					if (mLastFirstVisibleItem > firstVisibleItem) {
						to_newpmkey.setVisibility(View.VISIBLE);
						if(to_tagon==0){
							to_tagon =1;
							to_tagoff =0;
							to_newpmkey.startAnimation(to_zoomin);
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});

			// The retry button appears after a failed page read and repeats a full reload from
			// part 0.
			to_repeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					to_textview.setVisibility(View.GONE);
					to_repeat.setVisibility(View.GONE);
					nazar.clear();
					to_lastItemPosition = 0;
					to_part = 0;
					to_paramspart = new ArrayList<NameValuePair>(); 
					to_paramspart.add(new BasicNameValuePair("part", "" + to_part)); 
					to_paramspart.add(new BasicNameValuePair("pmid", "" + to_pmid));
					to_paramspart.add(new BasicNameValuePair("userid", "" + my_userid));
					to_paramspart.add(new BasicNameValuePair("nazarid", "0"));
					readnazar();
				}
			});
			rootView                   = (View) findViewById(R.id.rootview);
			// The idle bar starts visible and the compose bar hidden until sndnazar is called.
			backback1 = (LinearLayout) findViewById(R.id.backback1);
			backback2 = (LinearLayout) findViewById(R.id.backback2);
			backback2.setBackgroundColor(Color.WHITE);
			backback1.setVisibility(View.VISIBLE);
			backback2.setVisibility(View.GONE);
			counter = (TextView) findViewById(R.id.counter);
			counter.setBackgroundColor(Color.WHITE);
			counter.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
			counter.setTypeface(G.sansm);
			counter.setText("( 300 / 0 )"); 
			txtsend = (EmojiconEditText) findViewById(R.id.txtsend);
			txtsend.setTypeface(G.sans);
			txtsend.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
			txtsend.setBackgroundColor(Color.WHITE);
			// The counter shows the length against 300 as ( 300 / n ) and turns red above 300; it
			// does not block longer text.
			txtsend.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					counter.setText("( 300 / "+txtsend.length()+" )"); 
					if (txtsend.length() > 300 ) {
						counter.setTextColor(Color.RED);
					}else{
						counter.setTextColor(G.DefaultDark_2);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Tapping the field closes the sticker panel and gives the field focus.
			txtsend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stickerview.setVisibility(View.GONE);
					stickershow = false;
					txtsend.setFocusableInTouchMode(true);
					txtsend.requestFocus();
				}
			});  
			emojiButton = (ImageView) findViewById(R.id.emoji_btn);          
			// The popup is anchored to the root view and sized to the soft keyboard. Dismissing it
			// puts the smiley icon back, and a keyboard that closes while the popup shows
			// dismisses it.
			popup = new EmojiconsPopup(rootView, this);
			popup.setSizeForSoftKeyboard(); 
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					changeEmojiKeyboardIcon(emojiButton, R.drawable.smiley);
				}
			});
			popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
				@Override
				public void onKeyboardOpen(int keyBoardHeight) { 
				}
				@Override
				public void onKeyboardClose() {
					if(popup.isShowing()){
						popup.dismiss();
					}
				}
			});
			popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

				@Override
				public void onEmojiconClicked(Emojicon emojicon) {
					if (txtsend == null || emojicon == null) {
						return;
					}
					// An emoji replaces the current selection, with start and end put in order by
					// min and max. A negative start, meaning there is no cursor, appends it
					// instead.
					int start = txtsend.getSelectionStart();
					int end = txtsend.getSelectionEnd();
					if (start < 0) {
						txtsend.append(emojicon.getEmoji());
					} else {
						txtsend.getText().replace(Math.min(start, end), Math.max(start, end),emojicon.getEmoji(), 0, emojicon.getEmoji().length());
					}
				}
			});
			popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
				@Override
				public void onEmojiconBackspaceClicked(View v) {
					// Backspace in the popup is delivered as a single KEYCODE_DEL key event with
					// action 0, the down action, so the field deletes as if the key had been
					// pressed.
					KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,0,0, 0, KeyEvent.KEYCODE_ENDCALL);
					txtsend.dispatchKeyEvent(event);
				}
			});
			emojiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stickerview.setVisibility(View.GONE);
					stickershow = false;
					// With the keyboard open, the popup shows at once. Otherwise the field is
					// focused, the popup is queued with showAtBottomPending and the keyboard is
					// requested, so the popup appears when the keyboard opens. A tap while the
					// popup shows dismisses it.
					if(!popup.isShowing()){
						if(popup.isKeyBoardOpen()){
							popup.showAtBottom();
							changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
						}else{
							txtsend.setFocusableInTouchMode(true);
							txtsend.requestFocus();
							popup.showAtBottomPending();
							final InputMethodManager inputMethodManager = (InputMethodManager) G.currentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(txtsend, InputMethodManager.SHOW_IMPLICIT);
							changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
						}
					}else{
						popup.dismiss();
					}
				}
			});

			//---------------------------------------------sticker
			stickerview = (LinearLayout) findViewById(R.id.sticker_view);
			// The sticker panel holds a horizontal list of the user's sets, filled by StickerUser,
			// and a grid of stickers backed by stickerNew.
			stickerview.setVisibility(View.GONE);
			liststicker = (LinearLayout) findViewById(R.id.liststicker);
			liststicker.setBackgroundColor(G.DefaultText);

			stickerrecent = (ImageView) stickerview.findViewById(R.id.sticker_recent);
			stickersetting = (ImageView) stickerview.findViewById(R.id.setting);
			stickercancel = (ImageView) stickerview.findViewById(R.id.cancel);

			stickerList = (HorizontalListView) stickerview.findViewById(R.id.stickerList);
			stickerUser = new ArrayList<StickerItem>();
			stickerAdapter = new StickerNazarChatAdapter(stickerUser);
			stickerList.setAdapter(stickerAdapter);

			stickerItem = (GridView) stickerview.findViewById(R.id.stickerItem);
			stickerNew = new ArrayList<StickerItem>();
			laststicker = new ArrayList<StickerItem>();
			stickerAdapterNew = new StickerNazarAdapter(stickerNew);
			stickerItem.setAdapter(stickerAdapterNew);
			stickerItem.setBackgroundColor(Color.WHITE);
			stickerButton = (ImageView) findViewById(R.id.sticker_btn);

			laststicker.clear();
			// Recent stickers come back from the lastst JSON, which defaults to an empty array,
			// and only imageitem is read from each entry. Malformed JSON is printed, and the grid
			// stays empty because it is filled only after the loop.
			String laststs = shared.getString("lastst", "[]");
			JSONArray pm;
			try {
				pm = new JSONArray(laststs);
				for (int i = 0; i < pm.length(); i++)
				{
					JSONObject object =  pm.getJSONObject(i);
					final StickerItem stk = new StickerItem();
					stk.imageitem = object.getString("imageitem");			
					laststicker.add(stk);
				}
				stickerNew.clear();
				stickerNew.addAll(laststicker);
				stickerAdapterNew.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The recent button refills the grid from laststicker.
			stickerrecent.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					stickerNew.clear();
					stickerNew.addAll(laststicker);
					stickerAdapterNew.notifyDataSetChanged();
				}
			});

			stickersetting.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent (G.context , MySticker.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			stickercancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					stickerview.setVisibility(View.GONE);
					stickershow = false;
				}
			});

			// Opening the stickers first closes the emoji popup and hides the soft keyboard of the
			// focused view; onBackPressed then closes the panel before it closes the screen.
			stickerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(popup.isShowing()){
						popup.dismiss();
					}
					View view = G.currentActivity.getCurrentFocus();
					if (view != null) {  
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					} 
					stickerview.setVisibility(View.VISIBLE);
					stickershow = true;

				}
			});  

			// The send view gets no click listener from this class until sndnazar runs.
			send = (ImageView)findViewById(R.id.send);
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					comment.startAnimation(rotate);
					if( (!my_emails.equals("")) & (!my_passwords.equals(""))){
						if(G.active.contains("1")){
							// A top-level compose needs a stored login, G.active containing 1 and
							// a setting other than 1. All-zero arguments make sndnazar clear any
							// reply target. The new-comment button below runs the same checks.
							if(to_command!=1){
								sndnazar(0 , 0 , "" , "");

							}else{
								G.showCustomToast( " امکان ارسال نظر را برای این تلگراف غیر فعال است !!!"  , R.drawable.ic_launcher);
							}

						}else{
							G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!"  , R.drawable.ic_launcher);
						}
					}
					else{							
						G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}

				}                     
			});

			to_newpmkey.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if( (!my_emails.equals("")) & (!my_passwords.equals(""))){
						if(G.active.contains("1")){
							if(to_command!=1){
								sndnazar(0 , 0 , "" , "");
							}else{
								G.showCustomToast( " امکان ارسال نظر را برای این تلگراف غیر فعال است !!!"  , R.drawable.ic_launcher);
							}	
						}else{
							G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!"  , R.drawable.ic_launcher);
						}
					}else{							
						G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!" , R.drawable.ic_launcher);
					}

				}                     
			});
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the page described by to_paramspart on a worker thread and merges the reply on the
	 * main thread through a Handler created here.
	 */
	private void readnazar() {
		try{
			// Page 0 shows the loading animation; later pages only show a toast.
			if(to_part==0){
				loading.setVisibility(View.VISIBLE);
			}else{
				G.showCustomToast("در حال دریافت اطلاعات ..." , R.drawable.ic_launcher);
			}
			final Handler mHandler = new Handler();
			final int request = ++requestId;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// The worker reads the parameter field when it runs, so the field has to be
					// fully built before this method is called.
					final String result = Commands.readnazar(to_paramspart);
					mHandler.post(new Runnable() {
						public void run() {
							// a reply to a request that a newer one has replaced is dropped
							if (request != requestId) {
								return;
							}
							try{

								// An empty array means there are no more rows. The threshold jumps
								// to 25 past the count, which stops further page requests until a
								// reset, and the page number goes back by one. For example, 30
								// rows set it to 55.
								if (result.contains("[]")){
									G.showCustomToast("نظر برای نمایش وجود ندارد ..." , R.drawable.ic_launcher);
									to_lastItemPosition = to_adapter.getCount()+25;
									if(to_part>0){to_part--;}
								}

								// A reply containing the letter u is parsed as rows, each read
								// with a u key. The threshold is first set to the count from
								// before the append.
								if (result.contains("u")) {
									to_lastItemPosition = to_adapter.getCount();
									try{
										JSONArray pm = new JSONArray(result);
										for (int i = 0; i < pm.length(); i++){
											JSONObject object =  pm.getJSONObject(i);
											to_pms = new StructNazar();

											to_pms.nazarid  = object.getInt("n");
											to_pms.pmid     = object.getInt("p");
											to_pms.userid   = object.getInt("u");
											to_pms.username = object.getString("un");
											to_pms.imageuser= object.getString("iu");
											to_pms.nazarmatn= object.getString("nm");
											to_pms.datesend = object.getString("ds");
											to_pms.datenow  = object.getString("dn");
											to_pms.lastlogin  = object.getString("ll");
											to_pms.answerid  = object.getInt("a");
											to_pms.answermatn  = object.getString("am");
											to_pms.karbarname= object.getString("an");
											to_pms.colorbox  = object.getInt("cb");
											to_pms.colortxt  = object.getInt("ct");
											to_pms.idfont  = object.getInt("ef");
											to_pms.pvimage  = object.getString("pi");
											to_pms.storyid  = object.getInt("si");
											to_pms.dateexp  = object.getString("dep");

											nazar.add(to_pms);
										}
									}catch (JSONException e) {
										e.printStackTrace();

									}
									to_adapter.notifyDataSetChanged();
								}
								// A reply containing code shows the retry text and button and
								// steps the page number back.
								if( result.contains("code")){
									to_textview.setVisibility(View.VISIBLE);
									to_repeat.setVisibility(View.VISIBLE);
									String text = "عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
									to_textview.setText(text);
									if(to_part>0){to_part--;}
								}
								// Loading state is cleared for empty, row and failed replies
								// alike, unless an exception jumps to the catch first.
								loading.setVisibility(View.GONE);
								to_isLoading = false;
							}
							catch (Exception e){
								e.printStackTrace();
							}

						}
					});

				}
			});
			thread.start();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it can be called without an instance; it works on the static views of the
	 * instance that last ran onCreate.
	 */
	public static void sndnazar(int nazarid,int usernazarid,String nazarmatn,String karbar) {
		try{
			backback2.setVisibility(View.VISIBLE);
			backback1.setVisibility(View.GONE);

			txtsend.requestFocus();
			answer.setText(null);
			lans.setVisibility(View.GONE);

			// A positive nazarid makes this a reply: the preview shows the replied text and the
			// target goes into the st fields for sendsticker. Otherwise those fields are reset, so
			// a sticker goes out as top-level.
			if(nazarid > 0) {
				answer.setText(nazarmatn);
				lans.setVisibility(View.VISIBLE);
				txtsend.setHint("پاسخ به نظر ..."); 
				stnazarid = nazarid;
				stusernazarid= usernazarid;
				stnazarmatn= nazarmatn;
				stkarbar = karbar;
			}else{
				txtsend.setHint("ثبت نظر ..."); 
				stnazarid = 0;
				stusernazarid= 0;
				stnazarmatn= "";
				stkarbar = "";
			}

			// A new listener replaces the earlier one on the static send button and carries the
			// same four arguments.
			send.setOnClickListener(new SendNazarClickListener(nazarid , usernazarid , nazarmatn, karbar));


		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Back closes the sticker panel first; otherwise it finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		if(stickershow){
			stickerview.setVisibility(View.GONE);
			stickershow = false;
		}else{
			finish();
		}
	}

	/**
	 * Formats seconds. Values under 60 appear as in 45''. Values under an hour appear as minutes
	 * and padded seconds, so 125 gives 2':05''. Longer values show hours, padded minutes and
	 * padded seconds.
	 */
	public static String duratin(int s){
		String s1=null;
		try{
			if(s<60){
				s1 = s+"''";
			}
			else if(s<(60*60)){
				int min = s/60;
				int sec = s-(60*min);
				if(sec<10){
					s1 = min+"':0"+sec+"''";
				}else{
					s1 = min+"':"+sec+"''";
				}
			}
			else {
				// For example, 3725 gives hour 1, minutes 2 and seconds 5, shown as 1:02':05''.
				int hour= s/(60*60);
				int min = (s-(60*60*hour))/60;
				String mind="";
				if( min <10){ mind= "0"+min; }else{ mind=""+min; }
				int sec = s-(60*60*hour)-(60*(min));
				String secd="";
				if( sec <10){ secd= "0"+sec; }else{ secd=""+sec; }
				s1 = hour+":"+mind+"':"+secd+"''";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return s1;
	}

	/**
	 * Converts bytes to megabytes and cuts, rather than rounds, to two decimals. For example,
	 * 5000000 bytes are 4.768 MB; times 100 that is 476.8, the cast gives 476, and the result is
	 * 4.76.
	 */
	public static double rond(int s){
		float mb = s/1048576F;
		int digits = 2;
		double round = 0;
		try{
			round = (int)(mb*Math.pow(10, digits));
			round = round/Math.pow(10, digits);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return round;
	}

	/**
	 * A '#' is put in front of the received tag before it goes to ViewHashtag, the same form the
	 * header hashtag view passes.
	 */
	@Override
	public void onHashTagClicked(String hashTag) {
		Intent intent = new Intent (G.currentActivity , ViewHashtag.class);
		intent.putExtra("hashtag" , "#"+hashTag);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);
	}

	/**
	 * Sets the icon of the emoji keyboard button.
	 *
	 * @param iconToBeChanged
	 * Emoji keyboard button to be updated
	 * @param drawableResourceId
	 * Id of resource used as updated icon
	 */
	private static void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * Fetches the user's sticker sets with the stored login and replaces stickerUser with them on
	 * the main thread.
	 */
	private void StickerUser() {
		final ArrayList<NameValuePair> paramsupport;
		paramsupport = new ArrayList<NameValuePair>();
		paramsupport.add(new BasicNameValuePair("email" , G.emails)); 
		paramsupport.add(new BasicNameValuePair("password" , G.passwords));
		final Handler mHandler2 = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Commands.stickeruser(paramsupport);
				mHandler2.post(new Runnable() {
					public void run() {
						try {
							// Only a reply containing the JSON-escaped /Stikers/ path is parsed;
							// any other reply leaves the current list as it is. The list is
							// cleared before parsing, so an error partway through leaves only the
							// entries read so far.
							if(Commands.resultstickeruser.contains("\\/Stikers\\/")){
								stickerUser.clear();
								JSONArray pm = new JSONArray(Commands.resultstickeruser);
								for (int i = 0; i < pm.length(); i++){
									JSONObject object = pm.getJSONObject(i);
									StickerItem stickeritem = new StickerItem();
									stickeritem.id = object.getInt("id");
									stickeritem.name = object.getString("name");
									stickeritem.adrees = object.getString("adrees");
									stickeritem.number = object.getInt("number");
									stickeritem.price = object.getInt("price");
									stickeritem.userbuy = object.getInt("userbuy");
									stickeritem.active = object.getInt("active");
									stickerUser.add(stickeritem);
								}
								stickerAdapter.notifyDataSetChanged();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Posts a sticker as a comment. It is answered to the target saved by the last sndnazar call,
	 * or is top-level when stnazarid is 0. The row is inserted at the top right away with nazarid
	 * 0, and the count is raised before the network call runs in SendNazarTask.
	 */
	public static void sendsticker(String imageitem){
		try{
			stickerview.setVisibility(View.GONE);
			stickershow = false;
			backback1.setVisibility(View.VISIBLE);
			backback2.setVisibility(View.GONE);
			lans.setVisibility(View.GONE);
			
			// The request carries a fixed text in place of a typed message, the sticker's image
			// item, the post setting as commpm, and the reply target saved by the last sndnazar
			// call.
			paramsnazar = new ArrayList<NameValuePair>();
			paramsnazar.add(new BasicNameValuePair("password", my_passwords));
			paramsnazar.add(new BasicNameValuePair("email", my_emails));
			paramsnazar.add(new BasicNameValuePair("nazarmatn", "استیکر"));
			paramsnazar.add(new BasicNameValuePair("pmid", ""+to_pmid));
			paramsnazar.add(new BasicNameValuePair("userid", ""+my_userid));
			paramsnazar.add(new BasicNameValuePair("targetid", ""+to_userid));
			paramsnazar.add(new BasicNameValuePair("answerid", ""+stnazarid));
			paramsnazar.add(new BasicNameValuePair("userid2", ""+stusernazarid));
			paramsnazar.add(new BasicNameValuePair("sticker", imageitem));
			paramsnazar.add(new BasicNameValuePair("commpm", ""+to_command));

			// The local row uses the device time, in the same yyyy-MM-dd-HH-mm-ss form as the
			// server dates, for both its send date and its now date.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String datenow = sdf.format(new Date());

			to_pms = new StructNazar();
			to_pms.nazarid  = 0;
			to_pms.pmid     = to_pmid;
			to_pms.userid   = my_userid;
			to_pms.username = G.usernames;
			to_pms.imageuser= G.imageusers;
			to_pms.nazarmatn= "استیکر";
			to_pms.datesend	= datenow;
			to_pms.datenow  = datenow;
			// When G.act_rooh is 1 and G.timecheck(G.end_rooh) is true, the row's last login is
			// set to a fixed old date instead of the current time.
			if( ((G.act_rooh==1)?true:false) & (G.timecheck(G.end_rooh)) ){
				to_pms.lastlogin = "2010-01-01-00-00-00";
			}else{
				to_pms.lastlogin  = datenow;
			}
			to_pms.answerid  = stnazarid;
			to_pms.answermatn  = stnazarmatn;
			to_pms.karbarname= stkarbar;
			to_pms.colorbox  = G.cbox;
			to_pms.colortxt  = G.ctxt;
			to_pms.idfont  = G.font;
			to_pms.pvimage  = imageitem;

			// The row goes to the top with nazarid 0 before the server answers, and the comment
			// count rises by one at once.
			nazar.add(0, to_pms);
			to_adapter.notifyDataSetChanged();
			to_pmnazar++;
			comnum.setText(""+to_pmnazar);
			txtsend.setText("");

			if(popup.isShowing()){
				popup.dismiss();
			}
			// paramsnazar is a static field, filled above before this thread starts.
			Thread thread = new Thread(new SendNazarTask());
			thread.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * عکس پس زمینه
	 */
	private void readbackactive() {
		// Fetches the background with paramspart on a worker thread. A reply containing .jpg makes
		// the view visible; the src of the first array element is appended to G.BACKSRC and loaded
		// through G.imgpm.
		try{
			final Handler mHandler = new Handler();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Commands.readbackactive(paramspart);
					mHandler.post(new Runnable() {
						public void run() {
							try{
								if (Commands.resultreadbackactive.contains(".jpg")) {
									background.setVisibility(View.VISIBLE);
									try{
										JSONArray pm = new JSONArray(Commands.resultreadbackactive);
										JSONObject object =  pm.getJSONObject(0);
										StructGift pmsbackground = new StructGift();
										pmsbackground.giftid  = object.getInt("id");
										pmsbackground.giftsrc= object.getString("src");
										String image_url_back = G.BACKSRC+pmsbackground.giftsrc;
										G.imgpm.DisplayImage(image_url_back, background);
									}catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
							catch (Exception e){
								e.printStackTrace();
							}

						}
					});

				}
			});
			thread.start();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}

/*
 * Shows one post, read from the server by the pmid extra, as the header of a pull-to-refresh list
 * whose rows are that post's comments, and lets the viewer like, report, share, copy, edit and
 * comment on it with text, emoji or stickers. onCreate builds the views and the input bar and
 * calls readpost; readpost's reply fills the header, wires its buttons and then starts readnazar
 * for part 0, and scrolling near the end asks readnazar for further parts. Each network call runs
 * on a new thread and hands its result to a Handler made on the calling thread, which is where the
 * views are then changed. The comment list, its adapter, the post id and the input views are
 * static and shared with the static sndnazar, sendsticker and takeBack, so onCreate must have run
 * before those are called, and the owner field records which instance set them up.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkPost extends ActionBarApplication implements HashTagHelper.OnHashTagClickListener
{
	/**
	 * Quoted text of the comment being answered; sndnazar fills it in reply mode, and both
	 * sndnazar and the cancelans listener clear it.
	 */
	public static TextView answer;
	/**
	 * Two alternate bottom bars: sndnazar shows backback2 and hides backback1, while cancelans and
	 * sendsticker swap them back, so after each of these calls one is visible and the other gone.
	 */
	static LinearLayout backback1,backback2;
	/**
	 * Holds the reply preview; it is visible only between a sndnazar call with a nazarid above 0
	 * and the next cancel, sndnazar or sendsticker.
	 */
	public static LinearLayout lans;
	private LinearLayout post,pprofile,profile,headprofile,karbar,video,kprofile,music,liststicker;
	private TextView hashtag,time,duration,size,pusername,ppost,karbarname,pmid;
	private EffectTextView userpm;
	private RainbowTextView userpm2;
	private TextView link,txtMatn,tkarbar,titlemusic,tlink,tvideo,title,tsize,tduration,tpost;
	private ImageView karbaronoff,karbarax,like,userlike,comment,edit,delete,shair,userax,ekhtar,useronoff,to_newpmkey,aparat_logo;
	private AspectRatioImageView poster,pmax;
	private ImageView to_repeat,cancelans,emojiButton,puserax,copy,background,stickerButton;
	private HorizontalListView stickerList;
	private GridView stickerItem;
	private ImageView stickerrecent,stickersetting,stickercancel;
	
	/**
	 * Comment count under the post. It is static because sndnazar, sendsticker and takeBack change
	 * to_pmnazar and rewrite this text, adding one per optimistic comment and taking one away when
	 * takeBack removes it.
	 */
	static TextView comnum;
	private TextView likenum,to_textview;
	/**
	 * Post fields copied from readpost's reply. Names and images of the author, the mentioned user
	 * and the linked post's author are stored decrypted, or as empty strings when the reply had
	 * them empty; the edit dialog's success handler overwrites the text, hashtag, link, image and
	 * music ones.
	 */
	private String to_music,to_hashtag,to_link,to_kusername,to_kuserimage,to_puserimage,to_pusername,to_videotitle,to_videoposter,to_videoframe,to_pmimage,to_userimage,to_desc,to_profileimage,to_lastlogin,to_klastlogin,to_time,to_islike,to_datenow,to_username,to_pmmatn,image_url,to_ppost;
	/**
	 * Numeric post fields from readpost. to_admin, to_point, to_send, to_follow and to_follower
	 * are set to 0 there and only passed on to ViewProfile; to_kuserid, to_post, to_videoid and
	 * the comment mode are also changed after a successful edit.
	 */
	private int to_videoid,to_follow,to_follower,to_post,to_videosize,to_videoduration,to_pcolorbox,to_pcolortxt,to_kuserid,to_kcolorbox,to_kcolortxt,to_send,to_point,to_pmlike,to_admin,to_colorbox,to_colortxt;
	/**
	 * Static because the static sndnazar and sendsticker put them in the request and in the
	 * placeholder row. to_command 1 turns comments off: the comment and newpm buttons refuse to
	 * open the input bar then.
	 */
	static int to_pmid,to_pmnazar,to_command;
	
	private String image_url_karbar,image_url_puser;
	private String pathmusic;
	/**
	 * stickerNew backs the sticker grid; laststicker holds the recent stickers, filled from the
	 * lastst preference in onCreate and written back in onPause. The recent button copies
	 * laststicker into stickerNew.
	 */
	static ArrayList<StickerItem> stickerNew,laststicker;
	/**
	 * The user's sticker packs for the horizontal strip, refilled by StickerUser on each resume of
	 * the instance that owns the static fields.
	 */
	private ArrayList<StickerItem> stickerUser;
	/**
	 * clikenow is the time of the current like tap, formatted by likenow and compared with the
	 * stored lastlike time.
	 */
	private String clikenow,image_url_poster;
	private SimpleDateFormat likenow;
	/**
	 * Image loaders for the author's avatar, the post picture, the mentioned user, the video
	 * poster and the linked post's author; the first three are built with G.context and the last
	 * two with G.currentActivity as it stands when this instance is created.
	 */
	private ImageLoaderSmall imguser = new ImageLoaderSmall(G.context);
	private ImageLoaderLarge imgpm = new ImageLoaderLarge(G.context);
	public ImageLoaderSmall imgkarbar = new ImageLoaderSmall(G.context);
	private ImageLoaderLarge imgposter = new ImageLoaderLarge(G.currentActivity);
	private ImageLoaderSmall imgpuser = new ImageLoaderSmall(G.currentActivity);
	
	static StickerLinkAdapter stickerAdapterNew;
	private StickerLinkChatAdapter stickerAdapter;
	
	/**
	 * Preferences named Prefs hold the display settings, the recent stickers, the last like time
	 * and the music path handed to Main.playmusic.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * viewpics, default true, lets the post picture show; viewcolors, default false, lets the
	 * users' own box and text colors show instead of the theme colors.
	 */
	private boolean viewpics,viewcolors;
	
	private GifMovieView loading;
	
	private View rootView;
	/**
	 * Static so the static sndnazar and sendsticker can dismiss the emoji popup and clear the
	 * input after adding a placeholder comment.
	 */
	static EmojiconsPopup popup;
	static EmojiconEditText txtsend;
	
	private Animation to_zoomin,to_zoomout,rotate;
	/**
	 * Direction flags for the newpm button: each one is set when its zoom animation starts and
	 * cleared by the other, so a scroll that keeps going one way animates the button only once.
	 */
	private int to_tagon=0,to_tagoff=0;
	
	/**
	 * Shows the character limit and the current length of txtsend.
	 */
	private TextView counter;
	/**
	 * Sticker panel; stickershow mirrors its visibility so onBackPressed can close it instead of
	 * leaving the screen.
	 */
	private static LinearLayout stickerview;
	
	/**
	 * Form fields for each request: paramspost for readpost, to_paramspart for readnazar,
	 * paramslike, paramsedit, and paramspart for readbackactive. Each is rebuilt before its
	 * request and read by the worker thread when that thread runs.
	 */
	private ArrayList<NameValuePair> paramspost,paramslike,paramsedit,to_paramspart,paramspart;
	private static ArrayList<NameValuePair> paramsekhtar;
	static ArrayList<NameValuePair> paramsnazar;
	/**
	 * Comment mode picked with the edit dialog's radio buttons, copied from to_command when the
	 * dialog opens and written back to to_command only after the server answers editok.
	 */
	private int comm;
	/**
	 * Adapter over the static nazar list; the scroll listener reads its count, and the static send
	 * methods and takeBack notify it.
	 */
	static ArrayAdapter to_adapter;
    private static PullToRefreshListView lstnazar;
    /**
     * Comments on screen, with the viewer's newest placeholder first. It is static and shared by
     * every LinkPost instance, so opening a linked post replaces its contents.
     */
    static ArrayList<StructNazar> nazar=new ArrayList<StructNazar>();
    /**
     * Scroll threshold: the scroll listener loads the next part only when the last visible
     * position passes it. readnazar sets it to the count before appending, and to count plus 25 on
     * an empty page; refresh, retry and readpost reset it to 0.
     */
    private static int to_lastItemPosition=0;
    /**
     * Index of the comment page last requested; it goes up by one per scroll load and back down by
     * one when readnazar gets an empty or failed page.
     */
    private static int to_part;
    // static like the list it guards, so a reply to an earlier instance is dropped too
    private static int requestId;
    /**
     * Set when the scroll listener starts a page load and cleared by readnazar's and readpost's
     * reply handlers, so scrolling starts one page load at a time.
     */
    private boolean to_isLoading=false;
    private HashTagHelper mTextHashTagHelper;    
    /**
     * Row most recently built by readnazar, sndnazar or sendsticker; the send methods keep their
     * own copy in sent because another send can replace this one.
     */
    static StructNazar to_pms;
    /**
     * Copies of G's logged-in id, email and password taken in onCreate; the static send methods
     * use these copies, so a later change in G is not seen here.
     */
    static int my_userid,to_userid;
    static String my_emails,my_passwords;
	/**
	 * Send button; each sndnazar call gives it a new click listener carrying that call's reply
	 * target.
	 */
	private static ImageView send;
    /**
     * Time of the last accepted like, read from the lastlike preference.
     */
    private String lastlikes;
    private static boolean stickershow=false;
    /**
     * Reply target saved by sndnazar so that a sticker sent afterwards with sendsticker answers
     * the same comment; a sndnazar call with nazarid 0 resets them to 0 and empty.
     */
    private static int stnazarid=0,stusernazarid=0;
    private static String stnazarmatn="",stkarbar="";
    
    /**
     * Shared by the static send methods and takeBack to post results from their worker threads
     * back to the thread this Handler belongs to.
     */
    static final Handler mHandler = new Handler();
    // The instance that last set up the static fields above.
    private static LinkPost owner;
    
        @Override
	protected void onDestroy() {
	        finish();
		super.onDestroy();
	}
        
        /**
         * recreate builds a new instance whose onCreate sets owner to itself, so the owner check
         * passes on that instance's next resume instead of recreating again.
         */
        @Override
        protected void onResume() { 
            // A linked post opened from this screen is another instance that took over the static
            // fields, so on coming back this one is built again for its own post.
            // Otherwise the user's sticker packs are fetched on every resume, so packs bought in
            // MySticker (opened from the stickersetting button) appear on return.
            if (owner != this)
                recreate();
            else
                StickerUser();
            super.onResume();
	}
        
        @Override
        protected void onPause() {
        // The recent stickers are saved as JSON on every pause. onCreate reads back only
        // each item's "imageitem", so other fields are lost between runs.
        Gson gson = new Gson();
        // Gson writes every field of each recent sticker, but only imageitem is read back when
        // onCreate restores the list.
        String laststs = gson.toJson(laststicker);
        editor.putString("lastst", laststs); 
        // commit writes synchronously, so the recent list is stored before the pause completes.
        editor.commit();
            super.onPause();
        }

    	@Override
	protected void onCreate(Bundle savedInstanceState) {
	// Claimed first so onResume can tell whether another LinkPost has run onCreate since and taken
	// over the static fields.
	owner = this;
	// The theme is applied before super.onCreate and setContentView, since views inflated
	// afterwards take their attributes from it.
	Utils.onActivityCreateSetTheme(this,G.THEME);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.nazarat);
    try {        
        setActionBar2("مشاهده تلگراف");  
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated before lstnazar is found; the static field may still point
        // at an earlier instance's list and is used only as a parent hint with attach=false.
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.headernazarat, lstnazar,false);
        
	background = (ImageView)findViewById(R.id.background);
        // The background image stays hidden unless readbackactive later finds an image for the
        // user's chosen background.
        background.setVisibility(View.GONE);
        
        // G.BACK above 0 selects a background; paramspart is filled before readbackactive, whose
        // worker thread reads it.
        if(G.BACK>0){
        paramspart=new ArrayList<NameValuePair>();
        paramspart.add(new BasicNameValuePair("email",G.emails));
        paramspart.add(new BasicNameValuePair("password",G.passwords));
        paramspart.add(new BasicNameValuePair("id",G.BACK+""));
        readbackactive(); 
        }
    
	profile=(LinearLayout)header.findViewById(R.id.profile);
	headprofile=(LinearLayout)header.findViewById(R.id.headprofile);
	kprofile=(LinearLayout)header.findViewById(R.id.kprofile);
	karbar=(LinearLayout)header.findViewById(R.id.karbar);
        karbarname=(TextView)header.findViewById(R.id.karbarname);
	tkarbar=(TextView)header.findViewById(R.id.tkarbar);
	tlink=(TextView)header.findViewById(R.id.tlink);
	link=(TextView)header.findViewById(R.id.link);
	hashtag=(TextView)header.findViewById(R.id.hashtag);
	karbarax = (ImageView)header.findViewById(R.id.karbarax);
        useronoff=(ImageView)header.findViewById(R.id.useronoff);
        karbaronoff=(ImageView)header.findViewById(R.id.karbaronoff);
        userpm = (EffectTextView)header.findViewById(R.id.userpm);
        userpm2 = (RainbowTextView)header.findViewById(R.id.userpm2);
        userax = (ImageView)header.findViewById(R.id.userax);
        time=(TextView)header.findViewById(R.id.time);
        pmid=(TextView)header.findViewById(R.id.pmid);
        userlike=(ImageView)header.findViewById(R.id.userlike);
        
	karbarname.setTypeface(G.sansm);
	tkarbar.setTypeface(G.sansl);
	tlink.setTypeface(G.sansl);
	link.setTypeface(G.sansl);
	hashtag.setTypeface(G.sansl);
        time.setTypeface(G.sansl);
        pmid.setTypeface(G.sansl);
	pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
  	tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
  	link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        
        // txtMatn uses the font, size and line spacing configured in Main, unlike the other header
        // texts, which use G's fonts and fixed sizes.
        pmax = (AspectRatioImageView)header.findViewById(R.id.pmax);
        txtMatn=(TextView)header.findViewById(R.id.txtMatn);
        txtMatn.setTypeface(Main.font);
        txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
        txtMatn.setLineSpacing(Main.faseles, 1.0f);
        shair = (ImageView)header.findViewById(R.id.shair);
	copy = (ImageView)header.findViewById(R.id.copy);
	ekhtar = (ImageView)header.findViewById(R.id.ekhtar);
        delete = (ImageView)header.findViewById(R.id.delete);
        edit = (ImageView)header.findViewById(R.id.edit);
        like = (ImageView)header.findViewById(R.id.like);
        comment = (ImageView)header.findViewById(R.id.comment);
        comnum=(TextView)header.findViewById(R.id.comnum);
	likenum=(TextView)header.findViewById(R.id.likenum);
	comnum.setTypeface(G.sansl);
	likenum.setTypeface(G.sansl);
	comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
	likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        
	video = (LinearLayout)header.findViewById(R.id.video);
        tvideo = (TextView)header.findViewById(R.id.tvideo);
        title =(TextView)header.findViewById(R.id.title);
	tsize =(TextView)header.findViewById(R.id.tsize);
	size =(TextView)header.findViewById(R.id.size);
	tduration =(TextView)header.findViewById(R.id.tduration);
        duration =(TextView)header.findViewById(R.id.duration);
        poster = (AspectRatioImageView)header.findViewById(R.id.poster);
        aparat_logo=(ImageView)header.findViewById(R.id.aparat_logo);
        
        tvideo.setTypeface(G.sansl);
        title.setTypeface(G.sans);
        tsize.setTypeface(G.sansl);
        size.setTypeface(G.sans);
        tduration.setTypeface(G.sansl);
        duration.setTypeface(G.sans);
        
        tvideo.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tsize.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
	size.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tduration.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	size.setTextColor(Color.BLUE);
        duration.setTextColor(Color.BLUE);
        
        post=(LinearLayout)header.findViewById(R.id.post);
        pprofile=(LinearLayout)header.findViewById(R.id.pprofile);
	tpost=(TextView)header.findViewById(R.id.tpost);
        pusername=(TextView)header.findViewById(R.id.pusername);
        ppost=(TextView)header.findViewById(R.id.ppost);
	tpost.setTypeface(G.sansl);
        pusername.setTypeface(G.sansm);
        ppost.setTypeface(G.sansl);
	tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        puserax =(ImageView)header.findViewById(R.id.puserax);
        
        music = (LinearLayout)header.findViewById(R.id.music);
        titlemusic =(TextView)header.findViewById(R.id.titlemusic);
	titlemusic.setTypeface(G.sans);
        titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	titlemusic.setTextColor(Color.BLUE);
	
        to_textview=(TextView)findViewById(R.id.textView);
	to_repeat=(ImageView)findViewById(R.id.repeat);
	to_newpmkey=(ImageView)findViewById(R.id.newpm);
        
        // The new-comment button starts hidden; the one-second timer below reveals it with a
        // zoom-in.
        to_newpmkey.setVisibility(View.INVISIBLE);
        to_textview.setTypeface(G.sansl);
        to_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        to_textview.setVisibility(View.GONE);
	to_repeat.setVisibility(View.GONE);
        
	// Each animation plays twice because its repeat count is 1; the zooms drive the newpm button
	// and rotate is played on every header button tap.
	to_zoomin = AnimationUtils.loadAnimation(this,R.anim.zoomin);
        to_zoomin.setRepeatCount(1);
        to_zoomout = AnimationUtils.loadAnimation(this,R.anim.zoomout);
        to_zoomout.setRepeatCount(1);
        rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem);
        rotate.setRepeatCount(1);
        
        lans = (LinearLayout)findViewById(R.id.lans);
        lans.setBackgroundColor(G.DefaultText);
        cancelans = (ImageView)findViewById(R.id.cancelans);
        lans.setVisibility(View.GONE);
        answer = (TextView)findViewById(R.id.answer);
        answer.setTypeface(G.sansl);
        answer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // Leaves reply mode: shows backback1 again, hides the preview and restores the plain hint.
        // Only the views change; the reply target stays in stnazarid and the other st fields until
        // sndnazar runs again, and sendsticker reads those fields.
        cancelans.setOnClickListener(new View.OnClickListener()
        {
		@Override
		public void onClick(View v)
		{
                    try{
                        backback1.setVisibility(View.VISIBLE);
                        backback2.setVisibility(View.GONE);
                        lans.setVisibility(View.GONE);
                        answer.setText(null);
                        txtsend.setHint("ثبت نظر ...");
                    }catch(Exception e) {
			e.printStackTrace();
		}
		}});
        loading = (GifMovieView)findViewById(R.id.loading);
        loading.setMovieResource(R.drawable.loading);
        loading.setVisibility(View.GONE);
        
	// Mode 0 is Context.MODE_PRIVATE. The editor is kept in a field and used by onPause, the music
	// button and the like button.
	shared=getSharedPreferences("Prefs", 0);
	editor = shared.edit();
	viewpics=shared.getBoolean("viewpic", true);
        viewcolors=shared.getBoolean("viewcolor", false);
	// Hashtags in the post text are drawn in blue and may also contain '_' and '$'; a tap on one
	// calls onHashTagClicked. The helper is attached here, before readpost sets the post text.
	mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, this,'_','$');
        mTextHashTagHelper.handle(txtMatn);
        
	my_userid = G.userids;
	my_emails = G.emails;
	my_passwords = G.passwords;
	
	// The header is added before setAdapter, which older ListView versions require, and is passed
	// as not selectable. The list stays hidden until readpost parses the post.
	lstnazar = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listnazar);
      	to_adapter = new AdapterLinkPost(nazar);
        lstnazar.addHeaderView(header, null, false);
        lstnazar.setAdapter(to_adapter);
        lstnazar.setVisibility(View.GONE);
        
	// The post id comes from the pmid extra and is later replaced by the id in readpost's reply;
	// paramspost sends it together with the viewer's id.
	to_pmid=getIntent().getExtras().getInt("pmid");  
        paramspost = new ArrayList<NameValuePair>();
	paramspost.add(new BasicNameValuePair("pmid",to_pmid+""));     
	paramspost.add(new BasicNameValuePair("userid",my_userid+""));
        readpost();
        
        // A single one-second tick: only onFinish does anything, revealing the newpm button with
        // its zoom-in.
        new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
	to_newpmkey.startAnimation(to_zoomin);
	to_newpmkey.setVisibility(View.VISIBLE);
        }
        }.start();
        
        // Pull-to-refresh starts over from the first page. The spinner is closed after two seconds
        // whether or not the reply has arrived.
        lstnazar.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            to_textview.setVisibility(View.GONE);
            to_repeat.setVisibility(View.GONE);
            // A refresh clears the list and restarts at part 0 with nazarid 0. The to_repeat button
            // and the first load in readpost use the same reset, so all three must stay in step.
            nazar.clear();
            to_lastItemPosition=0;
            to_part=0;
            to_paramspart = new ArrayList<NameValuePair>();
	    to_paramspart.add(new BasicNameValuePair("part",to_part+""));
	    to_paramspart.add(new BasicNameValuePair("pmid",to_pmid+""));
	    to_paramspart.add(new BasicNameValuePair("userid",my_userid+""));
            to_paramspart.add(new BasicNameValuePair("nazarid","0"));
            readnazar();
        lstnazar.postDelayed(new Runnable() {
        @Override
        public void run() {
            lstnazar.onRefreshComplete();
        }
        }, 2000);
        }});
        
        // Scrolling down hides the newpm button and may load the next page; scrolling up shows it
        // again. Direction comes from comparing firstVisibleItem with the value saved at the end
        // of the previous call.
        lstnazar.setOnScrollListener(new AbsListView.OnScrollListener()
        {    
        private int mLastFirstVisibleItem;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
        if(mLastFirstVisibleItem<firstVisibleItem)
        {
            if(to_tagoff==0)
            {
            to_tagoff=1;
            to_tagon=0;
            to_newpmkey.startAnimation(to_zoomout);
            }
           
            to_newpmkey.setVisibility(View.INVISIBLE);
            int lastItem = firstVisibleItem + visibleItemCount;
            // A page is requested when at least 15 comments are loaded, the last visible position
            // is within 10 of the end, no page load is running and the position has passed
            // to_lastItemPosition. Example: 20 comments, firstVisibleItem 8 and 5 visible give
            // lastItem 13, above 10; if the previous load set the threshold to 20, nothing happens
            // until lastItem reaches 21.
            if((to_adapter.getCount()>=15)&&(lastItem > to_adapter.getCount()-10)&&(!to_isLoading)&&(lastItem>to_lastItemPosition))
            {
            to_isLoading = true;
            to_textview.setVisibility(View.GONE);
	    to_repeat.setVisibility(View.GONE);
            to_part++;
            // The cursor sent with the page is the nazarid of the last comment in the list, or 0
            // when the list is empty.
            int pmidtest=0;
            if(nazar.size()>0)
            {
            StructNazar pmstest=nazar.get(nazar.size() - 1);
            pmidtest=pmstest.nazarid;
            }
            to_paramspart = new ArrayList<NameValuePair>();
	    to_paramspart.add(new BasicNameValuePair("part",to_part+""));
	    to_paramspart.add(new BasicNameValuePair("pmid",to_pmid+""));
	    to_paramspart.add(new BasicNameValuePair("userid",my_userid+""));
            to_paramspart.add(new BasicNameValuePair("nazarid",pmidtest+""));
            readnazar();
            }}
        if(mLastFirstVisibleItem>firstVisibleItem)
        {
            to_newpmkey.setVisibility(View.VISIBLE);
            if(to_tagon==0)
            {
            to_tagon=1;
            to_tagoff=0;
            to_newpmkey.startAnimation(to_zoomin);
            }
        }
        mLastFirstVisibleItem=firstVisibleItem;
        }});
        
        to_repeat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            to_textview.setVisibility(View.GONE);
            to_repeat.setVisibility(View.GONE);
            // the post itself never loaded: it is read again, and its reply loads the comments
            if(lstnazar.getVisibility()!=View.VISIBLE){readpost();return;}
            nazar.clear();
            to_lastItemPosition=0;
            to_part=0;
            to_paramspart = new ArrayList<NameValuePair>();
	    to_paramspart.add(new BasicNameValuePair("part",to_part+""));
	    to_paramspart.add(new BasicNameValuePair("pmid",to_pmid+""));
	    to_paramspart.add(new BasicNameValuePair("userid",my_userid+""));
            to_paramspart.add(new BasicNameValuePair("nazarid","0"));
            readnazar();
        }});
        
        // rootView anchors the emoji popup; backback1 is shown at rest and backback2 while
        // sndnazar has the input open.
        rootView = findViewById(R.id.rootview);
        backback1 = (LinearLayout)findViewById(R.id.backback1);
        backback2 = (LinearLayout)findViewById(R.id.backback2);
        backback2.setBackgroundColor(Color.WHITE);
        backback1.setVisibility(View.VISIBLE);
        backback2.setVisibility(View.GONE);
        
            counter = (TextView)findViewById(R.id.counter);
            counter.setBackgroundColor(Color.WHITE);
            counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            counter.setTypeface(G.sansm);
            // Initial counter text for an empty input: the limit 300 followed by length 0.
            counter.setText("( "+300+" / "+0+" )");
            
            txtsend = (EmojiconEditText)findViewById(R.id.txtsend);
            txtsend.setTypeface(G.sans);
            txtsend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtsend.setBackgroundColor(Color.WHITE);
            txtsend.addTextChangedListener(new TextWatcher()
            {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The counter reads "( limit / current )" and turns red over 300, the same limit
                // sndnazar's send enforces.
                counter.setText("( "+300+" / "+txtsend.length()+" )");
        if(txtsend.length()>300)
         counter.setTextColor(Color.RED);
        else
         counter.setTextColor(G.DefaultDark_2);
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
            });      
            // Tapping the input closes the sticker panel and gives the field focus so the keyboard
            // can open.
            txtsend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                stickerview.setVisibility(View.GONE);
                stickershow=false;
                txtsend.setFocusableInTouchMode(true);
                txtsend.requestFocus();
                }});
            
            emojiButton = (ImageView) findViewById(R.id.emoji_btn);
            // The popup is attached to the root view and sized from the soft keyboard by
            // setSizeForSoftKeyboard.
            popup = new EmojiconsPopup(rootView,this );
            popup.setSizeForSoftKeyboard();
            // Dismissing the popup by any route puts the smiley icon back on the emoji button.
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
                // The popup is sized to the keyboard, so it is dismissed when the keyboard closes.
                if(popup.isShowing())
                    popup.dismiss();
            }});               
            popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (txtsend == null || emojicon == null) {
                    return;
                }
                // The emoji replaces the selected range, or is inserted at the cursor when start
                // and end are equal; min and max cover a selection made backwards. A negative
                // start means no cursor, and the emoji is appended.
                int start = txtsend.getSelectionStart();
                int end = txtsend.getSelectionEnd();
                if (start < 0)
                    txtsend.append(emojicon.getEmoji());
                else
                    txtsend.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
            }});            
            popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Backspace is simulated by dispatching a DEL key event, action 0 being
                // ACTION_DOWN, to the input, so the field deletes as it would for the keyboard's
                // own key.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                txtsend.dispatchKeyEvent(event);
            }});
            // Toggles the emoji popup and closes the sticker panel first. With the keyboard open
            // the popup is shown at once; otherwise the input takes focus, the popup is queued
            // with showAtBottomPending and the keyboard is requested. The icon switches to a
            // keyboard while the popup is up.
            emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    stickerview.setVisibility(View.GONE);
                    stickershow=false;
                if(!popup.isShowing()){

                    if(popup.isKeyBoardOpen()){
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }else{
                        txtsend.setFocusableInTouchMode(true);
                        txtsend.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager)
                                G.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(txtsend, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }
                }
                else{
                    popup.dismiss();
                }
            }});
	    
            stickerview = (LinearLayout)findViewById(R.id.sticker_view);
            stickerview.setVisibility(View.GONE);
            
            liststicker= (LinearLayout)findViewById(R.id.liststicker);
            liststicker.setBackgroundColor(G.DefaultText);
            
            // These views live inside stickerview, so they are looked up there rather than in the
            // whole layout.
            stickerrecent = (ImageView)stickerview.findViewById(R.id.sticker_recent);
            stickersetting = (ImageView)stickerview.findViewById(R.id.setting);
            stickercancel = (ImageView)stickerview.findViewById(R.id.cancel);
            
            stickerList = (HorizontalListView)stickerview.findViewById(R.id.stickerList);
            // stickerUser starts empty and is filled by StickerUser on resume; stickerNew and
            // laststicker start empty and are filled from preferences just below.
            stickerUser = new ArrayList<StickerItem>();
            stickerAdapter = new StickerLinkChatAdapter(stickerUser);
            stickerList.setAdapter(stickerAdapter);   
            
            stickerItem = (GridView)stickerview.findViewById(R.id.stickerItem);
            stickerNew = new ArrayList<StickerItem>();
            laststicker = new ArrayList<StickerItem>();
            stickerAdapterNew = new StickerLinkAdapter(stickerNew);
            stickerItem.setAdapter(stickerAdapterNew); 
            stickerItem.setBackgroundColor(Color.WHITE);
            
            stickerButton = (ImageView) findViewById(R.id.sticker_btn);
            
            laststicker.clear();
        // Recent stickers come back from the lastst preference, with [] when none were saved,
        // which yields an empty list. Only imageitem is read per object. A JSONException partway
        // through keeps the items read so far in laststicker but skips copying them into the grid.
        String laststs = shared.getString("lastst","[]");                
        try {
        JSONArray pm=new JSONArray(laststs);
        for(int i=0;i<pm.length();i++){
        JSONObject object = pm.getJSONObject(i);
        StickerItem stk = new StickerItem();
        stk.imageitem=object.getString("imageitem");
        laststicker.add(stk);
        }
        stickerNew.clear();
        stickerNew.addAll(laststicker);
        stickerAdapterNew.notifyDataSetChanged();
        } catch (JSONException e1) {
        e1.printStackTrace();
        }            
            
            stickerrecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            stickerNew.clear();
            stickerNew.addAll(laststicker);
            stickerAdapterNew.notifyDataSetChanged();
            }});
            
           // Opens MySticker in a new task; returning here triggers onResume, which reloads the
           // packs.
           stickersetting.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            Intent intent = new Intent(G.context,MySticker.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);  
            }});
           
          stickercancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          stickerview.setVisibility(View.GONE);
          stickershow=false;
          }});
          
            // Closes the emoji popup and hides the keyboard of whichever view has focus before
            // showing the sticker panel, so the panel is not shown on top of either.
            stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(popup.isShowing())
                        popup.dismiss();
                    View view = G.currentActivity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    stickerview.setVisibility(View.VISIBLE);
                    stickershow=true;
            }});
          
          send = (ImageView)findViewById(R.id.send);
	  
          // Opens the input bar for a new comment, not a reply. wifi and web are 1 when the stored
          // email and password are non-empty, and their AND is nonzero only when both are. Then
          // the account must be active, G.active containing 1, and the post must not have comments
          // turned off with to_command 1. The comment button set up in readpost applies the same
          // three checks.
          to_newpmkey.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View arg0) {
              int wifi=my_emails.equals("")?0:1;
              int web=my_passwords.equals("")?0:1;
              if((wifi&web)!=0)
              {
                if(G.active.contains("1"))
                {
                    if(to_command!=1)
                        sndnazar(0,0,"","");
                    else
                        G.showCustomToast(" امکان ارسال نظر را برای این تلگراف غیر فعال است !!!",R.drawable.ic_launcher);
                }
                else
                    G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
              }
              else
                G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
          }});
    } catch (Resources.NotFoundException e) {
        e.printStackTrace();
    }
	}
        
        /**
         * Loads one page of comments with the current to_paramspart on a worker thread and applies
         * the reply on the calling thread. The first page shows the loading animation and later
         * pages a toast. Replies are told apart by substrings: [] for an empty page, u for rows,
         * code for a failure; the checks are separate, so every matching branch runs.
         */
        private void readnazar() {
        try{
            if(to_part==0)
                loading.setVisibility(View.VISIBLE);
            else
                G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);
	    Handler mHandler = new Handler();
            // request holds this call's number. Example: a page load gets 3 and a refresh then
            // gets 4; when reply 3 arrives it no longer equals requestId and is dropped, so only
            // the refresh's rows are added.
            final int request = ++requestId;
            new Thread(new Runnable() {
            @Override
            public void run() {
            final String result = Commands.readnazar(to_paramspart);
            mHandler.post(new Runnable() {
            @Override
            public void run() {
            // a reply to a request that a newer one has replaced is dropped
            if (request != requestId)
                return;
            try{
            if(result.contains("[]"))
            {
                G.showCustomToast("نظر برای نمایش وجود ندارد ...",R.drawable.ic_launcher);
                // An empty page moves to_lastItemPosition 25 past the current count, so the scroll
                // listener stops asking for more until a refresh resets it to 0. The page
                // counter rolls back so the same part can be asked for again.
                to_lastItemPosition = to_adapter.getCount()+25;
                if(to_part>0) to_part--;
            }
            // The "u" substring check stands for "has rows". to_lastItemPosition is set
            // before appending, so the next load needs the user to scroll past the old end.
            if(result.contains("u"))
            {
                to_lastItemPosition = to_adapter.getCount();
	        try {
                // Each object becomes a StructNazar from its short keys and is appended in reply
                // order. A JSONException stops the loop, keeping the rows added before it, and the
                // adapter is still notified.
                JSONArray pm=new JSONArray(result);
		for(int i=0;i<pm.length();i++){
		JSONObject object = pm.getJSONObject(i);
		to_pms = new StructNazar();
                to_pms.nazarid=object.getInt("n");
		to_pms.pmid=object.getInt("p");
		to_pms.userid=object.getInt("u");
                to_pms.username=object.getString("un");
                to_pms.imageuser=object.getString("iu");
                to_pms.nazarmatn=object.getString("nm");
                to_pms.datesend=object.getString("ds");
                to_pms.datenow=object.getString("dn");
                to_pms.lastlogin=object.getString("ll");
                to_pms.answerid=object.getInt("a");
                to_pms.answermatn=object.getString("am");
                to_pms.karbarname=object.getString("an");
                to_pms.colorbox=object.getInt("cb");
                to_pms.colortxt=object.getInt("ct");
                to_pms.idfont=object.getInt("ef");
                to_pms.pvimage=object.getString("pi");
                to_pms.storyid=object.getInt("si");
                to_pms.dateexp=object.getString("dep");
		nazar.add(to_pms);
		}
	         }
	         catch (JSONException e)
	         {e.printStackTrace();}
		to_adapter.notifyDataSetChanged(); 
            }
            // A failure shows the retry row and undoes the page increment, so the next scroll load
            // asks for the same part again.
            if(result.contains("code"))
            {
                to_textview.setVisibility(View.VISIBLE);
                to_repeat.setVisibility(View.VISIBLE);
                String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                to_textview.setText(text);
                if(to_part>0) to_part--;
            }
            // Runs for every reply that was not dropped, including empty and failed ones, so the
            // scroll listener can start another load.
            loading.setVisibility(View.GONE);
            to_isLoading = false;
            }catch(Exception e){
            e.printStackTrace();}}});}}).start();
        }catch(Exception e){
        e.printStackTrace();}
        }
        
        /**
         * Reads the post on a worker thread; Commands.readpost leaves its reply in
         * Commands.resultreadpost, which the handler reads on the calling thread. A reply
         * containing u is parsed and fills the header, wires every header button, then resets the
         * comment list and starts readnazar for part 0. A reply containing code shows the retry
         * row instead.
         */
        private void readpost() {
            try{
                loading.setVisibility(View.VISIBLE);
                Handler mHandler = new Handler();
		new Thread(new Runnable() {
		@Override
		public void run() {
		Commands.readpost(paramspost);
		mHandler.post(new Runnable() {                
                // Font id of the author's name style, kept on this Runnable and read by the name
                // view choice and by the color block further down.
                private int to_idfont;
                @Override
		public void run() {
                if(Commands.resultreadpost.contains("u")){    
                    try {
                    JSONArray pm=new JSONArray(Commands.resultreadpost);
                    // Only the first object of the array is used as the post.
                    JSONObject object = pm.getJSONObject(0);
                    StructMatn pms = new StructMatn();
                    pms.userid=object.getInt("u");
                    pms.username=object.getString("un");
                    pms.imageuser=object.getString("iu");
                    pms.pmid=object.getInt("p");
                    pms.pmmatn=object.getString("pm");
		    pms.hashtag=object.getString("h");
		    pms.karbar=object.getInt("k");
		    pms.link=object.getString("l"); 
                    pms.datesend=object.getString("ds"); 
                    pms.datenow=object.getString("dn"); 
                    pms.pmimage=object.getString("pi"); 
                    pms.pmlike=object.getInt("pl"); 
                    pms.pmnazar=object.getInt("pn"); 
                    pms.islike=object.getString("il");  
                    pms.kusername=object.getString("ku");
                    pms.kimageuser=object.getString("ki");
                    pms.lastlogin=object.getString("ll");
                    pms.klastlogin=object.getString("kl");
                    pms.plastlogin=object.getString("pl");
                    pms.colorbox=object.getInt("cb");
                    pms.colortxt=object.getInt("ct");
                    pms.kcolorbox=object.getInt("kcb");
                    pms.kcolortxt=object.getInt("kct");
                    pms.command=object.getInt("c");
                    pms.videoid=object.getInt("v");     
                    pms.videotitle=object.getString("vt");
                    pms.videoposter=object.getString("vp");
                    pms.videoframe=object.getString("vf");
                    pms.videoduration=object.getInt("vd");
                    pms.videosize=object.getInt("vs");
                    pms.post=object.getInt("po"); 
                    pms.pusername=object.getString("pu");
                    pms.pimageuser=object.getString("piu");
                    pms.ppost=object.getString("pp");
                    pms.pcolorbox=object.getInt("pcb");
                    pms.pcolortxt=object.getInt("pct");
                    pms.idfont=object.getInt("ef");
                    pms.music=object.getString("m");
                    // to_pmid is replaced by the id in the reply, and that id is the one sent with
                    // comments, likes, edits and reports from here on.
                    to_userid=pms.userid;
                    to_pmid=pms.pmid;
                    to_idfont=pms.idfont;
                    // Encrypted strings are decrypted here; an empty image or name skips
                    // decryption and stays empty, and a crypto exception jumps to the catch blocks
                    // at the end, which skips readnazar.
                    to_username=G.crypto.armorDecrypt(pms.username);
                    to_time=G.timepm(pms.datesend,pms.datenow);
                    to_pmimage=pms.pmimage;
                    to_pmmatn=pms.pmmatn;
                    to_pmlike=pms.pmlike;
                    to_pmnazar=pms.pmnazar;
                    to_islike=pms.islike;
                    to_admin=0;
                    if(!pms.imageuser.equals("")){to_userimage=G.crypto.armorDecrypt(pms.imageuser);}
                    else{to_userimage="";}
                    // The reply carries no profile details, so these are blank or 0 and
                    // ViewProfile receives them that way.
                    to_profileimage="";
                    to_desc="";      
                    to_point=0;
                    to_send=0;
                    to_follow=0;
                    to_follower=0;
		    to_kuserid=pms.karbar;
                    if(!pms.kimageuser.equals("")){to_kuserimage=G.crypto.armorDecrypt(pms.kimageuser);}
                    else{to_kuserimage="";}
                    if(!pms.kusername.equals("")){to_kusername=G.crypto.armorDecrypt(pms.kusername);}
                    else{to_kusername="";}
		    to_hashtag=pms.hashtag;
		    to_link=pms.link;
                    to_lastlogin=pms.lastlogin;
                    to_klastlogin=pms.klastlogin;
                    to_datenow=pms.datenow;
                    to_colorbox=pms.colorbox;
                    to_colortxt=pms.colortxt;
                    to_kcolorbox=pms.kcolorbox;
                    to_kcolortxt=pms.kcolortxt;
                    to_command=pms.command;
                    to_videoid=pms.videoid;
                    to_videotitle=pms.videotitle;
                    to_videoposter=pms.videoposter;
                    to_videoframe=pms.videoframe;
                    to_videosize=pms.videosize;
                    to_videoduration=pms.videoduration;
                    to_post=pms.post;
                    if(!pms.pimageuser.equals("")){to_puserimage=G.crypto.armorDecrypt(pms.pimageuser);}
                    else{to_puserimage="";}
                    if(!pms.pusername.equals("")){to_pusername=G.crypto.armorDecrypt(pms.pusername);}
                    else{to_pusername="";}
                    to_ppost=pms.ppost;
                    to_pcolorbox=pms.pcolorbox;
                    to_pcolortxt=pms.pcolortxt;     
                    to_music=pms.music;
                    // From here the list and its header are visible; to_repeat checks this
                    // visibility to choose between reading the post and reading comments.
                    lstnazar.setVisibility(View.VISIBLE); 
                    
                    // Font ids up to 85 use the EffectTextView and higher ids the RainbowTextView;
                    // in the second case the name is written into both views, since the color
                    // block below may switch back to the plain one.
                    if(to_idfont<=85){
                    userpm.setVisibility(View.VISIBLE);
                    userpm2.setVisibility(View.GONE);
                    userpm.setText(to_username);
                    }
                    else{
                    userpm2.setVisibility(View.VISIBLE);
                    userpm.setVisibility(View.GONE);
                    userpm.setText(to_username);
                    userpm2.setText(to_username);    
                    }
                    
                    // The avatar URL is the download prefix plus the file name, or the default
                    // picture when the name is empty.
                    boolean a = !to_userimage.equals("");
                    boolean b = !to_userimage.equals(null);
        	    if(a&b)
        	    {
        	    image_url=G.DOWNLOADUSER+to_userimage;
                    imguser.DisplayImage(image_url,userax);
        	    }
        	    else
        	    {
        	    image_url=G.USERPIC;
                    imguser.DisplayImage(image_url,userax);
        	    } 
                    
                    // The post picture is used as a full URL without a prefix, and is shown only
                    // when present and viewpics is on.
                    boolean c = !to_pmimage.equals("");
        	    boolean d = !to_pmimage.equals(null);
        	    if((c&d)&viewpics)
        	    {
                    String image_url_pm=to_pmimage;
        	    pmax.setVisibility(View.VISIBLE); 
                    imgpm.DisplayImage(image_url_pm,pmax);
                    }
        	    else
        	    {pmax.setVisibility(View.GONE);}
                    
	            // Opens the picture full screen in ViewImage; the listener is attached even when
	            // the picture is hidden.
	            pmax.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
			pmax.startAnimation(rotate);
            	        Intent intent = new Intent(G.currentActivity,ViewImage.class);
                	intent.putExtra("img",to_pmimage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	G.currentActivity.startActivity(intent);
			}});
                    
                    // A videoid above 0 shows the video block. size goes through rond, so
                    // 5,500,000 bytes read 5.24 Mb, and duration through duratin, so 125 seconds
                    // read 2':05''.
                    if(to_videoid>0)
                    {
                    video.setVisibility(View.VISIBLE);
                    title.setText(to_videotitle);
                    size.setText(rond(to_videosize)+" Mb");
                    duration.setText(duratin(to_videoduration));
                    image_url_poster=to_videoposter;
                    imgposter.DisplayImage(image_url_poster,poster);
                    // A video frame value shorter than 10 characters is treated as an Aparat hash
                    // and opened in the browser (see poster's click listener below). Longer values are
                    // played by ViewVideo.
                    if(to_videoframe.length()<10){tvideo.setText("ویدیو از آپارات :");aparat_logo.setVisibility(View.VISIBLE);}
                    else{tvideo.setText("ویدیو از کاربر :");aparat_logo.setVisibility(View.GONE);}
                    
                    poster.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                        poster.startAnimation(rotate);
                        if(to_videoframe.length()<10)
            		{
                        // The hash is placed into the embed page path and opened in a browser.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, 	Uri.parse("http://www.aparat.com/video/video/embed/videohash/"+to_videoframe+"/vt/frame"));
    			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.currentActivity.startActivity(browserIntent);
            		}
            		else
            		{
                        // Longer frame values are passed to ViewVideo as the video path, with the
                        // title.
                        Intent intent = new Intent(G.currentActivity,ViewVideo.class);
                	intent.putExtra("videopath",to_videoframe);
                	intent.putExtra("videotitle",to_videotitle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	G.currentActivity.startActivity(intent);
            		}
    			}});
                    }
                    else
                    {video.setVisibility(View.GONE);}
                    
                    // Music shows when the path contains mp3. The title is the text after the last
                    // slash with %20 turned into spaces, so a path ending in my%20song.mp3 reads
                    // my song.mp3.
                    if(to_music.contains("mp3"))
                    {
                    music.setVisibility(View.VISIBLE);  
                    pathmusic=to_music; 
                    String musictitle=pathmusic.substring(pathmusic.lastIndexOf('/') + 1).replace("%20", " ");
                    titlemusic.setText(musictitle);    
                    music.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                        // The path is written to the pathmusic preference before Main.playmusic;
                        // apply updates the in-memory preferences at once, so a read of that
                        // preference right after sees the new path.
                        editor.putString("pathmusic",pathmusic);
                        editor.apply();
                        Main.playmusic();
    			}});
                    }
                    else
                    {music.setVisibility(View.GONE);}
                    
                    // A non-empty ppost shows the linked-post preview. With viewcolors, the
                    // author's own box color is used when nonzero; the name takes the own text
                    // color, else white on a custom box, else the theme color.
                    if(to_ppost.length()>0)
                    {  
                    post.setVisibility(View.VISIBLE); 
                    if(viewcolors)
                    {
                    if(to_pcolorbox!=0)
        	    pprofile.setBackgroundColor(to_pcolorbox);
                    else
                    pprofile.setBackgroundColor(G.Background);
                    if(to_pcolortxt!=0)
                    pusername.setTextColor(to_pcolortxt);
                    else if(to_pcolorbox!=0)
                    pusername.setTextColor(Color.WHITE);
                    else
                    pusername.setTextColor(G.DefaultTheme);
                    }
                    else
                    {
                    pprofile.setBackgroundColor(G.Background);
                    pusername.setTextColor(G.DefaultTheme);
                    } 
                    pusername.setText(to_pusername);
                    
                    boolean ap = !to_puserimage.equals(null);
        	    boolean bp = !to_puserimage.equals("");
        	    if(ap&bp)
        	    {
        	    image_url_puser=G.DOWNLOADUSER+to_puserimage;
                    imgpuser.DisplayImage(image_url_puser,puserax);  
        	    }
        	    else
        	    {
        	    image_url_puser=G.USERPIC;
                    imgpuser.DisplayImage(image_url_puser,puserax);
        	    }      
                    // Texts longer than 66 characters are cut to the first 65 plus an ellipsis, so
                    // a 70-character text shows 65 of them, while one of exactly 66 is shown
                    // whole.
                    if(to_ppost.length()>66)
        	    ppost.setText(to_ppost.substring(0, 65)+" ...");
        	    else
        	    ppost.setText(to_ppost);
                    }
                    else
                    {post.setVisibility(View.GONE);}
                    
                    time.setText(to_time);
                    txtMatn.setText(to_pmmatn);
                    comnum.setText(to_pmnazar+"");
                    likenum.setText(to_pmlike+"");
                    
                     // The online marker shows when G.timeless returns true for the author's last
                     // login and the server's current time from the reply.
                     if(G.timeless(to_lastlogin,to_datenow)){
                        useronoff.setVisibility(View.VISIBLE);
                        useronoff.setImageResource(R.drawable.useronline);
                    }
                    else{
                        useronoff.setVisibility(View.GONE);
                    }
                    
                    // The mentioned-user block shows when a mentioned name came back, with its own
                    // online marker, avatar and colors. On a custom box with no own text color
                    // this name uses G.Background, where the linked-post name above uses white.
                    if(to_kusername.length()>0)
                    {
                    if(G.timeless(to_klastlogin,to_datenow)){
                        karbaronoff.setVisibility(View.VISIBLE);
                        karbaronoff.setImageResource(R.drawable.useronline);
                    }
                    else{
                        karbaronoff.setVisibility(View.GONE);
                    }
	            tkarbar.setVisibility(View.VISIBLE);
                    karbar.setVisibility(View.VISIBLE);
	            karbarname.setText(to_kusername);

                    boolean ak = !to_kuserimage.equals(null);
        	    boolean bk = !to_kuserimage.equals("");
        	    if(ak&bk)
        	    {
        	    image_url_karbar=G.DOWNLOADUSER+to_kuserimage;
                    imgkarbar.DisplayImage(image_url_karbar,karbarax); 
        	    }
        	    else
        	    {
        	    image_url_karbar=G.USERPIC;
                    imgkarbar.DisplayImage(image_url_karbar,karbarax);
        	    }
                    if(viewcolors){
                       if(to_kcolorbox!=0)
                        {kprofile.setBackgroundColor(to_kcolorbox);}
                       else
                        {kprofile.setBackgroundColor(G.Background);}     
            	      if(to_kcolortxt!=0)
            		karbarname.setTextColor(to_kcolortxt);
                       else if(to_kcolorbox!=0)
            		karbarname.setTextColor(G.Background);
            	      else
            		karbarname.setTextColor(G.DefaultTheme);
                    }
                    else
                    {
                       kprofile.setBackgroundColor(G.Background);
                       karbarname.setTextColor(G.DefaultTheme);
                    }
                    }
                    else
                    {
	            tkarbar.setVisibility(View.GONE);
                    karbar.setVisibility(View.GONE);
                    }
                    // The hashtag line shows only if it contains #, and the link only if it
                    // contains a dot.
                    if(to_hashtag.contains("#")){
	            hashtag.setVisibility(View.VISIBLE);
                    hashtag.setText(to_hashtag);
                    hashtag.setTextColor(Color.BLUE);}
                    else
                    hashtag.setVisibility(View.GONE);
                    if(to_link.contains(".")){
                    tlink.setVisibility(View.VISIBLE);
                    link.setVisibility(View.VISIBLE);
                    link.setText(to_link);
                    link.setTextColor(Color.BLUE);}
                    else
                    {tlink.setVisibility(View.GONE);link.setVisibility(View.GONE);}
		    // The like state comes from il, ok meaning liked; the tag records which drawable is
		    // set, and the like button reads it back.
		    if(to_islike.equals("ok"))
		    {like.setImageResource(R.drawable.icn_like02);like.setTag(R.drawable.icn_like02);}
		    else
		    {like.setImageResource(R.drawable.icn_like01);like.setTag(R.drawable.icn_like01);}
                    pmid.setText("  شناسه تلگراف : "+to_pmid);
                    
		    post.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                	// Opens the linked post in a new instance of this same activity. The static
                	// fields (to_pmid, nazar and others) are shared, so the new instance
                	// overwrites the state this one uses until onResume builds this one again.
                	Intent intent = new Intent(G.currentActivity,LinkPost.class);
                	intent.putExtra("pmid",to_post);
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	G.currentActivity.startActivity(intent);
                	}});
                    
                    userlike.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                        userlike.startAnimation(rotate);	
            	        Intent intent = new Intent(G.currentActivity,UserLike.class);
                        intent.putExtra("pmid",to_pmid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	G.currentActivity.startActivity(intent);
			}});
                    
                    // With viewcolors, the head box takes the author's color when nonzero, and the
                    // name style and time take the own text color, else white on a custom box,
                    // else the theme color with a dark time.
                    if(viewcolors)
                    {
                       if(to_colorbox!=0)
                        {headprofile.setBackgroundColor(to_colorbox);}
                       else
                        {headprofile.setBackgroundColor(G.Background);}     
                       if(to_idfont<=85){
                        if(to_colortxt!=0)
                         {userpm.setFontId(to_idfont,to_colortxt,to_colorbox);
                          time.setTextColor(to_colortxt);}
                        else if(to_colorbox!=0)
                         {userpm.setFontId(to_idfont,Color.WHITE,to_colorbox);
                          time.setTextColor(Color.WHITE);}
                        else
                         {userpm.setFontId(to_idfont,G.DefaultTheme,Color.WHITE);
                          time.setTextColor(G.DefaultDark_2);} 
                           }
                       else{
                        if(to_colortxt!=0)
                         {userpm2.setFontId(to_idfont,to_colortxt);
                          time.setTextColor(to_colortxt);}
                        else if(to_colorbox!=0)
                         {userpm2.setFontId(to_idfont,Color.WHITE);
                          time.setTextColor(Color.WHITE);}
                        else
                         {userpm2.setFontId(to_idfont,G.DefaultTheme);
                          time.setTextColor(G.DefaultDark_2);}   
                       }
                    }
                    else
                    {
                      // With colors off, the plain EffectTextView with font 1 is forced even for
                      // ids above 85, so the rainbow view userpm2, set up by the font id check above,
                      // is hidden again.
                      userpm.setVisibility(View.VISIBLE);
                      userpm2.setVisibility(View.GONE);
                      userpm.setFontId(1,G.DefaultTheme,Color.TRANSPARENT);
                      headprofile.setBackgroundColor(G.Background);
                      time.setTextColor(G.DefaultDark_2);
                    }
                    
	            // Opens the author's profile with names and images encrypted again; if encryption
	            // throws, the exception is printed and no screen opens.
	            profile.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                		try{
			        Intent intent = new Intent(G.currentActivity,ViewProfile.class);
                                intent.putExtra("userid",to_userid);
                		intent.putExtra("username",G.crypto.armorEncrypt(to_username));
                		intent.putExtra("userimage",G.crypto.armorEncrypt(to_userimage));
                		intent.putExtra("profileimage",G.crypto.armorEncrypt(to_profileimage));
                		intent.putExtra("desc",G.crypto.armorEncrypt(to_desc));	
                		intent.putExtra("point",to_point);
                                intent.putExtra("send",to_send);
                		intent.putExtra("follow",to_follow);
                		intent.putExtra("follower",to_follower);
                                intent.putExtra("admin",to_admin);
                                intent.putExtra("tagtab",0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		G.currentActivity.startActivity(intent);
		                }catch(InvalidKeyException e){e.printStackTrace();}
                                catch(NoSuchAlgorithmException e){e.printStackTrace();}
                                catch(NoSuchPaddingException e){e.printStackTrace();}
                                catch(IllegalBlockSizeException e){e.printStackTrace();}
                                catch(BadPaddingException e){e.printStackTrace();}
                                catch(InvalidAlgorithmParameterException e){e.printStackTrace();}}});
                    
                    // The mentioned user's profile gets only the id, name and image; every other
                    // extra is blank or 0.
                    karbar.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View arg0)
			{
                		try{
			        Intent intent = new Intent(G.currentActivity,ViewProfile.class);
                                intent.putExtra("userid",to_kuserid);
                                intent.putExtra("username",G.crypto.armorEncrypt(to_kusername));
                		intent.putExtra("userimage",G.crypto.armorEncrypt(to_kuserimage));
                		intent.putExtra("profileimage","");
                                intent.putExtra("desc","");	
                		intent.putExtra("point",0);
                                intent.putExtra("send",0);
                		intent.putExtra("follow",0);
                		intent.putExtra("follower",0);
                                intent.putExtra("admin",0);
                                intent.putExtra("tagtab",0);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		G.currentActivity.startActivity(intent);
                                }catch(InvalidKeyException e){e.printStackTrace();}
                                catch(NoSuchAlgorithmException e){e.printStackTrace();}
                                catch(NoSuchPaddingException e){e.printStackTrace();}
                                catch(IllegalBlockSizeException e){e.printStackTrace();}
                                catch(BadPaddingException e){e.printStackTrace();}
                                catch(InvalidAlgorithmParameterException e){e.printStackTrace();}
			}});
                    
	            link.setOnClickListener(new View.OnClickListener() {
                    @Override
		    public void onClick(View v)
			{
                    	String url= to_link;
			if (!url.startsWith("http://") && !url.startsWith("https://"))
    			url = "http://" + url;
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        G.currentActivity.startActivity(browserIntent);
		    }});
                    
                    // The whole hashtag line is passed as it is, unlike onHashTagClicked, which
                    // receives one tag without its #.
                    hashtag.setOnClickListener(new View.OnClickListener()
		    {
			@Override
			public void onClick(View v)
			{
                        Intent intent = new Intent(G.currentActivity,ViewHashtag.class);
    			intent.putExtra("hashtag",to_hashtag);
                        G.currentActivity.startActivity(intent);
			}});
                    
                    // Edit and delete show for the author, any admin, or the mentioned user. The
                    // mentioned check needs to_kuserid above 0, so with no mentioned user (0) and
                    // a logged-out viewer (0) the equal ids do not count. From here on in this
                    // Runnable, owner and karbar are these ints, not the static field and the
                    // layout.
                    int owner=(to_userid==my_userid)?1:0;
                    int ad=(G.admins>0)?1:0;
                    int ownerkarbar=(to_kuserid==my_userid)?1:0;
                    int karbar=(to_kuserid>0)?1:0;
                    
                    if(((owner|ad)|(karbar&ownerkarbar))!=0)
                    {
                        delete.setVisibility(View.VISIBLE);
                        edit.setVisibility(View.VISIBLE);
                    }
                    else{
                        delete.setVisibility(View.GONE);
                        edit.setVisibility(View.GONE);
                    }
                    
                    // Delete only shows a toast pointing the user to the main screen; nothing is
                    // sent from here.
                    delete.setOnClickListener(new View.OnClickListener()
                    {
			@Override
			public void onClick(View arg0)
			{
	                delete.startAnimation(rotate);    
                        if(my_userid!=0)
                            G.showCustomToast("برای حذف تلگراف ، از صفحه اصلی اقدام نمایید !!!",R.drawable.ic_launcher);
                        else
                            G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
			}});
                    
                    // The edit dialog is filled from the current to_ fields; each checked toggle
                    // removes that media, and the radio buttons pick the comment mode. The request
                    // is sent on a worker thread and the dialog closes right away; local state and
                    // header change only when the reply contains editok.
                    edit.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                            edit.startAnimation(rotate);        
                            if(G.userids!=0){
                             // Created on the thread handling the click, so the edit reply is
                             // posted back to it.
                             Handler mHandler = new Handler();
                             Dialog dialog = new Dialog(G.currentActivity);
                             dialog.setTitle("ویرایش تلگراف ...       ");
                             dialog.setContentView(R.layout.custom_dialog10);
                            
                             final EditText pmmatn = (EditText)dialog.findViewById(R.id.pmmatn);
                             final EditText pmlink = (EditText)dialog.findViewById(R.id.pmlink);
                             final EditText pmlinkpost = (EditText)dialog.findViewById(R.id.pmlinkpost);
                             final EditText pmhashtag = (EditText)dialog.findViewById(R.id.pmhashtag);
                             final EditText pmkarbar = (EditText)dialog.findViewById(R.id.pmkarbar);
                             
                             LinearLayout delpic = (LinearLayout)dialog.findViewById(R.id.delpic);
                             TextView tdelpic =  (TextView)dialog.findViewById(R.id.tdelpic);
                             ToggleButton pmimage = (ToggleButton)dialog.findViewById(R.id.pmimage);
                             LinearLayout delfilm = (LinearLayout)dialog.findViewById(R.id.delfilm);
                             TextView tdelfilm =  (TextView)dialog.findViewById(R.id.tdelfilm);
                             ToggleButton pmfilm = (ToggleButton)dialog.findViewById(R.id.pmfilm);
                             LinearLayout delmusic = (LinearLayout)dialog.findViewById(R.id.delmusic);
                             TextView tdelmusic =  (TextView)dialog.findViewById(R.id.tdelmusic);
                             ToggleButton pmmusic = (ToggleButton)dialog.findViewById(R.id.pmmusic);
                             TextView tdelcomment = (TextView)dialog.findViewById(R.id.tdelcomment);
                             RadioButton setcom01=(RadioButton)dialog.findViewById(R.id.setcom01);
                             RadioButton setcom02=(RadioButton)dialog.findViewById(R.id.setcom02);
                             RadioButton setcom03=(RadioButton)dialog.findViewById(R.id.setcom03);
                             // comm starts from the post's current mode and is changed only by the
                             // radio listeners below.
                             comm=to_command;
                             
                             Button btn01 = (Button)dialog.findViewById(R.id.btn01);
                             Button btn02 = (Button)dialog.findViewById(R.id.btn02);
                             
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
                             
                             pmmatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);	
                             pmlink.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmlinkpost.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmhashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             tdelpic.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmimage.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);                              
                             tdelfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmfilm.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             tdelmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             pmmusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             tdelcomment.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             setcom01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             setcom02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
                             setcom03.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                             
                             pmmatn.setLineSpacing(10, 1.0f);

                             pmmatn.setText(to_pmmatn);
                             pmlink.setText(to_link);
                             pmlinkpost.setText(to_post+"");
                             pmhashtag.setText(to_hashtag);
                             // the mentioned user's id is shown multiplied by 5
                             if(to_kusername.length()>0)
                                 pmkarbar.setText((to_kuserid*5)+"");
                             
                             // Each delete toggle row appears only when the post has that media,
                             // so an unchecked hidden toggle keeps the current value.
                             if(!to_pmimage.equals(""))
                                delpic.setVisibility(View.VISIBLE);
                             else
                                delpic.setVisibility(View.GONE);
                             if(!to_music.equals(""))
                                delmusic.setVisibility(View.VISIBLE);
                             else
                                delmusic.setVisibility(View.GONE);
                             if(to_videoid>0)
                                delfilm.setVisibility(View.VISIBLE);
                             else
                                delfilm.setVisibility(View.GONE);
                             
                             // Radio mapping: setcom01 is command 0, setcom03 is command 1
                             // (comments off, see to_newpmkey's listener), setcom02 is command 2. The
                             // listeners below keep that same mapping.
                             if(comm==0) setcom01.setChecked(true);
                             else if(comm==1) setcom03.setChecked(true);
                             else if(comm==2) setcom02.setChecked(true);
                             
                             setcom01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                             @Override
                             public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                             if(arg1) comm=0;
                             }});
                             setcom02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                             @Override
                             public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                             if(arg1) comm=2;
                             }});
                             setcom03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                             @Override
                             public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                             if(arg1) comm=1;
                             }});
                             
                             btn01.setText(" بی خیال !!! ");
                             btn01.setTypeface(G.sansl);
                             btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                             btn01.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                             dialog.dismiss();
                             }});
                             btn02.setText("  ویرایش  ");
                             btn02.setTypeface(G.sansl);
                             btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                             btn02.setOnClickListener(new View.OnClickListener(){
                             private int id;
                             private String postset;
                             private int postid=0;
                             @Override
                             public void onClick(View v) {
                             // Text must be 1 to 1000 characters; either failure shows a toast and
                             // keeps the dialog open.
                             if(pmmatn.getText().toString().length()>1000 )
                                 G.showCustomToast(" اندازه تلگراف بیش از 1000 کاراکتر است !!!",R.drawable.ic_launcher);
                             else if(pmmatn.getText().toString().length()==0)
                                 G.showCustomToast(" متن تلگراف خالی است !!!",R.drawable.ic_launcher);
                             else
                             {
                                 id=0;
                                 double id1=0;
                                 int id2=0;
                                 if(pmkarbar.getText().toString().length()>0)
                                 { 
                                 // A floating-point and an integer division of the same text are
                                 // compared, so only multiples of 5 keep an id. Text that does not
                                 // parse as an int ends the click without sending.
                                 try {
                                 // Example: 35 gives 7.0 and 7, so id becomes 7; 36 gives 7.2 and
                                 // 7, so id stays 0.
                                 id1=Double.parseDouble(pmkarbar.getText().toString())/5;
                                 id2=Integer.parseInt(pmkarbar.getText().toString())/5;
                                 } catch (NumberFormatException e) { return; }
                                 }
                                 // When the id fields differ, or the field is empty (both stay 0),
                                 // id keeps the 0 set at the start of this onClick, which the server
                                 // receives as "no mentioned user".
                                 if(id1==id2) id=id2;
                                 if(pmlinkpost.getText().toString().length()>0)
                                 { 
                                 postset=pmlinkpost.getText().toString();
                                 }
                                 else
                                 {
                                 postset=null;    
                                 }       
                                 if(postset!=null && postset.length()>0)
                                 { 
                                 // Text that does not parse as an int ends the click without
                                 // sending. postid is a field of this listener, so an earlier
                                 // successful value stays if the field is later cleared.
                                 try { postid=Integer.parseInt(postset); }
                                 catch (NumberFormatException e) { return; }
                                 }
                        	 // Every field is sent, not only changed ones: media whose delete
                        	 // toggle is checked goes as empty or 0, and the rest as the current
                        	 // values.
                        	 paramsedit = new ArrayList<NameValuePair>();
                		 paramsedit.add(new BasicNameValuePair("pmid",to_pmid+""));
                                 paramsedit.add(new BasicNameValuePair("pmmatn",pmmatn.getText().toString()));
                		 paramsedit.add(new BasicNameValuePair("userid",G.userids+""));
                                 paramsedit.add(new BasicNameValuePair("email",G.emails+""));
                		 paramsedit.add(new BasicNameValuePair("password",G.passwords+""));	    	                  
                                 paramsedit.add(new BasicNameValuePair("hashtag",pmhashtag.getText().toString()));
                                 paramsedit.add(new BasicNameValuePair("karbar",id+""));
                                 paramsedit.add(new BasicNameValuePair("post",postid+""));
                                 paramsedit.add(new BasicNameValuePair("command",comm+""));
                                 paramsedit.add(new BasicNameValuePair("link",pmlink.getText().toString()));
                                 if(pmimage.isChecked()){
                                 paramsedit.add(new BasicNameValuePair("pmimage",""));}
                                 else{paramsedit.add(new BasicNameValuePair("pmimage",to_pmimage));}
                                 
                                 if(pmmusic.isChecked()){
                                 paramsedit.add(new BasicNameValuePair("music",""));}
                                 else{paramsedit.add(new BasicNameValuePair("music",to_music));}
                                 
                                 if(pmfilm.isChecked())
                                 {
                                 paramsedit.add(new BasicNameValuePair("videoid",0+""));
                                 paramsedit.add(new BasicNameValuePair("videotitle",""));
                                 paramsedit.add(new BasicNameValuePair("videoposter",""));
                                 paramsedit.add(new BasicNameValuePair("videoframe",""));
                                 paramsedit.add(new BasicNameValuePair("videoduration",0+""));
                                 paramsedit.add(new BasicNameValuePair("videosize",0+""));
                                 }
                                 else
                                 {
                                 paramsedit.add(new BasicNameValuePair("videoid",to_videoid+""));    
                                 paramsedit.add(new BasicNameValuePair("videotitle",to_videotitle));
                                 paramsedit.add(new BasicNameValuePair("videoposter",to_videoposter));
                                 paramsedit.add(new BasicNameValuePair("videoframe",to_videoframe));
                                 paramsedit.add(new BasicNameValuePair("videoduration",to_videoduration+""));
                                 paramsedit.add(new BasicNameValuePair("videosize",to_videosize+""));
                                 }   
                                 try {
                		 new Thread(new Runnable() {
                		 @Override
                		 public void run() {
                		 Commands.neweditpm(paramsedit);
                		 mHandler.post(new Runnable() {
                		 @Override
                		 public void run() {
                                 // Each recognised substring in resulteditpm shows its own toast;
                                 // the checks are independent, so a reply can trigger more than
                                 // one.
                                 if(Commands.resulteditpm.contains("code"))
                                     G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("khali"))
                                     G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
                    	         if(Commands.resulteditpm.contains("blockkhatab"))
                                     G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان خطاب وجود ندارد !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("blocklink"))
                                     G.showCustomToast("شما در لیست سیاه کاربر قرار دارید و امکان لینک به پست وجود ندارد !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("notfollowkhatab"))
                                     G.showCustomToast("امکان ارسال خطاب برای دنبال شوندگان کاربر وجود دارد !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("notkhatab"))
                                     G.showCustomToast(" امکان ارسال خطاب برای کاربر وجود ندارد !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("notfollowlink"))
                                     G.showCustomToast("امکان لینک به پست برای دنبال شوندگان کاربر وجود دارد !!!",R.drawable.ic_launcher);
                                 if(Commands.resulteditpm.contains("notlink"))
                                     G.showCustomToast(" کاربر امکان لینک به پست را محدود کرده است !!!",R.drawable.ic_launcher);
	            	 	if(Commands.resulteditpm.contains("editok"))
                    		{
		                // On editok the local copy follows the edit: text, removed media, hashtag,
		                // link, mentioned id, linked post id and comment mode, so a later edit or
		                // comment starts from these values.
		                to_pmmatn=pmmatn.getText().toString();
                                txtMatn.setText(to_pmmatn);
                                if(pmimage.isChecked())
                                    to_pmimage="";
                                // A picture hidden by the viewpics setting stays hidden after the
                                // edit.
                                if(!to_pmimage.equals("")&viewpics)
                                    pmax.setVisibility(View.VISIBLE);
                                else
                                    pmax.setVisibility(View.GONE);
                                
                                if(pmmusic.isChecked())
                                    to_music="";
                                if(!to_music.equals(""))
                                    music.setVisibility(View.VISIBLE);
                                else
                                    music.setVisibility(View.GONE);
                                
                                if(pmfilm.isChecked())
                                    to_videoid=0; 
                                if(to_videoid>0)
                                    video.setVisibility(View.VISIBLE);
                                else
                                    video.setVisibility(View.GONE);
                                
                                to_hashtag=pmhashtag.getText().toString();
                                if(to_hashtag.contains("#")){
	                        hashtag.setVisibility(View.VISIBLE);
                                hashtag.setText(to_hashtag);}
                                else
                                hashtag.setVisibility(View.GONE);
                                
                                to_link=pmlink.getText().toString();
                                if(to_link.contains(".")){
                                tlink.setVisibility(View.VISIBLE);
	                        link.setVisibility(View.VISIBLE);
                                link.setText(to_link);}
                                else
                                {tlink.setVisibility(View.GONE);link.setVisibility(View.GONE);}
                                
                                to_kuserid=id;
                                to_post=postid;
                                to_command=comm;
                                G.showCustomToast(" تلگراف ویرایش گردید .",R.drawable.ic_launcher);
                        	}
                		}});}}).start();}catch(final  ActivityNotFoundException e1) {}catch(final Exception e1) {}
                		// The dialog closes as soon as the thread starts; the reply handler still
                		// reads the dialog's fields and toggles, which keep their state after
                		// dismiss.
                		dialog.dismiss();}}});
                             dialog.show();
                            }
                            else
                                G.showCustomToast("برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
				}});
                    
                    // Shares the post text through the system chooser; any exception is ignored.
                    shair.setOnClickListener(new View.OnClickListener()
                    {
			@Override
			public void onClick(View arg0)
			{
                        try{
                        shair.startAnimation(rotate);    
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, to_pmmatn);	
                        startActivity(Intent.createChooser(intent,"ارسال متن از طریق :"));
                        }
                        catch(Exception e)
                        {}
			}});
                    
                     copy.setOnClickListener(new View.OnClickListener() {
                        @Override
			public void onClick(View arg0)
			{
                        copy.startAnimation(rotate);    
                        // ClipData and setPrimaryClip exist from API 11; G.Clipboard_sdk2 covers
                        // older versions.
                        if (G.currentapiVersion >= 11)
                        {
                        ClipData Clip = ClipData.newPlainText("text",to_pmmatn);
    		        G.Clipboard_sdk1.setPrimaryClip(Clip);}
                        else
                        G.Clipboard_sdk2.setText(to_pmmatn);	
                        // The copied text is to_pmmatn, which is updated after an edit, so
                        // the copy reflects edits.
                        G.showCustomToast("متن در حافظه کپی گردید ...",R.drawable.ic_launcher);
                    }});
                    
		    // Copies the post id, not the text, to the clipboard, through the same two clipboard
		    // paths.
		    pmid.setOnClickListener(new View.OnClickListener() {
                    @Override
		    public void onClick(View arg0){
                    pmid.startAnimation(rotate);
                    if (G.currentapiVersion >= 11){
                    ClipData Clip = ClipData.newPlainText("text",to_pmid+"");
    		    G.Clipboard_sdk1.setPrimaryClip(Clip);}
                    else{G.Clipboard_sdk2.setText(to_pmid+"");}
                    G.showCustomToast("شناسه تلگراف در حافظه کپی گردید ...",R.drawable.ic_launcher);
                    }});
                    
                    // Reporting needs a stored email and password, then asks for confirmation;
                    // only the confirm button sends pmid with the login to Commands.ekhtar, and
                    // the dialog closes before the reply arrives.
                    ekhtar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    ekhtar.startAnimation(rotate);
                    int wifi=my_emails.equals("")?0:1;
                    int web=my_passwords.equals("")?0:1;
                    if((wifi&web)!=0)
                    {
                    Handler mHandler = new Handler();
                    final Dialog dialog02=new Dialog(G.currentActivity);
                    dialog02.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog02.setContentView(R.layout.custom_dialog2);
                    TextView txt=(TextView) dialog02.findViewById(R.id.txt);
                    txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این تلگراف فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
                    txt.setTypeface(G.sans);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    txt.setLineSpacing(10, 1.0f);

                    Button btn01 = (Button)dialog02.findViewById(R.id.btn01);
                    Button btn02 = (Button)dialog02.findViewById(R.id.btn02);
                    
                    btn01.setText(" انصراف ");
                    btn01.setTypeface(G.sansl);
                    btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    btn01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialog02.dismiss();
                    }});
                    btn02.setText("  گزارش  ");
                    btn02.setTypeface(G.sansl);
                    btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);	
                        btn02.setOnClickListener(new View.OnClickListener()
                        {
			@Override
			public void onClick(View v)
			{
                         try {
                		 paramsekhtar = new ArrayList<NameValuePair>();
                		 paramsekhtar.add(new BasicNameValuePair("email",G.emails+""));
                 		 paramsekhtar.add(new BasicNameValuePair("password",G.passwords+""));
                                 paramsekhtar.add(new BasicNameValuePair("pmid",to_pmid+""));
                		 
                		 new Thread(new Runnable() {
                                 @Override
                		 public void run() {
                		 Commands.ekhtar(paramsekhtar);
                		 mHandler.post(new Runnable() {
                		 @Override
                		 public void run() {
	            	 	 if(Commands.resultekhtar.contains("code"))
                                     G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
                                 if(Commands.resultekhtar.contains("khali"))
                                     G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
                	         if(Commands.resultekhtar.contains("ekhtarok"))
                                     G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .",R.drawable.ic_launcher);
                    		}});}}).start();}catch(final  ActivityNotFoundException e1) {}catch(final Exception e1) {}
                		dialog02.dismiss();}});
                     dialog02.show();}
                    else
                        G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
                    }});
                    
                    //like/unlike
                    like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    like.startAnimation(rotate);
                    int wifi=my_emails.equals("")?0:1;
                    int web=my_passwords.equals("")?0:1;
                    if((wifi&web)!=0)
                    {
                    if(G.active.contains("1"))
                    {
                    // The stored time is compared with now in the same yyyy-MM-dd-HH-mm-ss format;
                    // G.timelike returning true refuses the tap. The preference default stands in
                    // when no like has been stored.
                    lastlikes=shared.getString("lastlike", "2016-00-00-00-00-00");
                    likenow = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    clikenow = likenow.format(new Date()); 
                    if(G.timelike(lastlikes,clikenow)){
                        G.showCustomToast(" فاصله بین دو لایک : 1 ثانیه !!!",R.drawable.ic_launcher);
                    }
                    else{
                        // Saved before the request, so a like that later fails still counts toward
                        // the wait.
                        editor.putString("lastlike",clikenow);
                        editor.apply();
                    // The view tag holds the current like drawable id and is the only record of
                    // the like state. It is set with every image change in readpost and here, so
                    // the cast to Integer never meets a null tag once the post has loaded.
                    if((Integer)like.getTag()==R.drawable.icn_like01)
            	    {
                    like.setImageResource(R.drawable.icn_like02);
                    like.setTag(R.drawable.icn_like02);
                    to_pmlike++;
		    to_islike="ok";
                    likenum.setText(to_pmlike+"");
                    }
            	    else
            	    {
                    like.setImageResource(R.drawable.icn_like01);
                    like.setTag(R.drawable.icn_like01);
                    to_pmlike--;
		    to_islike="";
                    likenum.setText(to_pmlike+"");
                    }
            	    // The request carries the post id and login but no like direction; the screen
            	    // has already flipped before it is sent.
            	    paramslike = new ArrayList<NameValuePair>();
                    paramslike.add(new BasicNameValuePair("pmid",to_pmid+""));
                    paramslike.add(new BasicNameValuePair("email",G.emails+""));
                    paramslike.add(new BasicNameValuePair("password",G.passwords+""));
                    Handler mHandler = new Handler();
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                    final String result = Commands.like(paramslike);
                    mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    // A failure or a blockyou reply flips the state back with the same toggle.
                    // Example: 10 likes, not liked; the tap shows 11 and liked, and a code reply
                    // returns it to 10 and not liked.
                    if(result.contains("code"))
                    {
                        G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
                        if((Integer)like.getTag()==R.drawable.icn_like01)
            		{
                        like.setImageResource(R.drawable.icn_like02);
                        like.setTag(R.drawable.icn_like02);
                        to_pmlike++;
		        to_islike="ok";
                        likenum.setText(to_pmlike+"");
                    	}
            		else
            		{
                        like.setImageResource(R.drawable.icn_like01);
                        like.setTag(R.drawable.icn_like01);
                        to_pmlike--;
			to_islike="";
                        likenum.setText(to_pmlike+"");
                    	}
                    }
                    if(result.contains("blockyou"))
                    {
                        G.showCustomToast("شما در لیست سیاه کاربر قرار دارید !!!",R.drawable.ic_launcher);
                    	if((Integer)like.getTag()==R.drawable.icn_like01)
            		{
                        like.setImageResource(R.drawable.icn_like02);
                        like.setTag(R.drawable.icn_like02);
                        to_pmlike++;
			to_islike="ok";
                        likenum.setText(to_pmlike+"");
                    	}
            		else
            		{
                        like.setImageResource(R.drawable.icn_like01);
                        like.setTag(R.drawable.icn_like01);
                        to_pmlike--;
			to_islike="";
                        likenum.setText(to_pmlike+"");
                    	}
                    }
                    }});
                    }}).start();}}
                    else
                        G.showCustomToast("برای لایک/آنلایک ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
                    }
                    else
                        G.showCustomToast("برای ثبت لایک ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
                    }});
                    
                    // Opens the input bar for a new comment under the same checks as the newpm
                    // button.
                    comment.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0) {
                        comment.startAnimation(rotate);
                        int wifi=my_emails.equals("")?0:1;
                        int web=my_passwords.equals("")?0:1;
                        if((wifi&web)!=0)
                        {
                        if(G.active.contains("1"))
                        {
                            if(to_command!=1)
                                sndnazar(0,0,"","");
                            else
                                G.showCustomToast(" امکان ارسال نظر را برای این تلگراف غیر فعال است !!!",R.drawable.ic_launcher);
                        }
                        else
                            G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
                        }
                        else
                            G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
                        }});
                        
			// Runs only when the post parsed without exceptions: the shared list is emptied and
			// part 0 requested with nazarid 0, which also removes any comments a previously opened
			// LinkPost left in it.
			nazar.clear();
			to_part=0;
			to_lastItemPosition=0;
			to_paramspart = new ArrayList<NameValuePair>();
			to_paramspart.add(new BasicNameValuePair("part",to_part+""));
			to_paramspart.add(new BasicNameValuePair("pmid",to_pmid+""));
			to_paramspart.add(new BasicNameValuePair("userid",my_userid+""));
                        to_paramspart.add(new BasicNameValuePair("nazarid","0"));
                	readnazar();
                    }
                    catch(JSONException e)
                    {e.printStackTrace();}     
                    catch(InvalidKeyException e){e.printStackTrace();}
                    catch(NoSuchAlgorithmException e){e.printStackTrace();}
                    catch(NoSuchPaddingException e){e.printStackTrace();}
                    catch(IllegalBlockSizeException e){e.printStackTrace();}
                    catch(BadPaddingException e){e.printStackTrace();}
                    catch(InvalidAlgorithmParameterException e){e.printStackTrace();}
                    
                    to_adapter.notifyDataSetChanged();       
                    }
                    // A reply containing "code" means a request failure and shows the retry row.
                    // The "u" test in the readnazar handler only spots a JSON array of objects with a
                    // "u" key.
                    if(Commands.resultreadpost.contains("code")){
                        to_textview.setVisibility(View.VISIBLE);
                        to_repeat.setVisibility(View.VISIBLE);
                        String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
                        to_textview.setText(text);
                        }
                    // Cleared for every reply, so after a failed post read only the retry row
                    // remains.
                    loading.setVisibility(View.GONE);
                    to_isLoading = false;
                        }});}}).start();
                        }catch(Exception e){
                        e.printStackTrace();}
        }
         
        /**
         * Puts the bottom bar in writing mode and arms the send button. With nazarid above 0 it is
         * a reply: the quoted text shows and the target is saved in the st fields for sendsticker;
         * with 0 those fields are cleared. Nothing is sent until send is tapped, and that listener
         * keeps this call's nazarid and usernazarid.
         */
        public static void sndnazar(int nazarid,int usernazarid,String nazarmatn, String karbar) {
            try{
            backback2.setVisibility(View.VISIBLE);
            backback1.setVisibility(View.GONE);
            txtsend.requestFocus();
            answer.setText(null);
            lans.setVisibility(View.GONE);
            if(nazarid>0){
                answer.setText(nazarmatn);
                lans.setVisibility(View.VISIBLE);
                txtsend.setHint("پاسخ به نظر ...");
                stnazarid=nazarid;
                stusernazarid=usernazarid;
                stnazarmatn=nazarmatn;
                stkarbar=karbar;
            }
            else{
                txtsend.setHint("ثبت نظر ...");
                stnazarid=0;
                stusernazarid=0;
                stnazarmatn="";
                stkarbar="";
            }
            send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
           // G.active is read at tap time, not when the bar was opened.
           if(G.active.contains("1"))
           {	
           // The 300-character limit matches the counter in txtsend's TextWatcher. The server also
           // receives the text length unchecked beyond this.
           if(txtsend.getText().toString().length()>300)
                G.showCustomToast(" نظر  بیش از 300 کاراکتر است !!!",R.drawable.ic_launcher);
            else if(txtsend.getText().toString().length()==0)
                G.showCustomToast(" متن نظر خالی است !!!",R.drawable.ic_launcher);
            else
            {
            // targetid is the post's author and userid2 the author of the comment answered, 0 for
            // a plain comment; sticker none marks a text comment and commpm passes the post's
            // comment mode.
            paramsnazar = new ArrayList<NameValuePair>();
            paramsnazar.add(new BasicNameValuePair("password",my_passwords));
            paramsnazar.add(new BasicNameValuePair("email",my_emails));
            paramsnazar.add(new BasicNameValuePair("nazarmatn",txtsend.getText().toString()));
            paramsnazar.add(new BasicNameValuePair("pmid",to_pmid+""));
            paramsnazar.add(new BasicNameValuePair("userid",my_userid+""));
            paramsnazar.add(new BasicNameValuePair("targetid",to_userid+""));
            paramsnazar.add(new BasicNameValuePair("answerid",nazarid+""));
            paramsnazar.add(new BasicNameValuePair("userid2",usernazarid+""));
            paramsnazar.add(new BasicNameValuePair("sticker","none"));
            paramsnazar.add(new BasicNameValuePair("commpm",to_command+""));
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String datenow = sdf.format(new Date());
	    // The comment is placed at the top of the list right away, with nazarid 0 because the
	    // server id is not known yet. takeBack removes it again if the send fails.
	    to_pms = new StructNazar();
            to_pms.nazarid=0;
	    to_pms.pmid=to_pmid;
	    to_pms.userid=my_userid;
            to_pms.username=G.usernames;
            to_pms.imageuser=G.imageusers;
            to_pms.nazarmatn=txtsend.getText().toString();
            to_pms.datesend=datenow; 
            to_pms.datenow=datenow;
            if((G.act_rooh==1)&G.timecheck(G.end_rooh))
                to_pms.lastlogin="2010-01-01-00-00-00";
            else
                to_pms.lastlogin=datenow;
            to_pms.answerid=nazarid;
            to_pms.answermatn=nazarmatn;
            to_pms.karbarname=karbar;
            to_pms.colorbox=G.cbox;
            to_pms.colortxt=G.ctxt;
            to_pms.idfont=G.font;
            to_pms.pvimage="none"; 
            // Inserting at index 0 puts the placeholder first; the count and input are updated
            // before the request starts.
            nazar.add(0,to_pms);
            to_adapter.notifyDataSetChanged();
            to_pmnazar++;
            comnum.setText(""+to_pmnazar);
            txtsend.setText("");
            if(popup.isShowing()) popup.dismiss();
            // sent is this call's row; takeBack removes this object even if another send has since
            // replaced to_pms.
            final StructNazar sent = to_pms;
            new Thread(new Runnable() {
            @Override
            public void run() {
            // Starts as code so a missing response or an exception ends in takeBack's
            // connection-error toast.
            String resultnazar = "code";
            try {
            HttpEntity resEntitys;
            HttpPost httppost = new HttpPost(G.URLNazar);
	    // Encoded as UTF-8 so the comment's non-ASCII text reaches the server intact.
	    httppost.setEntity(new UrlEncodedFormEntity(paramsnazar, "UTF-8"));
            HttpResponse responses = G.httpclient.execute(httppost);
	    if (responses != null) {
            resEntitys = responses.getEntity();
	    if (resEntitys != null) {
	    resultnazar = EntityUtils.toString(resEntitys).trim();
            // Success is judged only by the reply containing the post id as a substring.
            if(resultnazar.contains(to_pmid+""))
            {
                mHandler.post(new Runnable() {
                @Override
                public void run() {
                G.showCustomToast("نظر ارسال گردید ...",R.drawable.ic_launcher);
                }});
                // Returning skips takeBack; the placeholder stays in the list with nazarid 0 until
                // the comments are read again.
                return;
            }
	    }}}catch(Exception e){e.printStackTrace();}
            // Reached when the reply lacks the post id, when there is no response or entity, or
            // after an exception.
            takeBack(sent, resultnazar, true);
            }}).start();
            }}
            else
               G.showCustomToast("برای ثبت نظر ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
            }});
            }catch(Exception e) {
		e.printStackTrace();
            }
        }
        
        @Override
	public void onBackPressed()
	{ 
	// Back first closes an open sticker panel; only a press with the panel closed finishes the
	// activity.
	if(stickershow)
	{
        stickerview.setVisibility(View.GONE);
        stickershow=false;
	}
        else
	finish();
	}    
    
    /**
     * Formats seconds: under a minute as 45'', under an hour as minutes and zero-padded seconds
     * (125 gives 2':05''), otherwise hours with padded minutes and seconds (3725 gives
     * 1:02':05''). Negative input falls in the first branch.
     */
    public static String duratin(int s) {	
        try{   
        String durat = "";
        if(s<60)
        {durat=s+"''";}
        else if(s<3600)
        {
        int min=s/60;
        int sec=s-min*60;
        if(sec<10)
        durat=min+"':"+"0"+sec+"''";
        else
        durat=min+"':"+sec+"''";
        }
        else
        {
        int hour=s/3600;
        int min1=(s-hour*3600)/60;
        String mind = "";
        if(min1<10)
        mind="0"+min1;
        else
        mind=min1+"";
        int sec=s-hour*3600-min1*60;
        String secd = "";
        if(sec<10)
        secd="0"+sec;
        else
        secd=sec+"";
        durat=hour+":"+mind+"':"+secd+"''";
        }
        return durat; 
        }catch(Exception e){e.printStackTrace();}
        // Reached only if formatting throws.
        return null;
        }
    
    // bytes to megabytes, truncated to two decimals
    public static double rond(int s) {
        float decimal_number = s/1048576f;
        int n=2;
        double result;
        try
        {
            // Multiplying by 100 and casting to int drops the rest: 5,500,000 bytes are 5.2452 MB,
            // 524.52 becomes 524, and the result is 5.24.
            int integer_part = (int)(decimal_number*Math.pow(10, n));
            result = integer_part/Math.pow(10, n);
        }
        catch (Exception e){e.printStackTrace(); result=0;}
        return result;
    }
    
    /**
     * The helper passes the tag without its #, so it is added back before opening ViewHashtag.
     */
    @Override
    public void onHashTagClicked(String hashTag){
        Intent intent = new Intent(G.currentActivity,ViewHashtag.class);
        intent.putExtra("hashtag","#"+hashTag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.currentActivity.startActivity(intent);
    }
    
    private static void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }
    
    /**
     * Fetches the user's sticker packs on a worker thread; Commands.stickeruser leaves the reply
     * in Commands.resultstickeruser. The list is cleared and rebuilt only when the reply contains
     * the sticker folder path, so a failed or empty reply keeps the packs already shown.
     */
    private void StickerUser() {
    final ArrayList<NameValuePair> paramsupport = new ArrayList<NameValuePair>();
    paramsupport.add(new BasicNameValuePair("email",G.emails));
    paramsupport.add(new BasicNameValuePair("password",G.passwords));
    Handler mHandler2 = new Handler();
    new Thread(new Runnable() {
    @Override
    public void run() {
    Commands.stickeruser(paramsupport);
    mHandler2.post(new Runnable() {
    @Override
    public void run() {
    // The Java literal is the text \/Stikers\/, the form slashes take when escaped inside a JSON
    // string.
    final boolean a=Commands.resultstickeruser.contains("\\/Stikers\\/");
    try {
    if(a){
        stickerUser.clear();
        JSONArray pm=new JSONArray(Commands.resultstickeruser);        
        for(int i=0;i<pm.length();i++){
            JSONObject object = pm.getJSONObject(i);
            
            StickerItem stickeritem = new StickerItem();
             
            // A missing key throws to the catch, leaving the packs read so far in the list without
            // the adapter being notified.
            stickeritem.id=object.getInt("id");
            stickeritem.name=object.getString("name");
            stickeritem.adrees=object.getString("adrees");
            stickeritem.number=object.getInt("number");
            stickeritem.price=object.getInt("price");
            stickeritem.userbuy=object.getInt("userbuy");
            stickeritem.active=object.getInt("active");
            
            stickerUser.add(stickeritem);
        }
            stickerAdapter.notifyDataSetChanged();
    }
	         }
	         catch (Exception e)
	         {e.printStackTrace();}
    }});}}).start();}
    
      /**
       * Sends the chosen sticker at once as a comment, answering whatever reply target the last
       * sndnazar call saved. The bar goes back to rest, a placeholder row with the sticker image
       * goes to the top, and on failure takeBack removes it.
       */
      public static void sendsticker(String imageitem) {
        try {
            stickerview.setVisibility(View.GONE);
            stickershow=false;
            backback1.setVisibility(View.VISIBLE);
            backback2.setVisibility(View.GONE);
            lans.setVisibility(View.GONE);

            paramsnazar = new ArrayList<NameValuePair>();
            paramsnazar.add(new BasicNameValuePair("password",my_passwords));
            paramsnazar.add(new BasicNameValuePair("email",my_emails));
            // The comment text is a fixed word and the sticker field carries the image; the
            // placeholder's pvimage gets the same image.
            paramsnazar.add(new BasicNameValuePair("nazarmatn","استیکر"));
            paramsnazar.add(new BasicNameValuePair("pmid",to_pmid+""));
            paramsnazar.add(new BasicNameValuePair("userid",my_userid+""));
            paramsnazar.add(new BasicNameValuePair("targetid",to_userid+""));
            paramsnazar.add(new BasicNameValuePair("answerid",stnazarid+""));
            paramsnazar.add(new BasicNameValuePair("userid2",stusernazarid+""));
            paramsnazar.add(new BasicNameValuePair("sticker",imageitem));
            paramsnazar.add(new BasicNameValuePair("commpm",to_command+""));
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String datenow = sdf.format(new Date());
	    to_pms = new StructNazar();
            to_pms.nazarid=0;
	    to_pms.pmid=to_pmid;
	    to_pms.userid=my_userid;
            to_pms.username=G.usernames;
            to_pms.imageuser=G.imageusers;
            to_pms.nazarmatn="استیکر";
            to_pms.datesend=datenow; 
            to_pms.datenow=datenow;
            if((G.act_rooh==1)&G.timecheck(G.end_rooh))
                to_pms.lastlogin="2010-01-01-00-00-00";
            else
                to_pms.lastlogin=datenow;
            to_pms.answerid=stnazarid;
            to_pms.answermatn=stnazarmatn;
            to_pms.karbarname=stkarbar;
            to_pms.colorbox=G.cbox;
            to_pms.colortxt=G.ctxt;
            to_pms.idfont=G.font;
            to_pms.pvimage=imageitem;
            nazar.add(0,to_pms);
            to_adapter.notifyDataSetChanged();
            to_pmnazar++;
            comnum.setText(""+to_pmnazar);
            // Typed text is cleared as well, and takeBack is called with text false, so it is not
            // put back on failure.
            txtsend.setText("");
            if(popup.isShowing()) popup.dismiss();
            final StructNazar sent = to_pms;
            new Thread(new Runnable() {
            @Override
            public void run() {
            String resultnazar = "code";
            try {
            HttpEntity resEntitys;
            HttpPost httppost = new HttpPost(G.URLNazar);
	    httppost.setEntity(new UrlEncodedFormEntity(paramsnazar, "UTF-8"));
            HttpResponse responses = G.httpclient.execute(httppost);
	    if (responses != null) {
            resEntitys = responses.getEntity();
	    if (resEntitys != null) {
	    // A sent sticker gives no toast; only a failure is shown.
	    resultnazar = EntityUtils.toString(resEntitys).trim();
	    // The same post-id substring test as sndnazar decides success.
	    if(resultnazar.contains(to_pmid+""))
	        return;
	    }}}catch(Exception e){e.printStackTrace();}
            takeBack(sent, resultnazar, false);
            }}).start();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

      /**
       * Takes a comment that the server refused or never got off the list again and shows why,
       * as Nazar's send does; a text comment's text goes back into the input.
       */
      private static void takeBack(final StructNazar sent, final String reply, final boolean text) {
        mHandler.post(new Runnable() {
        @Override
        public void run() {
        // remove returns false when a refresh or reload has already emptied the list, and then the
        // count is left alone.
        if(nazar.remove(sent)) {
            to_adapter.notifyDataSetChanged();
            to_pmnazar--;
            comnum.setText(""+to_pmnazar);
        }
        if(text)
            txtsend.setText(sent.nazarmatn);
        // The first matching substring picks the message, so a blockyou reply gives the blocked
        // message; code, an empty reply or anything unrecognised gives the connection message.
        G.showCustomToast(reply.contains("block") ? "شما در لیست سیاه کاربر بوده و امکان ارسال نظر ندارید !!!"
                : reply.contains("notfollow") ? " امکان ارسال نظر برای دنبال شوندگان کاربر فعال است !!!"
                : reply.contains("khali") ? "اطلاعات کاربری شما تایید نگردید و نظر ارسال نشد !!!"
                : "عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
        }});
      }
      
      /**
       * Fetches the chosen background on a worker thread. When Commands.resultreadbackactive
       * contains .jpg the view is shown before parsing, and the first object's src, after
       * G.BACKSRC, is loaded into it with the shared G.imgpm loader; a malformed reply leaves it
       * visible but empty, and any other reply leaves it hidden.
       */
      private void readbackactive() {
        try{
	    Handler mHandler = new Handler();
	    new Thread(new Runnable() {
            @Override
            public void run() {
            Commands.readbackactive(paramspart);
            mHandler.post(new Runnable() {
            @Override
            public void run() {
            try{
            if(Commands.resultreadbackactive.contains(".jpg"))
            {
            background.setVisibility(View.VISIBLE);
	    try {
            JSONArray pm=new JSONArray(Commands.resultreadbackactive);
            JSONObject object = pm.getJSONObject(0);
            StructGift pmsbackground = new StructGift();
            pmsbackground.giftid=object.getInt("id");
            pmsbackground.giftsrc=object.getString("src");
            String image_url_back=G.BACKSRC+pmsbackground.giftsrc;
            G.imgpm.DisplayImage(image_url_back,background);
	    }catch(JSONException e){e.printStackTrace();}
            }
            }catch(Exception e){
            e.printStackTrace();}
            }});
            }}).start();
        }catch(Exception e){
        e.printStackTrace();}
    }
       
}

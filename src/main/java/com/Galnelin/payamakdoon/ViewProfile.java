/*
 * Shows one user's profile page. It first draws the page from the name, id, counters and encrypted
 * strings passed in the launching Intent, then readuser fetches the full record from the server
 * and redraws the page from the JSON reply. The reply also supplies the per-feature privacy flags
 * that the button handlers check before opening other screens. Until it arrives, those flags hold
 * 2, so every gated button turns away anyone but the owner. A hidden menu offers follow, block,
 * private message, link, story and report actions; each sends its request on a worker thread and
 * handles the reply on the UI thread through a Handler. onResume reloads the story ring through
 * readst every time, and reloads the profile only after the owner has opened the edit screen.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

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

public class ViewProfile extends Activity{

	/**
	 * Header and action-menu icons. The six menu items (newadd, khososi, blockuser, story,
	 * linkuser, ekhtaruser) start INVISIBLE; the menuuser click shows them all at once and zoomout
	 * hides them all at once.
	 */
	private ImageView setting,exit,back,
	newadd,khososi,blockuser,story,
	linkuser,
	level,repeat,menuuser,ekhtaruser;
	/**
	 * Row containers, each wrapping one label/value pair. Every profile row starts GONE, and
	 * readuser shows a row only when the server value for it is not empty. imgContainer is the
	 * collapsed header that fades in on scroll.
	 */
	private LinearLayout imgContainer,cover,cover2,
	luserid,linsert,llastlogin,lsex,lbirthday,
	lfavorite,lmidget,lwaight,lmarid,
	ldegree,lbusiness,lcountry,lostan,lcity,
	lphone,lcar,lteam,ldyne,lvisit,lhazeri,
	musicbar,music,keyslogin;
	/**
	 * Each profile field has a value view (for example sex) set in G.sans and a t-prefixed label
	 * view (for example tsex) set in G.sansl.
	 */
	private TextView userid,insert,lastlogin,visitt,textview,send,
	sex,birthday,favorite,midget,
	waight,marid,degree,business,country,
	ostan,city,phone,car,team,dyne,
	tuserid,tinsert,tlastlogin,tvisit,follower,
	follow,point,desc,titlemusic,
	tsex,tbirthday,tfavorite,tmidget,
	twaight,tmarid,tdegree,tbusiness,tcountry,
	tostan,tcity,tphone,tcar,tteam,tdyne;
	TextView headtitr;
	private EffectTextView titr;
	private RainbowTextView titr2;
	private ImageView userimage;
	private AspectRatioImageView profileimage;
	/**
	 * userax loads the small header avatar into headax. imgusersender is created fresh each time
	 * the private-message dialog opens and draws the sender's own avatar there.
	 */
	private ImageLoaderSmall userax,imgusersender;
	private ImageView btn_senduser,btn_public,btn_gift,
	btn_khaterat,btn_story,btn_follow,
	btn_follower,btn_view,
	btn_bell,btn_private,
	btn_blacklist,useronoff;
	ImageView headax;
	private Animation zn_zoomin,zn_zoomout,rotate,fadein,fadeout;
	private Dialog dialoglogin;
	private ObservableScrollView mScrollView;
	/**
	 * Scroll offset in pixels past which the collapsed header is shown; onCreate sets it to 80% of
	 * the screen height.
	 */
	private int heidis;
	/**
	 * flag records whether the collapsed header is currently shown, so each fade animation starts
	 * once per crossing of heidis and not on every scroll event. blkme is set by readuser when the
	 * reply's blockmeid equals the viewed user's id, and setprofile uses it to pick its warning
	 * line.
	 */
	private boolean flag,blkme;
	private String webuser,pathmusic;
	/**
	 * Id of the viewed user, read from the Intent extra "userid". The owner check and the Intent
	 * extras sent to other screens use it; server requests use userids, which is read from the
	 * same extra.
	 */
	private int targetid=0;
	/**
	 * tagid is 1 only when the signed-in user is viewing their own profile. visit is sent to the
	 * server as "visit" by readuser; it is 1 only for a signed-in visitor in the case described in
	 * onCreate, and readuser resets it to 0 after a successful read so later reloads send 0.
	 */
	public int tagid=0,visit=0;
	private ClipData Clip;
	private GifMovieView loading,loadingsend;
	private CircularStoryView circularStoryView;
	private String usernames,descs,image_url,image_url_profile;
	private String imageusers,imageprofiles;
	private String emails,passwords,myusernames,myimageusers,uend_music,umusic_name;
	private int userids,myids,points,sends,follows,followers,admins;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private ArrayList<NameValuePair> paramsview=new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> paramshazer=new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> paramsfollow;
	private ArrayList<NameValuePair> paramsblock;
	private ArrayList<NameValuePair> paramslink;
	private ArrayList<NameValuePair> paramsprivate;
	private static ArrayList<NameValuePair> paramsekhtaruser;

	/**
	 * sendpm through viewview are privacy flags copied from the server reply. The gate checks
	 * treat 2 as closed to everyone but the owner and 1 as closed while followmeid is 0; any other
	 * value lets the click through. They start at 2 so gated buttons refuse until readuser stores
	 * real values. tagmenu is 0 while the action menu is closed and 1 while it is open. tagset
	 * becomes 1 once EditProfile is opened. cbox and ctxt hold colours, where 0 means use the
	 * default.
	 */
	private int actives=1,tagmenu=0,blockids=0,tagset=0,cbox=0,ctxt=0,setpro=0,
			sendpm=2,sendpv=2,viewpu=2,viewgi=2,viewkh=2,viewal=2,viewflr=2,
			viewfl=2,viewview=2,followmeid=0;
	/**
	 * lastlikes and clikenow are timestamps in yyyy-MM-dd-HH-mm-ss form used to space follow and
	 * block clicks. leveluser is the level image file name from the server, used only when points
	 * reach 20000000 in readuser.
	 */
	private String clikenow,lastlikes,leveluser;
	private SimpleDateFormat likenow; 
	/**
	 * Runs on every return to the page. The profile is re-read only when tagset is 1, meaning the
	 * owner went to EditProfile, so edits show without re-counting a visit. readst runs
	 * unconditionally, so the story ring is refreshed on each resume, including the first one
	 * right after onCreate.
	 */
	@Override
	protected void onResume(){
		if(tagset==1){
		   readuser();
		}
		readst();
		super.onResume();
	}
	@Override
    protected void onDestroy(){
    	finish();
		super.onDestroy();
	}
	/**
	 * Builds the page in a fixed order. It decrypts the Intent extras and fills the header,
	 * decides between owner and visitor, binds and hides views, draws the first values from the
	 * extras, and starts readuser. It then picks the level badge from the points in the extras and
	 * wires all click listeners. The whole body sits in one try that catches only
	 * Resources.NotFoundException, so any other exception escapes onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.propertis_frag);
		    G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark,this,0);
		// ~@.@~^^^^^^^^^^^^^^^^^^^^^ headtitr ^^^^^^^^^^^^^^^^^^^^^^^^^^~@.@~	
		
	    try{
	        // hb is used again further down for the profile image, description and counters, so
	        // all initial data comes from this one Bundle.
	        Bundle hb = getIntent().getExtras();
	        try{
	        	 // The username and image name arrive encrypted and go through
	        	 // G.crypto.armorDecrypt. If decryption throws, the trace is printed and the field
	        	 // stays as it was, so usernames can remain null.
	        	 usernames=G.crypto.armorDecrypt(hb.getString("username"));
	             targetid=hb.getInt("userid");
	    	     // A missing or empty image extra becomes "", which the header code below treats
	    	     // as "use the default picture G.USERPIC".
	    	     if(hb.getString("userimage")!=null&&!hb.getString("userimage").equals(""))
			   	   imageusers=G.crypto.armorDecrypt(hb.getString("userimage"));
			     else
				   imageusers="";	
		      }
			  catch (InvalidKeyException e){e.printStackTrace();}
	  	  	  catch (NoSuchAlgorithmException e){e.printStackTrace();}
			  catch (NoSuchPaddingException e){e.printStackTrace();}
			  catch (IllegalBlockSizeException e){e.printStackTrace();}
			  catch (BadPaddingException e){e.printStackTrace();}
		      catch (InvalidAlgorithmParameterException e){e.printStackTrace();}
	          try{
	         headtitr=(TextView) findViewById(R.id.headtitr);
	         headax=(ImageView)findViewById(R.id.headax);
	         headtitr.setTypeface(G.sansm);
		     headtitr.setText(usernames);
		     headtitr.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
	         userax=new ImageLoaderSmall(this);
			 // Picks the avatar URL: G.DOWNLOADUSER plus the decrypted file name, or G.USERPIC
			 // when the name is empty. image_url keeps the last chosen URL and is later sent by
			 // createuser.
			 if(!imageusers.equals("")){
			  image_url= G.DOWNLOADUSER+imageusers;
		      userax.DisplayImage(image_url,headax);
		     }
			 else{
			  image_url=G.USERPIC;
		      userax.DisplayImage(image_url,headax);	
			 } 
	         setting=(ImageView)findViewById(R.id.setting);
		     exit=(ImageView)findViewById(R.id.exit);
	         back=(ImageView)findViewById(R.id.back);
		     // Settings and exit start hidden; only the owner branch below makes them visible.
		     setting.setVisibility(View.GONE);
		     exit.setVisibility(View.GONE);
		  }
		  catch(Exception e){e.printStackTrace();}
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Setup ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~
		  if(G.userids != 0){
		   if(targetid == G.userids){
		     setting.setVisibility(View.VISIBLE);
		     exit.setVisibility(View.VISIBLE);
			 tagid=1;
			 visit=0;
		   }else{
			 // The single & is not short-circuit, so G.timecheck(G.end_rooh) is evaluated even
			 // when act_rooh is not 1.
			 if(G.act_rooh == 1 & G.timecheck(G.end_rooh)){
			  tagid=0;
			  visit=0;
			 }else{
			  tagid=0;
		      visit=1;
		     }
		   }	
		  }
		  else{
	   	  tagid=0;
		  visit=0; 
		  }
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^ Setup Shared ^^^^^^^^^^^^^^^^^^^^~@.@~
		   shared = getSharedPreferences("Prefs",Context.MODE_PRIVATE);
	       editor = shared.edit();
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^ Setup List ^^^^^^^^^^^^^^^^^^^^^^~@.@~
	      titr=(EffectTextView)findViewById(R.id.Titr);
		  titr2=(RainbowTextView)findViewById(R.id.Titr2);
          desc=(TextView)findViewById(R.id.desc);
		  follower=(TextView)findViewById(R.id.follower);
		  follow=(TextView)findViewById(R.id.mefollow);
		  point=(TextView)findViewById(R.id.point);
		  send=(TextView)findViewById(R.id.send);
		  userimage=(ImageView)findViewById(R.id.userimage);
		  profileimage=(AspectRatioImageView)findViewById(R.id.profileimage);
		  useronoff=(ImageView)findViewById(R.id.useronoff);
		  circularStoryView=(CircularStoryView)findViewById(R.id.circular_story_view);
		  // The story ring stays hidden until readst gets a reply containing stories.
		  circularStoryView.setVisibility(View.GONE);
		  
		  userid=(TextView)findViewById(R.id.userid);
		  tuserid=(TextView)findViewById(R.id.tuserid);
		  sex=(TextView)findViewById(R.id.sex);
		  tsex=(TextView)findViewById(R.id.tsex);
		  birthday=(TextView)findViewById(R.id.birthday);
		  tbirthday=(TextView)findViewById(R.id.tbirthday);
		  favorite=(TextView)findViewById(R.id.favorite);
		  tfavorite=(TextView)findViewById(R.id.tfavorite);
		  midget=(TextView)findViewById(R.id.midget);
		  tmidget=(TextView)findViewById(R.id.tmidget);
		  waight=(TextView)findViewById(R.id.waight);
		  twaight=(TextView)findViewById(R.id.twaight);
		  marid=(TextView)findViewById(R.id.marid);
		  tmarid=(TextView)findViewById(R.id.tmarid);
		  degree=(TextView)findViewById(R.id.degree);
		  tdegree=(TextView)findViewById(R.id.tdegree);
		  business=(TextView)findViewById(R.id.business);
		  tbusiness=(TextView)findViewById(R.id.tbusiness);
		  country=(TextView)findViewById(R.id.country);
		  tcountry=(TextView)findViewById(R.id.tcountry);
		  ostan=(TextView)findViewById(R.id.ostan);
		  tostan=(TextView)findViewById(R.id.tostan);
		  city=(TextView)findViewById(R.id.city);
		  tcity=(TextView)findViewById(R.id.tcity);
		  phone=(TextView)findViewById(R.id.phone);
		  tphone=(TextView)findViewById(R.id.tphone);
		  car=(TextView)findViewById(R.id.car);
		  tcar=(TextView)findViewById(R.id.tcar);
		  team=(TextView)findViewById(R.id.team);
		  tteam=(TextView)findViewById(R.id.tteam);
		  dyne=(TextView)findViewById(R.id.dyne);
		  tdyne=(TextView)findViewById(R.id.tdyne);
		  insert=(TextView)findViewById(R.id.insert);
		  tinsert=(TextView)findViewById(R.id.tinsert);
		  lastlogin=(TextView)findViewById(R.id.lastlogin);
		  tlastlogin=(TextView)findViewById(R.id.tlastlogin);
		  visitt=(TextView)findViewById(R.id.visit);
		  tvisit=(TextView)findViewById(R.id.tvisit);
		  luserid=(LinearLayout)findViewById(R.id.luserid);
		  linsert=(LinearLayout)findViewById(R.id.linsert);
		  llastlogin=(LinearLayout)findViewById(R.id.llastlogin);
		  lvisit=(LinearLayout)findViewById(R.id.lvisit);
		  lsex=(LinearLayout)findViewById(R.id.lsex);
		  lbirthday=(LinearLayout)findViewById(R.id.lbirthday);
		  lfavorite=(LinearLayout)findViewById(R.id.lfavorite);
		  lmidget=(LinearLayout)findViewById(R.id.lmidget);
		  lwaight=(LinearLayout)findViewById(R.id.lwaight);
		  lmarid=(LinearLayout)findViewById(R.id.lmarid);
		  ldegree=(LinearLayout)findViewById(R.id.ldegree);
		  lbusiness=(LinearLayout)findViewById(R.id.lbusiness);
		  lcountry=(LinearLayout)findViewById(R.id.lcountry);
		  lostan=(LinearLayout)findViewById(R.id.lostan);
		  lcity=(LinearLayout)findViewById(R.id.lcity);
		  lphone=(LinearLayout)findViewById(R.id.lphone);
		  lcar=(LinearLayout)findViewById(R.id.lcar);
		  lteam=(LinearLayout)findViewById(R.id.lteam);
		  ldyne=(LinearLayout)findViewById(R.id.ldyne);
		  lhazeri=(LinearLayout)findViewById(R.id.lhazeri);
		  musicbar=(LinearLayout)findViewById(R.id.musicbar);
		  music=(LinearLayout)findViewById(R.id.music);
		  // The music link and the play prompt stay hidden unless readuser finds a current profile
		  // track.
		  musicbar.setVisibility(View.GONE);
		  music.setVisibility(View.GONE);
		  titlemusic=(TextView)findViewById(R.id.titlemusic);
		  titlemusic.setTypeface(G.sans);
		  titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
          titlemusic.setTextColor(Color.BLUE);
          // All detail rows start hidden so that only fields with a server value appear after
          // readuser.
          luserid.setVisibility(View.GONE);
		  linsert.setVisibility(View.GONE);
		  llastlogin.setVisibility(View.GONE);
		  lvisit.setVisibility(View.GONE);
		  lsex.setVisibility(View.GONE);
		  lbirthday.setVisibility(View.GONE);
		  lfavorite.setVisibility(View.GONE);
		  lmidget.setVisibility(View.GONE);
		  lwaight.setVisibility(View.GONE);
		  lmarid.setVisibility(View.GONE);
		  ldegree.setVisibility(View.GONE);
		  lbusiness.setVisibility(View.GONE);
		  lcountry.setVisibility(View.GONE);
		  lostan.setVisibility(View.GONE);
		  lcity.setVisibility(View.GONE);
		  lphone.setVisibility(View.GONE);
		  lcar.setVisibility(View.GONE);
		  lteam.setVisibility(View.GONE);
		  ldyne.setVisibility(View.GONE);
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^^^ Font Set ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~
	      desc.setTypeface(G.sansm);
		  follower.setTypeface(G.sans);
		  follow.setTypeface(G.sans);
		  point.setTypeface(G.sans);
		  send.setTypeface(G.sans);
		  titr.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
		  titr2.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
		  desc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  follower.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		  follow.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		  send.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
	      point.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		  userid.setTypeface(G.sans);
		  tuserid.setTypeface(G.sansl);
		  sex.setTypeface(G.sans);
		  tsex.setTypeface(G.sansl);
		  birthday.setTypeface(G.sans);
		  tbirthday.setTypeface(G.sansl);
		  favorite.setTypeface(G.sans);
		  tfavorite.setTypeface(G.sansl);
		  midget.setTypeface(G.sans);
		  tmidget.setTypeface(G.sansl);
		  waight.setTypeface(G.sans);
		  twaight.setTypeface(G.sansl);
		  marid.setTypeface(G.sans);
		  tmarid.setTypeface(G.sansl);
		  degree.setTypeface(G.sans);
		  tdegree.setTypeface(G.sansl);
		  business.setTypeface(G.sans);
		  tbusiness.setTypeface(G.sansl);
		  country.setTypeface(G.sans);
		  tcountry.setTypeface(G.sansl);
		  ostan.setTypeface(G.sans);
		  tostan.setTypeface(G.sansl);
		  city.setTypeface(G.sans);
		  tcity.setTypeface(G.sansl);
		  phone.setTypeface(G.sans);
		  tphone.setTypeface(G.sansl);
		  car.setTypeface(G.sans);
		  tcar.setTypeface(G.sansl);
		  team.setTypeface(G.sans);
		  tteam.setTypeface(G.sansl);
		  dyne.setTypeface(G.sans);
		  tdyne.setTypeface(G.sansl);
		  insert.setTypeface(G.sans);
		  tinsert.setTypeface(G.sansl);
		  lastlogin.setTypeface(G.sans);
		  tlastlogin.setTypeface(G.sansl);
		  visitt.setTypeface(G.sans);
		  tvisit.setTypeface(G.sansl);
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^ frag loading ^^^^^^^^^^^^^^^^^^^^~@.@~
		  loading = (GifMovieView) findViewById(R.id.loading);
		  // Spinner shown while readuser waits for the server.
		  loading.setMovieResource(R.drawable.loading);
          loading.setVisibility(View.GONE);
		  textview=(TextView)findViewById(R.id.textView);
		  repeat=(ImageView)findViewById(R.id.repeat);
		  newadd=(ImageView)findViewById(R.id.newpm);
		  newadd.setImageResource(R.drawable.icn_adduser);
	      // Each toggle icon stores its current drawable id as its tag. The follow and block
	      // handlers compare the tag against the drawable ids to decide which way to flip, so the
	      // tag must be kept in step with the image.
	      newadd.setTag(R.drawable.icn_adduser);
	      khososi=(ImageView)findViewById(R.id.khososi);
		  blockuser=(ImageView)findViewById(R.id.blockuser);
		  story=(ImageView)findViewById(R.id.story);
		  linkuser=(ImageView)findViewById(R.id.linkuser);
		  blockuser.setImageResource(R.drawable.icn_blockuser);
		  blockuser.setTag(R.drawable.icn_blockuser);
		  ekhtaruser=(ImageView)findViewById(R.id.ekhtaruser);
		  menuuser=(ImageView)findViewById(R.id.menuuser);
		  level=(ImageView)findViewById(R.id.level);
		  textview.setTypeface(G.sansl);
		  textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		  textview.setVisibility(View.GONE);
		  repeat.setVisibility(View.GONE);
		  // Level badge and menu button are INVISIBLE, not GONE, so they keep their layout space
		  // until the one-second timers below reveal them with a zoom.
		  level.setVisibility(View.INVISIBLE);
		  menuuser.setVisibility(View.INVISIBLE);
		  newadd.setVisibility(View.INVISIBLE);
		  khososi.setVisibility(View.INVISIBLE);
		  blockuser.setVisibility(View.INVISIBLE);
		  story.setVisibility(View.INVISIBLE);
		  linkuser.setVisibility(View.INVISIBLE);
		  ekhtaruser.setVisibility(View.INVISIBLE);
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^^ Btn List ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~   
		  btn_senduser=(ImageView) findViewById(R.id.btn_senduser);
		  btn_public=(ImageView) findViewById(R.id.btn_public);
		  btn_gift=(ImageView) findViewById(R.id.btn_gift);
		  btn_khaterat=(ImageView) findViewById(R.id.btn_khaterat);
		  btn_story=(ImageView) findViewById(R.id.btn_story);
		  btn_follow=(ImageView) findViewById(R.id.btn_follow);
		  btn_follower=(ImageView) findViewById(R.id.btn_follower);
		  btn_view=(ImageView) findViewById(R.id.btn_view);
		  btn_bell=(ImageView) findViewById(R.id.btn_bell);
		  btn_private=(ImageView) findViewById(R.id.btn_private);
		  btn_blacklist=(ImageView) findViewById(R.id.btn_blacklist);
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^^ Animation1 ^^^^^^^^^^^^^^^^^^^^^^~@.@~
          fadein = AnimationUtils.loadAnimation(this,R.anim.fadein);
          // Fade animations used by the scroll listener to show and hide the collapsed header.
          fadein.setRepeatCount(1);
          fadeout = AnimationUtils.loadAnimation(this,R.anim.fadeout);
          fadeout.setRepeatCount(1);
          // For example, a screen 2000 pixels tall gives heidis = (int)(2000 * 0.8) = 1600, so the
          // header appears once the scroll passes 1600 pixels.
          heidis = (int) (getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.8);
		  flag = false;
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^^ Animation2 ^^^^^^^^^^^^^^^^^^^^^^~@.@~
      	  imgContainer = (LinearLayout)findViewById(R.id.header);
      	  cover = (LinearLayout)findViewById(R.id.cover);
   	 	  cover2 = (LinearLayout)findViewById(R.id.cover2);
      	  imgContainer.setVisibility(View.INVISIBLE);
		  mScrollView = (ObservableScrollView)findViewById(R.id.sv);
	 	  // Shows the collapsed header when the scroll passes heidis and hides it when it comes
	 	  // back. Both checks read flag, so each crossing starts its animation only once even
	 	  // though this callback fires on every scroll step.
	 	  mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
	 				@Override
	 				public void onScrollChanged(int dx, int dy) {
		        int scrollY = mScrollView.getScrollY();
				// With scrollY 1700 and heidis 1600 while hidden, the header fades in and flag
				// becomes true; scrolling back to 1600 or less fades it out and clears flag.
				if (scrollY > heidis & !flag) {
				    imgContainer.startAnimation(fadein);
				    imgContainer.setVisibility(View.VISIBLE);
					flag = true;
				}
				if (scrollY <= heidis & flag) {
				    imgContainer.startAnimation(fadeout);
				    imgContainer.setVisibility(View.INVISIBLE);
					flag = false;
				}
				}
			});
	 	  // ~@.@~^^^^^^^^^^^^^^^^^^^^^ Animation3 ^^^^^^^^^^^^^^^^^^^^^^~@.@~
			zn_zoomin=AnimationUtils.loadAnimation(this, R.anim.zoomin);
			zn_zoomin.setRepeatCount(1);
			zn_zoomout=AnimationUtils.loadAnimation(this, R.anim.zoomout);
			zn_zoomout.setRepeatCount(1);
			// ~@.@~^^^^^^^^^^^^^^^^^^^^^ Animation4 ^^^^^^^^^^^^^^^^^^^^^^~@.@~
			rotate=AnimationUtils.loadAnimation(this, R.anim.rotatem);
			rotate.setRepeatCount(1);
			// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ myid ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~
		    myids=G.userids;
		    emails=G.emails;
		    passwords=G.passwords;
		    myusernames=G.usernames;
	    	myimageusers=G.imageusers;
		  try{
			// These extras give the first draw of the counters and pictures before the server
			// reply replaces them. userids here is the id all later requests send.
			userids = hb.getInt("userid");
			if(!hb.getString("profileimage").equals(null)&!hb.getString("profileimage").equals(""))
		     imageprofiles=G.crypto.armorDecrypt(hb.getString("profileimage"));
	        else
		     imageprofiles="";
			if(!hb.getString("desc").equals(null)&!hb.getString("desc").equals(""))
		     descs=G.crypto.armorDecrypt(hb.getString("desc"));
	        else
		     descs="";
		     points=hb.getInt("point");
			 admins=hb.getInt("admin");
		     sends=hb.getInt("send");
		     followers=hb.getInt("follower");
		     follows=hb.getInt("follow");
		     titr.setText(usernames);
		     titr.setFontId(1,-1,0);
		     // Each counter shows its label, a line break and the number, the same format readuser
		     // and the follow and attendance handlers rewrite.
		     follower.setText("پیرو :\n"+followers);
		     follow.setText("پیگیر :\n"+follows);
		     send.setText("تلگراف :\n"+sends);
		     point.setText("امتیاز :\n"+points);
		     if(!imageusers.equals("")){
		      image_url=G.DOWNLOADUSER+imageusers;
	          G.imguserprf.DisplayImage(image_url,userimage);
		     }
			 else{
			  image_url=G.USERPIC;
		      G.imguserprf.DisplayImage(image_url,userimage);	
			 }
		     // The cover picture follows the same rule as the avatar: G.DOWNLOADPROFILE plus the
		     // decrypted name, or G.PROFILEPIC when empty. image_url_profile keeps the chosen URL
		     // for createuser.
		     if(!imageprofiles.equals("")){
		      image_url_profile=G.DOWNLOADPROFILE+imageprofiles;
	          G.imgprofileprf.DisplayImage(image_url_profile,profileimage);
		     }
			 else{
			  image_url_profile=G.PROFILEPIC;
		      G.imgprofileprf.DisplayImage(image_url_profile,profileimage);	
			 }
		     }
	      catch (InvalidKeyException e){e.printStackTrace();}
	  	  catch (NoSuchAlgorithmException e){e.printStackTrace();}
		  catch (NoSuchPaddingException e){e.printStackTrace();}
		  catch (IllegalBlockSizeException e){e.printStackTrace();}
		  catch (BadPaddingException e){e.printStackTrace();}
		  catch (InvalidAlgorithmParameterException e){e.printStackTrace();}
		  // ~@.@~^^^^^^^^^^^^^^^^^^^^ ck Listener ^^^^^^^^^^^^^^^^^^^^^~@.@~
		  back.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  finish();
		  }
		  });
		  // Opening EditProfile sets tagset to 1, which makes the next onResume call readuser so
		  // the edited profile shows.
		  setting.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  setting.startAnimation(rotate);
		  Intent pm = new Intent(ViewProfile.this,EditProfile.class); 
		  tagset=1;
		  pm.putExtra("adminedit", 0);
 	      pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(pm);
		  }
		  });
		  exit.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  exit.startAnimation(rotate);
		  exitprofile();
		  }
		  });
		  // Starts the server read. Its result is posted through a Handler to the main thread, so
		  // it cannot run before onCreate returns, and the listeners wired below are already in
		  // place when it does.
		  readuser();
		  // A single 1000 ms countdown used only as a one-second delay before the level badge
		  // zooms in.
		  new CountDownTimer(1000,1000){
		  @Override
		  public void onTick(long arg0){
		  
		  }
		  @Override
		  public void onFinish(){
		  level.startAnimation(zn_zoomin);
		  level.setVisibility(View.VISIBLE);
		  }
		  }.start();
			// Only non-owners (tagid 0) get the action menu button, after the same one-second
			// delay. The attendance row lhazeri is hidden for them, so the bell button stays
			// reachable only on one's own profile.
			if(tagid == 0){
			 lhazeri.setVisibility(View.GONE);
			 new CountDownTimer(1000,1000){
			  @Override
			  public void onTick(long arg0){
			  
			  }
			  @Override
			  public void onFinish(){
			  menuuser.startAnimation(zn_zoomin);
			  menuuser.setVisibility(View.VISIBLE);
			  }
			  }.start();
			}
		  // Picks the level badge from the points in the Intent extras. The bands do not overlap,
		  // so exactly one image is requested. For example, points 1000 falls in 800 to 1999 and
		  // gets level03.png, and 6000000 falls in 5000000 to 9999999 and gets level18.png.
		  // Anything from 10000000 up gets level17.png here, while readuser splits that range
		  // further.
		  String level_url=G.LEVELPIC;
	      if(points<300){
	       String image_url2=level_url+"level01.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=300)&(points<800)){
	       String image_url2=level_url+"level02.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=800)&(points<2000)){
	       String image_url2=level_url+"level03.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=2000)&(points<5000)){
	       String image_url2=level_url+"level04.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=5000)&(points<12000)){
	       String image_url2=level_url+"level05.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=12000)&(points<30000)){
	       String image_url2=level_url+"level06.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=30000)&(points<70000)){
	       String image_url2=level_url+"level07.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=70000)&(points<150000)){
	       String image_url2=level_url+"level08.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=150000)&(points<300000)){
	       String image_url2=level_url+"level09.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=300000)&(points<600000)){
	       String image_url2=level_url+"level10.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=600000)&(points<1200000)){
	       String image_url2=level_url+"level11.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=1200000)&(points<2500000)){
	       String image_url2=level_url+"level12.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=2500000)&(points<5000000)){
	       String image_url2=level_url+"level13.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if((points>=5000000)&(points<10000000)){
	       String image_url2=level_url+"level18.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(points>=10000000){
	       String image_url2=level_url+"level17.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      // The role checks run after the points band, so for admins equal to 1, 3, 5 or -1 to -5
	      // a second request for a role badge is the last one made for the same view.
	      if(admins==1){
	       String image_url2=level_url+"level14.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(admins==3){
	       String image_url2=level_url+"level15.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
          if(admins==5){
           String image_url2=level_url+"level19.png";
		   G.imgpm.DisplayImage(image_url2,level);
          }
	      if(admins==-1){
	       String image_url2=level_url+"level20.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(admins==-2){
	       String image_url2=level_url+"level21.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(admins==-3){
	       String image_url2=level_url+"level22.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(admins==-4){
	       String image_url2=level_url+"level23.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(admins==-5){
	       String image_url2=level_url+"level24.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
	      if(actives==0){
	       String image_url2=level_url+"level16.png";
		   G.imgpm.DisplayImage(image_url2,level);
	      }
		  // The attendance button calls hazeri, which is reachable only where lhazeri stays
		  // visible, that is on one's own profile.
		  btn_bell.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  hazeri();
		  }
		  });
		  btn_senduser.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  // Shared gate used by the sent-items, public, gift, diary, story, followers, following
		  // and visitors buttons. The click is refused when the flag is 2, or when it is 1 and
		  // followmeid is 0, unless the viewer is the owner (userids equals myids). For example,
		  // sendpm 1, followmeid 0 and another user's profile give a toast; sendpm 0 opens
		  // UserProfile.
		  if(((sendpm == 2) | ((sendpm == 1) & (followmeid==0))) & (userids!=myids)){
		    G.showCustomToast(" کاربر مشاهده صفحه ارسالها را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   // The target screens receive the id and the already decrypted name and image name, not
		   // the encrypted extras this activity got.
		   Intent pm = new Intent(ViewProfile.this,UserProfile.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_public.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewpu == 2) | ((viewpu == 1) & (followmeid==0))) & (userids!=myids)){
		    G.showCustomToast(" کاربر امکان ارسال پیام عمومی را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,Omomi.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_gift.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewgi==2)|((viewgi==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر امکان مشاهده هدایای دریافتی را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,Gift.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_khaterat.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewkh==2)|((viewkh==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر امکان مشاهده دفترچه خاطرات را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,Khatere.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_story.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewal==2)|((viewal==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر امکان مشاهده صفحه استوری را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,StoryList.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   } 
		  }
		  });
		  btn_follow.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewfl==2)|((viewfl==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر مشاهده صفحه دنبال کنندگان را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,Follow.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_follower.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewflr==2)|((viewflr==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر مشاهده صفحه دنبال شوندگان را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,Follower.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  btn_view.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  if(((viewview==2)|((viewview==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر مشاهده صفحه بازدیدکنندگان را محدود کرده است !!!",R.drawable.ic_launcher);
		  }else{
		   Intent pm = new Intent(ViewProfile.this,LastVisit.class);
		   pm.putExtra("userid", targetid);
		   pm.putExtra("username", usernames);
	       pm.putExtra("userimage", imageusers);
		   pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       startActivity(pm);
		   }
		  }
		  });
		  // The black-list and private-settings screens open without any privacy gate.
		  btn_blacklist.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  Intent pm = new Intent(ViewProfile.this,BlockUser.class);
		  pm.putExtra("userid", targetid);
		  pm.putExtra("username", usernames);
	      pm.putExtra("userimage", imageusers);
		  pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      startActivity(pm);
		  }
		  });
		  btn_private.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  Intent pm = new Intent(ViewProfile.this,PrivateTed.class);
		  pm.putExtra("userid", targetid);
		  pm.putExtra("username", usernames);
	      pm.putExtra("userimage", imageusers);
		  pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      startActivity(pm);
		  }
		  });
		  // The retry icon, shown only after a failed read, hides the error line and itself and
		  // runs readuser again.
		  repeat.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  textview.setVisibility(View.GONE);
		  repeat.setVisibility(View.GONE);
		  readuser();
		  }
		  });
		  level.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  level();
		  }
		  });
		  // Tapping the id value or its label copies the shown id, which readuser sets to the
		  // server id times 5. API level 11 and above use ClipData with G.Clipboard_sdk1; older
		  // levels use G.Clipboard_sdk2.
		  userid.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  if(G.currentapiVersion>=11){
		  Clip = ClipData.newPlainText("text","" + userid.getText().toString());
		  G.Clipboard_sdk1.setPrimaryClip(Clip);
		  }else{ 
		  G.Clipboard_sdk2.setText("" + userid.getText().toString());
		  }
		  G.showCustomToast("شناسه کاربر در حافظه کپی گردید ...",R.drawable.ic_launcher);
		  }
		  });
		  tuserid.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  if(G.currentapiVersion>=11){
		  Clip = ClipData.newPlainText("text","" + userid.getText().toString());
		  G.Clipboard_sdk1.setPrimaryClip(Clip);
		  }else{ 
		  G.Clipboard_sdk2.setText("" + userid.getText().toString());
		  }
		  G.showCustomToast("شناسه کاربر در حافظه کپی گردید ...",R.drawable.ic_launcher);
		  }
		  });
			// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Follow ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~
			newadd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
			tagmenu=0;
			zoomout();
			  // Single & is used, so both equals calls always run; emails and passwords must be
			  // non-null here.
			  if(!emails.equals("")&!passwords.equals("") ){
				if(G.active.contains("1")){
			       	  // Reads the time of the last follow or block click, using a fixed default
			       	  // string when none was saved. The same key is shared by the follow and block
			       	  // handlers, so a follow right after a block is also spaced.
			       	  lastlikes=shared.getString("lastlike", "2016-00-00-00-00-00");
	                  likenow=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	                  clikenow=likenow.format(new Date());
					// When G.timelike reports that the two times are too close, only a toast is
					// shown and nothing changes. Otherwise the current time is saved before any
					// request, so even a failed request counts toward the spacing.
					if(G.timelike(lastlikes,clikenow)){
					 G.showCustomToast(" فاصله بین دو پیروی : 1 ثانیه !!!",R.drawable.ic_launcher);
					}else{
					 editor.putString("lastlike",clikenow);
				     editor.apply();
					   // Optimistic update. For example, with 10 followers and the tag on
					   // icn_adduser, the icon becomes icn_adduserok and the count shows 11 before
					   // the request runs.
					   if((Integer)newadd.getTag()==R.drawable.icn_adduser){
			            newadd.setImageResource(R.drawable.icn_adduserok);
					    newadd.setTag(R.drawable.icn_adduserok);
			            followers=followers+1;
			            follower.setText("پیرو :\n"+followers);
					   }else{
			           newadd.setImageResource(R.drawable.icn_adduser);
					   newadd.setTag(R.drawable.icn_adduser);
			           followers=followers-1;
			           follower.setText("پیرو :\n"+followers);
					   }
						final Handler mHandler = new Handler();
						// A new list is built for each click, so the thread sends only this
						// click's email, password and target id.
						paramsfollow=new ArrayList<NameValuePair>();
					 	paramsfollow.add(new BasicNameValuePair("email",""+G.emails));
					 	paramsfollow.add(new BasicNameValuePair("password",""+G.passwords));
					 	paramsfollow.add(new BasicNameValuePair("userid",""+userids));
					    new Thread(new Runnable(){
					 	@Override
					 	public void run(){
					     Commands.follow(paramsfollow);
					     mHandler.post(new Runnable(){
					     @Override
					     public void run(){
					     // A reply containing "code" counts as failure, and the same flip is
					     // applied again to undo the optimistic change: 11 back to 10 in the
					     // example above. Any other reply keeps the new state.
					     if(Commands.resultfollow.contains("code")){
					      G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
					      if((Integer)newadd.getTag()==R.drawable.icn_adduser){
					       newadd.setImageResource(R.drawable.icn_adduserok);
					       newadd.setTag(R.drawable.icn_adduserok);
					       followers=followers+1;
					       follower.setText("پیرو :\n"+followers);
					      }else{
					       newadd.setImageResource(R.drawable.icn_adduser);
					       newadd.setTag(R.drawable.icn_adduser);
					       followers=followers-1;
					       follower.setText("پیرو :\n"+followers);
					       }
					     }
					     }
					     });
					    }
					    }).start();
					}
			    }else{
		         G.showCustomToast("برای فالو/آنفالو ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher); 	
			    }
			  }else{
			  G.showCustomToast("برای پیگیری دوستان ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher); 	
			  }
			}
			});
		  // Private message: requires a signed-in account, passes the sendpv gate (the owner
		  // always passes), then requires G.active to contain "1" before sendprivate opens the
		  // dialog.
		  khososi.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  tagmenu=0;
		  zoomout();
		  if(!emails.equals("")&!passwords.equals("")){
		   if(((sendpv==2)|((sendpv==1)&(followmeid==0)))&(userids!=myids)){
		    G.showCustomToast(" کاربر ارسال پیام خصوصی را محدود کرده است !!!",R.drawable.ic_launcher);
		   }else{
		    if(G.active.contains("1")){
		    sendprivate();
		    }else{
		    G.showCustomToast("برای ارسال پیام خصوصی ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
		    }
		   }
		  }else{
		  G.showCustomToast("برای ارسال پیام خصوصی ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
		  }
		  }
		  });
		  // Block/unblock toggle with the same sign-in, activation and "lastlike" spacing rules as
		  // follow. The icon flips between icn_blockuser and icn_blockuserok before the request;
		  // there is no counter to change.
		  blockuser.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  tagmenu=0;
		  zoomout();
			  if(!emails.equals("")&!passwords.equals("") ){
			   if(G.active.contains("1")){
			       	  lastlikes=shared.getString("lastlike", "2016-00-00-00-00-00");
	                  likenow=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	                  clikenow=likenow.format(new Date());
					if(G.timelike(lastlikes,clikenow)){
					 G.showCustomToast(" فاصله بین دو لیست سیاه : 1 ثانیه !!!",R.drawable.ic_launcher);
					}else{
					 editor.putString("lastlike",clikenow);
				     editor.apply();
					   if((Integer)blockuser.getTag()==R.drawable.icn_blockuserok){
			             blockuser.setImageResource(R.drawable.icn_blockuser);
					     blockuser.setTag(R.drawable.icn_blockuser);
					   }else{
					    blockuser.setImageResource(R.drawable.icn_blockuserok);
					    blockuser.setTag(R.drawable.icn_blockuserok);
					   }
						final Handler mHandler = new Handler();
						paramsblock=new ArrayList<NameValuePair>();
					 	paramsblock.add(new BasicNameValuePair("email",""+G.emails));
					 	paramsblock.add(new BasicNameValuePair("password",""+G.passwords));
					 	paramsblock.add(new BasicNameValuePair("userid",""+userids));
					    new Thread(new Runnable(){
					 	@Override
					 	public void run(){
					     Commands.block(paramsblock);
					     mHandler.post(new Runnable(){
					     @Override
					     public void run(){
					     // On a reply containing "code" the icon is flipped back, restoring the
					     // state shown before the click.
					     if(Commands.resultblock.contains("code")){
					      G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
						   if((Integer)blockuser.getTag()==R.drawable.icn_blockuserok){
				             blockuser.setImageResource(R.drawable.icn_blockuser);
						     blockuser.setTag(R.drawable.icn_blockuser);
					      }
						  else{
						    blockuser.setImageResource(R.drawable.icn_blockuserok);
						    blockuser.setTag(R.drawable.icn_blockuserok);
						  }
					     }
					     }
					     });
					    }
					    }).start();
					}
		       }else{
		         G.showCustomToast("برای بلاک/آنبلاک ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
			   }
		      }else{
		    	 G.showCustomToast("برای بلاک کردن کاربر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
		      }
		  }
		  });
		  // Builds a public link from G.MAINHOST01 with the user id multiplied by 5 (id 12 gives
		  // userid=60), copies it to the clipboard and opens it with an ACTION_VIEW intent started
		  // from G.currentActivity.
		  linkuser.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  tagmenu=0;
		  zoomout();
		  webuser = G.MAINHOST01+"/ru.php?userid="+userids*5;
		  G.showCustomToast("لینک کاربر ایجاد و در حافظه کپی شد ",R.drawable.ic_launcher);
		  if(G.currentapiVersion>=11){
		  Clip = ClipData.newPlainText("text","" + webuser);
		  G.Clipboard_sdk1.setPrimaryClip(Clip);
		  }else{ 
		  G.Clipboard_sdk2.setText("" + webuser);
		  }
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webuser));
		  browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  G.currentActivity.startActivity(browserIntent);
		  }
		  });
		  // Opens StorySend for this user, passing mimeType "user" and the id times 5 as mimeId.
		  // It requires signed-in G credentials and G.points of at least 300000; otherwise a toast
		  // explains the limit.
		  story.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
		  tagmenu=0;
		  zoomout();
		  if(!G.emails.equals("")&!G.passwords.equals("")){
		    if(G.points >= 300000){
		     Intent pm = new Intent(G.currentActivity,StorySend.class);
		     pm.putExtra("mimeType","user");
		     pm.putExtra("mimeId",""+userids*5);
	         pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(pm);
		    }else{
		     G.showCustomToast(" حداقل امتیاز برای ارسال استوری ، همراه کافه تلگراف (300000) میباشد  !!!",R.drawable.ic_launcher);	
		    }
		  }else{
		  G.showCustomToast("برای ارسال استوری ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher); 	
		  }
		  }
		  });
		  // Report flow: builds the request list, then shows a confirm dialog. The request is sent
		  // only when the second button is pressed; the first button just closes the dialog.
		  ekhtaruser.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){  
		  try{
		  tagmenu=0;
		  zoomout();
		  if(!emails.equals("")&!passwords.equals("")){
				 final Handler mHandler = new Handler();
				 paramsekhtaruser=new ArrayList<NameValuePair>();
    	         paramsekhtaruser.add(new BasicNameValuePair("userid", ""+userids));
    	         paramsekhtaruser.add(new BasicNameValuePair("password", passwords));
    	         paramsekhtaruser.add(new BasicNameValuePair("email", emails));
				 final Dialog dialog01 = new Dialog(ViewProfile.this);
				 dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 dialog01.setContentView(R.layout.custom_dialog2);
				 TextView txt=(TextView)dialog01.findViewById(R.id.txt);
				 txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه پروفایل این کاربر فاقد محتوای مناسب اخلاقی ، توهین به اشخاص و سایر موارد می باشد ، به ما گزارش دهید .");
				 txt.setTypeface(G.sans);
				 txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			     txt.setLineSpacing(10, 1f);
				 Button btn01=(Button)dialog01.findViewById(R.id.btn01);
				 Button btn02=(Button)dialog01.findViewById(R.id.btn02);
				 btn01.setText(" انصراف ");
				 btn01.setTypeface(G.sansl);
				 btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				 btn01.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View v) {
				 dialog01.dismiss();
			     }
			     });
				 btn02.setText("  گزارش  "); 
				 btn02.setTypeface(G.sansl);
				 btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				 btn02.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View v){
				  try{ 
					   new Thread(new Runnable(){
					   @Override
					   public void run(){
					    Commands.ekhtaruser(paramsekhtaruser);
					    mHandler.post(new Runnable(){
					    @Override
					    public void run(){
					     // The reply is checked for three markers independently: "code" means the
					     // server could not be reached, "khali" a failed operation, and
					     // "ekhtaruserok" a recorded report. Each marker found gives its own
					     // toast.
					     if(Commands.resultekhtaruser.contains("code")){
					      G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
					     }
					     if(Commands.resultekhtaruser.contains("khali")){
					      G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
					     }
					     if(Commands.resultekhtaruser.contains("ekhtaruserok")){
					      G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .",R.drawable.ic_launcher);
					     }
						}
						});
					   }
					   }).start();
				      }catch(ActivityNotFoundException anfe){
					  }catch(Exception e){}
				  // The dialog closes right after the thread starts, so the result toast appears
				  // after the dialog is gone.
				  dialog01.dismiss();
			   	  }
			      });
			      dialog01.show();
		  }else{
		    G.showCustomToast("برای ارسال گزارش ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
		  }
		  }catch(Exception e){e.printStackTrace();}
		  }
		  });
		  // Toggles the action menu. When closed, it spins the menu icon and zooms in all six
		  // actions; when open, zoomout hides them. Each action handler also resets tagmenu to 0
		  // and calls zoomout, so choosing an item closes the menu.
		  menuuser.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View arg0){
			 if(tagmenu==0){
			  tagmenu=1;
			  menuuser.startAnimation(rotate);
			  story.startAnimation(zn_zoomin);
			  story.setVisibility(View.VISIBLE);
			  linkuser.startAnimation(zn_zoomin);
			  linkuser.setVisibility(View.VISIBLE);
			  ekhtaruser.startAnimation(zn_zoomin);
			  ekhtaruser.setVisibility(View.VISIBLE);
			  blockuser.startAnimation(zn_zoomin);
			  blockuser.setVisibility(View.VISIBLE);
			  khososi.startAnimation(zn_zoomin);
			  khososi.setVisibility(View.VISIBLE);
			  newadd.startAnimation(zn_zoomin);
			  newadd.setVisibility(View.VISIBLE);
			 }else{
			  tagmenu=0;
			  zoomout();
			 }
		  }
		  });
	    }catch(Resources.NotFoundException e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ read user ^^^^^^^^^^^^^^^^^^^^^~@.@~	
	private void readuser(){
		 // Loads the full profile. It shows the spinner and adds userid, myid and visit to
		 // paramsview. Commands.readuser runs on a new thread, and parsing and drawing are posted
		 // back through a Handler created here, on the UI thread, since the callers are onCreate,
		 // onResume and the retry button. On a parsed reply it stores the privacy flags, then
		 // shows either the restriction dialog or the full page, and finally calls createuser.
		 try{
		 loading.setVisibility(View.VISIBLE);
		 paramsview.add(new BasicNameValuePair("userid",""+userids));
	 	 paramsview.add(new BasicNameValuePair("myid",""+myids));
	 	 paramsview.add(new BasicNameValuePair("visit",""+visit));
	 	 final Handler mHandler = new Handler();
		 new Thread(new Runnable(){
		 @Override
		 public void run() {
		 Commands.readuser(paramsview);
		 mHandler.post(new Runnable() {
		 private StructUser profiles;
		 @Override
		 public void run() {
		 try{
		 // Any reply containing "u" is treated as a JSON array of user records; only the first
		 // record is read. A missing key throws JSONException, which skips the rest of the drawing
		 // and createuser.
		 if(Commands.resultreaduser.contains("u")){
		 try{
          JSONObject c = new JSONArray(Commands.resultreaduser).getJSONObject(0);
	      profiles=new StructUser();
	      profiles.userid=c.getString("u");
	      profiles.username=c.getString("un");
	      profiles.desc=c.getString("d");
	      profiles.imageuser=c.getString("iu");
	      profiles.imageprofile=c.getString("ip");
	      profiles.point=c.getInt("p");
	      profiles.send=c.getInt("s");
	      profiles.follower=c.getInt("fr");
	      profiles.follow=c.getInt("fw");
	      profiles.admin=c.getInt("a");
	      profiles.insert=c.getString("i");
		  profiles.lastlogin=c.getString("ll");
		  profiles.datenow=c.getString("dn");
		  profiles.sex=c.getString("sx");
		  profiles.birthday=c.getString("b");
		  profiles.favorite=c.getString("fe");
		  profiles.midget=c.getString("m");
		  profiles.waight=c.getString("w");
		  profiles.marid=c.getString("md");
		  profiles.degree=c.getString("de");
		  profiles.business=c.getString("bs");
		  profiles.country=c.getString("cy");
		  profiles.ostan=c.getString("o");
		  profiles.city=c.getString("c");
		  profiles.phone=c.getString("pe");
		  profiles.car=c.getString("cr");
		  profiles.team=c.getString("t");
          profiles.dyne=c.getString("dy");
		  profiles.followid=c.getInt("f");
		  profiles.blockid=c.getInt("bi");
		  profiles.blockmeid=c.getInt("bd");
		  profiles.visit=c.getInt("v");
		  profiles.followmeid=c.getInt("fd");
		  profiles.cboxuser=c.getInt("cb");
		  profiles.ctxtuser=c.getInt("ct");
		  profiles.setpro=c.getInt("so");
		  profiles.sendpm=c.getInt("sm");
		  profiles.sendpv=c.getInt("sv");
		  profiles.viewpu=c.getInt("vp");
		  profiles.viewgi=c.getInt("gi");
		  profiles.viewkh=c.getInt("kh");
		  profiles.viewflr=c.getInt("vf");
		  profiles.viewfl=c.getInt("vfl");
		  profiles.viewview=c.getInt("vv");
		  profiles.chat=c.getInt("ch");
		  profiles.pactive=c.getInt("pa");
		  profiles.idfont=c.getInt("ef");
		  profiles.end_music=c.getString("em");
		  profiles.music_name=c.getString("mn");
		  profiles.level=c.getString("lvl");
		  profiles.viewalbum=c.getInt("val");
		  // The privacy flags and music fields are copied into activity fields because the button
		  // handlers in onCreate read them later, not the parsed record.
		  followmeid=profiles.followmeid;
		  cbox=profiles.cboxuser;
		  ctxt=profiles.ctxtuser;
		  setpro=profiles.setpro;
		  sendpm=profiles.sendpm;
		  sendpv=profiles.sendpv;
		  viewpu=profiles.viewpu;
		  viewgi=profiles.viewgi;
		  viewkh=profiles.viewkh;
		  viewal=profiles.viewalbum;
		  viewflr=profiles.viewflr;
		  viewfl=profiles.viewfl;
		  viewview=profiles.viewview;
		  uend_music=profiles.end_music;
		  umusic_name=profiles.music_name;
		  blockids=profiles.blockid;
		  // Numeric ids come back as fields of different types: userid is a string and is parsed
		  // here, while blockmeid, followid and blockid are ints. Equality with the viewed id
		  // means the relation holds; for example, blockmeid 42 with userid "42" sets blkme.
		  if(profiles.blockmeid == Integer.parseInt(profiles.userid))
		      blkme=true;
		  else
		      blkme= false;
		  // Profile restriction gate. The restriction dialog appears when the viewer is not an
		  // admin (G.admins 0 or less), is not the owner, and either setpro is 2 or setpro is 1
		  // while followmeid is 0. For example, setpro 1, followmeid 0, a visitor with G.admins 0:
		  // 1 & (0 | (1 & 1)) & 1 is nonzero, so setprofile runs and none of the details are
		  // drawn.
		  int user01 = setpro==2? 1:0;
		  int user02 = setpro==1? 1:0;
		  int user04 = (followmeid == 0)? 1:0;
		  int user05 = (userids != myids)? 1:0;
		  int notadmin = (G.admins <= 0)? 1:0;
		  if((notadmin & (user01 | (user04 & user02)) & user05) != 0){
		  setprofile();
		  }else{
		  // Names and the description come encrypted in the reply and are decrypted before
		  // display; a decryption failure jumps to the catch, skipping the rest of the page and
		  // createuser.
		  headtitr.setText(G.crypto.armorDecrypt(profiles.username));
		    // idfont 85 or less uses the EffectTextView title; larger values use the
		    // RainbowTextView title. Only one of the two is visible.
		    if(profiles.idfont<=85){
		     titr.setVisibility(View.VISIBLE);
		     titr2.setVisibility(View.GONE);
		     titr.setText(G.crypto.armorDecrypt(profiles.username));
		    }else{
		     titr2.setVisibility(View.VISIBLE);
		     titr.setVisibility(View.GONE);
		     titr2.setText(G.crypto.armorDecrypt(profiles.username));
		    }
		  // An empty description hides the text and sets descs to "", which createuser then sends.
		  int desc1 = profiles.desc.equals("")? 0:1;
		  int desc2 = profiles.desc.equals(null)? 0:1;
		  if((desc2 & desc1) != 0) {
			 desc.setVisibility(View.VISIBLE);
		     desc.setText(G.crypto.armorDecrypt(profiles.desc));
		     descs= G.crypto.armorDecrypt(profiles.desc);
		  }else{
			 desc.setVisibility(View.GONE); 
			 descs="";
		  }
	      follower.setText("پیرو :\n"+profiles.follower);
		  follow.setText("پیگیر :\n"+profiles.follow);
		  send.setText("تلگراف :\n"+profiles.send);
		  point.setText("امتیاز :\n"+profiles.point);
		  // The counters are stored back into fields so the follow and attendance handlers adjust
		  // the server's numbers, not the Intent's.
		  followers=profiles.follower;
		  follows=profiles.follow;
		  points=profiles.point;
		  actives=profiles.pactive;
		  admins=profiles.admin;
		  leveluser=profiles.level;
		  // The avatar is reloaded only when the decrypted name differs from the one drawn from
		  // the Intent. An empty name always falls back to G.USERPIC for both the large avatar and
		  // the header avatar.
		  if(!profiles.imageuser.equals("")){
		   if(!G.crypto.armorDecrypt(profiles.imageuser).equals(imageusers)){
		    image_url= G.DOWNLOADUSER+G.crypto.armorDecrypt(profiles.imageuser);
	        G.imguserprf.DisplayImage(image_url,userimage);
			userax.DisplayImage(image_url,headax);
		   }
		  }
		  else{
		   image_url=G.USERPIC;
		   G.imguserprf.DisplayImage(image_url,userimage);
	       userax.DisplayImage(image_url,headax);
		  }
		  // Same change-only reload for the cover picture, with G.PROFILEPIC as the fallback.
		  if(!profiles.imageprofile.equals("")){
		   if(!G.crypto.armorDecrypt(profiles.imageprofile).equals(imageprofiles)){
		    image_url_profile=G.DOWNLOADPROFILE+G.crypto.armorDecrypt(profiles.imageprofile);
	        G.imgprofileprf.DisplayImage(image_url_profile,profileimage);
		   }
		  }
		  else{
		   image_url_profile=G.PROFILEPIC;
		   G.imgprofileprf.DisplayImage(image_url_profile,profileimage);
		  }
		  // Same bands as onCreate with one extra split: 10000000 to 19999999 gets level17.png,
		  // and from 20000000 the file name comes from the server's "lvl" value. For example,
		  // 25000000 points with lvl "x.png" loads G.LEVELPIC + "x.png". Role and inactive checks
		  // follow, so their request is the last one for the view.
		  String level_url=G.LEVELPIC;
	      if(points<300){
	       String image_url3=level_url+"level01.png";
		   G.imgpm.DisplayImage(image_url3,level);
          }
          int lv1 = (points>=300)? 1:0;
          int lv2 = (points<800)? 1:0;
	      if((lv1 & lv2) != 0){
	       String image_url3=level_url+"level02.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv3 = (points>=800)? 1:0;
          int lv4 = (points<2000)? 1:0;
	      if((lv3 & lv4) != 0){
	       String image_url3=level_url+"level03.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv5 = (points>=2000)? 1:0;
          int lv6 = (points<5000)? 1:0;
	      if((lv5 & lv6) != 0){
	       String image_url3=level_url+"level04.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv7 = (points>=5000)? 1:0;
          int lv8 = (points<12000)? 1:0;
	      if((lv7 & lv8) != 0){
	       String image_url3=level_url+"level05.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv9 = (points>=12000)? 1:0;
          int lv10 = (points<30000)? 1:0;
	      if((lv9 & lv10) != 0){
	       String image_url3=level_url+"level06.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv11 = (points>=30000)? 1:0;
          int lv12 = (points<70000)? 1:0;
	      if((lv11 & lv12) != 0){
	       String image_url3=level_url+"level07.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv13 = (points>=70000)? 1:0;
          int lv14 = (points<150000)? 1:0;
	      if((lv13 & lv14) != 0){
	       String image_url3=level_url+"level08.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv15 = (points>=150000)? 1:0;
          int lv16 = (points<300000)? 1:0;
	      if((lv15 & lv16) != 0){
	       String image_url3=level_url+"level09.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv17 = (points>=300000)? 1:0;
          int lv18 = (points<600000)? 1:0;
	      if((lv17 & lv18) != 0){
	       String image_url3=level_url+"level10.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv19 = (points>=600000)? 1:0;
          int lv20 = (points<1200000)? 1:0;
	      if((lv19 & lv20) != 0){
	       String image_url3=level_url+"level11.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv21 = (points>=1200000)? 1:0;
          int lv22 = (points<2500000)? 1:0;
	      if((lv21 & lv22) != 0){
	       String image_url3=level_url+"level12.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv23 = (points>=2500000)? 1:0;
          int lv24 = (points<5000000)? 1:0;
	      if((lv23 & lv24) != 0){
	       String image_url3=level_url+"level13.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv25 = (points>=5000000)? 1:0;
          int lv26 = (points<10000000)? 1:0;
	      if((lv25 & lv26) != 0){
	       String image_url3=level_url+"level18.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          int lv27 = (points>=10000000)? 1:0;
          int lv28 = (points<20000000)? 1:0;
	      if((lv27 & lv28) != 0){
	       String image_url3=level_url+"level17.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
          if(points>=20000000){
	       String image_url3=level_url+leveluser;
	       G.imgpm.DisplayImage(image_url3,level);
          }
	      if(admins==1){
	       String image_url3=level_url+"level14.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==3){
	       String image_url3=level_url+"level15.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==5){
	       String image_url3=level_url+"level19.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==-1){
	       String image_url3=level_url+"level20.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==-2){
	       String image_url3=level_url+"level21.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==-3){
	       String image_url3=level_url+"level22.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==-4){
	       String image_url3=level_url+"level23.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(admins==-5){
	       String image_url3=level_url+"level24.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
	      if(actives==0){
	       String image_url3=level_url+"level16.png";
		   G.imgpm.DisplayImage(image_url3,level);
	      }
		  // G.timeless compares the last login against the server's "dn" time to choose the online
		  // or offline dot.
		  if(G.timeless(profiles.lastlogin,profiles.datenow))
		   useronoff.setImageResource(R.drawable.useronline);
		  else
		   useronoff.setImageResource(R.drawable.useroffline);
		  // The follow and block icons and their tags are set from the server state each load, so
		  // the optimistic toggles restart from the server's view.
		  if(profiles.followid == Integer.parseInt(profiles.userid)){
			 newadd.setImageResource(R.drawable.icn_adduserok);
             newadd.setTag(R.drawable.icn_adduserok);
		  }else{
			 newadd.setImageResource(R.drawable.icn_adduser);
             newadd.setTag(R.drawable.icn_adduser);
		  }
		  if(profiles.blockid == Integer.parseInt(profiles.userid)){
			 blockuser.setImageResource(R.drawable.icn_blockuserok);
			 blockuser.setTag(R.drawable.icn_blockuserok);
		  }else{
			 blockuser.setImageResource(R.drawable.icn_blockuser);
			 blockuser.setTag(R.drawable.icn_blockuser);
		  }
		  // If the viewed user has blacklisted the viewer, blockme shows a non-cancelable dialog,
		  // and music, detail rows and colours are skipped. The restriction gate above is checked
		  // first.
		  if(profiles.blockmeid == Integer.parseInt(profiles.userid)){
		    blockme();
		  }else{
		  // Profile music appears only when the name is neither "null" nor "" and
		  // G.timecheck(uend_music) is true.
		  boolean z = umusic_name.equals("null");
		  boolean y = umusic_name.equals("");
          if(!umusic_name.equals(null) & (G.timecheck(uend_music) & !z & !y)){
           music.setVisibility(View.VISIBLE);
           pathmusic=umusic_name;
           // The title is the text after the last slash with %20 turned back into spaces. For
           // example, "dir/My%20Song.mp3" shows "My Song.mp3"; a name without a slash gives
           // lastIndexOf -1, so the whole string is kept.
           int slash = pathmusic.lastIndexOf('/');
	       String musictitle = pathmusic.substring(slash + 1).replace("%20"," ");
	       titlemusic.setText("موزیک پروفایل : "+musictitle);
           music.setOnClickListener(new View.OnClickListener(){
           @Override
	       public void onClick(View v){
           // The track path is saved under "pathmusic" and applied before Main.playmusic is
           // called, from both the music row and the prompt's play button.
           editor.putString("pathmusic",pathmusic);
	       editor.apply();
	       Main.playmusic();
	       }
	       });
           // The prompt bar offers play or dismiss; both buttons hide the bar, and only the play
           // button starts the music.
           musicbar.setVisibility(View.VISIBLE);
		   TextView txt=(TextView)findViewById(R.id.txt);
		   txt.setText("موزیک پروفایل پخش شود ؟"); 
		   txt.setTypeface(G.sans);
		   txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		   txt.setLineSpacing(10, 1f);
		   Button btn02=(Button)findViewById(R.id.btn02);
		   btn02.setText("پخش موزیک");
		   btn02.setTypeface(G.sansl);
		   btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		   btn02.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v){
		   musicbar.setVisibility(View.GONE);
		   editor.putString("pathmusic",pathmusic);
		   editor.apply();
		   Main.playmusic();
		   }
		   });
		   Button btn01=(Button)findViewById(R.id.btn01);
		   btn01.setText("نـــه !!!");
		   btn01.setTypeface(G.sansl);
		   btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		   btn01.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v){
		   musicbar.setVisibility(View.GONE);
		   }
		   });
	      }else{
	    	musicbar.setVisibility(View.GONE);
	    	music.setVisibility(View.GONE);
	      }
          luserid.setVisibility(View.VISIBLE);
          // The shown id is the server id times 5, the same scaled form used in the public link
          // and the story request. For example, id 12 shows 60.
          userid.setText(""+Integer.parseInt(profiles.userid)*5);
          linsert.setVisibility(View.VISIBLE);
          insert.setText(G.timeset(profiles.insert));
          llastlogin.setVisibility(View.VISIBLE);
          lastlogin.setText(G.timeset(profiles.lastlogin));
          lvisit.setVisibility(View.VISIBLE);
          visitt.setText(""+profiles.visit);
          // Clearing visit here means a later readuser, from onResume after editing or from retry,
          // does not ask the server to count another visit.
          visit=0;
		  // A colour of 0 means none was chosen. The theme default is then used and written back
		  // into cbox or ctxt, so setFontId below always receives a real colour. In the default
		  // branch only imgContainer and cover are recoloured.
		  if(cbox != 0){
			 imgContainer.setBackgroundColor(cbox);
			 cover.setBackgroundColor(cbox);
			 cover2.setBackgroundColor(cbox);
		  }else{
			 imgContainer.setBackgroundColor(G.DefaultTheme);
			 cover.setBackgroundColor(G.DefaultTheme);
			 cbox=G.DefaultTheme; 
		  }
		  if(ctxt != 0){
			 headtitr.setTextColor(ctxt);
		  }else{
			 headtitr.setTextColor(Color.WHITE);
			 ctxt = Color.WHITE; 
		  }
		  // The font id decides which title widget gets the styling, matching the visibility
		  // choice made above.
		  if(profiles.idfont<=85)
		   titr.setFontId(profiles.idfont,ctxt,cbox);
	      else		
		   titr2.setFontId(profiles.idfont,ctxt);
		   // Each detail row becomes visible only when its server value is non-empty; rows hidden
		   // in onCreate stay hidden for empty fields.
		   if(!profiles.sex.equals("")){
			  sex.setText(profiles.sex);
			  lsex.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.birthday.equals("")){
			  birthday.setText(profiles.birthday);
			  lbirthday.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.favorite.equals("")){
			  favorite.setText(profiles.favorite);
			  lfavorite.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.midget.equals("")){
			  midget.setText(profiles.midget);
			  lmidget.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.waight.equals("")){
			  waight.setText(profiles.waight);
			  lwaight.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.marid.equals("")){
			  marid.setText(profiles.marid);
			  lmarid.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.degree.equals("")){
			  degree.setText(profiles.degree);
			  ldegree.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.business.equals("")){
			  business.setText(profiles.business);
			  lbusiness.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.country.equals("")){
			  country.setText(profiles.country);
			  lcountry.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.ostan.equals("")){
			  ostan.setText(profiles.ostan);
			  lostan.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.city.equals("")){
			  city.setText(profiles.city);
			  lcity.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.phone.equals("")){
			  phone.setText(profiles.phone);
			  lphone.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.car.equals("")){
			  car.setText(profiles.car);
			  lcar.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.team.equals("")){
			  team.setText(profiles.team);
			  lteam.setVisibility(View.VISIBLE);
		   }
		   if(!profiles.dyne.equals("")){
			   dyne.setText(profiles.dyne);
			   ldyne.setVisibility(View.VISIBLE);
		   }
		  }
		  }
		  // Runs after every parsed reply, including when the restriction dialog was shown, so the
		  // link data is sent whenever the record is read.
		  createuser();
		  }catch (JSONException e){e.printStackTrace();} 		
          catch (InvalidKeyException e){e.printStackTrace();}
	  	  catch (NoSuchAlgorithmException e){e.printStackTrace();}
		  catch (NoSuchPaddingException e){e.printStackTrace();}
		  catch (IllegalBlockSizeException e){e.printStackTrace();}
		  catch (BadPaddingException e){e.printStackTrace();}
		  catch (InvalidAlgorithmParameterException e){e.printStackTrace();}
		  }
		  // Checked separately from the parse branch: a reply containing "code" shows the error
		  // line and the retry icon.
		  if(Commands.resultreaduser.contains("code")){
		   textview.setVisibility(View.VISIBLE);
		   repeat.setVisibility(View.VISIBLE);
		   String text="عدم دریافت اطلاعات . دوباره تلاش نمایید !!!";
		   textview.setText(text);
		  }
		  // The spinner is hidden whatever the reply was.
		  loading.setVisibility(View.GONE);
	      }catch(Exception e){e.printStackTrace();}
		  }
		  });
		  }
		  }).start();
		 }catch(Exception e){e.printStackTrace();} 	
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ link user ^^^^^^^^^^^^^^^^^^^^^~@.@~	
	private void createuser(){
		// Sends the id, name, chosen avatar and cover URLs and the description to
		// Commands.linkuser on a background thread. The reply is not read, and the values are
		// whatever readuser last stored in the fields.
		try{
		 paramslink=new ArrayList<NameValuePair>();
		 paramslink.add(new BasicNameValuePair("userid",""+userids));
	 	 paramslink.add(new BasicNameValuePair("username",usernames));
	 	 paramslink.add(new BasicNameValuePair("imageuser",image_url));
	 	 paramslink.add(new BasicNameValuePair("imageprofile",image_url_profile));
	 	 paramslink.add(new BasicNameValuePair("desctop",descs));
		 new Thread(new Runnable(){
	 	 @Override
	 	 public void run(){
	 	     Commands.linkuser(paramslink);
	     }
	     }).start();
	  }catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Opens a dialog that shows every level badge with its caption so the user can see all ranks.
	 * Each ImageView gets the matching level file name under G.LEVELPIC; the layout has no lvl16
	 * view, so level16.png is not shown. The close button only dismisses the dialog.
	 */
	private void level(){
		try{
		    dialoglogin=new Dialog(ViewProfile.this);
			dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialoglogin.setContentView(R.layout.custom_dialog9);
			TextView txt01=(TextView)dialoglogin.findViewById(R.id.txt01);
			TextView txt02=(TextView)dialoglogin.findViewById(R.id.txt02);
			TextView txt03=(TextView)dialoglogin.findViewById(R.id.txt03);
			TextView txt04=(TextView)dialoglogin.findViewById(R.id.txt04);
			TextView txt05=(TextView)dialoglogin.findViewById(R.id.txt05);
			TextView txt06=(TextView)dialoglogin.findViewById(R.id.txt06);
			TextView txt07=(TextView)dialoglogin.findViewById(R.id.txt07);
			TextView txt08=(TextView)dialoglogin.findViewById(R.id.txt08);
			TextView txt09=(TextView)dialoglogin.findViewById(R.id.txt09);
			TextView txt10=(TextView)dialoglogin.findViewById(R.id.txt10);
			TextView txt11=(TextView)dialoglogin.findViewById(R.id.txt11);
			TextView txt12=(TextView)dialoglogin.findViewById(R.id.txt12);
			TextView txt13=(TextView)dialoglogin.findViewById(R.id.txt13);
			TextView txt14=(TextView)dialoglogin.findViewById(R.id.txt14);
			TextView txt15=(TextView)dialoglogin.findViewById(R.id.txt15);
			TextView txt16=(TextView)dialoglogin.findViewById(R.id.txt16);
			TextView txt17=(TextView)dialoglogin.findViewById(R.id.txt17);
			TextView txt18=(TextView)dialoglogin.findViewById(R.id.txt18);
			Button esc=(Button)dialoglogin.findViewById(R.id.btn01);
			txt01.setTypeface(G.sans);
			txt02.setTypeface(G.sans);
			txt03.setTypeface(G.sans);
			txt04.setTypeface(G.sans);
			txt05.setTypeface(G.sans);
			txt06.setTypeface(G.sans);
			txt07.setTypeface(G.sans);
			txt08.setTypeface(G.sans);
			txt09.setTypeface(G.sans);
			txt10.setTypeface(G.sans);
			txt11.setTypeface(G.sans);
			txt12.setTypeface(G.sans);
			txt13.setTypeface(G.sans);
			txt14.setTypeface(G.sans);
			txt15.setTypeface(G.sans);
			txt16.setTypeface(G.sans);
			txt17.setTypeface(G.sans);
			txt18.setTypeface(G.sans);
			txt01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt03.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt04.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt05.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt06.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt07.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt08.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt09.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt10.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt11.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt12.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt13.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt14.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt15.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt16.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt17.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt18.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		    ImageView lvl01=(ImageView)dialoglogin.findViewById(R.id.lvl01);
		    ImageView lvl02=(ImageView)dialoglogin.findViewById(R.id.lvl02);
		    ImageView lvl03=(ImageView)dialoglogin.findViewById(R.id.lvl03);
		    ImageView lvl04=(ImageView)dialoglogin.findViewById(R.id.lvl04);
		    ImageView lvl05=(ImageView)dialoglogin.findViewById(R.id.lvl05);
		    ImageView lvl06=(ImageView)dialoglogin.findViewById(R.id.lvl06);
		    ImageView lvl07=(ImageView)dialoglogin.findViewById(R.id.lvl07);
		    ImageView lvl08=(ImageView)dialoglogin.findViewById(R.id.lvl08);
		    ImageView lvl09=(ImageView)dialoglogin.findViewById(R.id.lvl09);
		    ImageView lvl10=(ImageView)dialoglogin.findViewById(R.id.lvl10);
		    ImageView lvl11=(ImageView)dialoglogin.findViewById(R.id.lvl11);
		    ImageView lvl12=(ImageView)dialoglogin.findViewById(R.id.lvl12);
		    ImageView lvl13=(ImageView)dialoglogin.findViewById(R.id.lvl13);
		    ImageView lvl14=(ImageView)dialoglogin.findViewById(R.id.lvl14);
		    ImageView lvl15=(ImageView)dialoglogin.findViewById(R.id.lvl15);
            ImageView lvl17=(ImageView)dialoglogin.findViewById(R.id.lvl17);
            ImageView lvl18=(ImageView)dialoglogin.findViewById(R.id.lvl18);
            ImageView lvl19=(ImageView)dialoglogin.findViewById(R.id.lvl19);
            ImageView lvl20=(ImageView)dialoglogin.findViewById(R.id.lvl20);
            ImageView lvl21=(ImageView)dialoglogin.findViewById(R.id.lvl21);
            ImageView lvl22=(ImageView)dialoglogin.findViewById(R.id.lvl22);
            ImageView lvl23=(ImageView)dialoglogin.findViewById(R.id.lvl23);
            ImageView lvl24=(ImageView)dialoglogin.findViewById(R.id.lvl24);
            String level_url=G.LEVELPIC;
             String image_url4=level_url+"level01.png";
		     G.imgpm.DisplayImage(image_url4,lvl01);
             image_url4=level_url+"level02.png";
		     G.imgpm.DisplayImage(image_url4,lvl02);
             image_url4=level_url+"level03.png";
		     G.imgpm.DisplayImage(image_url4,lvl03);
             image_url4=level_url+"level04.png";
		     G.imgpm.DisplayImage(image_url4,lvl04);
             image_url4=level_url+"level05.png";
		     G.imgpm.DisplayImage(image_url4,lvl05);
             image_url4=level_url+"level06.png";
		     G.imgpm.DisplayImage(image_url4,lvl06);
             image_url4=level_url+"level07.png";
		     G.imgpm.DisplayImage(image_url4,lvl07);
             image_url4=level_url+"level08.png";
		     G.imgpm.DisplayImage(image_url4,lvl08);
             image_url4=level_url+"level09.png";
		     G.imgpm.DisplayImage(image_url4,lvl09);
             image_url4=level_url+"level10.png";
		     G.imgpm.DisplayImage(image_url4,lvl10);
             image_url4=level_url+"level11.png";
		     G.imgpm.DisplayImage(image_url4,lvl11);
             image_url4=level_url+"level12.png";
		     G.imgpm.DisplayImage(image_url4,lvl12);
             image_url4=level_url+"level13.png";
		     G.imgpm.DisplayImage(image_url4,lvl13);
             image_url4=level_url+"level14.png";
		     G.imgpm.DisplayImage(image_url4,lvl14);
             image_url4=level_url+"level15.png";
		     G.imgpm.DisplayImage(image_url4,lvl15);
             image_url4=level_url+"level17.png";
		     G.imgpm.DisplayImage(image_url4,lvl17);
             image_url4=level_url+"level18.png";
		     G.imgpm.DisplayImage(image_url4,lvl18);
             image_url4=level_url+"level19.png";
		     G.imgpm.DisplayImage(image_url4,lvl19);
             image_url4=level_url+"level20.png";
		     G.imgpm.DisplayImage(image_url4,lvl20);
             image_url4=level_url+"level21.png";
		     G.imgpm.DisplayImage(image_url4,lvl21);
             image_url4=level_url+"level22.png";
		     G.imgpm.DisplayImage(image_url4,lvl22);
             image_url4=level_url+"level23.png";
		     G.imgpm.DisplayImage(image_url4,lvl23);
             image_url4=level_url+"level24.png";
		     G.imgpm.DisplayImage(image_url4,lvl24);
			esc.setTypeface(G.sansm);
			esc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			esc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			dialoglogin.dismiss();
			}
			});
			dialoglogin.show();
		  }catch(Exception e){e.printStackTrace();}
	}
    private void hazeri(){
		// Records today's attendance through Commands.hazeri, sending the account email and
		// password. On "hazeriok" the local point count is raised by 200 (for example, 1000
		// becomes 1200) and redrawn. "tekrar" means it was already recorded, and "code" means the
		// server could not be reached.
		try{
			paramshazer.add(new BasicNameValuePair("password",passwords));
			paramshazer.add(new BasicNameValuePair("email",emails));
			   final Handler mHandler = new Handler();
			   new Thread(new Runnable(){
			   @Override
			   public void run(){
			    Commands.hazeri(paramshazer);
			    mHandler.post(new Runnable() {
			    @Override
			    public void run() {
			    try{
			    if(Commands.resulthazeri.contains("hazeriok")){
			     points=points+200;
			     point.setText("امتیاز :\n"+points);
			     G.showCustomToast("حاضری امروز ثبت و 200 امتیاز به شما تعلق گرفت !!!",R.drawable.ic_launcher);
			    }
			    if(Commands.resulthazeri.contains("tekrar")){
			     G.showCustomToast("حاضری امروز ثبت شده است !!!",R.drawable.ic_launcher);
	   	        }
			    if(Commands.resulthazeri.contains("code")){
			     G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
		        }
	            }catch(Exception e){e.printStackTrace();}
	            }
	            });
			   }
			   }).start();
		 }catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ zoomout ^^^^^^^^^^^^^^^^^^^^^~@.@~	
	private void zoomout(){
		// Spins the menu icon and zooms out all six menu actions, leaving them INVISIBLE. Callers
		// set tagmenu to 0 first so the next menu click opens the menu again.
		try{
			menuuser.startAnimation(rotate);
			newadd.startAnimation(zn_zoomout);
    		newadd.setVisibility(View.INVISIBLE);
			khososi.startAnimation(zn_zoomout);
    		khososi.setVisibility(View.INVISIBLE);
			blockuser.startAnimation(zn_zoomout);
    		blockuser.setVisibility(View.INVISIBLE);
			ekhtaruser.startAnimation(zn_zoomout);
    		ekhtaruser.setVisibility(View.INVISIBLE);
			linkuser.startAnimation(zn_zoomout);
    		linkuser.setVisibility(View.INVISIBLE);
			story.startAnimation(zn_zoomout);
    		story.setVisibility(View.INVISIBLE);
		}catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Private Message ^^^^^^^^^^^^^^^^~@.@~
    public void sendprivate(){
		// Builds the private-message dialog. It shows the sender's decrypted name and avatar and a
		// live character counter, and checks the length before handing off to sendprivateok.
		// dialoglogin, keyslogin and loadingsend are kept in fields so sendprivateok can toggle
		// them while the request runs.
		try{
			dialoglogin=new Dialog(this);
			dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialoglogin.setContentView(R.layout.custom_dialog8);
    		final EditText txt=(EditText)dialoglogin.findViewById(R.id.txt);
    		final TextView counter=(TextView)dialoglogin.findViewById(R.id.counter);
			final Button send=(Button)dialoglogin.findViewById(R.id.btn02);
    		TextView userfrom=(TextView)dialoglogin.findViewById(R.id.userfrom);
    		ImageView axfrom=(ImageView)dialoglogin.findViewById(R.id.axfrom);
			userfrom.setTypeface(G.sansm);
			userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			Button esc=(Button)dialoglogin.findViewById(R.id.btn01);
			keyslogin=(LinearLayout)dialoglogin.findViewById(R.id.keyslogin);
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
			counter.setText("( 300 / 0 )");
			try{
			userfrom.setText("پیام دهنده : "+G.crypto.armorDecrypt(myusernames));
			imgusersender = new ImageLoaderSmall(this);
			if(!myimageusers.equals("")){
			image_url=G.DOWNLOADUSER+G.crypto.armorDecrypt(myimageusers);
			imgusersender.DisplayImage(image_url,axfrom);
			}
			 else{
			  image_url=G.USERPIC;
		      imgusersender.DisplayImage(image_url,axfrom);	
			 }
			}
			catch (InvalidKeyException e){e.printStackTrace();}
	  	  	catch (NoSuchAlgorithmException e){e.printStackTrace();}
			catch (NoSuchPaddingException e){e.printStackTrace();}
		    catch (IllegalBlockSizeException e){e.printStackTrace();}
			catch (BadPaddingException e){e.printStackTrace();}
		    catch (InvalidAlgorithmParameterException e){e.printStackTrace();}      					
			// Rewrites the counter on each change and turns it red past 300. For example, 305
			// characters shows 305 against the 300 limit in red.
			txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){
			counter.setText("( 300 / "+txt.length()+" )");
			if(txt.length() > 300)
			counter.setTextColor(Color.RED);
			else
			counter.setTextColor(G.DefaultDark_2);
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3){
			}
			@Override
			public void afterTextChanged(Editable arg0){
			}
			});
			send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
			// Sending needs between 1 and 300 characters; an over-long or empty message only shows
			// a toast and keeps the dialog open.
			if(txt.getText().toString().length() > 300){
	          G.showCustomToast(" اندازه پیام خصوصی بیش از 300 کاراکتر است !!!",R.drawable.ic_launcher);
	         }else if(txt.getText().toString().length() == 0){
	          G.showCustomToast(" متن پیام خالی است !!!",R.drawable.ic_launcher);
	         }else{
					try{
			         paramsprivate=new ArrayList<NameValuePair>();
	    	         paramsprivate.add(new BasicNameValuePair("password", passwords));
	    	         paramsprivate.add(new BasicNameValuePair("email", emails));
	    	         // The message text is encrypted with G.crypto.armorEncrypt before it goes
	    	         // into the request; sender and receiver are sent as the plain myids and
	    	         // userids.
	    	         paramsprivate.add(new BasicNameValuePair("mailmatn",G.crypto.armorEncrypt(txt.getText().toString())));
	    	         paramsprivate.add(new BasicNameValuePair("fromid", ""+myids));
	    	         paramsprivate.add(new BasicNameValuePair("toid", ""+userids));
	                }catch (InvalidKeyException e){e.printStackTrace();}
		  	  	    catch (NoSuchAlgorithmException e){e.printStackTrace();}
					catch (NoSuchPaddingException e){e.printStackTrace();}
			        catch (IllegalBlockSizeException e){e.printStackTrace();}
					catch (BadPaddingException e){e.printStackTrace();}
			        catch (InvalidAlgorithmParameterException e){e.printStackTrace();}
	                sendprivateok();
				}
    		}
    		});
			esc.setTypeface(G.sansl);
			esc.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			esc.setText("انصراف");
			esc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			dialoglogin.dismiss();
			}
			});
			dialoglogin.show();
		  }catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Private Message OK ^^^^^^^^^^^^~@.@~
	private void sendprivateok(){
		// Hides the dialog buttons and shows the spinner, then sends Commands.sendprivate on a
		// worker thread. The dialog closes only on "privateok"; "khali" and "code" show an error
		// toast and leave the dialog open. The buttons and spinner are restored in every case.
		try{
			loadingsend.setVisibility(View.VISIBLE);
			keyslogin.setVisibility(View.GONE);
			   final Handler mHandler = new Handler();
			   new Thread(new Runnable(){
			   @Override
			   public void run(){
			    Commands.sendprivate(paramsprivate);
			    mHandler.post(new Runnable() {
			    @Override
			    public void run() {
			    try{
			    if(Commands.resultprivate.contains("privateok")){
			     G.showCustomToast("پیام شما ارسال گردید !!!",R.drawable.ic_launcher);
			     dialoglogin.dismiss();
			    }
			    if(Commands.resultprivate.contains("khali")){
			     G.showCustomToast("اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!",R.drawable.ic_launcher);
		   	    }
			    if(Commands.resultprivate.contains("code")){
			     G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
		        }
				loadingsend.setVisibility(View.GONE);
				keyslogin.setVisibility(View.VISIBLE);
			   }catch(Exception e){e.printStackTrace();}
	           }
	           });
			   }
			   }).start();
	     }catch(Exception e){e.printStackTrace();}  	
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Block Me User ^^^^^^^^^^^^^^^^^^~@.@~
	public void blockme(){
	      // Shown when the viewed user has blacklisted the viewer. It cannot be cancelled; its
	      // back button dismisses it and finishes the activity. When the viewer has not blocked
	      // the user back (blockids 0), a second button offers to block them; otherwise that
	      // button and its divider are hidden.
	      try{
		  final Handler mHandler = new Handler();
		  final Dialog dialog01 = new Dialog(ViewProfile.this);
		  dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog01.setContentView(R.layout.custom_dialog2);
		  dialog01.setCancelable(false);
		  TextView txt=(TextView)dialog01.findViewById(R.id.txt);
		  TextView vasat=(TextView)dialog01.findViewById(R.id.vasat);
		  txt.setText("متاسفانه شما در لیست سیاه کاربر قرار دارید . ");
		  txt.setTypeface(G.sans);
		  txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  txt.setLineSpacing(10, 1f);
		  txt.setGravity(Gravity.CENTER);
		  Button btn01=(Button)dialog01.findViewById(R.id.btn01);
		  Button btn02=(Button)dialog01.findViewById(R.id.btn02);
		  btn01.setText(" بازگشت ");
		  btn01.setTypeface(G.sansl);
		  btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  btn01.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  dialog01.dismiss();
		  finish();
		  }
		  });
		  if(blockids==0){
		    btn02.setText("  افزودن کاربر به لیست سیاه  ");
		    btn02.setTypeface(G.sansl);
		    btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		    btn02.setOnClickListener(new View.OnClickListener(){
			@Override
			  public void onClick(View v){
			  if(!emails.equals("")&!passwords.equals("")){
				paramsblock=new ArrayList<NameValuePair>();
				paramsblock.add(new BasicNameValuePair("email",""+G.emails));
				paramsblock.add(new BasicNameValuePair("password",""+G.passwords));
				paramsblock.add(new BasicNameValuePair("userid",""+userids));
			    new Thread(new Runnable(){
			    @Override
			    public void run(){
			     // Commands.block here acts as a toggle: the reply is checked for "blockok" and
			     // "unblock" separately, and "code" means failure.
			     Commands.block(paramsblock);
			     mHandler.post(new Runnable() {
			     @Override
			     public void run() {
			     if(Commands.resultblock.contains("code")){
			      G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
			     }
			     if(Commands.resultblock.contains("blockok")){
					 G.showCustomToast("کاربر بلاک گردید و وارد لیست سیاه شد .",R.drawable.ic_launcher);
				 }
				 if(Commands.resultblock.contains("unblock")){
					 G.showCustomToast("کاربر از لیست سیاه خارج گردید .",R.drawable.ic_launcher);
				 }
			     }
			     });
			    }
			    }).start();
			    // The activity finishes right after starting the thread; the result toast is
			    // posted through the Handler once the thread finishes.
			    dialog01.dismiss();
			    finish();
			  }else{
		     G.showCustomToast("برای بلاک کردن کاربر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher); 	
			  }
			  }
			  });
		  }else{
			btn02.setVisibility(View.GONE);
			vasat.setVisibility(View.GONE);
		  }
		  dialog01.show();
		  }catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Exit Profile ^^^^^^^^^^^^^^^^^^^^~@.@~
	public void exitprofile(){
	      // Confirms sign-out. On confirm it blanks the saved account values in "Prefs" and resets
	      // the signed-in fields in G. It then finishes and restarts the app from its launch
	      // intent with FLAG_ACTIVITY_CLEAR_TASK, so the back stack holds no screen from the old
	      // session.
	      try{
		  final Dialog dialog01 = new Dialog(this);
		  dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog01.setContentView(R.layout.custom_dialog2);
		  TextView txt=(TextView)dialog01.findViewById(R.id.txt);
		  txt.setText("آیا برای خروج از حساب کاربری اطمینان دارید ؟");
		  txt.setTypeface(G.sans);
		  txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  txt.setLineSpacing(10, 1f);
		  txt.setGravity(Gravity.CENTER);
		  Button btn01=(Button)dialog01.findViewById(R.id.btn01);
		  Button btn02=(Button)dialog01.findViewById(R.id.btn02);
		  btn01.setText(" انصراف ");
		  btn01.setTypeface(G.sansl);
		  btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  btn01.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  dialog01.dismiss();
		  }
		  });
		  btn02.setText("  خروج از حساب کاربری  ");
		  btn02.setTypeface(G.sansl);
		  btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  btn02.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  try{
		   dialog01.dismiss();
		   // These preference keys are overwritten with empty strings or zero and applied
		   // together, so the next start finds no saved account.
		   editor.putString("aaa", "");
		   editor.putString("bbb", "");
		   editor.putString("ccc", "");
		   editor.putString("ddd", "");
		   editor.putString("eee", "");
		   editor.putString("fff", "");
		   editor.putString("ggg", "");
		   editor.putString("hhh", "");
		   editor.putInt("iii",0);
		   editor.putInt("jjj",0);
		   editor.putInt("kkk",0);
		   editor.putInt("lll",0);
		   editor.putInt("mmm",0);
		   editor.putString("ooo", "");
		   editor.putString("ppp", "");
		   editor.apply();
		   // The in-memory copies in G are reset as well, because other screens read them directly
		   // rather than reading the preferences again.
		   G.userids=0;
		   G.usernames="";
		   G.passwords="";
		   G.emails="";
		   G.descs="";
		   G.imageusers="";
		   G.imageprofiles="";
		   G.mobiles="";
		   G.points=0;
		   G.sends=0;
		   G.follows=0;
		   G.followers=0;
		   G.admins=0;
		   G.cbox=0;
		   G.ctxt=0;
		   G.sco=0;
		   G.coin=0;
		   G.end_rooh="";
		   G.act_rooh=0;
		   G.end_music="";
		   G.end_voice="";
		   G.active="";
		   G.register="";
		   G.pmidvije=0;
		   G.partbestpmday=0;
		   G.partbestpmweek=0;
		   G.partbestpmmounth=0;
		   G.partbestpmfirst=0;
		   G.firstBestpmday=0;
		   G.firstBestpmweek=0;
		   G.firstBestpmmounth=0;
		   G.firstBestpmfirst=0;
	 	   G.partnewuser=0;
		   G.partvijeuser=0;
		   G.partonlineuser=0;
		   G.firstding=0;
		   G.firstpm=0;
		   G.firstmypm=0;
		   G.firstmepm=0;
		   G.pmidme=0;
		   G.pmidmy=0;
		   G.pmidnew=0;
		   G.firstdaypm=0;
		   G.firstnew=0;
		   G.firstvije=0;
		   finish();
		   // getLaunchIntentForPackage gives the app's launcher intent; CLEAR_TASK replaces the
		   // current task's activities with the new start.
		   Intent i = getBaseContext().getPackageManager()
		   .getLaunchIntentForPackage( getBaseContext().getPackageName() );
           i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
           startActivity(i);
		  }catch(Exception e){e.printStackTrace();}
		  }
		  });
		  dialog01.show();
		  }catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ Set Profile ^^^^^^^^^^^^^^^^^^^^~@.@~
	public void setprofile(){
	      // Shown instead of the profile details when readuser's restriction gate trips. It cannot
	      // be cancelled, and its back button finishes the activity. A second line tells the
	      // viewer, in red or green, whether they are on this user's black list, using blkme. As
	      // in blockme, a block button is offered only when blockids is 0, and using it starts the
	      // block request, then dismisses the dialog and finishes at once.
	      try{
		  final Handler mHandler = new Handler();
		  final Dialog dialog01 = new Dialog(ViewProfile.this);
		  dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog01.setContentView(R.layout.custom_dialog2);
		  dialog01.setCancelable(false);
		  TextView txt=(TextView)dialog01.findViewById(R.id.txt);
		  TextView txt2=(TextView)dialog01.findViewById(R.id.txt2);
		  TextView vasat=(TextView)dialog01.findViewById(R.id.vasat);
		  txt.setText(" کاربر پروفایل خود را محدود کرده و شما اجازه بازدید از آنرا ندارید  . ");
		  txt.setTypeface(G.sans);
		  txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  txt.setLineSpacing(10, 1f);
		  txt.setGravity(Gravity.CENTER);
		  if(blkme)
		   { txt2.setText(" توجه:شما در لیست سیاه کاربر قرار دارید!!! ");
			 txt2.setTextColor(Color.RED);
		   }
		  else
		   {txt2.setText(" توجه:شما در لیست سیاه کاربر قرار نــدارید ");
		    txt2.setTextColor(Color.GREEN);
		   } 
		  txt2.setTypeface(G.sans);
		  txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  txt2.setLineSpacing(10, 1f);
		  txt2.setGravity(Gravity.CENTER);
		  txt2.setVisibility(View.VISIBLE);
		  Button btn01=(Button)dialog01.findViewById(R.id.btn01);
		  Button btn02=(Button)dialog01.findViewById(R.id.btn02);
		  btn01.setText(" بازگشت ");
		  btn01.setTypeface(G.sansl);
		  btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		  btn01.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  dialog01.dismiss();
		  finish();
		  }
		  });
		if(blockids==0){
		 btn02.setText("  افزودن کاربر به لیست سیاه  ");
		 btn02.setTypeface(G.sansl);
		 btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		 btn02.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v){
		  if(!emails.equals("")&!passwords.equals("")){
			paramsblock=new ArrayList<NameValuePair>();
			paramsblock.add(new BasicNameValuePair("email",""+G.emails));
			paramsblock.add(new BasicNameValuePair("password",""+G.passwords));
			paramsblock.add(new BasicNameValuePair("userid",""+userids));
		    new Thread(new Runnable(){
		    @Override
		    public void run(){
		     Commands.block(paramsblock);
		     mHandler.post(new Runnable() {
		     @Override
		     public void run() {
		     if(Commands.resultblock.contains("code")){
		      G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
		     }
		     if(Commands.resultblock.contains("blockok")){
				 G.showCustomToast("کاربر بلاک گردید و وارد لیست سیاه شد .",R.drawable.ic_launcher);
			 }
			 if(Commands.resultblock.contains("unblock")){
				 G.showCustomToast("کاربر از لیست سیاه خارج گردید .",R.drawable.ic_launcher);
			 }
		     }
		     });
		    }
		    }).start();
		    dialog01.dismiss();
		    finish();
		  }else{
	     G.showCustomToast("برای بلاک کردن کاربر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher); 	
		  }
		  }
		  });
	    }else{
		  btn02.setVisibility(View.GONE);
		  vasat.setVisibility(View.GONE);
	    }
        dialog01.show();
		  }catch(Exception e){e.printStackTrace();}
	}
	// ~@.@~^^^^^^^^^^^^^^^^^^^^^^^^ OnBack ^^^^^^^^^^^^^^^^^^^^^^^^~@.@~
	@Override
	public void onBackPressed(){
		// Back always finishes this activity, without passing the event to the superclass.
		finish();
		  }
    private void readst(){
    	// Loads this user's story summary. Both ids go into a local list, so each call sends only
    	// its own pair. Commands.readstp runs on a worker thread, and the reply is handled on the
    	// UI thread through a Handler.
    	final ArrayList<NameValuePair> paramsstory = new ArrayList<NameValuePair>();
		paramsstory.add(new BasicNameValuePair("myid", ""+myids));
		paramsstory.add(new BasicNameValuePair("userid", userids+""));
	    final Handler mHandler = new Handler();
	    try {
		     new Thread(new Runnable() {
		     @Override
		     public void run() {
		     Commands.readstp(paramsstory);
			 mHandler.post(new Runnable() {
			 @Override
			 public void run() {
				 try {
				  // A reply containing "u" means stories exist. The raw reply is saved as
				  // "lastviewst", the ring is shown, and the first JSON record fills a
				  // StructNazar. Any other reply leaves the ring hidden.
				  if (Commands.resultreadstp.contains("u")) {
					 try {
						 String lastviewnew = Commands.resultreadstp; 
					     editor = shared.edit();
						 editor.putString("lastviewst",lastviewnew);
						 editor.apply();	 
			             circularStoryView.setVisibility(View.VISIBLE);
						 JSONObject c = new JSONArray(Commands.resultreadstp).getJSONObject(0);
						 final StructNazar pmsstory = new StructNazar();
						 pmsstory.userid = c.getInt("u");
						 pmsstory.username = c.getString("un");
						 pmsstory.imageuser = c.getString("iu");
						 pmsstory.datesend = c.getString("ds");
						 pmsstory.datenow = c.getString("dn");
						 pmsstory.followid = c.getInt("f");
						 pmsstory.lastlogin = c.getString("ll");
						 pmsstory.colorbox = c.getInt("cb");
						 pmsstory.colortxt = c.getInt("ct");
						 pmsstory.idfont = c.getInt("ef");
						 pmsstory.points = c.getInt("st");
						 pmsstory.admin = c.getInt("sv");
						 pmsstory.pmid = 1;
						 int st=  pmsstory.points;
						 int sv=  pmsstory.admin;
						 // The ring gets one portion per story ("st") in the fixed colour, and the
						 // first "sv" portions are repainted gray. For example, st 5 and sv 2 give
						 // five segments with the first two gray.
						 circularStoryView.setPortionsCount(st);
						 circularStoryView.setPortionsColor(Color.parseColor("#D81B60"));
						 for(int i=0;i<sv;i++)
						  circularStoryView.setPortionColorForIndex(i,Color.GRAY); 
						 // After stories are found, tapping the avatar opens StoryViewFinaL at
						 // position 0 with num 1, started from G.currentActivity.
						 userimage.setOnClickListener(new View.OnClickListener(){
						 @Override
						 public void onClick(View arg0){
							 Intent pm = new Intent(G.currentActivity,StoryViewFinaL.class); 
							 pm.putExtra("position", 0);
							 pm.putExtra("num", pmsstory.pmid);
			                 pm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                     G.currentActivity.startActivity(pm);
						  }
						 });
					  } catch (Exception e) {e.printStackTrace();}
				   } 
				} catch (Exception e) {e.printStackTrace();} 
		    }});}}).start();
	   } catch (Exception e) {e.printStackTrace();} 
	}
}

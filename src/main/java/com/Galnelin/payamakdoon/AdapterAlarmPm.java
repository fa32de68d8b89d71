/*
 * Shows a list of message items (StructMatn) as rows of the adapter_pm_old layout, each with its
 * sender, an optional second user, a picture, video, music, a quoted post, a hashtag, a link and
 * the action icons. getView reuses rows through a ViewHolder stored as the view's tag, and
 * ViewHolder.fill binds one item to one row each time the row is shown. User names and image names
 * are passed through G.crypto.armorDecrypt before display, and images load through the shared G
 * image loaders. The static helpers duratin and rond format a video's duration and size for the
 * row.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;

public class AdapterAlarmPm extends ArrayAdapter<StructMatn> {
	
	/**
	 * Static, so every adapter shares one animation; each new adapter reloads it and sets its
	 * repeat count to 1.
	 */
	private static Animation rotate;
	/**
	 * Static scratch values: each is overwritten just before the matching DisplayImage call, so
	 * the value only matters for that call.
	 */
	private static String image_url,image_url_pm,image_url_karbar,image_url_poster,image_url_puser;

	public AdapterAlarmPm(ArrayList<StructMatn> matn) {
		
		// The item list is handed straight to ArrayAdapter, which serves getCount and getItem from
		// it.
		super(G.context, R.layout.adapter_pm_old, matn);
		rotate = AnimationUtils.loadAnimation(G.context,R.anim.rotatem);
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		StructMatn item = getItem(position);
		ViewHolder holder;
		
		// A null convertView means no row exists to reuse, so the layout is inflated and its
		// holder built once. A recycled row brings back its holder from the tag, so findViewById
		// and font setup are not repeated.
		if (convertView == null) {
			
			convertView = G.inflater.inflate(R.layout.adapter_pm_old, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			
			holder =(ViewHolder) convertView.getTag();
		}
		// Every branch in fill sets visibility both ways, because a recycled holder still shows
		// whatever the previous item left in it.
		holder.fill(this,item, position);
		
		return convertView;
	}

	/**
	 * Holds the views of one row, found once in the constructor, and binds items to them in fill.
	 */
	static class ViewHolder {

		private LinearLayout profile,body,karbar,post,pprofile;
		LinearLayout music,video;
		private TextView userpm,karbarname,tkarbar,size,duration,tvideo,title,tsize,tduration,tpost,
		pusername,ppost,time,pmid,comnum,titlemusic;
		AspectRatioImageView pmax;
		private AspectRatioImageView poster;
		private ImageView shair,useronoff,karbaronoff,delete,edit,userax,karbarax,copy,ekhtar,comment,
		userlike,puserax;
		TextView txtMatn,tlink,link,hashtag,likenum;
		ImageView like;
		String pathmusic;
		private SharedPreferences shared;
		SharedPreferences.Editor editor;

		/**
		 * Looks up all views, sets their fonts, sizes and colours, and hides the share, copy, like
		 * and comment icons and both count labels. fill sets text on the counts and an image on
		 * the like icon but never changes their visibility, so they stay hidden.
		 */
		public ViewHolder(View v) {

			profile = (LinearLayout)v.findViewById(R.id.profile);
			music = (LinearLayout)v.findViewById(R.id.music);
			body = (LinearLayout)v.findViewById(R.id.body);
			karbar = (LinearLayout)v.findViewById(R.id.karbar);
			userpm = (TextView)v.findViewById(R.id.userpm);
			karbarname = (TextView)v.findViewById(R.id.karbarname);
			tkarbar = (TextView)v.findViewById(R.id.tkarbar);
			tlink = (TextView)v.findViewById(R.id.tlink);
			link = (TextView)v.findViewById(R.id.link);
			hashtag = (TextView)v.findViewById(R.id.hashtag);
			userax = (ImageView)v.findViewById(R.id.userax);
			puserax = (ImageView)v.findViewById(R.id.puserax);
			karbarax = (ImageView)v.findViewById(R.id.karbarax);
			time = (TextView)v.findViewById(R.id.time);
			pmid = (TextView)v.findViewById(R.id.pmid);

			karbarname.setTypeface(G.sansm);
			tkarbar.setTypeface(G.sansl);
			tlink.setTypeface(G.sansl);
			link.setTypeface(G.sansl);
			hashtag.setTypeface(G.sansl);
			userpm.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			pmid.setTypeface(G.sansl);

			pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			link.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

			pmax = (AspectRatioImageView)v.findViewById(R.id.pmax);
			useronoff = (ImageView)v.findViewById(R.id.useronoff);
			karbaronoff = (ImageView)v.findViewById(R.id.karbaronoff);
			txtMatn = (TextView) v.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			// Message text size, typeface and line spacing come from static values in Main, read
			// once when the holder is built.
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
			txtMatn.setLineSpacing(Main.faseles,1);

			shair = (ImageView)v.findViewById(R.id.shair);
			copy = (ImageView)v.findViewById(R.id.copy);
			ekhtar = (ImageView)v.findViewById(R.id.ekhtar);
			delete = (ImageView)v.findViewById(R.id.delete);
			edit = (ImageView)v.findViewById(R.id.edit);
			like = (ImageView)v.findViewById(R.id.like);
			comment = (ImageView)v.findViewById(R.id.comment);
			userlike = (ImageView)v.findViewById(R.id.userlike);

			comnum = (TextView)v.findViewById(R.id.comnum);
			likenum = (TextView)v.findViewById(R.id.likenum);
			comnum.setTypeface(G.sansl);
			likenum.setTypeface(G.sansl);

			comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
			likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

			shair.setVisibility(View.GONE);
			copy.setVisibility(View.GONE);
			like.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			comnum.setVisibility(View.GONE);
			likenum.setVisibility(View.GONE);
			video = (LinearLayout) v.findViewById(R.id.video);
			tvideo = (TextView) v.findViewById(R.id.tvideo);
			title = (TextView) v.findViewById(R.id.title);
			tsize = (TextView) v.findViewById(R.id.tsize);
			size = (TextView) v.findViewById(R.id.size);
			tduration = (TextView) v.findViewById(R.id.tduration);
			duration = (TextView) v.findViewById(R.id.duration);
			poster = (AspectRatioImageView) v.findViewById(R.id.poster);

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

			post = (LinearLayout) v.findViewById(R.id.post);
			pprofile = (LinearLayout) v.findViewById(R.id.pprofile);
			tpost = (TextView) v.findViewById(R.id.tpost);
			pusername = (TextView) v.findViewById(R.id.pusername);
			ppost = (TextView) v.findViewById(R.id.ppost);

			tpost.setTypeface(G.sansl);
			pusername.setTypeface(G.sansm);
			ppost.setTypeface(G.sansl);

			tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
			ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

			music = (LinearLayout) v.findViewById(R.id.music);
			titlemusic = (TextView) v.findViewById(R.id.titlemusic);
			titlemusic.setTypeface(G.sans);
			titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			titlemusic.setTextColor(Color.BLUE);

			// Mode 0 is Context.MODE_PRIVATE; the editor is kept so the music click can write a
			// preference without opening a new one.
			shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			editor = shared.edit();

		}
		
		/**
		 * The outer catch prints any exception and skips the rest of the binding, so views not
		 * reached keep what the recycled row last showed. The inner try around the decrypt calls
		 * only catches cryptographic failures, so a bad name still lets the video, music and later
		 * steps run.
		 */
		public void fill(final ArrayAdapter<StructMatn> adapter,final StructMatn item,final int position) {

			try {
				
				try {
										
					userpm.setText(G.crypto.armorDecrypt(item.username));
					
					// An empty image name falls back to the default picture G.USERPIC; otherwise
					// the decoded name is appended to G.DOWNLOADUSER.
					if(!item.imageuser.equals("")){
						
						image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					}
					else{
						
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					}
					
					// Makes the picture square: width is the screen width in pixels minus 29, and
					// height copies it, so on a 1080-pixel screen it is 1051 by 1051.
					pmax.getLayoutParams().width = G.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels-29;
					pmax.getLayoutParams().height = pmax.getLayoutParams().width;
					
					if(!item.pmimage.equals("")){

						image_url_pm = item.pmimage;
						pmax.setVisibility(View.VISIBLE);
						G.imgpm.DisplayImage(image_url_pm, pmax);
					}
					else{
						
						pmax.setVisibility(View.GONE);
					}
					
					// A second user is shown only when item.karbar is positive. The same test
					// guards the online marker for that user further down.
					if(item.karbar>0){
						
						tkarbar.setVisibility(View.VISIBLE);
						karbar.setVisibility(View.VISIBLE);
						karbarname.setText(G.crypto.armorDecrypt(item.kusername));						
						if((item.kimageuser.equals(null) | item.kimageuser.equals(""))){
	
							image_url_karbar = G.USERPIC;
							G.imgkarbar.DisplayImage(image_url_karbar, karbarax);
						}
						else{
							
								image_url_karbar = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.kimageuser);
								G.imgkarbar.DisplayImage(image_url_karbar, karbarax);
						}
					}
					else{
						
						tkarbar.setVisibility(View.GONE);
						karbar.setVisibility(View.GONE);
					}
																								
				} catch (InvalidKeyException e1) {

					e1.printStackTrace();
				} catch (NoSuchAlgorithmException e1) {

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
				
				// A positive videoid shows the video block; its size is formatted by rond and its
				// duration by duratin, for example 125 becomes 2':05''.
				if(item.videoid>0){
					
					video.setVisibility(View.VISIBLE);
					title.setText(item.videotitle);
					size.setText(rond(item.videosize)+" Mb");
					duration.setText(duratin(item.videoduration));				
												
					image_url_poster = item.videoposter;
					G.imgposter.DisplayImage(image_url_poster, poster);

				}
				else{
					
					video.setVisibility(View.GONE);
				}

				// Any music value containing "mp3" counts as a track. The title is the text after
				// the last '/', with %20 turned into spaces, so ".../my%20song.mp3" shows "my
				// song.mp3".
				if(item.music.contains("mp3")){

					music.setVisibility(View.VISIBLE);
					pathmusic = item.music;
					String musictitle = pathmusic.substring(pathmusic.lastIndexOf('/') + 1);
					musictitle = musictitle.replace("%20", " ");
					titlemusic.setText(musictitle);
					// The listener reads the pathmusic field when clicked, so it plays whichever
					// track this holder was last filled with. The path is saved under "pathmusic"
					// before Main.playmusic() is called.
					music.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							editor.putString("pathmusic",pathmusic);
							editor.apply();
							Main.playmusic();
						}
					});
				}	else{

					music.setVisibility(View.GONE);
				}

				// A non-empty ppost shows the quoted-post block with its author's decoded name and
				// picture, using the same empty-name fallback as the sender.
				if(item.ppost.length()>0){

					post.setVisibility(View.VISIBLE);

					try{
						pusername.setText(G.crypto.armorDecrypt(item.pusername));
						if(!(item.pimageuser.equals(null) | item.pimageuser.equals(""))){

							image_url_puser = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.pimageuser);
							G.imgpuser.DisplayImage(image_url_puser, puserax);
						}
						else{
							
							image_url_puser = G.USERPIC;
							G.imgpuser.DisplayImage(image_url_puser, puserax);
						}
					}catch(InvalidKeyException e){
						e.printStackTrace();
					}catch(NoSuchAlgorithmException e){
						e.printStackTrace();
					}catch(NoSuchPaddingException e){
						e.printStackTrace();
					}catch(IllegalBlockSizeException e){
						e.printStackTrace();
					}catch(BadPaddingException e){
						e.printStackTrace();
					}catch(InvalidAlgorithmParameterException e){
						e.printStackTrace();
					}

					// Texts longer than 66 characters show only their first 65 plus " ...": a
					// 70-character post shows 65 characters, and a 66-character one shows in full.
					if(item.ppost.length()>66){
						ppost.setText(item.ppost.substring(0,65)+" ...");
					}
					else{
						ppost.setText(item.ppost);
					}
				} else{

					post.setVisibility(View.GONE);
				}

				// The sent time is shown relative to item.datenow by G.timepm, not to the device
				// clock.
				time.setText(G.timepm(item.datesend,item.datenow));
				txtMatn.setText(item.pmmatn);
				comnum.setText(item.pmnazar+"");
				likenum.setText(item.pmlike+"");
				
				// The hashtag row appears only if the text contains '#', and the link row only if
				// the link contains '.'; otherwise both the label and the value are hidden.
				if(item.hashtag.contains("#")){

					hashtag.setVisibility(View.VISIBLE);
					hashtag.setText(item.hashtag);
				}
				else{

					hashtag.setVisibility(View.GONE);
				}

				if(item.link.contains(".")){

					tlink.setVisibility(View.VISIBLE);
					link.setVisibility(View.VISIBLE);
					link.setText(item.link);
				}
				else{

					tlink.setVisibility(View.GONE);
					link.setVisibility(View.GONE);
				}
				
				// The green online marker appears only when G.timeless accepts the last login
				// against item.datenow; otherwise the marker is removed.
				if(G.timeless(item.lastlogin, item.datenow)){

					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				}else{

					useronoff.setVisibility(View.GONE);
				}
				
				if(item.karbar>0){
					
					if(G.timeless(item.klastlogin, item.datenow)){

						karbaronoff.setVisibility(View.VISIBLE);
						karbaronoff.setImageResource(R.drawable.useronline);
					}else{

						karbaronoff.setVisibility(View.GONE);
					}
				}
				
				// a like's late reply sets this row's views only while it still shows the same item
				like.setTag(R.id.like, item);
				// The plain tag mirrors the drawable id just set, so the icon currently shown can
				// be read back from the view; "ok" in islike selects icn_like02.
				if(item.islike.equals("ok")){

					like.setImageResource(R.drawable.icn_like02);
					like.setTag(R.drawable.icn_like02);
				}
				else{						

					like.setImageResource(R.drawable.icn_like01);
					like.setTag(R.drawable.icn_like01);
				}

				// Puts a fixed label before the item's id.
				pmid.setText("  شناسه تلگراف : " + item.pmid);
				
				// Delete and edit appear for the item's own author, matched by userid against
				// G.userids, or for anyone while G.admins is positive.
				if((item.userid == G.userids) | (G.admins>0)){

					delete.setVisibility(View.VISIBLE);
					edit.setVisibility(View.VISIBLE);
				}else{

					delete.setVisibility(View.GONE);
					edit.setVisibility(View.GONE);
				}
				
				//ClickListener
				
				profile.setOnClickListener(new ProfileClickListener(this, item));
				// New listeners are created on every fill, each bound to the current item, which
				// replaces the listeners left by a recycled row. Only report and delete also
				// receive the adapter.
				userlike.setOnClickListener(new UserLikeClickListener(this, item));
				karbar.setOnClickListener(new SenderProfileClickListener(this, item));
				post.setOnClickListener(new PostLinkClickListener(this, item));
				link.setOnClickListener(new UrlClickListener(this, item));
				hashtag.setOnClickListener(new AdapterAlarmPmHashtagClickListener(this, item));
				ekhtar.setOnClickListener(new ReportClickListener(this, item, adapter));
				delete.setOnClickListener(new AdapterAlarmPmDeleteClickListener(this, item, adapter));
				edit.setOnClickListener(new AdapterAlarmPmEditClickListener(this, item));
				like.setOnClickListener(new AdapterAlarmPmLikeClickListener(this, item));
				body.setOnClickListener(new PmLinkClickListener(this, item));

			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
		
		/**
		 * Formats a count of seconds. Below 60 it is the bare number, so 45 gives "45". Below 3600
		 * it is minutes':seconds'', so 125 gives "2':05''". Above that it is
		 * hours:minutes':seconds'', so 3725 gives "1:02':05''". Minutes and seconds are
		 * zero-padded to two digits only in the longer forms.
		 */
		public static String duratin(int time){
			
			String timepm = null;
			
			try {
				
				String minute,second;
				
				if(time<60){
					
					timepm=time+"";
				}
				else if(time<3600){
					
					int min = time/60;
					int sec = time-(min*60);
					
					if(sec<10){
						second="0"+sec;
					}
					else{
						second=sec+"";
					}
					
					timepm=min+"':"+second+"''";
				}
				else{
					
					int hour = time/3600;
					int min = (time-(hour*3600))/60;
					
					if(min<10){
						
						minute="0"+min;
					}
					else{
						
						minute=min+"";
					}
					
					int sec = time-(hour*3600)-(min*60);
					
					if(sec<10){
						second="0"+sec;
					}
					else{
						second=sec+"";
					}
					
					timepm = hour+":"+minute+"':"+second+"''";
				}			
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}		
			
			return timepm;
		}

		/**
		 * Divides by 1,000,000 and cuts, not rounds, to two decimals: 2,345,678 becomes 2.345678,
		 * then 234.5678, then int 234, then 2.34. The int cast truncates toward zero, and the
		 * division goes through float first, so large values lose precision.
		 */
		public static double rond(int s) {
			
			double w = 0;

			try {
				
				double rots = (float) s / (1000000);
				
				w = (int)(rots * Math.pow(10, 2)) / Math.pow(10, 2);
				
			} catch (Exception e1) {
					e1.printStackTrace();
				}

			return w;
		}
	
		/**
		 * Static request parameter lists, one per action name, shared by every adapter and holder
		 * in the process rather than kept per row.
		 */
		static ArrayList<NameValuePair> paramsedit;
		static ArrayList<NameValuePair> paramsdelete;
		static ArrayList<NameValuePair> paramslike;
		static ArrayList<NameValuePair> paramsekhtar;
}

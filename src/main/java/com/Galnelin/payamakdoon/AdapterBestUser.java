/*
 * Shows a list of users as rows, each with the name, picture, an online mark, a story ring, one
 * caption line and a follow button. getView reuses row views through a ViewHolder kept in the
 * view's tag, and fill rebinds every widget for the current StructNazar. The follow button flips
 * its icon and the item's followid at once, then calls Commands.follow on a worker thread and
 * flips both back on the main thread if the reply contains "code". The animation, the last image
 * URL and the follow parameters are static, so all rows and adapter instances share them.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterBestUser extends ArrayAdapter<StructNazar>
{
	/**
	 * Shared by every holder and only overwritten, never read back, so it holds the URL of the
	 * last row bound.
	 */
	private static String image_url;
	/**
	 * Reloaded by each new adapter; a repeat count of 1 makes the icon turn twice per click.
	 */
	static Animation rotate;
	/**
	 * Rebuilt on each follow click just before the worker thread that reads it is started.
	 */
	static ArrayList<NameValuePair> paramsfollow;
	
	public AdapterBestUser(ArrayList<StructNazar> data) {
	    super(G.context, R.layout.adapter_user, data);
	    rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StructNazar item = getItem(position);
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the view lookups in the holder
		// constructor run once per row view.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_user, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fill(this, item, position);
		return convertView;
	}

	static class ViewHolder {
		private LinearLayout profile;
		private ImageView userax,useronoff;
		private RainbowTextView userpm2;
		private EffectTextView  userpm;
		private TextView time;
		private ImageView timelogo;
		ImageView follow;
		private CircularStoryView circularStoryView;
		String clikenow,lastlikes;
	    SharedPreferences shared;
	    SharedPreferences.Editor editor;
	    SimpleDateFormat likenow;
	    private  boolean viewcolors;

		/**
		 * The "viewcolor" preference is read here only, so a changed setting reaches rows created
		 * afterwards, not rows being reused.
		 */
		public ViewHolder(View convertView) {
			profile = (LinearLayout) convertView.findViewById(R.id.profile);
			userpm = (EffectTextView ) convertView.findViewById(R.id.userpm);
			userpm2 = (RainbowTextView ) convertView.findViewById(R.id.userpm2);
			userax = (ImageView) convertView.findViewById(R.id.userax);
			useronoff = (ImageView) convertView.findViewById(R.id.useronoff);
			time = (TextView) convertView.findViewById(R.id.time);
			follow = (ImageView) convertView.findViewById(R.id.fallow);
			timelogo = (ImageView) convertView.findViewById(R.id.timelogo);
	    	time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0F);
			userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0F);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,9.0F);
	        shared = G.currentActivity.getSharedPreferences("Prefs", 0);
			editor = shared.edit();
		    viewcolors=shared.getBoolean("viewcolor",false);
			circularStoryView = (CircularStoryView) convertView.findViewById(R.id.circular_story_view);
		}

		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {
			try
			{
				try
				{
					// Font ids up to 85 use the EffectTextView; higher ids use the
					// RainbowTextView, and both receive the decrypted name.
					if(item.idfont<=85)
					{
						userpm.setVisibility(View.VISIBLE);
						userpm2.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
					}
					else
					{
						userpm2.setVisibility(View.VISIBLE);
						userpm.setVisibility(View.GONE);
						userpm.setText(G.crypto.armorDecrypt(item.username));
						userpm2.setText(G.crypto.armorDecrypt(item.username));
					}
					// An empty stored image name falls back to the default user picture; otherwise
					// the decrypted name is appended to the download base URL.
					if(!item.imageuser.equals(""))
					{
					image_url=G.DOWNLOADUSER+G.crypto.armorDecrypt(item.imageuser);
					G.imguser.DisplayImage(image_url,userax);
					}
					else
					{
					image_url=G.USERPIC;
					G.imguser.DisplayImage(image_url,userax);
					}
				}
				catch (InvalidKeyException e1) {e1.printStackTrace();}
				catch (NoSuchAlgorithmException e1) {e1.printStackTrace();} 
				catch (NoSuchPaddingException e1) {e1.printStackTrace();}
				catch (IllegalBlockSizeException e) {e.printStackTrace();}
				catch (BadPaddingException e) {e.printStackTrace();}
				catch (InvalidAlgorithmParameterException e) {e.printStackTrace();}
				// The ring shows only when the user has a story and G.timecheck accepts its expiry
				// date; in every other case it is hidden so a reused view loses its old ring.
				if(item.storyid>0)
				{
				  if(G.timecheck(item.dateexp))
				  {
					  circularStoryView.setVisibility(View.VISIBLE);
					  circularStoryView.setPortionsCount(1);
					  circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
				  }
				  else
					  circularStoryView.setVisibility(View.GONE);
	 			}else
				  circularStoryView.setVisibility(View.GONE);
                timelogo.setVisibility(View.GONE);
				// G.tagAdapter picks what the caption shows: 1 the points, 2 and 3 the formatted
				// send date, 4 the pmid count. Any other value leaves the previous text in place.
				if(G.tagAdapter==1)
				time.setText("امتیاز : "+item.points);

				if(G.tagAdapter==2)
					time.setText("ثبت نام : "+G.timeset(item.datesend));

				if(G.tagAdapter==3)
					time.setText("ثبت نام : "+G.timeset(item.datesend));

				if(G.tagAdapter==4)
					time.setText("ارسالهای 24 ساعت گذشته : "+item.pmid);

				if(G.timeless(item.lastlogin,item.datenow))
				{
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				}
				else
					useronoff.setVisibility(View.GONE);

				// A non-zero G.userids stands for the signed-in user; their own row hides the
				// button with INVISIBLE, which keeps its space. The drawable id is stored as the
				// tag because the click handler reads it to decide which way to toggle.
				if(G.userids!=0)
				{
					if(item.userid==G.userids)
					follow.setVisibility(View.INVISIBLE);
					else
					{
					follow.setVisibility(View.VISIBLE);
					if(item.followid==item.userid)
					{
					follow.setImageResource(R.drawable.icn_adduserok);
					follow.setTag(R.drawable.icn_adduserok);
					}
					else
					{
					follow.setImageResource(R.drawable.icn_adduser);
					follow.setTag(R.drawable.icn_adduser);
					}
					}
				}
				else
				{
					follow.setVisibility(View.VISIBLE);
					follow.setImageResource(R.drawable.icn_adduser);
				}
				   // A non-zero colorbox or colortxt means a custom colour. With a box colour but
				   // no text colour, the text turns white; with neither, the theme defaults apply.
				   if(viewcolors)
					{
						if(item.colorbox!=0)
							profile.setBackgroundColor(item.colorbox);
						else
							profile.setBackgroundColor(G.Background);

						if(item.idfont<=85)
						{
							if(item.colortxt!=0)
							{
								userpm.setFontId(item.idfont,item.colortxt,item.colorbox);
								time.setTextColor(item.colortxt);
							}
							else
								if(item.colorbox!=0)
								{
								userpm.setFontId(item.idfont,G.DefaultTheme,G.DefaultText);
								userpm.setFontId(item.idfont,Color.WHITE,item.colorbox);
								time.setTextColor(Color.WHITE);
								}
							else
							{
								userpm.setFontId(item.idfont,G.DefaultTheme,G.DefaultText);
								time.setTextColor(G.DefaultDark_2);
							}
						}
						else
						{
							if(item.colortxt!=0)
							{
							userpm2.setFontId(item.idfont,item.colortxt);
							time.setTextColor(item.colortxt);
							}
							else
								if(item.colorbox!=0)
								{
								userpm2.setFontId(item.idfont,Color.WHITE);
								time.setTextColor(Color.WHITE);
								}
							else
							{
								userpm2.setFontId(item.idfont,G.DefaultTheme);
								time.setTextColor(G.DefaultDark_2);
							}
						}
					}
					else
					{
						// With custom colours off, every row uses the EffectTextView with font 1.
						// This overrides the visibility chosen by idfont above.
						userpm.setVisibility(View.VISIBLE);
						userpm2.setVisibility(View.GONE);
						userpm.setFontId(1,G.DefaultTheme,0);
						profile.setBackgroundColor(G.Background);
						time.setTextColor(G.DefaultDark_2);
					}
				profile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(G.currentActivity,ViewProfile.class);
						i.putExtra("userid",item.userid);
						// The username and image name are passed still encrypted, as stored in the
						// item; the remaining extras are zero or empty.
						i.putExtra("username",item.username);
						i.putExtra("userimage",item.imageuser);
						i.putExtra("profileimage","");
						i.putExtra("desc","");
						i.putExtra("point",0);
						i.putExtra("send",0);
						i.putExtra("follow",0);
						i.putExtra("follower",0);
						i.putExtra("admin",0);
						i.putExtra("tagtab",0);
						i.putExtra("tagtab",0);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						G.currentActivity.startActivity(i);
					}
				});

				follow.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						follow.startAnimation(AdapterBestUser.rotate);
						// The single & evaluates both checks; a user counts as logged in only when
						// both the email and the password are non-empty.
						boolean loginus = !G.emails.equals("") & !G.passwords.equals("");
						if(loginus)
						{
						     if(G.active.contains("1"))
							 {
							  // The last follow time is kept in preferences as
							  // yyyy-MM-dd-HH-mm-ss, the same format as clikenow, so G.timelike
							  // can compare the two strings. When it returns true the click is
							  // refused with a toast.
							  lastlikes = shared.getString("lastlike", "2016-00-00-00-00-00");    
				        	  likenow = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				        	  clikenow= likenow.format(new Date());
				        	  if(G.timelike(lastlikes,clikenow))
				        		  G.showCustomToast(" فاصله بین دو پیروی : 1 ثانیه !!!",R.drawable.ic_launcher);
					          else
					          {
					           // The time is saved before the request, so a click that is refused
					           // or fails still starts the next interval.
					           editor.putString("lastlike", clikenow);
					           editor.apply();
							   // The icon flips first. Example: icn_adduser becomes icn_adduserok
							   // and followid is set to userid. Writing followid back to the item
							   // keeps the state when this row is rebound later.
							   if(((Integer)follow.getTag()) == R.drawable.icn_adduser)
							   {
							        follow.setImageResource(R.drawable.icn_adduserok);
									follow.setTag(R.drawable.icn_adduserok);
									item.followid=item.userid;
						        }
							   else
							   {
								   follow.setImageResource(R.drawable.icn_adduser);
								   follow.setTag(R.drawable.icn_adduser);
								   item.followid=0;
							   }
					       	  // Created here during the click, so the Handler is bound to the main
					       	  // thread and the posted runnable can touch the views.
					       	  final Handler mHandler = new Handler();
							  paramsfollow = new ArrayList<NameValuePair>();
							  paramsfollow.add(new BasicNameValuePair("email", ""+G.emails));
							  paramsfollow.add(new BasicNameValuePair("password", ""+G.passwords));
							  paramsfollow.add(new BasicNameValuePair("userid", ""+item.userid));
							  new Thread(new Runnable() {
                              public void run() {
								  Commands.follow(paramsfollow);                            
                                     mHandler.post(new Runnable() {
									  public void run() {
										  // on failure, undo the optimistic toggle
										  if(Commands.resultfollow.contains("code"))
											{
											  G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
											  // Reversing the current tag undoes the earlier flip;
											  // in the example the icon goes back to icn_adduser
											  // and followid to 0.
											  if(((Integer)follow.getTag()) == R.drawable.icn_adduser)
											   {
											        follow.setImageResource(R.drawable.icn_adduserok);
													follow.setTag(R.drawable.icn_adduserok);
													item.followid=item.userid;
										        }
											   else
											   {
												   follow.setImageResource(R.drawable.icn_adduser);
												   follow.setTag(R.drawable.icn_adduser);
												   item.followid=0;
											   }
											}
									  }
								  });
                              }
                          }).start();
					          }	
						}
						else
							G.showCustomToast("برای فالو/آنفالو ، حساب کاربری خود را فعال کنید !!!",R.drawable.ic_launcher);
						}
						else
							G.showCustomToast("برای پیگیری دوستان ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				});
				
			} catch (Exception e) {
				// Swallows any other runtime error so getView still returns the row, possibly only
				// partly rebound.
				e.printStackTrace();
			}
		}


	}

}

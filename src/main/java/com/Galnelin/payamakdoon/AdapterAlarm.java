/*
 * Binds a list of StructMatn notification records to rows of R.layout.adapter_alarm. getView
 * inflates a row only when no recycled view is given, keeps a ViewHolder in the view's tag, and
 * sends every bind through ViewHolder.fill. fill builds the message text from item.tagid and the
 * decrypted username, then sets the avatar, story ring, seen marker, online marker and colours. It
 * then attaches a click listener to profile01 that opens a different activity for each group of
 * tagid values. The avatar's own listener always opens ViewProfile.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

/**
 * Rows are built from G.context and G.inflater, so both must be set before this adapter is created
 * or asked for a view.
 */
public class AdapterAlarm extends ArrayAdapter<StructMatn>{
	/**
	 * Written in fill just before each DisplayImage call and read nowhere else in this class, so
	 * it only carries the URL for that one call.
	 */
	private static String image_url;
	
	/**
	 * listValue becomes the adapter's backing list, and getItem(position) in getView reads from
	 * it.
	 */
	public AdapterAlarm(ArrayList<StructMatn> listValue)
	{
		super(G.context, R.layout.adapter_alarm, listValue);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		StructMatn item = getItem(position);
		AdapterAlarm.ViewHolder adapterviewholder;
		// Inflating with the parent and attachToRoot false gives the row layout params from the
		// parent without adding it, because the list adds the returned view itself.
		if (convertView == null)
		{
			convertView = G.inflater.inflate(R.layout.adapter_alarm,parent,false);
			// The child views are looked up once per inflated row; the tag carries the holder so
			// recycled rows skip findViewById.
			adapterviewholder = new AdapterAlarm.ViewHolder(convertView);
			convertView.setTag(adapterviewholder);
		}
		else
		{
			// Get the ViewHolder back to get fast access to the TextViews.
			adapterviewholder = (AdapterAlarm.ViewHolder) convertView.getTag();
		}
		
		// New and recycled rows both pass through fill, so any per-item state must be set or reset
		// there or it leaks from an earlier item.
		adapterviewholder.fill(this, item,position);

		return convertView;
	}
	
    /**
     * Holds one row's views and the colour preference, and rebinds them to a new item on each fill
     * call.
     */
    static class ViewHolder 
    {
		private LinearLayout profile,profile01;
		private TextView userpm;
		private TextView time;
		private ImageView userax;
		private ImageView useronoff;
		private ImageView viewlogo;
		private CircularStoryView circularStoryView;
		private SharedPreferences shared;
		/**
		 * Read once in the constructor, so a change to the "viewcolor" preference only reaches
		 * rows inflated after it.
		 */
		private boolean viewcolors;
    	
    	/**
    	 * Typefaces and sizes (13sp message, 10sp time) do not depend on the item, so they are set
    	 * once here rather than on every bind.
    	 */
    	public ViewHolder(View row)
    	{
			profile01 = (LinearLayout) row.findViewById(R.id.profile01);
			profile = (LinearLayout) row.findViewById(R.id.profile);
			userpm = (TextView) row.findViewById(R.id.userpm);
			userax = (ImageView) row.findViewById(R.id.userax);
			useronoff = (ImageView) row.findViewById(R.id.useronoff);
			viewlogo = (ImageView) row.findViewById(R.id.view);
			time = (TextView) row.findViewById(R.id.time);
			userpm.setTypeface(G.sans);
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			viewcolors = shared.getBoolean("viewcolor", false);
			circularStoryView = (CircularStoryView)row.findViewById(R.id.circular_story_view);
    	}
    	
    	/**
    	 * The outer catch takes any runtime failure, such as a null field on the item, prints it
    	 * and returns, leaving the row only partly bound for that item.
    	 */
    	public void fill(final ArrayAdapter<StructMatn> adapter,final StructMatn item,int pos)
    	{
    		try
    		{
	    		// This inner try only covers the checked exceptions of G.crypto.armorDecrypt; if
	    		// decryption fails, the text and avatar steps are skipped but the story ring,
	    		// time, markers, colours and listeners below still run.
	    		try 
    			{
	    			// Each tagid from 1 to 21 appends its own fixed Persian phrase after the
	    			// decrypted username; any other value sets no text here.
	    			switch (item.tagid) {
					case 1:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" از تو پیروی می کند .");
						break;
					case 2:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" از تو پیروی نمی کند .");
						break;
					case 3:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" تو را به لیست سیاه فرستاد .");
						break;
					case 4:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" تو را از لیست سیاه خارج کرد .");
						break;
					case 5:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" پست تو را لایک کرد .");
						break;
					case 6:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" لایک پست تو را برداشت .");
						break;
					case 7:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای پست تو نظر داد .");
						break;
					case 8:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما پیام عمومی داد .");
						break;
					case 9:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما پیام خصوصی داد .");
						break;
					case 10:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما تلگراف خطاب گذاشت .");
						break;
					case 11:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" به نظر شما پاسخ داد .");
						break;
					case 12:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" به پیام عمومی شما پاسخ داد .");
						break;
					case 13:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" به تلگراف ارسالی شما لینک داد .");
						break;
					case 14:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما سکه ارسال نمود .");
						break;
					case 15:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" از تلگراف ارسالی شما حمایت نمود .");
						break;
					case 16:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما هدیه ارسال نمود .");
						break;
					case 17:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای شما استوری خطاب گذاشت .");
						break;
					case 18:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" به تلگراف شما استوری لینک داد .");
						break;
					case 19:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" استوری تو را لایک کرد .");
						break;
					case 20:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" لایک استوری تو را برداشت .");
						break;
					case 21:
						userpm.setText(G.crypto.armorDecrypt(item.username)+" برای استوری تو نظر داد .");
						break;
					 
					}
	    			// An empty imageuser means no picture, so G.USERPIC is shown; otherwise the
	    			// decrypted value is appended to G.DOWNLOADUSER, e.g. a decrypted "a.jpg"
	    			// gives G.DOWNLOADUSER + "a.jpg".
	    			if(!item.imageuser.equals(""))
					{
		    			image_url= G.DOWNLOADUSER+G.crypto.armorDecrypt(item.imageuser);
		    			G.imguser.DisplayImage(image_url,userax);
					}
					else
					{
						image_url= G.USERPIC;
		    			G.imguser.DisplayImage(image_url,userax);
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
		    	// The ring shows only when storyid > 0 and G.timecheck(item.dateexp) is true; both
		    	// other paths set GONE explicitly so a recycled row drops a ring from its earlier
		    	// item.
		    	if(item.storyid>0)
				{
					if(G.timecheck(item.dateexp)==true)
					{
						circularStoryView.setVisibility(View.VISIBLE);
						// One portion in a fixed colour draws a single unbroken ring.
						circularStoryView.setPortionsCount(1);
						circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
					}
					else
					{
						circularStoryView.setVisibility(View.GONE);
					}
				}
				else
				{
					circularStoryView.setVisibility(View.GONE);
				}
	    		time.setText(G.timeset(item.datealarm));
		    	// Only view == 1 shows the marker; every other value hides it.
		    	if(item.view==1)
				{
					viewlogo.setVisibility(View.VISIBLE);
				}
				else
				{
					viewlogo.setVisibility(View.GONE);
				}
				// The online marker shows only when G.timeless(item.lastlogin, item.datenow)
				// returns true.
				if(G.timeless(item.lastlogin, item.datenow)==true)
				{
					useronoff.setVisibility(View.VISIBLE);
					useronoff.setImageResource(R.drawable.useronline);
				}
				else
				{
					useronoff.setVisibility(View.GONE);
				}
				// Colour 0 counts as unset, so a fully transparent black cannot be chosen as a
				// custom colour. Example: colorbox set and colortxt 0 gives white text on the
				// custom box; both 0 gives G.Background with G.DefaultTheme and G.DefaultDark_2
				// text, the same as when the preference is off.
				if(viewcolors==true)
				{
					if(item.colorbox!=0)
					{
						profile.setBackgroundColor(item.colorbox);
					}
					else
					{
						profile.setBackgroundColor(G.Background);
					}
					if(item.colortxt!=0)
					{
						userpm.setTextColor(item.colortxt);
						time.setTextColor(item.colortxt);
					}
					else
					{
						if(item.colorbox!=0)
						{
							userpm.setTextColor(Color.WHITE);
							time.setTextColor(Color.WHITE);
						}
						else
						{
							userpm.setTextColor(G.DefaultTheme);
							time.setTextColor(G.DefaultDark_2);
						}
					}
				}
				else
				{
					userpm.setTextColor(G.DefaultTheme);
					profile.setBackgroundColor(G.Background);
					time.setTextColor(G.DefaultDark_2);
				}
				// Username and image are passed as stored on the item, without decrypting; the
				// other extras are fixed zeros and empty strings.
				userax.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(G.currentActivity, ViewProfile.class);
						intent.putExtra("userid", item.userid);
						intent.putExtra("username", item.username);
						intent.putExtra("userimage", item.imageuser);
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
				// The tag groups below do not overlap and together cover every value from 1 to 21,
				// so for those values exactly one listener replaces whatever a recycled row had on
				// profile01. This group (5, 6, 7, 10, 11, 13, 15) opens LinkPost with the item's
				// pmid.
				boolean point = false;
				point |= item.tagid==5;//post like
				point |= item.tagid==6;//post dislike
				point |= item.tagid==7;//comment
				point |= item.tagid==10;//telegraf
				point |= item.tagid==11;//answercomment
				point |= item.tagid==13;//answertelegraf
				point |= item.tagid==15;//supporttelegraf
				if(point==true)
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(G.currentActivity, LinkPost.class);
							intent.putExtra("pmid", item.pmid);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);
						}
					});
				}
				// Tags 1 to 4 open ViewProfile with the same extras as the avatar click.
				boolean black = false;
				black |= item.tagid==1;//follow
				black |= item.tagid==2;//unfollow
				black |= item.tagid==3;//black
				black |= item.tagid==4;//unblack
				if(black==true)
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(G.currentActivity, ViewProfile.class);
							intent.putExtra("userid", item.userid);
							intent.putExtra("username", item.username);
							intent.putExtra("userimage", item.imageuser);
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
				}
				// Tag 8 opens Omomi with G.userids, G.usernames and G.imageusers rather than the
				// item's fields, decrypting name and image; a decryption failure is caught inside
				// onClick and the activity is not started.
				if(item.tagid==8)//fanmsg
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(G.currentActivity, Omomi.class);
								intent.putExtra("userid", G.userids);
								intent.putExtra("username", G.crypto.armorDecrypt(G.usernames));
								if(!G.imageusers.equals(""))
								{
									intent.putExtra("userimage", G.crypto.armorDecrypt(G.imageusers));
								}
								else
								{
									intent.putExtra("userimage", "");
								}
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
				}
				// Tag 12 uses the item's second user fields (karbar, kusername, kimageuser) rather
				// than userid, and decrypts name and image as tag 8 does.
				if(item.tagid==12)//answerfanmsg
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(G.currentActivity, Omomi.class);
								intent.putExtra("userid", item.karbar);
								// kimageuser is checked for empty before decrypting so an empty
								// image passes through as "" instead of being decrypted.
								intent.putExtra("username", G.crypto.armorDecrypt(item.kusername));
								if(!item.kimageuser.equals(""))
								{
									intent.putExtra("userimage", G.crypto.armorDecrypt(item.kimageuser));
								}
								else
								{
									intent.putExtra("userimage", "");
								}
								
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
				}
				// Tags 9 and 21 open Private with the item's userid, username and imageuser, not
				// decrypted.
				if(item.tagid==9||item.tagid==21)//privatemsg
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(G.currentActivity, Private.class);
							intent.putExtra("userid", item.userid);
							intent.putExtra("username", item.username);
							intent.putExtra("userimage", item.imageuser);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);
						}
					});
				}
				
				// Tag 16 opens Gift with the same G.userids, G.usernames and G.imageusers values,
				// decrypted the same way as tag 8.
				if(item.tagid==16)//gift
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(G.currentActivity, Gift.class);
								intent.putExtra("userid", G.userids);
								intent.putExtra("username", G.crypto.armorDecrypt(G.usernames));
								if(!G.imageusers.equals(""))
								{
									intent.putExtra("userimage", G.crypto.armorDecrypt(G.imageusers));
								}
								else
								{
									intent.putExtra("userimage", "");
								}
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
				}
				// Tag 14 opens ListBuy with no extras.
				if(item.tagid==14)//sellcoin
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(G.currentActivity, ListBuy.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);
						}
					});
				}
				
				// Tags 17 to 20 open StoryViewOne, passing the item's pmid under the "storyid"
				// key.
				boolean story = false;
				story |= item.tagid==17;//story
				story |= item.tagid==18;//armandstory
				story |= item.tagid==19;//storylike
				story |= item.tagid==20;//storyunlike
				if(story==true)
				{
					profile01.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(G.currentActivity, StoryViewOne.class);
							intent.putExtra("storyid", item.pmid);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intent);
						}
					});
				}
				
    		}
    		catch (Exception e) {
				// Catching Exception here stops one bad record from ending the bind with an
				// exception thrown out of getView.
				e.printStackTrace();
			}
    	}

    }
}

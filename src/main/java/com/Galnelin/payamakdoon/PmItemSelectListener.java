/*
 * Runs one action on a single post, chosen by its position in a per-post action list: open or copy
 * the post's web link, list its likes, share or copy its text, report it, support it with coins,
 * send it as a story, edit it, or delete it. The position picks the branch, and most branches read
 * login state, coins, points and fonts from the static G holder and use G.currentActivity as the
 * context. Actions that need a confirmation build a dialog and pass it, with this listener and
 * often the adapter, the item and a Handler, to separate click listener classes that finish the
 * work. Some branches first write request parameters or clip data into static fields of AdapterPm.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PmItemSelectListener implements AdapterView.OnItemSelectedListener
{
	/**
	 * The post every branch acts on; it is fixed when the listener is built, so one listener
	 * serves one row's item.
	 */
	private final StructMatn item;
	/**
	 * The comment setting used only by the edit branch, loaded from item.command when that dialog
	 * opens. The radio button listeners receive this instance, so this field is the state that the
	 * dialog's pieces share.
	 */
	int comm;
	/**
	 * Kept only so the support and delete confirmations can hand it to their click listeners.
	 */
	private final ArrayAdapter adapter;
	/**
	 * The row's view holder; the link branch stores the built web link in its webpm field.
	 */
	final AdapterPm.ViewHolder holder;
    /**
     * All three references are stored as given, with no null checks, so a null item fails later
     * inside a branch rather than here.
     */
    PmItemSelectListener(AdapterPm.ViewHolder holder, StructMatn item, ArrayAdapter adapter) {
        this.holder=holder;
		this.item = item;
        this.adapter=adapter;
    }
	
	/**
	 * The positions are tested by separate if statements, not else-if, but each test is for a
	 * distinct value, so at most one branch runs per call. Any position above 8 does nothing.
	 * Branches 0 to 3 need no login. Branches 4, 5, 7 and 8 treat a G.userids of 0 as not logged
	 * in and show a toast instead. Branch 6 checks the stored e-mail and password instead.
	 */
	@Override
	public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		
		// The link is G.WEBACT with the post id appended, so for example an id of 42 gives the
		// prefix followed by "42". It is copied to the clipboard and then opened in a browser.
		if(position==0){
			try{
				 holder.webpm = G.WEBACT + item.pmid;
				 G.showCustomToast("لینک تلگراف ایجاد و در حافظه کپی شد ", R.drawable.ic_launcher) ;
				// API level 11 is where the ClipData-based clipboard appears. Older devices fall
				// back to the plain setText clipboard, so both clipboard handles in G must be set
				// up before this runs.
				if(G.currentapiVersion >= 11){
					// AdapterPm.Clip is a static field, so every copy replaces the clip left by
					// any earlier row.
					AdapterPm.Clip = ClipData.newPlainText("text", ""+holder.webpm);
    				G.Clipboard_sdk1.setPrimaryClip(AdapterPm.Clip);
				}
    			else {
    				G.Clipboard_sdk2.setText(""+holder.webpm);
    			}
				
				// Uri.parse does not validate the link. If no activity can handle it,
				// startActivity throws and the catch below only prints the trace, so the copy and
				// toast still stand.
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.webpm));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				G.currentActivity.startActivity(browserIntent);
			}catch(Exception e){e.printStackTrace();}
			
		}
		
		// Opens the likes screen for this post, passing the post id under the "pmid" key.
		if(position==1){
			
			try{
				final Intent intent = new Intent(G.currentActivity, UserLike.class);
				intent.putExtra("pmid", item.pmid);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				G.currentActivity.startActivity(intent);
				}catch(Exception e){e.printStackTrace();}
		}
		// Hands the raw post text to the system share chooser as plain text. A null pmmatn is
		// passed through as a null extra.
		if(position==2){
			try{
        	final Intent sendIntent = new Intent();
        	sendIntent.setAction(Intent.ACTION_SEND);
        	sendIntent.setType("text/plain");
        	final String my_string = item.pmmatn;
        	sendIntent.putExtra(Intent.EXTRA_TEXT,my_string);
        	sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	G.currentActivity.startActivity(Intent.createChooser(sendIntent, "ارسال متن از طریق :"));
			}catch(Exception e){e.printStackTrace();}
			}
		// Copies the post text itself, not the link. The toast is shown only after the copy, so a
		// failed copy skips the toast through the catch.
		if(position==3){

			try{
			if(G.currentapiVersion >= 11){
				AdapterPm.Clip = ClipData.newPlainText("text", item.pmmatn);
				G.Clipboard_sdk1.setPrimaryClip(AdapterPm.Clip);
			}
			else {
				G.Clipboard_sdk2.setText(item.pmmatn);	
			}
			 G.showCustomToast("متن در حافظه کپی گردید ...", R.drawable.ic_launcher) ;
			}catch(Exception e){e.printStackTrace();}
			
			}
		// Builds the report request from the stored e-mail, password and post id before any button
		// is pressed. The ""+ concatenation turns a null credential into the text "null" rather
		// than throwing.
		if(position==4){
			
			if(G.userids!=0){
				
				// A Handler created here binds to the calling thread's looper, the UI thread for
				// selection callbacks. The report listener can then post its result back to that
				// thread.
				final Handler mHandler=new Handler();
				// A new list replaces the static AdapterPm.paramsekhtar each time, so only the
				// most recently opened report dialog's parameters remain.
				AdapterPm.paramsekhtar=new ArrayList<NameValuePair>();
				AdapterPm.paramsekhtar.add(new BasicNameValuePair("email", ""+G.emails));
		        AdapterPm.paramsekhtar.add(new BasicNameValuePair("password", ""+G.passwords));
		        AdapterPm.paramsekhtar.add(new BasicNameValuePair("pmid", ""+item.pmid));
        	// custom_dialog2 is the shared two-button layout: txt holds the message, btn01
        	// dismisses and btn02 confirms.
        	final Dialog dialog01;
        	dialog01  = new Dialog(G.currentActivity);     	
        	dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	dialog01.setContentView(R.layout.custom_dialog2);
            TextView txt= (TextView) dialog01.findViewById(R.id.txt);
            txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ،" +
            " در صورتیکه این تلگراف فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، " +
            "ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید ." );
            txt.setTypeface(G.sans);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            txt.setLineSpacing(10,1);
            final Button btn01= (Button) dialog01.findViewById(R.id.btn01);
            final Button btn02= (Button) dialog01.findViewById(R.id.btn02);
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            btn01.setOnClickListener(new CancelOnClickListener(this, dialog01));
            btn02.setText("  گزارش  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            btn02.setOnClickListener(new EkhtarOnClickListener(this, dialog01, mHandler));
         dialog01.show();
			}else{G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);}
        }
		
		// Supporting a post costs 30 coins. A balance below that, for example 29, opens a
		// buy-coins prompt, while 30 or more, for example 30, opens the payment confirmation.
		if(position==5){
			try{
				 if(G.userids!=0){
					 if(G.coin < 30){
						
            		 final Dialog dialog01;
            		 dialog01  = new Dialog(G.currentActivity);
            		 dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            		 dialog01.setContentView(R.layout.custom_dialog2);
            	     final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
            	     txt.setText("شما سکه کافی برای حمایت از پست ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
            	     txt.setTypeface(G.sans);
            	     txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            	     txt.setLineSpacing(10,1);
            	     final Button btn01= (Button) dialog01.findViewById(R.id.btn01);
            	     final Button btn02= (Button) dialog01.findViewById(R.id.btn02);
            	     btn01.setText("انصراف");
            	     btn01.setTypeface(G.sansl);
                     btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                     btn01.setOnClickListener(new DismissClickListener(this, dialog01));
                     btn02.setText("خرید سکه");
                     btn02.setTypeface(G.sansl);
                     btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                     // The buy button gets its own listener class, separate from the support flow,
                     // and leads to buying coins instead.
                     btn02.setOnClickListener(new BazaarInstallClickListener(this, dialog01));
                     dialog01.show();
					 }else{
						 final Dialog dialog01;
		            	 dialog01  = new Dialog(G.currentActivity);
		            	 dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            	 dialog01.setContentView(R.layout.custom_dialog2);
		            	 final  TextView txt= (TextView) dialog01.findViewById(R.id.txt);
		            	 // The confirmation shows the current G.coin balance and the post id, so
		            	 // the user sees both before paying.
		            	 txt.setText("موجودی سکه شما : "+G.coin+" \n" +
		            	 		"آیا حمایت از پست "+item.pmid+" و پرداخت 30 سکه را تایید می نمایید ؟ ");
		            	 txt.setTypeface(G.sans);
		            	 txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		            	 txt.setLineSpacing(10,1);
		            	 final Button btn01= (Button) dialog01.findViewById(R.id.btn01);
		            	 final Button btn02= (Button) dialog01.findViewById(R.id.btn02);
		            	 btn01.setText("انصراف");
		            	 btn01.setTypeface(G.sansl);
		                 btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		                 btn01.setOnClickListener(new CloseClickListener(this, dialog01));
		                 btn02.setText("حمایت از پست");
		                 btn02.setTypeface(G.sansl);
		                 btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		                 // The support listener gets the adapter and item along with the dialog,
		                 // so the follow-up work has the row and its list at hand.
		                 btn02.setOnClickListener(new SupportPostClickListener(this, dialog01, adapter, item));
		                 dialog01.show();
					 }
				 }
				 else{G.showCustomToast("برای حمایت از پست ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);}
        		}catch (Exception e){e.printStackTrace();}
			
		}
		
		// This branch gates on stored credentials, not on G.userids, so it can behave differently
		// from the other login checks.
		if(position==6){
			
			// both e-mail and password are needed to send a story
			if(G.emails.equals("") | G.passwords.equals("")){
      			G.showCustomToast("برای ارسال استوری ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
			}else{
			// The story screen opens only at 300000 points or more. For example, 299999 is refused
			// with a toast and 300000 opens StorySend with mime type "post" and the post id as
			// text.
			if(G.points>=300000){
				final Intent intent;
				intent = new Intent(G.currentActivity, StorySend.class);
				intent.putExtra("mimeType", "post");
				intent.putExtra("mimeId", ""+item.pmid);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				G.currentActivity.startActivity(intent);
			}
       		else{
       			G.showCustomToast(" حداقل امتیاز برای ارسال استوری ، همراه کافه تلگراف (300000) میباشد  !!!", R.drawable.ic_launcher);
       		}
			}
		}
		
		// Opens an edit form prefilled from the item. Only the send listener receives the edited
		// fields, so nothing is saved until btn02 is pressed.
		if(position==7){
			
			if(G.userids!=0){
	        	final Handler mHandler=new Handler();
	        	final Dialog dialog = new Dialog(G.currentActivity);
	            dialog.setTitle("ویرایش تلگراف ...       ");
	            dialog.setContentView(R.layout.custom_dialog10);
	            final EditText pmmatn= (EditText) dialog.findViewById(R.id.pmmatn);
	            final EditText pmlink= (EditText) dialog.findViewById(R.id.pmlink);
	            final EditText pmlinkpost= (EditText) dialog.findViewById(R.id.pmlinkpost);
	            final EditText pmhashtag= (EditText) dialog.findViewById(R.id.pmhashtag);
	            final EditText pmkarbar= (EditText) dialog.findViewById(R.id.pmkarbar);
	            final LinearLayout delpic= (LinearLayout) dialog.findViewById(R.id.delpic);
	            final TextView tdelpic= (TextView) dialog.findViewById(R.id.tdelpic);
	            final ToggleButton pmimage = (ToggleButton) dialog.findViewById(R.id.pmimage);
	            final LinearLayout delfilm= (LinearLayout) dialog.findViewById(R.id.delfilm);
	            final TextView tdelfilm= (TextView) dialog.findViewById(R.id.tdelfilm);
	            final ToggleButton pmfilm = (ToggleButton) dialog.findViewById(R.id.pmfilm);
	            final LinearLayout delmusic= (LinearLayout) dialog.findViewById(R.id.delmusic);
	            final TextView tdelmusic= (TextView) dialog.findViewById(R.id.tdelmusic);
	            final ToggleButton pmmusic = (ToggleButton) dialog.findViewById(R.id.pmmusic);
	            final TextView tdelcomment= (TextView) dialog.findViewById(R.id.tdelcomment);
	            final RadioButton setcom01=(RadioButton)dialog.findViewById(R.id.setcom01);
	            final RadioButton setcom02=(RadioButton)dialog.findViewById(R.id.setcom02);
	            final RadioButton setcom03=(RadioButton)dialog.findViewById(R.id.setcom03);
	            // comm must be set before the radio buttons are checked below, because the initial
	            // check reads it.
	            comm=item.command;
	            final Button btn01= (Button) dialog.findViewById(R.id.btn01);
	            final Button btn02= (Button) dialog.findViewById(R.id.btn02);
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
			    pmmatn.setLineSpacing(10,1);  	                            
	            pmmatn.setText(item.pmmatn);
	            pmlink.setText(item.link);
	            // post is written through ""+ so a numeric value shows as text.
	            pmlinkpost.setText(""+item.post);
	            pmhashtag.setText(item.hashtag);
	            // The field is filled only when the post has a username. It then shows karbar
	            // multiplied by five, so a stored 4 appears as 20. An empty username leaves the
	            // field blank.
	            if (item.kusername.length()>0){pmkarbar.setText(""+item.karbar*5);}
	            // Each remove-media row is shown only when the post has that media: a non-empty
	            // image name, a non-empty music name, or a positive video id.
	            if(!item.pmimage.equals("")){delpic.setVisibility(View.VISIBLE);}
	            else{delpic.setVisibility(View.GONE);}
	            if(!item.music.equals("")){delmusic.setVisibility(View.VISIBLE);}
	            else{delmusic.setVisibility(View.GONE);}
	            if(item.videoid>0){delfilm.setVisibility(View.VISIBLE);}
	            else{delfilm.setVisibility(View.GONE);}
	            // The mapping of values to buttons is not in layout order. 0 checks setcom01, 1
	            // checks setcom03 and 2 checks setcom02, and any other value leaves all three
	            // unchecked.
	            if(comm==0)setcom01.setChecked(true);
	            else if(comm==1)setcom03.setChecked(true);
	            else if(comm==2)setcom02.setChecked(true);    
	            // The listeners are attached after the initial check, so setting the starting
	            // button does not fire them. Each listener is named for the value that matches the
	            // button it is attached to above.
	            setcom01.setOnCheckedChangeListener(new CommZeroCheckedListener(this));
	            setcom02.setOnCheckedChangeListener(new CommTwoCheckedListener(this));
	            setcom03.setOnCheckedChangeListener(new CommOneCheckedListener(this));
	            btn01.setText(" بی خیال !!! ");
	            btn01.setTypeface(G.sansl);
	            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
	            btn01.setOnClickListener(new CancelOnClickListener(this, dialog));
	            btn02.setText("  ویرایش  ");
	            btn02.setTypeface(G.sansl);
	            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
	            // The send listener receives every editable field, the three media toggles, the
	            // item, the dialog and the Handler, and reads their values only when the user
	            // confirms.
	            btn02.setOnClickListener(new SendOnClickListener(this, pmmatn, pmkarbar, pmlinkpost, item, pmhashtag, pmlink, pmimage, pmmusic, pmfilm, dialog, mHandler));
	            dialog.show(); }
			else {G.showCustomToast("برای ویرایش تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);  }
		
			
		}
		
		// The delete request is built before the warning dialog is shown. It carries the post id,
		// user id, e-mail and password in the static AdapterPm.paramsdelete, replacing any earlier
		// list.
		if(position==8){
			
			if(G.userids!=0){
            	AdapterPm.paramsdelete=new ArrayList<NameValuePair>();
            	AdapterPm.paramsdelete.add(new BasicNameValuePair("pmid", ""+item.pmid));
	            AdapterPm.paramsdelete.add(new BasicNameValuePair("userid", ""+G.userids));
	            AdapterPm.paramsdelete.add(new BasicNameValuePair("email", ""+G.emails));
	            AdapterPm.paramsdelete.add(new BasicNameValuePair("password", ""+G.passwords));
	            final Handler mHandler=new Handler();
	    		final Dialog dialog01  = new Dialog(G.currentActivity);
	    		dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		dialog01.setContentView(R.layout.custom_dialog2);
	    		final TextView txt= (TextView) dialog01.findViewById(R.id.txt);
                txt.setText("اخطار : در صورت حذف تلگراف ، تلگراف ، کلیه نظرات و کلیه لایکهای آن حذف و امتیاز شما کسر میگردد و به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
                txt.setTypeface(G.sans);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                txt.setLineSpacing(10,1);
                final Button btn01= (Button) dialog01.findViewById(R.id.btn01);
                final Button btn02= (Button) dialog01.findViewById(R.id.btn02);
                btn01.setText(" انصراف ");
                btn01.setTypeface(G.sansl);
                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                btn01.setOnClickListener(new CancelOnClickListener(this, dialog01));
                btn02.setText("  حذف  ");
                btn02.setTypeface(G.sansl);
                btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                // The delete listener gets the adapter and item as well as the dialog and Handler,
                // so it has the row and the list it is shown in.
                btn02.setOnClickListener(new DeleteOnClickListener(this, adapter, item, dialog01, mHandler));
		        dialog01.show();
			}
			else {G.showCustomToast("برای حذف تلگراف ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);}
		
			
		}
		
	}
	/**
	 * Clearing the selection triggers no action. Only an explicit choice runs a branch.
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
	
}

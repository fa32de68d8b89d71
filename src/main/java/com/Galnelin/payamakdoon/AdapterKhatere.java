/*
 * Shows a list of StructNazar entries as rows that carry text, a send-time label and up to four
 * icon actions, and runs those actions against the server. getView reuses row views through
 * ViewHolder, and ViewHolder.fill binds text and click listeners for whichever item the row shows
 * at that moment. Delete, report and edit each build a static parameter list, confirm in a Dialog,
 * call a Commands method on a new thread, then post back through a Handler to read the matching
 * Commands result string and show a toast. Share hands the entry's text to the system chooser.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterKhatere extends ArrayAdapter<StructNazar> {

	/**
	 * One animation object shared by every row; each new adapter replaces it, so all rows spin
	 * with the most recently loaded one.
	 */
	static Animation rotate;
	/**
	 * Rebuilt on every report click, just before its confirm dialog opens; the worker thread reads
	 * this static field when it runs.
	 */
	static ArrayList<NameValuePair> paramsekhtarnazar;
	static ArrayList<NameValuePair> paramsedit;
	static ArrayList<NameValuePair> paramsdelete;


	public AdapterKhatere(ArrayList<StructNazar> array) {
		super(G.context, R.layout.adapter_khatere, array);
		rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		// A repeat count of 1 means the rotation plays twice in total: the first run plus one
		// repeat.
		rotate.setRepeatCount(1);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		StructNazar item = getItem(position);
		ViewHolder holder;

		// A null view means there is nothing to recycle, so a row is inflated and its ViewHolder
		// is stored in the tag; otherwise the cached holder is reused and no findViewById calls
		// are repeated.
		if (view == null) {
			view = G.inflater.inflate(R.layout.adapter_khatere,
					parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Runs on every call, fresh or recycled, because a recycled row may have shown a different
		// item and its listeners must now capture this one.
		holder.fill(this, item, position);
		return view;
	}

	/**
	 * Holds a row's child views, found once per inflated row, and binds one item to them each time
	 * fill is called.
	 */
	static class ViewHolder {
		private TextView time;
		private ImageView shair;
		ImageView delete;
		ImageView edit;
		ImageView ekhtar;
		TextView txtMatn;

		public ViewHolder(View view) {

			time = (TextView) view.findViewById(R.id.time);
			time.setTypeface(G.sansl);
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text size is 10sp; the other
			// setTextSize(2, ...) calls here use sp the same way.
			time.setTextSize(2, 10);

			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(2, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);

			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
			shair = (ImageView) view.findViewById(R.id.shair);
		}

		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {
			try{

				// The label is built from both the send time and the item's datenow value.
				time.setText(G.timepm(item.datesend, item.datenow));	
				txtMatn.setText(item.nazarmatn);

				// owner or admin may edit, share and delete; others may only report
				boolean	mosbatcheck = item.userid == G.userids | G.admins > 0;
				// The two branches always flip all four icons together, so a row shows either
				// edit, share and delete, or only report.
				if (mosbatcheck ){
					edit.setVisibility(View.VISIBLE);
					shair.setVisibility(View.VISIBLE);
					ekhtar.setVisibility(View.GONE);				
					delete.setVisibility(View.VISIBLE);	
				}else{			
					edit.setVisibility(View.GONE);
					shair.setVisibility(View.GONE);
					ekhtar.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
				}
				delete.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						delete.startAnimation(rotate);								
						// A G.userids value of 0 skips the dialog and the request and only shows a
						// toast; the spin animation has already started in either case.
						if (G.userids != 0){

							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("khid","" + item.nazarid));
							paramsdelete.add(new BasicNameValuePair("email","" + G.emails));
							paramsdelete.add(new BasicNameValuePair("password","" + G.passwords));
							// Created inside onClick, which runs on the main thread, so runnables
							// posted to it touch the views on that thread.
							final Handler mHandler = new Handler();
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("اخطار : آیا برای حذف خاطره مطمئن هستید ؟ ");
							txt.setTypeface(G.sans);
							txt.setTextSize(2, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");		
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(2, 14);
							btn01.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									dialog01.dismiss();	    	
								}
							});
							btn02.setText("  حذف  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(2, 14);
							btn02.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									try{
										// The network call runs off the main thread; only the
										// result handling is posted back through mHandler.
										Thread Thread01 = new Thread(new Runnable(){
											public void run(){
												Commands.deletekhatere(paramsdelete);
												mHandler.post(new Runnable() {
													public void run() {
														// These checks are separate ifs, not else-if: a
														// reply containing two markers shows two toasts, and
														// a reply with none shows nothing.
														if(Commands.resultdeletekhatere.contains("code")){
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if(Commands.resultdeletekhatere.contains("khali")){
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if(Commands.resultdeletekhatere.contains("deleteok")){
															G.showCustomToast(" خاطره حذف گردید .", R.drawable.ic_launcher);
															// ArrayAdapter.remove drops the item and, with the
															// default notify-on-change, refreshes the list so
															// the row disappears.
															adapter.remove(item);
														}

													}
												});										
											}
										});Thread01.start();}
									catch (android.content.ActivityNotFoundException iCannotAccessVideo){} 
									catch (Exception e){}
									// The dialog closes as soon as the thread starts; it does not
									// wait for the server's reply.
									dialog01.dismiss();
								}});	
							dialog01.show();  									
						}else {
							G.showCustomToast("برای حذف نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}   					
						// حذف خاطره
					}});

				edit.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						edit.startAnimation(rotate);
						if (G.userids != 0){			// data check 
							final Handler mHandler = new Handler();												
							final Dialog dialog = new Dialog(G.currentActivity);
							dialog.setTitle("ویرایش ...       ");
							dialog.setContentView(R.layout.custom_dialog3);
							final EditText txt = (EditText) dialog.findViewById(R.id.txt);	
							Button btn01 = (Button) dialog.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog.findViewById(R.id.btn02);
							txt.setTypeface(G.sansl);
							txt.setTextSize(2, 14);
							txt.setLineSpacing(10, 1);
							txt.setText(item.nazarmatn);
							btn01.setText(" بی خیال !!! ");		
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(2, 14);
							btn01.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									dialog.dismiss();	    	
								}
							});
							btn02.setText("  موافقم  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(2, 14);
							btn02.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									// Accepted lengths run from 1 to 1000 characters, so 1000
									// passes, 1001 shows a toast and a lone space passes. The
									// first two branches leave the dialog open so the text can be
									// corrected.
									if (txt.getText().toString().length() > 1000){
										G.showCustomToast(" اندازه خاطره بیش از 1000 کاراکتر است !!!", R.drawable.ic_launcher);
									}else if(txt.getText().toString().length() == 0){
										G.showCustomToast(" متن خاطره خالی است !!!", R.drawable.ic_launcher);
									}else{
										// The parameter list is built only after the length checks
										// pass, from the text as it stands at this click.
										paramsedit = new ArrayList<NameValuePair>();
										paramsedit.add(new BasicNameValuePair("khid","" + item.nazarid));
										paramsedit.add(new BasicNameValuePair("khmatn", txt.getText().toString()));
										paramsedit.add(new BasicNameValuePair("email","" + G.emails));
										paramsedit.add(new BasicNameValuePair("password","" + G.passwords));
										try{
											Thread Thread01 = new Thread(new Runnable(){
												public void run(){
													Commands.editkhatere(paramsedit);
													mHandler.post(new Runnable() {
														public void run() {
															if(Commands.resulteditkhatere.contains("code")){
																G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															}
															if(Commands.resulteditkhatere.contains("khali")){
																G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
															}
															if(Commands.resulteditkhatere.contains("editkhatereok")){
																G.showCustomToast(" خاطره ویرایش گردید .", R.drawable.ic_launcher);
																// On success the model and this holder's text view
																// are both updated directly; the list is not
																// notified.
																item.nazarmatn = txt.getText().toString();
																txtMatn.setText(item.nazarmatn);
															}
														}
													});										
												}
											});Thread01.start();}
										catch (android.content.ActivityNotFoundException iCannotAccessVideo){} 
										catch (Exception e){}
										// Reached only on valid input, right after the thread
										// starts and before any reply arrives.
										dialog.dismiss();
									} 	
								}
							});
							dialog.show();   									
						}else {
							G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}});

				// Report follows the same confirm, thread and post-back path as delete, but on
				// success it changes nothing in the list.
				ekhtar.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						ekhtar.startAnimation(rotate);								
						if (G.userids != 0){			// data check 
							paramsekhtarnazar = new ArrayList<NameValuePair>();
							paramsekhtarnazar.add(new BasicNameValuePair("email","" + G.emails));
							paramsekhtarnazar.add(new BasicNameValuePair("password","" + G.passwords));
							paramsekhtarnazar.add(new BasicNameValuePair("khid","" + item.nazarid));

							final Handler mHandler = new Handler();
							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);
							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این خاطره فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
							txt.setTypeface(G.sans);
							txt.setTextSize(2, 14);
							txt.setLineSpacing(10, 1);
							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							btn01.setText(" انصراف ");		
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(2, 14);
							btn01.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									dialog01.dismiss();	    	
								}
							});
							btn02.setText("  گزارش  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(2, 14);
							btn02.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									try{
										Thread Thread01 = new Thread(new Runnable(){
											public void run(){
												Commands.ekhtarkhatere(paramsekhtarnazar);
												mHandler.post(new Runnable() {
													public void run() {
														if(Commands.resultekhtarkhatere.contains("code")){
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														if(Commands.resultekhtarkhatere.contains("khali")){
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
														}
														// A successful report only shows a toast; the item
														// stays in the list.
														if(Commands.resultekhtarkhatere.contains("ekhtarkhatereok")){
															G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
														}

													}
												});										
											}
										});Thread01.start();}
									catch (android.content.ActivityNotFoundException iCannotAccessVideo){} 
									catch (Exception e){}
									dialog01.dismiss();
								}});	
							dialog01.show();  									
						}else {
							G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}  					    					
						// گزارش
					}});				

				// Share needs no G.userids check and makes no server call; it sends only the
				// entry's text.
				shair.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {	
						try {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							String my_string = item.nazarmatn;
							intent.putExtra(Intent.EXTRA_TEXT, my_string);
							// The flag is set on the inner send intent, not on the chooser intent
							// that wraps it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(Intent.createChooser(intent, "ارسال متن از طریق :"));
						} catch (Exception e) {
							e.printStackTrace();					
						}   					   							
					}});

			} catch (Exception ex) {
				// Any exception while binding is only printed, so the row may stay partly bound,
				// with earlier views set and later listeners missing.
				ex.printStackTrace();	
			}
		}
	}
}

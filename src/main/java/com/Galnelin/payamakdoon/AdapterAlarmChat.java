/*
 * Binds StructChat items to reusable list rows and wires each row's profile, delete, edit and
 * warning actions. getView recycles rows through a ViewHolder stored as the view's tag. The
 * holder's constructor looks up the views, hides the reply and comment parts and sets fonts once;
 * fill sets the text, avatar and click listeners every time a row is shown. Delete, edit and
 * warning removal each open a dialog, call Commands on a new thread, then post to a Handler
 * created on the clicking thread, which reads the matching Commands result string and updates the
 * UI.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import org.apache.http.message.BasicNameValuePair;

public class AdapterAlarmChat extends ArrayAdapter<StructChat>
{

	/**
	 * Avatar URL last built by fill; it is class-wide and overwritten for each row bound.
	 */
	private static String image_url;
	/**
	 * Request parameters for the delete call, rebuilt on every delete click and read later by the
	 * worker thread that sends them.
	 */
	static ArrayList<NameValuePair> paramsdelete;
	/**
	 * Request parameters for the edit call, filled only after the edited text passes the length
	 * checks.
	 */
	static ArrayList<NameValuePair> paramsedit;
	
	/**
	 * Uses G.context and the row layout adapter_nazar_old; the given list backs the adapter, so
	 * adapter.remove in the delete flow changes it.
	 */
	public AdapterAlarmChat(ArrayList<StructChat> presentationData)
	{
		super(G.context, R.layout.adapter_nazar_old, presentationData);
	}

	
	
	
	/**
	 * Inflates only when no recycled view is passed, otherwise reuses the holder from the tag. So
	 * fill must set every per-item value and listener again, or a row would keep the previous
	 * item's.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final StructChat item = getItem(position);
		ViewHolder holder;

			if (convertView == null)
			{
				convertView = G.inflater.inflate(R.layout.adapter_nazar_old, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Passes this adapter so the delete handler can remove the item after the server
			// confirms.
			holder.fill(this, item , position);

		return convertView;

	}
	

	/**
	 * Holds one inflated row's child views so findViewById runs only once per row, not on every
	 * bind.
	 */
	static class ViewHolder
	{
		private LinearLayout profile;
		private LinearLayout answer;
		private TextView userpm;
		private ImageView userax;
		private ImageView comment;
		private TextView time;
		private TextView karbarname;
		private TextView tkarbar;
		private TextView tanswer;
		
		TextView  txtMatn ;
		private ImageView ekhtar;
		private ImageView delete;
		private ImageView edit;
		
		public ViewHolder (View view)
		{
			profile = (LinearLayout) view.findViewById(R.id.profile);
			answer = (LinearLayout) view.findViewById(R.id.answer);
			userpm = (TextView) view.findViewById(R.id.userpm);
			userax = (ImageView) view.findViewById(R.id.userax);
			comment = (ImageView) view.findViewById(R.id.comment);
			time = (TextView) view.findViewById(R.id.time);
			karbarname = (TextView) view.findViewById(R.id.karbarname);
			tkarbar = (TextView) view.findViewById(R.id.tkarbar);
			tanswer = (TextView) view.findViewById(R.id.tanswer);

			// These parts are hidden here and nothing in fill shows them again, so they stay
			// hidden for the row's whole life.
			answer.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			karbarname.setVisibility(View.GONE);
			tkarbar.setVisibility(View.GONE);
			tanswer.setVisibility(View.GONE);
			
			userpm.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			
			txtMatn = (TextView) view.findViewById(R.id.txtMatn);
			
			// Main.font, Main.sizes and Main.faseles are read only when the row is created. Rows
			// already built keep the values they had at that time.
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
			
			ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
			delete = (ImageView) view.findViewById(R.id.delete);
			edit = (ImageView) view.findViewById(R.id.edit);
		}
		
		/**
		 * Replaces all four click listeners on each bind, so every handler captures the item now
		 * shown rather than the row's earlier item. Any other exception is caught by the outer
		 * block and printed.
		 */
		public void fill(final ArrayAdapter<StructChat> adapter ,final StructChat item, int position)
		{
			try
			{
				// The username and image name are decrypted with G.crypto. Any listed crypto
				// exception is printed, and binding goes on with the time and message text.
				try
				{
					userpm.setText(G.crypto.armorDecrypt(item.username));
			 		
					 // An empty imageuser selects the shared G.USERPIC. Otherwise the decrypted
					 // file name is appended to G.DOWNLOADUSER, and G.imguser loads that URL into
					 // userax.
					 if(!item.imageuser.equals(""))
				       {
				        image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
				       	G.imguser.DisplayImage (image_url, userax);
				       }
				      else
				       {
				        image_url = G.USERPIC;
				       	G.imguser.DisplayImage (image_url, userax);
				       }
			 			 			
					
				}
				catch (InvalidKeyException e) {e.printStackTrace();}
				catch (NoSuchAlgorithmException e){e.printStackTrace();}
				catch (NoSuchPaddingException e) {e.printStackTrace();}
				catch (IllegalBlockSizeException e){e.printStackTrace();		}
				catch (BadPaddingException e){e.printStackTrace();}
				catch (InvalidAlgorithmParameterException e)	{e.printStackTrace();}

			 // G.timeset turns the stored datesend value into the text shown in the time field.
			 time.setText(G.timeset(item.datesend));
			  
			  
			 txtMatn.setText(item.chmatn);
			 
			 
			 // Opens ViewProfile with the item's userid and its username and imageuser as stored,
			 // not decrypted. The other extras get empty or zero values. FLAG_ACTIVITY_NEW_TASK is
			 // set on the intent.
			 profile.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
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
			            intent.putExtra("tagtab", 0);
		                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                G.currentActivity.startActivity(intent);
						
					
					}
				});
			 
			 // Delete flow: the parameters are built first, then a two-button dialog asks for
			 // confirmation before any request is sent.
			 delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{

						paramsdelete = new ArrayList<NameValuePair>();
						paramsdelete.add(new BasicNameValuePair("chatid", ""+item.idchat));
						paramsdelete.add(new BasicNameValuePair("email", ""+G.emails));
						paramsdelete.add(new BasicNameValuePair("password", ""+G.passwords));
						
						// The Handler binds to the looper of the thread running onClick, the UI
						// thread. Posted runnables run there, so they can touch the adapter, views
						// and toasts.
						final Handler mHandler = new Handler();
						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog2);
						
						TextView txt=(TextView) dialog01.findViewById(R.id.txt);
						txt.setText("\u0627\u062e\u0637\u0627\u0631 : \u062f\u0631 \u0635\u0648\u0631\u062a \u062d\u0630\u0641 \u067e\u06cc\u0627\u0645 \u060c \u0628\u0647 \u0647\u06cc\u0686 \u0639\u0646\u0648\u0627\u0646 \u0642\u0627\u0628\u0644 \u0628\u0631\u06af\u0634\u062a \u0646\u06cc\u0633\u062a . \u0622\u06cc\u0627 \u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u067e\u06cc\u0627\u0645 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f ");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
						txt.setLineSpacing(10, 1);
						
						Button btn01=(Button) dialog01.findViewById(R.id.btn01);
						Button btn02=(Button) dialog01.findViewById(R.id.btn02);
						
						
						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	// The first button only closes the dialog; nothing is sent.
				    	btn01.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v) {dialog01.dismiss();}
				    	});
				    	
				    	btn02.setText("  حذف  ");
				    	btn02.setTypeface(G.sansl);
				    	btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	// Starts the worker and closes the dialog at once, without waiting for the
				    	// server reply.
				    	btn02.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v)
				        	{
				        		
				        		
				        		try
				        		{		
				        			new Thread(new Runnable()	
									{
									@Override
									public void run()
									{
										// Commands.deletechat runs off the UI thread. Its outcome
										// is read back afterwards from the static
										// Commands.resultdeletechat string, not from a return
										// value.
										Commands.deletechat(paramsdelete);
										
										mHandler.post(new Runnable() {
			        												
			    							@Override
			    							public void run()
			    							{
			    								// The three checks are separate ifs, not else-if. A
			    								// reply holding more than one marker shows more than
			    								// one toast, and a reply holding none shows nothing.
			    								// For example, a reply containing "deletechatok"
			    								// shows only the success toast and removes the row.
			    								if(Commands.resultdeletechat.contains("code"))
					        					{
			    									G.showCustomToast("\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        					}
					        					
					        					if(Commands.resultdeletechat.contains("khali"))
					        					{
					        						G.showCustomToast("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        					}
					        						
					        					if(Commands.resultdeletechat.contains("deletechatok"))
					        					{
					        						G.showCustomToast(" پیام حذف گردید ." , R.drawable.ic_launcher);
					        						// ArrayAdapter.remove drops the item from the
					        						// backing list and by default notifies the list
					        						// view, so the row disappears.
					        						adapter.remove(item);
					        					}
			    												
			    							}
			    																	
			    						});
										}
									}).start();
				        		}
								catch (ActivityNotFoundException e)	 {}
								catch (Exception e) {	}
				        			 
				        		
				        		
				        	// Runs right after start(), so the dialog is gone before the request
				        	// finishes.
				        	dialog01.dismiss();
				        	}
				    	});
				    	
				    	dialog01.show();
					}
				});
				
				// Edit flow: a dialog with an EditText prefilled with the current message, a
				// cancel button and a confirm button.
				edit.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View arg0)
					{				
						
						final Handler mHandler = new Handler();

						final Dialog dialog01 = new Dialog(G.currentActivity);									
						dialog01.setTitle("ویرایش پیام ...       ");
						dialog01.setContentView(R.layout.custom_dialog3);

						final EditText txt=(EditText) dialog01.findViewById(R.id.txt);
						
						
						Button btn01=(Button) dialog01.findViewById(R.id.btn01);
						Button btn02=(Button) dialog01.findViewById(R.id.btn02);
						
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
						txt.setLineSpacing(10, 1);
						// Starts from item.chmatn, so the user edits the text as it is shown now.
						txt.setText(item.chmatn);
						
						btn01.setText(" بی خیال !!! ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	btn01.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v) {dialog01.dismiss();}
				    	});
				    	
				    	btn02.setText("  موافقم  ");
				    	btn02.setTypeface(G.sansl);
				    	btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	btn02.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v)
				        	{

				        		// Length limit: 301 or more characters are rejected with a toast,
				        		// and exactly 300 is accepted. Empty text is rejected below. The
				        		// dialog is closed in every case.
				        		if(txt.getText().toString().length() > 300)			        		
					        	{
					        		G.showCustomToast(" اندازه پیام بیش از 300 کاراکتر است !!!" , R.drawable.ic_launcher);
					        	}
					        	else
					        	{
					        		if(txt.getText().toString().length() == 0)				        		
					        		{
					        			G.showCustomToast(" متن پیام خالی است !!!" , R.drawable.ic_launcher);
					        		}
					        		else
					        		{
                                        // The new text is sent as chatmatn along with the chat id
                                        // and the G.emails and G.passwords values.
                                        paramsedit = new ArrayList<NameValuePair>();
                                        paramsedit.add(new BasicNameValuePair("chatid", "" + item.idchat));
                                        paramsedit.add(new BasicNameValuePair("chatmatn", txt.getText().toString()));
                                        paramsedit.add(new BasicNameValuePair("email", ""+G.emails));
                                        paramsedit.add(new BasicNameValuePair("password", ""+G.passwords));
						
					        		try
					        		{		
					        			 new Thread(new Runnable()	
										{
										@Override
										public void run()
										{
											// Commands.editchat runs on the worker thread, and its
											// reply is read from the static
											// Commands.resulteditchat.
											Commands.editchat(paramsedit);
																								
											mHandler.post(new Runnable() {
		        												
		    								@Override
		    								public void run() {
		    									
		    									// The same three independent marker checks as in
		    									// delete, keyed on "editchatok" for success.
		    									if(Commands.resulteditchat.contains("code"))
					        					{
		    										G.showCustomToast("\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        					}
					        					
					        					if(Commands.resulteditchat.contains("khali"))
					        					{
					        						G.showCustomToast("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        					}
					        					
					        					if(Commands.resulteditchat.contains("editchatok"))
					        					{
					        						G.showCustomToast(" پیام ویرایش گردید ." , R.drawable.ic_launcher);
					        						// Writing the text into the item keeps the edit when
					        						// the row is rebound later, since fill reads
					        						// item.chmatn. Setting txtMatn updates the row now.
					        						// The EditText still holds the text after the dialog
					        						// is dismissed.
					        						item.chmatn = txt.getText().toString();
					        						txtMatn.setText(item.chmatn);
					        					}
		    										
		    								}
		    																	
		    							});
											}
										}).start();
					        										 				        				
					        		}
									catch (ActivityNotFoundException e)	 {}
									catch (Exception e) {	}		
					        			
					        				        					        		
				        		}
				        		dialog01.dismiss();
				        	}
				        	}
				    	});
				    	
				    	
				    	dialog01.show();
						
					}
				});
				
				// Warning removal: the parameters here are a final local built per click rather
				// than a static field. The same confirm-then-send dialog pattern is used.
				ekhtar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0)
					{
						final Handler mHandler = new Handler();
						final ArrayList<NameValuePair> paramsekhtar = new ArrayList<NameValuePair>();
						paramsekhtar.add(new BasicNameValuePair("chatid", ""+item.idchat));
						paramsekhtar.add(new BasicNameValuePair("email", ""+G.emails));
						paramsekhtar.add(new BasicNameValuePair("password", ""+G.passwords));
				
						final Dialog dialog01 = new Dialog(G.currentActivity);
						dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog01.setContentView(R.layout.custom_dialog2);
						TextView txt=(TextView) dialog01.findViewById(R.id.txt);
						txt.setText("در صورتیکه اخطار این پیام بدون دلیل ثبت شده است ، اخطار حذف گردد  .");
						txt.setTypeface(G.sans);
						txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
						txt.setLineSpacing(10, 1);
						
						Button btn01=(Button) dialog01.findViewById(R.id.btn01);
						Button btn02=(Button) dialog01.findViewById(R.id.btn02);
						
						btn01.setText(" انصراف ");
						btn01.setTypeface(G.sansl);
						btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	btn01.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v) {dialog01.dismiss();}
				    	});
				    	
				    	btn02.setText(" حذف اخطار ");
				    	btn02.setTypeface(G.sansl);
				    	btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				    	btn02.setOnClickListener(new View.OnClickListener() {
				        	public void onClick(View v)
				        	{
				        		try
				        		{
									new Thread(new Runnable()	
									{
									@Override
									public void run()
									{
										// Commands.delekhtarchat runs on the worker thread, and
										// its reply is read afterwards from
										// Commands.resultdelekhtarchat.
										Commands.delekhtarchat(paramsekhtar);
										
										mHandler.post(new Runnable() {
												
										@Override
										public void run() {
												
					        				if(Commands.resultdelekhtarchat.contains("code"))
					        				{
					        					G.showCustomToast("\u0639\u062f\u0645 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        				}
					        					
					        				if(Commands.resultdelekhtarchat.contains("khali"))
					        				{
					        					G.showCustomToast("\u0627\u0634\u06a9\u0627\u0644 \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0639\u0645\u0644\u06cc\u0627\u062a . \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f !!!" , R.drawable.ic_launcher);
					        				}
					        					
					        				// Success only shows a toast; the item and the row are
					        				// left unchanged.
					        				if(Commands.resultdelekhtarchat.contains("delekhtarok"))
					        				{
					        					G.showCustomToast(" اخطار حذف گردید ." , R.drawable.ic_launcher);
					        				}
					        				
					        				}
												
										});
									}
								}).start();		
				        			}
									catch (ActivityNotFoundException e)	 {}
									catch (Exception e) {	}			
					
		        				// Like delete, this closes the dialog right after the thread
		        				// starts, before the reply arrives.
		        				dialog01.dismiss();
				        	}
				    	});
				    	
				    	dialog01.show();
						
						
				}
				});
				
				
			
			
			
			
			}
			catch (Exception e) {e.printStackTrace();}	
		}
	}

}

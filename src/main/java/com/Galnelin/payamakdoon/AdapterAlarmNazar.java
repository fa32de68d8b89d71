/*
 * Renders a list of StructNazar entries as rows and wires per-row actions to server calls. getView
 * reuses a cached ViewHolder per row, and ViewHolder.fill binds one item each time: it decrypts
 * names with G.crypto, loads the avatar, formats the time, shows a shortened reply preview, and
 * shows the delete and edit icons only to the item's owner or an admin. The delete, edit and
 * ekhtar icons each open a dialog; confirming builds a name/value parameter list, runs a Commands
 * call on a new thread, and posts back through a Handler to inspect that call's static result
 * string. On success the item is removed from the adapter (delete, ekhtar) or its text is updated
 * in place (edit). image_url, paramsdelete and paramsedit are static, so every row and click
 * shares them.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AdapterAlarmNazar extends ArrayAdapter<StructNazar> {
	/**
	 * Shared by all rows; it only carries the URL from its assignment to the DisplayImage call on
	 * the next line, so each bind overwrites it.
	 */
	private static String image_url;
	/**
	 * Both lists are rebuilt on each click, and the worker thread reads whichever list the static
	 * field holds when it calls Commands.
	 */
	static ArrayList<NameValuePair> paramsdelete, paramsedit;
	
	public AdapterAlarmNazar(ArrayList<StructNazar> items) {
		// The passed list becomes the adapter's backing list, so adapter.remove in the click
		// handlers drops entries from it.
		super(G.context, R.layout.adapter_nazar_old, items);
		
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// getItem reads from the backing list, so position must be within its current size.
		final StructNazar item = getItem(position);
		final ViewHolder viewHolder;
		
		// No recycled row is available, so a new one is inflated without attaching it to parent;
		// the list attaches the returned view itself.
		if(convertView == null) {
			
			convertView = G.inflater.inflate(R.layout.adapter_nazar_old, parent ,false);
			viewHolder = new ViewHolder(convertView);
			// The holder is stored as the tag so a later recycled use of this view can skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
			
		} else {
			
			// A recycled view always carries the ViewHolder set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		
		}
		
		// fill resets texts, visibility and click listeners on every call, so a recycled row keeps
		// nothing bound to its previous item.
		viewHolder.fill(this,item,position);
		
		return convertView;
		
	}
	
	/**
	 * Caches the child views of one row; being static, it holds no adapter reference, so fill
	 * receives the adapter explicitly.
	 */
	static class ViewHolder {

		private LinearLayout profile ,answer;
		private TextView userpm, time, karbarname, tkarbar, tanswer;
		TextView txtMatn;
		private ImageView delete, edit, ekhtar, userax;
		
		/**
		 * Fonts and sizes are applied once per inflated row rather than on every bind; Main.font,
		 * Main.sizes and Main.faseles are read here, so later changes to them reach only rows
		 * inflated afterward.
		 */
		public ViewHolder (View view){
			
			profile = (LinearLayout)view.findViewById(R.id.profile);
			answer = (LinearLayout)view.findViewById(R.id.answer);
			userpm = (TextView)view.findViewById(R.id.userpm); 
			userax = (ImageView)view.findViewById(R.id.userax);
			time = (TextView)view.findViewById(R.id.time);
			karbarname = (TextView)view.findViewById(R.id.karbarname);
			tkarbar = (TextView)view.findViewById(R.id.tkarbar);
	        tanswer = (TextView)view.findViewById(R.id.tanswer);
	        userpm.setTypeface(G.sansm);
	        time.setTypeface(G.sansl);
	        tkarbar.setTypeface(G.sansl);
	        karbarname.setTypeface(G.sansm);
	        tanswer.setTypeface(G.sansl);
	        userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
	        tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	        karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	        tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	        time.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
			txtMatn = (TextView)view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
			txtMatn.setLineSpacing(Main.faseles, 1);
	        ekhtar = (ImageView)view.findViewById(R.id.ekhtar);
	        delete = (ImageView)view.findViewById(R.id.delete);
	        edit = (ImageView)view.findViewById(R.id.edit);
			
		}
		
		/**
		 * adapter is needed so the delete and ekhtar success paths can remove this item from the
		 * list; position is not used in the body.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter,final StructNazar item,final int position){
			
			try {
				// This inner try covers only the username and avatar, so a decryption failure is
				// printed and the rest of the binding still runs.
				try {
					userpm.setText(G.crypto.armorDecrypt(item.username));
					// An empty imageuser falls back to the default picture at G.USERPIC; otherwise
					// the decrypted name is appended to G.DOWNLOADUSER to form the URL.
					if(!item.imageuser.equals("")){
						image_url = G.DOWNLOADUSER+"" + G.crypto.armorDecrypt(item.imageuser);
						G.imguser.DisplayImage(image_url, userax);
					}else{
						image_url = G.USERPIC;
						G.imguser.DisplayImage(image_url, userax);
					 }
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
				 // The relative time is computed from both the send date and the item's "now"
				 // date, not from the device clock.
				 time.setText(G.timepm(item.datesend, item.datenow));
				 txtMatn.setText(item.nazarmatn);
				 // The profile screen receives item.username and item.imageuser as stored in the
				 // item, not the decrypted values shown above; the counters and texts are fixed
				 // zeros and empty strings.
				 profile.setOnClickListener(new OnClickListener(){
					 public void onClick(View arg0) {
						 	Intent viewprofile = new Intent(G.currentActivity,ViewProfile.class);
				    		viewprofile.putExtra("userid", item.userid);
					 		viewprofile.putExtra("username", item.username);
					 		viewprofile.putExtra("userimage", item.imageuser);
					 		viewprofile.putExtra("profileimage", "");
					 		viewprofile.putExtra("desc", "");
							viewprofile.putExtra("point", 0);
							viewprofile.putExtra("send", 0);
							viewprofile.putExtra("follow", 0);
							viewprofile.putExtra("follower", 0);
							viewprofile.putExtra("admin", 0);
							viewprofile.putExtra("tagtab", 0);
							viewprofile.putExtra("tagtab", 0);
					    	// The intent is started from G.currentActivity with
					    	// FLAG_ACTIVITY_NEW_TASK set.
					    	viewprofile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 		G.currentActivity.startActivity(viewprofile);
				    }
				 });
				 // The single | evaluates both sides, which is harmless here because neither has
				 // side effects. For example, with G.userids 7, item.userid 7 and G.admins 0,
				 // shown is true.
				 boolean shown = (item.userid == G.userids) | (G.admins > 0);
					if(shown){
						 delete.setVisibility(View.VISIBLE);
						 edit.setVisibility(View.VISIBLE);
					}else{
						 delete.setVisibility(View.GONE);
						 edit.setVisibility(View.GONE);
					}
				 // A positive answerid means this entry replies to another one, so the reply box
				 // is filled; otherwise it is hidden.
				 if(item.answerid > 0){
					 answer.setVisibility(View.VISIBLE);
					 try {
						 	// Only this decryption is guarded here; a failure leaves karbarname
						 	// with whatever text it had before and still shows the preview.
						 	karbarname.setText(G.crypto.armorDecrypt(item.karbarname));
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
				 	// Texts of 27 or more characters are cut to their first 25 plus " ..."; a
				 	// 30-character reply shows characters 0 to 24, while one of exactly 26 is
				 	// shown whole.
				 	if(item.answermatn.length()>26){
				 		tanswer.setText(item.answermatn.substring(0, 25) + " ...");
				 	}else{
				 		tanswer.setText(item.answermatn);
				 	}
				 }else{
					 answer.setVisibility(View.GONE);
				 }
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A G.userids of 0 is treated as not signed in, and only a toast is shown.
						if(G.userids != 0){
							// start dialog_delete
							paramsdelete = new ArrayList<NameValuePair>();
							 // Numeric ids are turned into strings by prefixing "", and the
							 // credentials come from the global state in G.
							 paramsdelete.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
							 paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
							 paramsdelete.add(new BasicNameValuePair("email",""+G.emails));
							 paramsdelete.add(new BasicNameValuePair("password",""+G.passwords));
							 // The Handler is created on the thread handling the click, so the
							 // posted result runnable runs there, where toasts and adapter changes
							 // are made.
							 final Handler mHandler = new Handler();
							 final Dialog dialog01 = new Dialog(G.currentActivity);
							 dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							 dialog01.setContentView(R.layout.custom_dialog2);
								TextView txt = (TextView) dialog01.findViewById(R.id.txt);
								txt.setText("اخطار : در صورت حذف نظر امتیاز مربوطه کسر و به هیچ عنوان قابل برگشت نیست . آیا برای حذف نظر مطمئن هستید ؟ ");
								txt.setTypeface(G.sansl);
								txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
								txt.setLineSpacing(10, 1);
							 Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							 Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							 btn01.setText(" انصراف ");
							 btn01.setTypeface(G.sansl);
							 btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							 btn01.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							 btn02.setText("  حذف  ");
							 btn02.setTypeface(G.sansl);
							 btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							 // Confirming starts the network call on a new thread and dismisses
							 // the dialog at once; the outcome arrives later as a toast.
							 btn02.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
		            						Thread thread = new Thread(new Runnable() {
			            						
		                		                public void run() {  
		                		                	// deletenazar runs synchronously on the worker
		                		                	// thread and leaves its response in
		                		                	// Commands.resultdeletenazar, which the posted
		                		                	// runnable reads afterward.
		                		                	Commands.deletenazar(paramsdelete);
		                		                	mHandler.post(new Runnable() {
		                		                        public void run() {
		                		                        	// The three markers are checked independently rather
		                		                        	// than with else-if, so a response containing
		                		                        	// several of them shows several toasts.
		                		                        	if(Commands.resultdeletenazar.contains("code")){
	                		                        			G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره " +
	                		                        					"تلاش کنید !!!", R.drawable.ic_launcher);
		                		                        	}
		                		                        	if(Commands.resultdeletenazar.contains("khali")){
	                		                        			G.showCustomToast("اشکال در انجام عملیات . " +
		                		                        				"دوباره تلاش کنید !!!", R.drawable.ic_launcher);
		                		                        	}
	                		                        		if (Commands.resultdeletenazar.contains("deleteok")) {
	                		                        			G.showCustomToast(" نظر حذف گردید .", R.drawable.ic_launcher);
	                		                        			// remove drops the item from the backing list; the
	                		                        			// row disappears once the list is redrawn.
	                		                        			adapter.remove(item);
	                		                        		}
		                		                        	
		                		                        }
		                		                    });
		                		                }
		                		            });
		                		            // The catch blocks below only cover creating and
		                		            // starting the thread; exceptions inside run are not
		                		            // caught here.
		                		            thread.start();
		            				} catch (ActivityNotFoundException ex) {
		            				} catch (Exception ex) {
		            				}
									dialog01.dismiss();
									}
								});
							 dialog01.show();
							// stop dialog_delete
						}else{
							 G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});
				edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(G.userids != 0){
							// start dialog_edit
							final Handler mHandler = new Handler();
							// This dialog keeps a title, unlike the delete and ekhtar dialogs,
							// which request FEATURE_NO_TITLE.
							final Dialog dialog = new Dialog(G.currentActivity);
							dialog.setTitle("ویرایش تلگراف ...       ");
							dialog.setContentView(R.layout.custom_dialog3);
							final EditText txt = (EditText) dialog.findViewById(R.id.txt);
							final Button btn01 = (Button) dialog.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog.findViewById(R.id.btn02);
							txt.setTypeface(G.sansl);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							txt.setLineSpacing(10, 1);
							// The editor starts with the item's current text.
							txt.setText(item.nazarmatn);
							btn01.setText(" بی خیال !!! ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							btn01.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							btn02.setText("  موافقم  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							btn02.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only lengths from 1 to 500 characters are sent; for example,
									// 501 characters triggers the size toast and the dialog stays
									// open. Text made only of spaces still counts as non-empty.
									if (txt.getText().toString().length() > 500) {
										G.showCustomToast(" اندازه تلگراف بیش از 500 کاراکتر است !!!", R.drawable.ic_launcher);
									}else if (txt.getText().toString().length() == 0) {
										G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
									} else{
										paramsedit = new ArrayList<NameValuePair>();
										 paramsedit.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
										 // The new text is sent as typed, without the G.crypto
										 // decryption used for names.
										 paramsedit.add(new BasicNameValuePair("nazarmatn", txt.getText().toString()));
										 paramsedit.add(new BasicNameValuePair("userid", ""+G.userids));
										 paramsedit.add(new BasicNameValuePair("email", ""+G.emails));
										 paramsedit.add(new BasicNameValuePair("password", ""+G.passwords));
											try {
			            						Thread thread = new Thread(new Runnable() {
		                		                    public void run() {
		                		                    	Commands.editnazar(paramsedit);
		                		                    	mHandler.post(new Runnable() {
		                		                        public void run() {
		                		                        	if (Commands.resulteditnazar.contains("code")) {
		                		                        		G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره " +
		                		                        				"تلاش کنید !!!", R.drawable.ic_launcher);
		                		                        	}	
		                		                        	if (Commands.resulteditnazar.contains("khali")) {	
		                		                        		G.showCustomToast("اشکال در انجام عملیات . " +
		                		                        				"دوباره تلاش کنید !!!", R.drawable.ic_launcher);
		                		                        	}
		                		                        	// The EditText is read again when the result
		                		                        	// arrives; it still holds the typed text after the
		                		                        	// dialog has been dismissed.
		                		                        	if (Commands.resulteditnazar.contains("editnazarok")) {
		                		                        		G.showCustomToast(" نظر ویرایش گردید .", R.drawable.ic_launcher);
		                		                        		// The item is updated so later binds show the new
		                		                        		// text, and this holder's txtMatn is updated right
		                		                        		// away.
		                		                        		item.nazarmatn=txt.getText().toString();
		                		                        		txtMatn.setText(item.nazarmatn);
		                		                        	}
		                		                        	
		                		                        }
		                		                    });
		                		                }
		                		            });
		                		            thread.start();
		            				} catch (ActivityNotFoundException ex) {
		            				} catch (Exception ex) {
		            				}
										// The dialog closes only on the path that sends the
										// request; the validation toasts above leave it open for
										// correction.
										dialog.dismiss();
									}
								}
							});
							dialog.show();
							// stop dialog_edit
						}else {
							 G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});
				// Unlike delete and edit, this listener keeps its parameter list in its own
				// instance field, so each row's listener has a separate list.
				ekhtar.setOnClickListener(new OnClickListener() {
					ArrayList<NameValuePair> paramsekhtar;
					@Override
					public void onClick(View arg0) {
						if(G.userids != 0){
							// start dialog_delete_ekhtar
							final Handler mHandler = new Handler();
							// The request carries only the entry id and credentials, not pmid or
							// userid.
							paramsekhtar = new ArrayList<NameValuePair>();
							 paramsekhtar.add(new BasicNameValuePair("nazarid", "" + item.nazarid));
							 paramsekhtar.add(new BasicNameValuePair("email",""+G.emails));
							 paramsekhtar.add(new BasicNameValuePair("password",""+G.passwords));
							 final Dialog dialog01 = new Dialog(G.currentActivity);
							 dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							 dialog01.setContentView(R.layout.custom_dialog2);
								TextView txt = (TextView) dialog01.findViewById(R.id.txt);
								txt.setText("در صورتیکه اخطار این نظر بدون دلیل ثبت شده است ، اخطار حذف گردد  .");
								txt.setTypeface(G.sansl);
								txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
								txt.setLineSpacing(10, 1);
							 Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							 Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
							 btn01.setText(" انصراف ");
							 btn01.setTypeface(G.sansl);
							 btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							 btn01.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog01.dismiss();
								}
							});
							 btn02.setText(" حذف اخطار ");
							 btn02.setTypeface(G.sansl);
							 btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							 btn02.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
		             						Thread thread = new Thread(new Runnable() {
		             						
		                 		                public void run() {
		                 		                	// delekhtarnazar writes its response to
		                 		                	// Commands.resultdelekhtarnazar, which the posted
		                 		                	// runnable checks for the same three kinds of
		                 		                	// marker.
		                 		                	Commands.delekhtarnazar(paramsekhtar);
		                 		                	mHandler.post(new Runnable() {
		                 		                        public void run() {
		                 		                        	if (Commands.resultdelekhtarnazar.contains("code")) {
	                 		                        			G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره " +
	                 		                        					"تلاش کنید !!!", R.drawable.ic_launcher);
		                 		                        	}
		                 		                        	
		                 		                        	if (Commands.resultdelekhtarnazar.contains("khali")) {
	                 		                        			G.showCustomToast("اشکال در انجام عملیات . " +
	                 		                        					"دوباره تلاش کنید !!!", R.drawable.ic_launcher);
		                 		                        	}
		                 		                        	if (Commands.resultdelekhtarnazar.contains("delekhtarok")) {
		                 		                        		G.showCustomToast(" اخطار حذف گردید .", R.drawable.ic_launcher);
		                 		                        		// On success the entry is removed from the list, as
		                 		                        		// after a delete.
		                 		                        		adapter.remove(item);
		                 		                        	}
		                 		                        	
		                 		                        }
		                 		                    });
		                 		                }
		                 		            });
		                 		            // As with delete, the dialog is dismissed right after
		                 		            // the thread starts, without waiting for the server.
		                 		            thread.start();
		             				} catch (ActivityNotFoundException ex) {
		             				} catch (Exception ex) {
		             				}
		             				
										dialog01.dismiss();
										}
									});
								 dialog01.show();
							// stop dialog_delete_ekhtar
						}else{
							 G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
						}
					}
				});
			} catch (Exception e) {
				// Any other exception stops binding at the failing step and is only printed, so
				// the steps after it are skipped for this row.
				e.printStackTrace();
			}
		}
	}

	
}

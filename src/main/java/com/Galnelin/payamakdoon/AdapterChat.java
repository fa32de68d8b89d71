/*
 * Binds chat messages to list rows, drawing each one either as the signed-in user's bubble or as
 * another user's bubble with avatar, online mark, reply preview, text, sticker or image. getView
 * inflates a row or reuses one and passes it to ViewHolder.fill, which reads the signed-in user's
 * id, avatar and credentials from G on every bind. It keeps some of them in static fields that all
 * rows share. A long press on a bubble opens an action dialog. Its delete, edit and report actions
 * send the credentials and chat id through Commands on a background thread and post a result toast
 * back through a Handler, while reply writes the message into GroupChat's static compose fields.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Array adapter over StructChat items. Its static fields are shared by every row holder and by the
 * click handlers those holders create, so the latest bind or click decides their values.
 */
public class AdapterChat extends ArrayAdapter<StructChat> {
		
	/**
	 * Spin animation played on tapped icons and images. With a repeat count of one, each start
	 * runs it twice.
	 */
	static Animation rotate;
	/**
	 * Copied from G.userids on each fill. The delete, edit and report handlers treat zero as not
	 * signed in.
	 */
	static int myid;
	/**
	 * Signed-in user's encrypted avatar file name, refreshed from G.imageusers on each fill.
	 */
	private static String myax;
	private static String image_urlfrom;
	private static String image_url_pv;
	/**
	 * Request parameters built just before the matching background call. The worker thread reads
	 * the static field when it runs, not when the list was built.
	 */
	static  ArrayList<NameValuePair> paramsdelete;
	static  ArrayList<NameValuePair> paramsedit;
	static  ArrayList<NameValuePair> paramsekhtarpv;

	/**
	 * Adapter over a live list. A delete calls remove on this adapter, which takes the item out of
	 * the list passed here.
	 */
	public AdapterChat(ArrayList<StructChat> pv) {
		super(G.context, R.layout.adapter_chat, pv);
		
		// The animation is loaded only in this constructor and stored in a static field, so it is
		// shared by all adapters.
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
	    rotate.setRepeatCount(1);
	}

	/**
	 * Inflates against G.context rather than the context argument, and leaves the shared rotate
	 * animation as it is.
	 */
	public AdapterChat(Context context, StructChat[] data) {
		super(G.context, R.layout.adapter_chat, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getItem returns the StructChat at this position in the backing list or array.
		final StructChat item = getItem(position);
		final ViewHolder holder;

		// A new row is inflated only when there is nothing to recycle. Its holder is stored in the
		// view tag so that reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_chat, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// fill must reset every view, because a recycled row still shows the previous message's
		// visibility, text and background.
		holder.fill(AdapterChat.this, item,position);
		return convertView;
	}
	
	//***************************************************************************************************************
	static class ViewHolder {
		
		private RelativeLayout me;
		private RelativeLayout you;
		/**
		 * Copied from G on each fill and sent with every delete, edit and report request.
		 */
		String email,password;
		private ImageView axme;
		private ImageView axyou;
		private TextView time;
		EmojiconTextView txtMatn;
		private ImageView youonoff,sticker;
		private LinearLayout back;
		AspectRatioImageView pvimage;
		private LinearLayout answer;
		private TextView karbarname,username,tanswer;
		/**
		 * Icons of the long-press dialog. The listeners reach them through these holder fields, so
		 * they point at the most recently built dialog.
		 */
		ImageView copy,ekhtar,keyanswer,delete,edit;

		/**
		 * Looks up the row views once and applies fixed fonts and sizes. Settings from Main are
		 * read only here, so a changed text size reaches newly inflated rows only.
		 */
		public ViewHolder(View theView) {
			me = (RelativeLayout) theView.findViewById(R.id.me);
			you = (RelativeLayout) theView.findViewById(R.id.you);
			
			axme = (ImageView) theView.findViewById(R.id.axme);
			axyou = (ImageView) theView.findViewById(R.id.axyou);
			
			time = (TextView) theView.findViewById(R.id.time);
			time.setTypeface(G.sansl);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
			
			txtMatn = (EmojiconTextView) theView.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			// Text size is in scaled pixels, taken from Main.sizes.
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
			// Adds Main.faseles pixels between lines and keeps a line-height multiplier of 1.
			txtMatn.setLineSpacing(Main.faseles, 1);
			
			youonoff = (ImageView) theView.findViewById(R.id.youonoff);
			sticker = (ImageView) theView.findViewById(R.id.sticker);
			back = (LinearLayout) theView.findViewById(R.id.back);
			pvimage = (AspectRatioImageView) theView.findViewById(R.id.pvimage);
			
			answer = (LinearLayout) theView.findViewById(R.id.answer);
			karbarname=(TextView)theView.findViewById(R.id.karbarname);
			username=(TextView)theView.findViewById(R.id.username);
			tanswer=(TextView)theView.findViewById(R.id.tanswer);
			
			karbarname.setTypeface(G.sansm);
			username.setTypeface(G.sansm);
			tanswer.setTypeface(G.sansl);
			
			karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		}

		@SuppressWarnings("unchecked")
		public void fill(final ArrayAdapter<StructChat> adapter, final StructChat item, final int position) {
			try {
				
				// Read on every bind, so a sign-in or sign-out shows on the next redraw.
				myid = G.userids;
				myax = G.imageusers;
				
				email = G.emails;
				password = G.passwords;

				// A message is drawn as the user's own when its sender id equals the signed-in id.
				if (item.userid==myid){
					try {
						me.setVisibility(View.VISIBLE);
						you.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgin);
						
						// Fresh wrap-content params on each bind. The -1 passed to addRule is
						// RelativeLayout's true value, and it pins own bubbles to the left edge.
						RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						prms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1); 
						back.setLayoutParams(prms);

						// An empty avatar name falls back to the default picture. Otherwise the
						// decrypted file name is appended to the user-download base URL.
						if (!myax.equals("")){

							image_urlfrom = G.DOWNLOADUSER+(G.crypto.armorDecrypt(myax));
							G.imguser.DisplayImage(image_urlfrom, axme);

						} else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom, axme);

						}
						
						// The listener is replaced on every bind, so a recycled row opens the
						// profile of its current message.
						me.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent getd = new Intent(G.currentActivity, ViewProfile.class);

								// Own profile extras come entirely from the signed-in user's
								// values held in G.
								getd.putExtra("userid", G.userids);
								getd.putExtra("username", G.usernames);
								getd.putExtra("userimage", G.imageusers);
								getd.putExtra("profileimage", G.imageprofiles);
								getd.putExtra("desc", G.descs);
								getd.putExtra("point", G.points);
								getd.putExtra("send", G.sends);
								getd.putExtra("follow", G.follows);
								getd.putExtra("follower", G.followers);
								getd.putExtra("admin", G.admins);
								getd.putExtra("tagtab", 0);

								// Needed because the activity is started from G.currentActivity
								// inside a list callback; the flag starts it as a new task.
								getd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								G.currentActivity.startActivity(getd);
								
							}
							
						});
						
					} catch (InvalidKeyException e1) { e1.printStackTrace();
					} catch (NoSuchAlgorithmException e1) {e1.printStackTrace();
					} catch (NoSuchPaddingException e1) {e1.printStackTrace();
					} catch (IllegalBlockSizeException e1) {e1.printStackTrace();
					} catch (BadPaddingException e1) {e1.printStackTrace();
					} catch (InvalidAlgorithmParameterException e1) {e1.printStackTrace();
					}

				} else {
					try {
						you.setVisibility(View.VISIBLE);
						me.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgout);

						RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						// Other users' bubbles are pinned to the right edge with the msgout
						// background.
						prms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						back.setLayoutParams(prms);
						
						if (!item.imageuser.equals("")){
							
							// Same rule as for the own avatar: decrypt the sender's image name, or
							// use the default picture when it is empty.
							image_urlfrom = G.DOWNLOADUSER+(G.crypto.armorDecrypt(item.imageuser));
							G.imguser.DisplayImage(image_urlfrom, axyou);

						}  else {
							image_urlfrom = G.USERPIC;
							G.imguser.DisplayImage(image_urlfrom, axyou);

						}
						
						// The mark is first forced visible, then G.timeless over lastlogin and
						// datenow decides whether it stays or is hidden.
						youonoff.setVisibility(View.VISIBLE);
						youonoff.setImageResource(R.drawable.useronline);
						
						if(G.timeless(item.lastlogin, item.datenow)){
							youonoff.setVisibility(View.VISIBLE);
							youonoff.setImageResource(R.drawable.useronline);
						}else{
							youonoff.setVisibility(View.GONE);
						}
						
						you.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								Intent getd = new Intent(G.currentActivity, ViewProfile.class);
								
								// Only the sender id, name and image are known from the message.
								// The other profile extras are sent as empty strings or zeros.
								getd.putExtra("userid", item.userid);
								getd.putExtra("username", item.username);
								getd.putExtra("userimage", item.imageuser);
								getd.putExtra("profileimage", "");
								getd.putExtra("desc", "");
								getd.putExtra("point", 0);
								getd.putExtra("send", 0);
								getd.putExtra("follow", 0);
								getd.putExtra("follower", 0);
								getd.putExtra("admin", 0);
								getd.putExtra("tagtab", 0);
								getd.putExtra("tagtab", 0);

								getd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								G.currentActivity.startActivity(getd);
								
							}
						});
						
					} catch (InvalidKeyException e1) { e1.printStackTrace();
					} catch (NoSuchAlgorithmException e1) {e1.printStackTrace();
					} catch (NoSuchPaddingException e1) {e1.printStackTrace();
					} catch (IllegalBlockSizeException e1) {e1.printStackTrace();
					} catch (BadPaddingException e1) {e1.printStackTrace();
					} catch (InvalidAlgorithmParameterException e1) {e1.printStackTrace();
					}
				}

				// This decryption has its own try block. If it throws, the name is cleared and the
				// reply preview, image and long-press handling for this row are still rebound.
				time.setText(G.timepm(item.datesend, item.datenow));
				// Text is set before the attachment branch decides whether txtMatn is visible at
				// all.
				txtMatn.setText(item.chmatn);
				try {
					username.setText(G.crypto.armorDecrypt(item.username));
				} catch (Exception e) {
					username.setText("");
					e.printStackTrace();
				}
				
				// The reply preview shows only when the message quotes another one, meaning
				// answermatn is non-empty.
				if (item.answermatn.length()>0){
					answer.setVisibility(View.VISIBLE);
					
					try {
						// On a decryption error the label is left unchanged, so a recycled row
						// keeps the name from its previous bind.
						karbarname.setText(G.crypto.armorDecrypt(item.karbarname));
					} catch (InvalidKeyException e) {e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {e.printStackTrace();
					} catch (NoSuchPaddingException e) {e.printStackTrace();
					} catch (IllegalBlockSizeException e) {e.printStackTrace();
					} catch (BadPaddingException e) {e.printStackTrace();
					} catch (InvalidAlgorithmParameterException e) {e.printStackTrace();
					}

					String min;
					// Quotes longer than 26 characters are cut to their first 25 characters plus "
					// ...". A 30-character quote shows 25 characters and the ellipsis, and a
					// 26-character quote is shown whole.
					if (item.answermatn.length()>26){
						min = item.answermatn.substring(0, +25);
						tanswer.setText(min+" ...");
					} else {
						tanswer.setText(item.answermatn);
					}
				}else {
					answer.setVisibility(View.GONE);
				}

				// An attachment is shown only when chimage is neither empty nor the literal text
				// "null". The non-short-circuit & evaluates all three tests.
				if (!item.chimage.equals("") & !item.chimage.equals("null") & !item.chimage.equals(null)) {
					// Relative path of the attachment, appended to a download base URL below.
					String im = item.chimage;
					// A path containing "Stikers" is drawn as a sticker from the sticker base URL,
					// with the text hidden.
					if (im.contains("Stikers")){

						txtMatn.setVisibility(View.GONE);

						pvimage.setVisibility(View.GONE);
						sticker.setVisibility(View.VISIBLE);
						image_url_pv = G.DOWNLOADSTICKER+im;
						G.imgpm.DisplayImage(image_url_pv, sticker);
						// Replaces the bubble background set by the sender branch above; that
						// order lets stickers show with the hichi background instead of a bubble.
						back.setBackgroundResource(R.drawable.hichi);
						
					} else {

						sticker.setVisibility(View.GONE);
						
						// An image with a caption keeps the text and bubble. An image alone hides
						// the text and switches to the hichi background.
						if (item.chmatn.length() > 0) {
							txtMatn.setVisibility(View.VISIBLE);
						} else {
							txtMatn.setVisibility(View.GONE);
							back.setBackgroundResource(R.drawable.hichi);
						}
						
						pvimage.setVisibility(View.VISIBLE);
						image_url_pv = G.DOWNLOADGROUP+im;
						G.imgpm.DisplayImage(image_url_pv, pvimage);

					}

				} else {
					// With no attachment the text is made visible again, because a recycled row
					// may have hidden it for a sticker or image.
					txtMatn.setVisibility(View.VISIBLE);
					pvimage.setVisibility(View.GONE);
					sticker.setVisibility(View.GONE);
				}

				// Attached on every bind, even when the image is hidden. It always builds the
				// viewer URL from the group base plus chimage.
				pvimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						pvimage.startAnimation(rotate);

						Intent k = new Intent(G.currentActivity, ViewImage.class);
						
						k.putExtra("img",G.DOWNLOADGROUP+item.chimage);
						
						k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						G.currentActivity.startActivity(k);

					}
				});
				
				// Long press opens the per-message action dialog. The dialog and all its listeners
				// are built anew on each press.
				back.setOnLongClickListener(new View.OnLongClickListener() {
		            
		            @Override
		            public boolean onLongClick(View arg0) {

		            	try {		
		            		
		                    final Dialog dialog = new Dialog(G.currentActivity);
		                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		                    dialog.setContentView(R.layout.custom_dialog_chats);
		                    
		                    ekhtar = (ImageView) dialog.findViewById(R.id.ekhtar);
		                    delete = (ImageView) dialog.findViewById(R.id.delete);
		                    edit = (ImageView) dialog.findViewById(R.id.edit);
		                    keyanswer = (ImageView) dialog.findViewById(R.id.answer);
		                    copy = (ImageView) dialog.findViewById(R.id.icopy);

		            		// The copy action is always hidden in this dialog.
		            		copy.setVisibility(View.GONE);

		            	      // Delete and edit are offered when the message is the user's own or
		            	      // when G.admins is positive. The non-short-circuit | evaluates both
		            	      // flags.
		            	      boolean sval1;
		            	      if (item.userid == G.userids) {
		            	        sval1 = true;
		            	      }
		            	      else {
		            	        sval1 = false;
		            	      }

		            	      boolean sval2;
		            	      if (G.admins > 0) {
		            	        sval2 = true;
		            	      }
		            	      else {
		            	        sval2 = false;
		            	      }

		            	      if ((sval1 | sval2)){
		            	    	  
		            	    	  delete.setVisibility(View.VISIBLE);
		                          edit.setVisibility(View.VISIBLE);
		            	    	  
		            	      }else {
		            	    	  
		            	    	  delete.setVisibility(View.GONE);
		                          edit.setVisibility(View.GONE);
		            	    	  
		            	      }

		                    // Delete asks for confirmation in a second dialog before anything is
		                    // sent.
		                    delete.setOnClickListener(new View.OnClickListener() {
		                        
		                        @Override
		                        public void onClick(View view) {
		                        	
		                        	delete.startAnimation(rotate);

		            				// Uses the id captured at the last fill. Zero shows the
		            				// sign-in toast instead.
		            				if (myid != 0) {

		                            dialog.dismiss();

		            				// Built before the confirmation, so cancelling leaves this
		            				// list set but unsent.
		            				paramsdelete = new ArrayList<NameValuePair>();
		            				paramsdelete.add(new BasicNameValuePair("chatid", "" + item.idchat));
		            				paramsdelete.add(new BasicNameValuePair("email", ""+ email));
		                            paramsdelete.add(new BasicNameValuePair("password", "" + password));
		                            
		                            // Created on the UI thread inside the click, so runnables
		                            // posted to it from the worker run back on the UI thread.
		                            final Handler mHandler = new Handler();

		    					final Dialog dialog01 = new Dialog(G.currentActivity);
		    					dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    					dialog01.setContentView(R.layout.custom_dialog2);
		    					
		    					TextView txt = (TextView) dialog01.findViewById(R.id.txt);
		    					txt.setText("اخطار : در صورت حذف پیام ، به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
		    					txt.setTypeface(G.sans);
		    					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		    					txt.setLineSpacing(10, 1);
		    				
		    					Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		    					Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		    					
		    					btn01.setText(" انصراف ");
		    					btn01.setTypeface(G.sansl);
		    					btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		    					btn01.setOnClickListener(new View.OnClickListener() {
		                            
		                            @Override
		                            public void onClick(View view) {
		                                dialog01.dismiss();
		                            }
		                        });
		    					
		    					btn02.setText("  حذف  ");
		    					btn02.setTypeface(G.sansl);
		    					btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		    					btn02.setOnClickListener(new View.OnClickListener() {
		                            
		                            @Override
		                            public void onClick(View view) {
		                                
		                            	try {

		                                	// The row is removed from the adapter before the
		                                	// request is sent, and it stays removed whatever the
		                                	// server answers.
		                                	adapter.remove(item);

		                                	Thread t = new Thread(new Runnable() {
		                                		
		                                		  @Override
		                                		  public void run() {
		                                		    	
		                                		       // Blocks on the worker thread. The response is then
		                                		       // read from the static Commands.resultdeletechat.
		                                		       Commands.deletechat(paramsdelete);
		                                		      
		                                		      mHandler.post(new Runnable() {
		                                		        
		                                		        @Override
		                                		        public void run() {
		                                		        	
		                                		      	   // The three substring checks for "code", "khali" and
		                                		      	   // "deletechatok" are independent. A response
		                                		      	   // containing more than one of them shows more than
		                                		      	   // one toast.
		                                		      	   if (Commands.resultdeletechat.contains("code")) {
		                                		    			
		                                		    		   G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;
		                                		    			
		                                		    		}
		                                		    				  
		                                		    			if(Commands.resultdeletechat.contains("khali")){
		                                		    				
		                                		    				G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;

		                                		    			} 
		                                		    			
		                                		    			if (Commands.resultdeletechat.contains("deletechatok")) {

		                                		    				G.showCustomToast(" پیام حذف گردید .", R.drawable.ic_launcher) ;

		                                		    			}
		                                		        }
		                                		      });
		                                		  }
		                                		});
		                                		t.start();
		                                	
		                                } catch (ActivityNotFoundException e) {
		                                    
		                                } catch (Exception e) {
		                                   
		                                }
		                                // The confirmation closes at once without waiting for the
		                                // background request.
		                                dialog01.dismiss();
		                                
		                            }
		                        });
		    					
		    					
		    					dialog01.show();
		    				
		                        } else {
		                            
		                            G.showCustomToast("برای حذف پیام ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher) ;
		                            
		                        }
		                            
		                        }
		                    });
		                      
		                      // Edit opens a titled dialog filled with the current text. The new
		                      // text is sent through Commands.editchat.
		                      edit.setOnClickListener(new View.OnClickListener() {
		                          
		                          @Override
		                          public void onClick(View view) {
		                              
		                          	edit.startAnimation(rotate);

		              				if (myid != 0) {

		                              dialog.dismiss();
		                              	        
		                              final Handler mHandler = new Handler();
		                              
		      							final Dialog dialog01 = new Dialog(G.currentActivity);
		      								
		      							dialog01.setTitle("ویرایش پیام ...       ");

		      							dialog01.setContentView(R.layout.custom_dialog3);
		      							
		      							final EditText txt = (EditText) dialog01.findViewById(R.id.txt);
		      							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		      							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		      							
		      							txt.setTypeface(G.sans);
		      							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      							txt.setLineSpacing(10, 1);
		      							// Starts from the message's current text, so the user
		      							// edits it rather than retyping it.
		      							txt.setText(item.chmatn);
		      							
		      							btn01.setText(" بی خیال !!! ");
		      							btn01.setTypeface(G.sansl);
		      							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      							btn01.setOnClickListener(new View.OnClickListener() {
		                                  
		                                  @Override
		                                  public void onClick(View view) {
		                                      dialog01.dismiss();
		                                  }
		                              });
		      							
		      							btn02.setText("  موافقم  ");
		      							btn02.setTypeface(G.sansl);
		      							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      							btn02.setOnClickListener(new View.OnClickListener() {
		                                  
		                                  @Override
		                                  public void onClick(View view) {
		                                      
		                                      // Over 300 characters shows a toast and keeps the
		                                      // dialog open. Empty text shows a toast and closes
		                                      // it, since the dismiss below sits inside the else
		                                      // of the length check.
		                                      if (txt.getText().toString().length() > 300) {
		                                          
		                                    	  G.showCustomToast(" اندازه پیام بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);

		                                      } else {

		                                      if (txt.getText().toString().length() == 0) {

		                                    	  G.showCustomToast(" متن پیام خالی است !!!", R.drawable.ic_launcher);

		                                      } else {
		                                    	  
		                                    	paramsedit = new ArrayList<NameValuePair>();
		                                    	paramsedit.add(new BasicNameValuePair("chatid", "" + item.idchat));
		                                    	paramsedit.add(new BasicNameValuePair("chatmatn", txt.getText().toString()));
		                                    	paramsedit.add(new BasicNameValuePair("email", "" + email));
		                                  		paramsedit.add(new BasicNameValuePair("password", "" + password));

		                                    	// The item and the visible text are updated locally
		                                    	// before the server answers and are not reverted if
		                                    	// the request fails.
		                                    	item.chmatn = txt.getText().toString();

			                                      txtMatn.setText(item.chmatn);

							                      try {
						                        		
						                        		Thread t = new Thread(new Runnable() {
					                                		
					                                		  @Override
					                                		  public void run() {
					                                		    	
					                                		       // Sends the edited text read from paramsedit. The
					                                		       // reply is checked through Commands.resulteditchat
					                                		       // in the same three ways as delete.
					                                		       Commands.editchat(paramsedit);
					                                		      
					                                		      mHandler.post(new Runnable() {
					                                		        
					                                		        @Override
					                                		        public void run() {
					                                		        	
					                                		      	   if (Commands.resulteditchat.contains("code")) {
					                                		    			
					                                		    		   G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;
					                                		    			
					                                		    		}
					                                		    				  
					                                		    			if(Commands.resulteditchat.contains("khali")){
					                                		    				
					                                		    				G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;

					                                		    			} 
					                                		    			
					                                		    			if (Commands.resulteditchat.contains("editchatok")) {

					                                		    				G.showCustomToast(" پیام ویرایش گردید .", R.drawable.ic_launcher) ;

					                                		    			}

					                                		        }
					                                		      });
					                                		  }
					                                		});
					                                		t.start();
					                                	
					                                } catch (ActivityNotFoundException e) {
					                                    
					                                } catch (Exception e) {
					                                   
					                                }
							                      
		                                    	  
		                                      }
		                                      dialog01.dismiss();

		                                      }

		                                  }
		                              });
		      							
		      							dialog01.show();
		                              
		                          } else {
		                              
		                              G.showCustomToast("برای ویرایش پیام ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher) ;
		                              
		                          }
		                              
		                          }
		                      });
		                      
		                      // Reply checks G.userids directly rather than the myid copy, and
		                      // also requires G.active to contain "1".
		                      keyanswer.setOnClickListener(new View.OnClickListener() {
		                          
		                          @Override
		                          public void onClick(View view) {
		                              
		                          	keyanswer.startAnimation(rotate);

		              				if (G.userids != 0) {

		                      		 if (!G.active.contains("1")) {
		                      			 
		                      			 G.showCustomToast("برای ارسال پاسخ ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher) ;
		                      			 
		                      		 } else {

			                              dialog.dismiss();
			            				
			            				// GroupChat's static fields hold the reply target that its
			            				// send path reads. The quoted text also goes into
			            				// GroupChat.answer, and the lans bar is shown.
			            				GroupChat.answerid = item.idchat;
			            				GroupChat.karbarname = item.username;
			            				GroupChat.answermatn = item.chmatn;
			            				
			            		                        
			                            GroupChat.txtsendchat.setHint("پاسخ به کاربر ...");
			                            
			            				GroupChat.answer.setText(item.chmatn);
			            				GroupChat.lans.setVisibility(View.VISIBLE);
			            				
			            				// Focusing the compose box and asking for the keyboard
			            				// lets the user type the reply right away. Flag value 1 is
			            				// SHOW_IMPLICIT.
			            				GroupChat.txtsendchat.setFocusableInTouchMode(true);
			            				GroupChat.txtsendchat.requestFocus();
			            				
			            				InputMethodManager imm = (InputMethodManager)G.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			            				imm.showSoftInput(GroupChat.txtsendchat, 1);
		                              
		                      		 }
		                              
		                          } else {
		                              
		                              G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher) ;
		                              
		                          }
		                              
		                          }
		                      });

		                      // Report uses the same confirm-then-send flow as delete, but removes
		                      // nothing locally.
		                      ekhtar.setOnClickListener(new View.OnClickListener() {
		                          
		                          @Override
		                          public void onClick(View view) {
		                          	ekhtar.startAnimation(rotate);

		              				if (myid != 0) {

		                              dialog.dismiss();
		                              	        
		                              final Handler mHandler = new Handler();
		                              
		                              // Built before confirmation. A cancelled report leaves this
		                              // list in place until the next report replaces it.
		                              paramsekhtarpv = new ArrayList<NameValuePair>();
		                              paramsekhtarpv.add(new BasicNameValuePair("email", "" + email));
		                          	paramsekhtarpv.add(new BasicNameValuePair("password", "" + password));
		                          	paramsekhtarpv.add(new BasicNameValuePair("chatid", "" + item.idchat));
		      							    							
		      							final Dialog dialog01 = new Dialog(G.currentActivity);
		      								dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      								dialog01.setContentView(R.layout.custom_dialog2);
		      							
		      								TextView txt = (TextView) dialog01.findViewById(R.id.txt);
		      								txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این پیام فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
		      								txt.setTypeface(G.sans);
		      								txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      								txt.setLineSpacing(10, 1);
		      								
		      								Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
		      								Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
		      								
		      								btn01.setText(" انصراف ");
		      								btn01.setTypeface(G.sansl);
		      								btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      								btn01.setOnClickListener(new View.OnClickListener() {
		                                      
		                                      @Override
		                                      public void onClick(View view) {
		                                          dialog01.dismiss();
		                                      }
		                                  });
		      								
		      								btn02.setText("  گزارش  ");
		      								btn02.setTypeface(G.sansl);
		      								btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		      								btn02.setOnClickListener(new View.OnClickListener() {
		                                      
		                                      @Override
		                                      public void onClick(View view) {
		                                          
		                                    	  try {
		 						                		 						                		
		 						                		Thread t = new Thread(new Runnable() {
	                                                		
	                                                		  @Override
	                                                		  public void run() {
	                                                		    	
	                                                		       // Sends the report on the worker thread. The reply
	                                                		       // is checked for "ekhtarchatok" along with the
	                                                		       // shared error markers.
	                                                		       Commands.ekhtarchat(paramsekhtarpv);
	                                                		      
	                                                		      mHandler.post(new Runnable() {
	                                                		        
	                                                		        @Override
	                                                		        public void run() {
	                                                		        	
	                                                		      	   if (Commands.resultekhtarchat.contains("code")) {
	                                                		    			
	                                                		    		   G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;
	                                                		    			
	                                                		    		}
	                                                		    				  
	                                                		    			if(Commands.resultekhtarchat.contains("khali")){
	                                                		    				
	                                                		    				G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher) ;

	                                                		    			} 
	                                                		    			
	                                                		    			if(Commands.resultekhtarchat.contains("ekhtarchatok")){

	                                                		    				G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher) ;

	                                                		    			}

	                                                		        }
	                                                		      });
	                                                		  }
	                                                		});
	                                                		t.start();
	                                                	
	                                                } catch (ActivityNotFoundException e) {
	                                                    
	                                                } catch (Exception e) {
	                                                   
	                                                }
		                                    	  
		                                          // Closes the confirmation right after starting the
		                                          // thread.
		                                          dialog01.dismiss();

		                                      }
		                                  });
		      								
		      								dialog01.show();
		      						
	                              } else {
	                                  
	                                  G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher) ;
	                                  
	                              }
		                              
		                          }
		                      });
		                      
		                    // Shown only if building the dialog threw nothing. Any exception is
		                    // caught and printed below, and no dialog appears.
		                    dialog.show();
		                  
		            	} catch (Exception e) {
							e.printStackTrace();
		            	}

		            
		            // Returning false reports the long press as not consumed.
		            return false;
		            }
		        });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

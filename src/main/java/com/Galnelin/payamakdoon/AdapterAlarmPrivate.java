/*
 * Binds a list of private-message records (StructNazar) to rows that show the sender's and
 * recipient's names and avatars, a send time and the message text, each decrypted with G.crypto
 * before display. getView reuses recycled rows through ViewHolder, and ViewHolder.fill rebinds
 * every action on each bind: open either profile, copy the text, edit it, delete it, remove a
 * warning, or reply. Each network action builds a NameValuePair list with the stored email and
 * password, runs a Commands call on a new thread, then posts back through a Handler created on the
 * UI thread to read the matching Commands result string and show a toast. Login state, credentials
 * and request lists are static fields shared by every row, so fill copies them from G on each
 * bind.
 */
package com.Galnelin.payamakdoon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.Galnelin.imageloadercashe.ImageLoaderSmall;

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
 * ArrayAdapter whose rows use R.layout.adapter_private_old; a successful delete or warning removal
 * calls remove on the adapter, which refreshes the list.
 */
public class AdapterAlarmPrivate extends ArrayAdapter<StructNazar> 
{

	/**
	 * Current user's id, copied from G.userids on every bind; the delete and edit handlers read it
	 * at click time and refuse to act while it is zero.
	 */
	static int	myid;
	private static String	myusername;
	private static String	myax;
	
	/**
	 * Avatar loaders for the two sides of a row; because they are static, constructing another
	 * adapter replaces the pair used by every holder.
	 */
	public static ImageLoaderSmall imguserfrom;
	public static ImageLoaderSmall imguserto;
	

	private static String image_urlfrom, image_urlto;

	/**
	 * Request bodies filled in the delete and edit click handlers; delete() copies the delete list
	 * into a final local before its dialog appears.
	 */
	static ArrayList<NameValuePair> paramsdelete, paramsedit;

	private static ArrayList<NameValuePair> paramsekhtarpv;

	/**
	 * Clipboard payload for the copy button on API 11 and up; the NewApi lint is suppressed
	 * because ClipData is only touched after the handler checks the platform version.
	 */
	@SuppressLint({ "NewApi" })
	static ClipData Clip;

	/**
	 * The adapter itself takes the application-wide G.context, while the two image loaders are
	 * built from G.currentActivity at construction time.
	 */
	public AdapterAlarmPrivate(ArrayList<StructNazar> menu)
	{
		super(G.context, R.layout.adapter_private_old, menu);
		imguserfrom = new ImageLoaderSmall(G.currentActivity);
		imguserto = new ImageLoaderSmall(G.currentActivity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		StructNazar item = getItem(position);
		ViewHolder holder;

		// A holder is inflated and tagged only when no recycled view is offered; otherwise the
		// holder stored in the tag is reused, so the findViewById lookups run once per row view.
		if (convertView == null)
		{
			convertView = G.inflater.inflate(R.layout.adapter_private_old, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// fill resets visibility and every listener on each call, because a recycled row still
		// carries the previous item's state and handlers.
		holder.fill(this,item,position);
		return (convertView);
	}

	/**
	 * Caches a row's child views and sets their fonts once; fill then binds one StructNazar and
	 * wires all the actions to it.
	 */
	static class ViewHolder
	{
		private TextView	userfrom;
		private ImageView	axfrom;
		private TextView	userto;
		private ImageView	axto;
		private TextView	time;

		TextView	txtMatn;
		
		private ImageView	copy;
		private ImageView	ekhtar;
		private ImageView	edit;
		private ImageView	delete;
		private ImageView	ansto ,ansfrom;
		private ImageView	answer;
		
		private LinearLayout  profilefrom,profileto;
		
		/**
		 * Credentials copied from G in fill and sent with the delete, edit and warning-removal
		 * requests.
		 */
		String email,password;

		public ViewHolder(View view)
		{

			// Every id looked up here must exist in adapter_private_old; a missing one yields
			// null, and the font calls below would then throw.
			profilefrom	=	(LinearLayout) 		view.findViewById( R.id.profilefrom);
			profileto	=	(LinearLayout) 		view.findViewById( R.id.profileto);
			
			userfrom	=	(TextView)			view.findViewById(R.id.userfrom);
			axfrom		=	(ImageView)			view.findViewById(R.id.axfrom);
			userto		=	(TextView)			view.findViewById(R.id.userto);
			axto		=	(ImageView)			view.findViewById(R.id.axto);
			
			time		=	(TextView)			view.findViewById(R.id.time);

			userfrom.setTypeface(G.sansm);
			userto.setTypeface(G.sansm);
			time.setTypeface(G.sansl);

			// Names use a fixed 16 sp and the time 10 sp, independent of the body size applied
			// below.
			userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			userto.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

			txtMatn		=	(TextView)		view.findViewById(R.id.txtMatn);
			txtMatn.setTypeface(Main.font);
			// The body's font, size and line spacing come from Main.font, Main.sizes and
			// Main.faseles rather than fixed values.
			txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
			txtMatn.setLineSpacing(Main.faseles,1);
			
			ekhtar        =	(ImageView)		view.findViewById(R.id.ekhtar);
			copy	      =	(ImageView)		view.findViewById(R.id.copy);
			delete        =	(ImageView)		view.findViewById(R.id.delete);
			edit	      =	(ImageView)		view.findViewById(R.id.edit);
			ansto	      =	(ImageView)		view.findViewById(R.id.ansto);
			ansfrom	      =	(ImageView)		view.findViewById(R.id.ansfrom);
			answer        =	(ImageView)		view.findViewById(R.id.answer);

		}

		/**
		 * The whole body sits in a try that prints and swallows any exception, so a failure while
		 * binding one row does not stop the list from drawing.
		 */
		public void fill(final ArrayAdapter<StructNazar> adapter , final StructNazar item,int position)
		{
			try
			{
				// Re-read from G on every bind, so the click handlers see the login state and
				// credentials current at the row's last bind.
				myid		=	G.userids;
				myusername	=	G.usernames;
				myax		=	G.imageusers;

				email = G.emails;
				password = G.passwords;

				// Both markers start hidden, and nothing else in fill shows them again.
				ansfrom.setVisibility(View.GONE);	
				ansto.setVisibility(View.GONE);	
				
				// The single bar is the non-short-circuit boolean OR: every operand is evaluated,
				// but the result is the same as with ||. The reply button shows only when the
				// item's userid is 20 or 25.
				if((item.userid==20)|(item.userid==25))
				{
					answer.setVisibility(View.VISIBLE);
					
				}
				else
				{
					answer.setVisibility(View.GONE);
				}
				
				// Warning removal, and editing in the same way below, are hidden when either pmid
				// or userid is 20 or 25 and shown otherwise.
				if((item.pmid==20)|(item.pmid==25)|(item.userid==20)|(item.userid==25))
				{
					ekhtar.setVisibility(View.GONE);
				}
				else
				{
					ekhtar.setVisibility(View.VISIBLE);
				}
				
				
				if((item.pmid==20)|(item.pmid==25)|(item.userid==20)|(item.userid==25))
				{
					edit.setVisibility(View.GONE);
				}
				else
				{
					edit.setVisibility(View.VISIBLE);
				}
			
				// Every displayed string is stored armored and decrypted here. If any decryption
				// throws, the rest of this block is skipped, so later fields keep what the
				// recycled view last showed and the profile listeners are not rebound.
				try 
				{
					userfrom.setText(" از : "+ G.crypto.armorDecrypt(item.username));
			
					// An empty stored image name selects the default G.USERPIC; otherwise the
					// decrypted name is appended to G.DOWNLOADUSER, e.g. a name that decrypts to
					// a.jpg gives G.DOWNLOADUSER followed by a.jpg.
					if (!(item.imageuser.equals("")))
					{
						image_urlfrom=G.DOWNLOADUSER+G.crypto.armorDecrypt(item.imageuser);
						imguserfrom.DisplayImage(image_urlfrom, axfrom);
					} else 
					{
						image_urlfrom= G.USERPIC;
						imguserfrom.DisplayImage(image_urlfrom, axfrom);
					}
				
					// The recipient's name is read from descs and its picture from lastlogin,
					// using the same empty-name rule as the sender.
					userto.setText(" به : "+G.crypto.armorDecrypt(item.descs));

					if (!(item.lastlogin.equals("")))
					{
						image_urlto=G.DOWNLOADUSER+G.crypto.armorDecrypt(item.lastlogin);
						imguserto.DisplayImage(image_urlto, axto);
					} else 
					{
						image_urlto= G.USERPIC;
						imguserto.DisplayImage(image_urlto, axto);
					}
					
					time.setText(G.timeset(item.datesend));
					txtMatn.setText(G.crypto.armorDecrypt(item.nazarmatn));

					// The sender profile gets pmid together with the still-armored username and
					// imageuser, plus empty strings and zeros for the other extras;
					// FLAG_ACTIVITY_NEW_TASK is set on the intent.
					profilefrom.setOnClickListener(new View.OnClickListener() 
					{
						@Override  
						public void onClick(View arg0) 
						{
							Intent intprofile = new Intent( G.currentActivity,ViewProfile.class);
							intprofile.putExtra("userid",item.pmid);
							intprofile.putExtra("username",item.username);
							intprofile.putExtra("userimage",item.imageuser);
							intprofile.putExtra("profileimage","");
							intprofile.putExtra("desc","");
							intprofile.putExtra("point",0);
							intprofile.putExtra("send",0);
							intprofile.putExtra("follow",0);
							intprofile.putExtra("follower",0);
							intprofile.putExtra("admin",0);
							intprofile.putExtra("tagtab",0);
							intprofile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intprofile);
						}
					});
 
					// Mirrors the sender handler, using userid, descs and lastlogin, so this
					// side's profile id is the item's userid.
					profileto.setOnClickListener(new View.OnClickListener() 
					{
						@Override  
						public void onClick(View arg0) 
						{
							Intent intprofile = new Intent( G.currentActivity,ViewProfile.class);
							intprofile.putExtra("userid",item.userid);
							intprofile.putExtra("username",item.descs);
							intprofile.putExtra("userimage",item.lastlogin);
							intprofile.putExtra("profileimage","");
							intprofile.putExtra("desc","");
							intprofile.putExtra("point",0);
							intprofile.putExtra("send",0);
							intprofile.putExtra("follow",0);
							intprofile.putExtra("follower",0);
							intprofile.putExtra("admin",0);
							intprofile.putExtra("tagtab",0);
							intprofile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							G.currentActivity.startActivity(intprofile);
						}
					});
				
				} 
				catch (InvalidKeyException e)
				{
					e.printStackTrace();
				} 
				catch (NoSuchAlgorithmException e)
				{
					e.printStackTrace();
				} 
				catch (NoSuchPaddingException e)
				{
					e.printStackTrace();
				} 
				catch (IllegalBlockSizeException e)
				{
					e.printStackTrace();
				} 
				catch (BadPaddingException e)
				{
					e.printStackTrace();
				}
				catch (InvalidAlgorithmParameterException e)
				{
					e.printStackTrace();
				}
				// Delete requires myid to be nonzero. It fills the static paramsdelete with the
				// message id and credentials, then hands off to delete(), which asks for
				// confirmation before anything is sent.
				delete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (myid != 0)
						{
							paramsdelete = new ArrayList<NameValuePair>();
							paramsdelete.add(new BasicNameValuePair("pvid",""+item.nazarid));
							paramsdelete.add(new BasicNameValuePair("userid",""+myid));
							paramsdelete.add(new BasicNameValuePair("email",""+email));
							paramsdelete.add(new BasicNameValuePair("password",""+password));

							delete(G.currentActivity,adapter,item);
						} else
						G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",
								R.drawable.ic_launcher);
					}
				});

				// Edit opens a dialog prefilled with the decrypted body; if decryption fails, only
				// the prefill is lost and the dialog still opens.
				edit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (myid != 0)
						{
							// The dialog is built on G.currentActivity because a Dialog needs an
							// activity window, not the application context.
							final Dialog	dialog	= new Dialog(G.currentActivity);
							dialog	.setTitle("ویرایش پیام ...       ");
							dialog	.setContentView(R.layout.custom_dialog3);

							final EditText txt	=	(EditText) dialog	.findViewById(R.id.txt);
							Button	btn01 		=	(Button) dialog	.findViewById(R.id.btn01);
							Button	btn02 		=	(Button) dialog	.findViewById(R.id.btn02);

							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							txt.setLineSpacing(10,1);

							try 
							{
								txt.setText(G.crypto.armorDecrypt(item.nazarmatn));
							} 
							catch (InvalidKeyException e1)
							{
								e1.printStackTrace();
							} 
							catch (NoSuchAlgorithmException e1)
							{
								e1.printStackTrace();
							} 
							catch (NoSuchPaddingException e1)
							{
								e1.printStackTrace();
							} 
							catch (IllegalBlockSizeException e1)
							{
								e1.printStackTrace();
							} 
							catch (BadPaddingException e1)
							{
								e1.printStackTrace();
							}
							catch (InvalidAlgorithmParameterException e1)
							{
								e1.printStackTrace();
							}

							btn01.setText(" بی خیال !!! ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							btn01.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog.dismiss();
								}
							});

							btn02.setText("  موافقم  ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							btn02.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Length is counted in chars: more than 300 or exactly zero is
									// rejected with a toast and nothing is sent, e.g. 301 chars
									// stops here while 300 goes through.
									if (txt.getText().toString().length() > 300)
									{
										G.showCustomToast(" اندازه پیام بیش از 300 کاراکتر است !!!",
												R.drawable.ic_launcher);
									} else if (txt.getText().toString().length() == 0)
									{
										G.showCustomToast(" متن پیام خالی است !!!",
												R.drawable.ic_launcher);
									} else
									{
										// The new body is encrypted before sending. If encryption
										// throws, the list holds only pvid, and the worker below
										// still runs with that partial list.
										try
										{
											paramsedit = new ArrayList<NameValuePair>();
											paramsedit.add(new BasicNameValuePair("pvid",""+item.nazarid));
											paramsedit.add(new BasicNameValuePair("mailmatn",G.crypto.armorEncrypt(txt.getText().toString())));
											paramsedit.add(new BasicNameValuePair("userid",""+myid));
											paramsedit.add(new BasicNameValuePair("email",""+email));
											paramsedit.add(new BasicNameValuePair("password",""+password));
										} 
										catch (InvalidKeyException e)
										{
											e.printStackTrace();
										} 
										catch (NoSuchAlgorithmException e)
										{
											e.printStackTrace();
										} 
										catch (NoSuchPaddingException e)
										{
											e.printStackTrace();
										} 
										catch (IllegalBlockSizeException e)
										{
											e.printStackTrace();
										} 
										catch (BadPaddingException e)
										{
											e.printStackTrace();
										}
										catch (InvalidAlgorithmParameterException e)
										{
											e.printStackTrace();
										}

										try 
										{
											// The Handler is created here on the UI thread, so the
											// posted callback runs there and may touch views and
											// show toasts, while editpv blocks on the worker
											// thread.
											final Handler mHandler = new Handler();
											new Thread(new Runnable() 
											{
												public void run()
												{
													// editpv stores the server reply in
													// Commands.resulteditpv, which the posted callback
													// reads once the call returns.
													Commands.editpv(paramsedit);
													mHandler.post(new Runnable()
													{
														public void run()
														{
															// Only a reply containing editpvok counts as
															// success: the row text is replaced with the plain
															// edited text and the dialog closes. khali or any
															// other reply leaves the dialog open with an error
															// toast.
															if (Commands.resulteditpv.contains("editpvok"))
															{
																G.showCustomToast(" پیام ویرایش گردید .",R.drawable.ic_launcher);
																txtMatn.setText(txt.getText().toString());
																dialog.dismiss();
															} 
															else if (Commands.resulteditpv.contains("khali"))
																G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
															else
																G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}
													});
												}
											}).start();
										} catch (android.content.ActivityNotFoundException ex)
										{

										} catch (Exception e)
										{

										}

									}
								}
							});
							dialog.show();
						} else
						
							G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				});

				// Copies the decrypted body, using ClipData and the primary clip on API 11 and up
				// and the older text clipboard below that.
				copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0)
					{
						try
						{
							if (G.currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
							{
								Clip = ClipData.newPlainText("text","" + G.crypto.armorDecrypt(item.nazarmatn));
								G.Clipboard_sdk1.setPrimaryClip(Clip);
							} else
								G.Clipboard_sdk2.setText("" + G.crypto.armorDecrypt(item.nazarmatn));
						} 
						catch (InvalidKeyException e)
						{
							e.printStackTrace();
						} 
						catch (NoSuchAlgorithmException e)
						{
							e.printStackTrace();
						} 
						catch (NoSuchPaddingException e)
						{
							e.printStackTrace();
						} 
						catch (IllegalBlockSizeException e)
						{
							e.printStackTrace();
						} 
						catch (BadPaddingException e)
						{
							e.printStackTrace();
						}
						catch (InvalidAlgorithmParameterException e)
						{
							e.printStackTrace();
						}

						G.showCustomToast("متن نظر در حافظه کپی گردید ...", R.drawable.ic_launcher);
					}
				});

				// The request list lives in this listener instance and is rebuilt on every press
				// from pvid and the credentials; a confirmation dialog comes before anything is
				// sent.
				ekhtar.setOnClickListener(new View.OnClickListener() 
				{
     				private ArrayList<NameValuePair>	paramsekhtar;
					private int tagekhtar = 0;
					@Override
					public void onClick(View arg0) 
					{
						if (G.userids != 0) 
						{
							tagekhtar = 0;
							final Handler mHandler = new Handler();

							paramsekhtar = new ArrayList<NameValuePair>();
							paramsekhtar.add(new BasicNameValuePair("pvid",""+item.nazarid));
							paramsekhtar.add(new BasicNameValuePair("email",""+email));
							paramsekhtar.add(new BasicNameValuePair("password",""+password));

							final Dialog dialog01 = new Dialog(G.currentActivity);
							dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog01.setContentView(R.layout.custom_dialog2);

							TextView txt = (TextView) dialog01.findViewById(R.id.txt);
							txt.setText("در صورتیکه اخطار این پیام بدون دلیل ثبت شده است ، اخطار حذف گردد  .");
							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							txt.setLineSpacing(10, 1);

							Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
							Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

							btn01.setText(" انصراف ");
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn01.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v) 
								{
									dialog01.dismiss();
								}
							});

							btn02.setText(" حذف اخطار ");
							btn02.setTypeface(G.sansl);
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							btn02.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The request runs on a worker thread, and the dialog is
									// dismissed as soon as that thread starts, not when the reply
									// arrives.
									try
									{
										new Thread(new Runnable()
										{
											public void run()
											{
												Commands.delekhtarpv(paramsekhtar);

												mHandler.post(new Runnable()
												{
													public void run()
													{
														// The three checks are separate ifs, so a reply
														// containing several markers shows several toasts;
														// only delekhtarok removes the row from the adapter.
														if (Commands.resultdelekhtarpv.contains("code"))

														{
															G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}

														if (Commands.resultdelekhtarpv.contains("khali"))

														{
															G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
														}

														if (Commands.resultdelekhtarpv.contains("delekhtarok")) {
															G.showCustomToast(" اخطار حذف گردید .",R.drawable.ic_launcher);

															adapter.remove(item);
														}

													}
												});
											}
										}).start();

									} 
									catch (android.content.ActivityNotFoundException ex) 
									{

									} catch (Exception e)
									{

									}
									dialog01.dismiss();
								}
							});
							dialog01.show();
						} else
							G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!",R.drawable.ic_launcher);
					}
				});

				// Reply is reachable only on items whose userid is 20 or 25, as set by the
				// visibility check in fill. The dialog and request list are fields so the nested
				// callbacks can reach them.
				answer.setOnClickListener(new View.OnClickListener()
				{
					Dialog dialoglogin;
					ArrayList<NameValuePair> paramsprivate;
					@Override
					public void onClick(View arg0)
					{
						try
						{
							// A fresh dialog is built on every press and stored in the field, so
							// the send callback dismisses the dialog that is actually showing.
							dialoglogin = new Dialog(G.currentActivity);
							dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialoglogin.setContentView(R.layout.custom_dialog8);

							final EditText txt		=	(EditText)	dialoglogin.findViewById(R.id.txt);

							final TextView counter		=	(TextView)	dialoglogin.findViewById(R.id.counter);
							Button			btn02	=	(Button)	dialoglogin.findViewById(R.id.btn02);
							TextView userfrom	=	(TextView)	dialoglogin.findViewById(R.id.userfrom);
							ImageView axfromDialog	=	(ImageView)	dialoglogin.findViewById(R.id.axfrom);
							userfrom.setTypeface(G.sansm);
							userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
							
							Button			btn01 = (Button) dialoglogin.findViewById(R.id.btn01);
							final LinearLayout keyslogin	=	(LinearLayout)	dialoglogin.findViewById(R.id.keyslogin);

							// The loading animation stands in for the button row while a send is
							// in flight and starts hidden.
							final GifMovieView gifloading	=	(GifMovieView)	dialoglogin.findViewById(R.id.loading);
							gifloading.setMovieResource(R.drawable.loading);
							gifloading.setVisibility(View.GONE);

							txt.setTypeface(G.sans);
							txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							counter.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

							btn02.setTypeface(G.sansl);
							btn02.setText("ارسال");
							btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

							counter.setTypeface(G.sansl);
							counter.setText("( 300" + " / " + "0" + " )");
							
					       try
							{
					    	   // The dialog labels the row's recipient side, descs and lastlogin,
					    	   // as the message giver, using the same default-picture rule as the
					    	   // row.
					    	   userfrom.setText("پیام دهنده : "+G.crypto.armorDecrypt(item.descs));
					       
								ImageLoaderSmall imgusersender = new ImageLoaderSmall(G.currentActivity);
								if (!(item.lastlogin.equals("")))
								{
									String image_url = G.DOWNLOADUSER+ G.crypto.armorDecrypt(item.lastlogin);

									imgusersender.DisplayImage(image_url,axfromDialog);
								} else
								{
									String image_url = G.USERPIC;
									imgusersender.DisplayImage(image_url,axfromDialog);
								}
							} 
							catch (InvalidKeyException e)
							{
								e.printStackTrace();
							} 
							catch (NoSuchAlgorithmException e)
							{
								e.printStackTrace();
							} 
							catch (NoSuchPaddingException e)
							{
								e.printStackTrace();
							} 
							catch (IllegalBlockSizeException e)
							{
								e.printStackTrace();
							} 
							catch (BadPaddingException e)
							{
								e.printStackTrace();
							}
							catch (InvalidAlgorithmParameterException e)
							{
								e.printStackTrace();
							}


							txt.addTextChangedListener(new TextWatcher()
							{

								public void beforeTextChanged(CharSequence s,int start, int before, int count) 
								{

								}

								// Rewrites the counter as the current length against 300 and
								// switches its color once the length passes 300, e.g. 301 chars
								// turns it to the warning color; typing itself is not limited.
								public void onTextChanged(CharSequence s,int start, int before, int count)
								{
									counter	.setText("( " + "300" + " / " + txt	.length()+ " )");

									if (txt	.length() > 300)
									
										counter.setTextColor(Color
												.parseColor("#d32f2f"));
									
									else
										counter.setTextColor(Color
												.parseColor("#336666"));

								}

								public void afterTextChanged(Editable s)
								{

								}
							});

							btn02.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// Same limits as editing: more than 300 chars or an empty text
									// shows a toast and sends nothing.
									if (txt.getText().toString().length() > 300)
									{
										G.showCustomToast(" اندازه پیام خصوصی بیش از 300 کاراکتر است !!!",
												R.drawable.ic_launcher);
									}
									
									else if (txt.getText().toString().length() == 0)
									{
										G.showCustomToast(" متن پیام خالی است !!!", R.drawable.ic_launcher);
									} 
									else
									{
										try 
										{
											paramsprivate = new ArrayList<NameValuePair>();
											paramsprivate.add(new BasicNameValuePair("password", G.passwords));
											paramsprivate.add(new BasicNameValuePair("email", G.emails));
											
											// A line with a code is appended to the sent body: the
											// last three characters of one G.RandNums() result,
											// then twice the user id, then the last three of
											// another result. For results ending 482 and 915 with
											// user id 7 this gives 48214915. RandNums must return
											// at least three characters, or substring throws.
											paramsprivate.add(new BasicNameValuePair("mailmatn",G.crypto.armorEncrypt(txt.getText().toString()+"\nکد:"+
													G.RandNums().substring(G.RandNums().length()-3)+
													(G.userids * 2)+G.RandNums().substring(G.RandNums().length()-3))));
											
											// fromid is the item's userid and toid its pmid,
											// matching the profile ids used for the row's
											// recipient and sender sides.
											paramsprivate.add(new BasicNameValuePair("fromid",""+item.userid));
											paramsprivate.add(new BasicNameValuePair("toid",""+item.pmid));

										} 
										catch (InvalidKeyException e)
										{
											e.printStackTrace();
										} 
										catch (NoSuchAlgorithmException e)
										{
											e.printStackTrace();
										} 
										catch (NoSuchPaddingException e)
										{
											e.printStackTrace();
										} 
										catch (IllegalBlockSizeException e)
										{
											e.printStackTrace();
										} 
										catch (BadPaddingException e)
										{
											e.printStackTrace();
										} 
										catch (InvalidAlgorithmParameterException e)
										{
											e.printStackTrace();
										}
										
										// Hides the buttons and shows the loader until the reply
										// arrives; the callback restores both whatever the
										// outcome.
										gifloading.setVisibility(View.VISIBLE);
										keyslogin.setVisibility(View.GONE);

										final Handler mHandler = new Handler();

										new Thread(new Runnable()
										{
											public void run()
											{
												Commands.sendprivatekhas(paramsprivate);

												mHandler.post(new Runnable() 
												{
													public void run()
													{

														try 
														{

															// Only privateok closes the dialog; khali and code
															// each show their own toast and leave it open for
															// another try.
															if (Commands.resultprivatekhas.contains("privateok")) 
															{
																G.showCustomToast("پیام شما به کاربر ارسال گردید !!!", R.drawable.ic_launcher);
																dialoglogin.dismiss();

															} 
															
															if (Commands.resultprivatekhas.contains("khali")) 
															{
																G.showCustomToast("اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!",R.drawable.ic_launcher);

															}
															
															if (Commands.resultprivatekhas.contains("code")) 
															{
																G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);

															}

															gifloading.setVisibility(View.GONE);
															keyslogin.setVisibility(View.VISIBLE);

														} catch (Exception e) 
														{
															e.printStackTrace();
														}
														
														
													}
												});
											}
										}).start();
									}
								}
							});
							
							btn01.setTypeface(G.sansl);
							btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							btn01.setText("انصراف");
							btn01.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialoglogin.dismiss();
								}
							});
					
							dialoglogin.show();
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch (Exception	e) 
			{
				e.printStackTrace();
				
			}
		}

	}

	/**
	 * This shows a confirmation dialog and sends the request from paramsdelete only after the
	 * delete button is pressed. The dialog closes once the request is sent.
	 */
	public static void delete(final Context con, final ArrayAdapter<StructNazar> adapter,
			final StructNazar item)
	{
		try
		{
			// The static list is copied now, so a later delete press on another row, which
			// reassigns paramsdelete, cannot change what this dialog sends.
			final ArrayList<NameValuePair> params = paramsdelete;
			final Dialog dialog01 = new Dialog(con);
			dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog01.setContentView(R.layout.custom_dialog2);

			TextView txt = (TextView) dialog01.findViewById(R.id.txt);
			txt.setText("اخطار : در صورت حذف پیام خصوصی ، به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
			txt.setTypeface(G.sans);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			txt.setLineSpacing(10,1);

			Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
			Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

			btn01.setText(" انصراف ");
			btn01.setTypeface(G.sansl);
			btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn01.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog01.dismiss();
				}
			});

			btn02.setText("  حذف  ");
			btn02.setTypeface(G.sansl);
			btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			btn02.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {

					try {
						// Created on the UI thread from the click, so the result callback runs
						// there and can update the adapter.
						final Handler mHandler = new Handler();
						new Thread(new Runnable()
						{
							public void run()
							{
								Commands.deletepv(params);
								mHandler.post(new Runnable()
								{
									public void run()
									{
										// deleteok removes the item from the adapter; khali, and
										// any other reply including an empty one, only shows an
										// error toast.
										if (Commands.resultdeletepv.contains("deleteok"))
										{
											G.showCustomToast(" پیام حذف گردید .",R.drawable.ic_launcher);
											adapter.remove(item);
										} else if (Commands.resultdeletepv.contains("khali"))
											G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
										else
											G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!",R.drawable.ic_launcher);
									}
								});
							}
						}).start();
					} catch (android.content.ActivityNotFoundException ex)
					{

					} catch (Exception e)
					{

					}
					// Dismissal runs right after the worker starts, so the outcome is reported
					// later only by toast.
					dialog01.dismiss();
				}
			});
			dialog01.show();
		}
		catch (Exception	e) 
		{
			e.printStackTrace();
			
		}

	}

   
}

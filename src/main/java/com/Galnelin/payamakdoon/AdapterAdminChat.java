/*
 * Binds StructChat chat messages to rows of the adapter_chat layout, drawing each one as a bubble
 * from the signed-in user or from another user. getView inflates a row or reuses one, caches its
 * views in a ViewHolder, and then calls ViewHolder.fill. fill picks the side by comparing the
 * message's userid with G.userids, decrypts avatar paths and names through G.crypto.armorDecrypt,
 * and shows text, a sticker or a picture depending on chimage. Tapping an avatar opens ViewProfile
 * and tapping a picture opens ViewImage. A long press opens a dialog whose answer button fills
 * GapManage's static reply fields, and the rotate animation and URL fields are static and shared
 * by every row.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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

public class AdapterAdminChat extends ArrayAdapter<StructChat> {
	/**
	 * Loaded by the list constructor and shared by all rows; a repeat count of 1 makes each start
	 * play the rotation twice.
	 */
	static Animation rotate;
    /**
     * Scratch values overwritten on every fill call, so they only ever hold the URL or avatar of
     * the last row bound.
     */
    private static String image_urlfrom,image_url_pv,myax;
    /**
     * Refreshed from G.userids at the start of each fill, so a login change is picked up the next
     * time rows are bound.
     */
    private static int myid;
    /**
     * ArrayAdapter reads the given list directly, so items added to it show after
     * notifyDataSetChanged.
     */
    public AdapterAdminChat(ArrayList<StructChat> pv) {
        super(G.context, R.layout.adapter_chat, pv);
        rotate= AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        rotate.setRepeatCount(1);
    }
    /**
     * The context argument is not read; G.context is passed to the superclass instead.
     */
    public AdapterAdminChat(Context context, StructChat[] p) {
        super(G.context, R.layout.adapter_chat, p);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructChat struct = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // stored in the tag; a reused row gets its holder back from that tag.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_chat, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, because a recycled row still carries the previous message's
        // visibility, backgrounds and click listeners.
        holder.fill(this, struct, position);

        return convertView;
    }

    /**
     * Static nested class, so it holds no adapter reference. The dialog button fields are
     * reassigned on each long press.
     */
    static class ViewHolder {

        private RelativeLayout me, you;
        private ImageView axme, axyou, youonoff, sticker;
        private TextView time, karbarname, username, tanswer;
        private EmojiconTextView txtMatn;
        private LinearLayout back, answer;
        ImageView ekhtar,copy,delete,edit,keyanswer;
        AspectRatioImageView pvimage;
        /**
         * Looks up views once per inflated row and applies fonts and sizes. Main.sizes and
         * Main.faseles are read only here, so later changes affect only newly inflated rows.
         */
        public ViewHolder(View view) {

            me = (RelativeLayout) view.findViewById(R.id.me);
            you = (RelativeLayout) view.findViewById(R.id.you);
            axme = (ImageView) view.findViewById(R.id.axme);
            axyou = (ImageView) view.findViewById(R.id.axyou);
            time = (TextView) view.findViewById(R.id.time);
            time.setTypeface(G.sansl);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            txtMatn = (EmojiconTextView) view.findViewById(R.id.txtMatn);
            txtMatn.setTypeface(Main.font);
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
            txtMatn.setLineSpacing(Main.faseles, 1f);
            youonoff = (ImageView) view.findViewById(R.id.youonoff);
            sticker = (ImageView) view.findViewById(R.id.sticker);
            back = (LinearLayout) view.findViewById(R.id.back);
            pvimage = (AspectRatioImageView) view.findViewById(R.id.pvimage);
            answer = (LinearLayout) view.findViewById(R.id.answer);
            karbarname = (TextView) view.findViewById(R.id.karbarname);
            username = (TextView) view.findViewById(R.id.username);
            tanswer = (TextView) view.findViewById(R.id.tanswer);
            karbarname.setTypeface(G.sansm);
            username.setTypeface(G.sansm);
            tanswer.setTypeface(G.sansl);
            karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        }

        /**
         * The adapter and position parameters are not read; everything comes from the struct and
         * the G globals.
         */
        public void fill(ArrayAdapter<StructChat> adapter, final StructChat struct, final int position) {
            // Any runtime failure, such as a null field in the struct, is printed and leaves the
            // row partly filled.
            try {
            	myid=G.userids;
            	myax=G.imageusers;
                // Own-message test: with G.userids 12 and struct.userid 12, the me block is shown
                // with the msgin background pinned left; any other id takes the else branch.
                if(struct.userid==myid){
                	try {
						me.setVisibility(View.VISIBLE);
						you.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgin);
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                	// -1 is RelativeLayout.TRUE. New params are built on every bind, so the
	                	// right alignment from a previous bind of this row is dropped.
	                	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
	                	back.setLayoutParams(params);
						// An empty stored avatar uses the default G.USERPIC; otherwise the
						// decrypted path is appended to G.DOWNLOADUSER.
						if(!myax.equals("")){
							image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(myax);
							G.imguser.DisplayImage(image_urlfrom, axme);
	                	}else{
	                		image_urlfrom=G.USERPIC;
		                	G.imguser.DisplayImage(image_urlfrom, axme);
	                	}
	                	// Opens the signed-in user's profile from the G globals, not from the
	                	// message fields.
	                	me.setOnClickListener(new View.OnClickListener() {
		                	@Override
			                public void onClick(View v) {
				                Intent intent=new Intent(G.currentActivity,ViewProfile.class);
				                intent.putExtra("userid",  G.userids);
							    intent.putExtra("username", G.usernames);
							    intent.putExtra("userimage", G.imageusers);
							    intent.putExtra("profileimage", G.imageprofiles);
							    intent.putExtra("desc", G.descs);
							    intent.putExtra("point", G.points);
							    intent.putExtra("send", G.sends);
							    intent.putExtra("follow", G.follows);
							    intent.putExtra("follower",G.followers);
							    intent.putExtra("admin",G.admins);
							    intent.putExtra("tagtab", 0);
					            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					            G.currentActivity.startActivity(intent);			
							}
						});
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
                }else{
                	try {
						you.setVisibility(View.VISIBLE);
						me.setVisibility(View.GONE);
						back.setBackgroundResource(R.drawable.msgout);
						RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	                	params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
	                	back.setLayoutParams(params2);
	                	if(!struct.imageuser.equals("")){
	                		image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(struct.imageuser);
		                	G.imguser.DisplayImage(image_urlfrom, axyou);
	                	}else{
	                		image_urlfrom=G.USERPIC;
		                	G.imguser.DisplayImage(image_urlfrom,axyou);
	                	}
	                	// The online icon is shown first and then decided by G.timeless on
	                	// lastlogin and datenow: true keeps it, false hides it.
	                	youonoff.setVisibility(View.VISIBLE);
                		youonoff.setImageResource(R.drawable.useronline);
						if(G.timeless(struct.lastlogin, struct.datenow)){
	                		youonoff.setVisibility(View.VISIBLE);
		                	youonoff.setImageResource(R.drawable.useronline);
	                	}else{
	                		youonoff.setVisibility(View.GONE);
	                	}
	                	// Only the id, name and still-encrypted image of the sender are passed;
	                	// the other profile extras are sent as empty strings or zero.
	                	you.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    	Intent intent=new Intent(G.currentActivity,ViewProfile.class);
			                    intent.putExtra("userid",  struct.userid);
							    intent.putExtra("username",  struct.username);
							    intent.putExtra("userimage",  struct.imageuser);
							    intent.putExtra("profileimage", "");
							    intent.putExtra("desc", "");
							    intent.putExtra("point", 0);
							    intent.putExtra("send", 0);
							    intent.putExtra("follow", 0);
							    intent.putExtra("follower",0);
							    intent.putExtra("admin",0);
							    intent.putExtra("tagtab", 0);
							    intent.putExtra("tagtab", 0);
						     	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    	G.currentActivity.startActivity(intent);		
					    	} 
					    });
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
                // The message text is set as stored, unlike username, which is decrypted.
                time.setText(G.timepm(struct.datesend, struct.datenow));
                txtMatn.setText(struct.chmatn);
                // On any decryption failure the name is blanked, so a recycled row does not keep
                // the previous sender's name.
                try {
                	username.setText(G.crypto.armorDecrypt(struct.username));
                } catch (Exception e) {
                	username.setText("");
                	e.printStackTrace();
                }
                // The reply preview shows only when answermatn is non-empty. If karbarname fails
                // to decrypt, the label keeps whatever text it had.
                if(struct.answermatn.length()>0){
                	answer.setVisibility(View.VISIBLE);
                	try {
						karbarname.setText(G.crypto.armorDecrypt(struct.karbarname));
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
                	// Text of 26 characters or fewer is shown whole. A 30-character reply becomes
                	// its first 25 characters plus " ...".
                	if(struct.answermatn.length()>26){
                		tanswer.setText(struct.answermatn.substring(0,25)+" ...");
                	}else{
                 		tanswer.setText(struct.answermatn);
                	 }
                }else{
                	answer.setVisibility(View.GONE);
                }
                    	
                // The non-short-circuit & evaluates all three tests. ch3 is true for any non-null
                // string, so media is shown unless chimage is "" or "null". A null chimage throws
                // at ch1 and is caught by the outer handler.
                boolean ch1=!struct.chimage.equals("") ,
		    	        ch2=!struct.chimage.equals("null"),
		    	        ch3=!struct.chimage.equals(null) ;
		    	if (ch1 & ch2  & ch3 ){
		    		String st=struct.chimage;
		    		// Any path containing "Stikers" is loaded from G.DOWNLOADSTICKER into the
		    		// sticker view, with text and picture hidden.
		    		if(st.contains("Stikers")){
		    			txtMatn.setVisibility(View.GONE);
		    			pvimage.setVisibility(View.GONE);
		    			sticker.setVisibility(View.VISIBLE);
		    			image_url_pv =G.DOWNLOADSTICKER+st;
		    			G.imgpm.DisplayImage(image_url_pv, sticker);
		    			back.setBackgroundResource(R.drawable.hichi);
		    		}else{
		    			sticker.setVisibility(View.GONE);
		    			// A picture with a caption keeps the msgin or msgout bubble. A picture
		    			// without text hides the text view and switches the background to hichi.
		    			if(struct.chmatn.length()>0){
			    			txtMatn.setVisibility(View.VISIBLE);
						}else{
							txtMatn.setVisibility(View.GONE);
							back.setBackgroundResource(R.drawable.hichi);
						}
		    			pvimage.setVisibility(View.VISIBLE);
		    			image_url_pv =G.DOWNLOADGROUP+st;
		    			G.imgpm.DisplayImage(image_url_pv, pvimage);
		    		}
		    		
		    	}else{
		    		// Plain text: both media views are hidden and the background chosen by the
		    		// side branch stays.
		    		txtMatn.setVisibility(View.VISIBLE);
		    		pvimage.setVisibility(View.GONE);
	    			sticker.setVisibility(View.GONE);
		    	}
		    	// Set on every bind; when pvimage is hidden for a sticker or text message it
		    	// cannot be tapped.
		    	pvimage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Plays the shared static animation, so every row restarts the same
						// Animation object.
						pvimage.startAnimation(rotate);
						Intent i = new Intent(G.currentActivity,ViewImage.class);
		    			i.putExtra("img", G.DOWNLOADGROUP+struct.chimage);
		    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    G.currentActivity.startActivity(i);		
					}
				});
                // A new dialog is built on each long press. Delete, edit, ekhtar and copy are
                // hidden, leaving the answer button.
                back.setOnLongClickListener(new View.OnLongClickListener() {		
					@Override
					public boolean onLongClick(View v) {
						try{
							final Dialog dialog = new Dialog(G.currentActivity);
						    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    dialog.setContentView(R.layout.custom_dialog_chats);
						    ekhtar = (ImageView) dialog.findViewById(R.id.ekhtar);
						    copy = (ImageView) dialog.findViewById(R.id.icopy); 
						    delete= (ImageView) dialog.findViewById(R.id.delete); 
						    edit = (ImageView) dialog.findViewById(R.id.edit);
						    keyanswer = (ImageView) dialog.findViewById(R.id.answer);
						    delete.setVisibility(View.GONE);
						    edit.setVisibility(View.GONE);				   
						    ekhtar.setVisibility(View.GONE);
						    copy.setVisibility(View.GONE);			    
						    keyanswer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									keyanswer.startAnimation(rotate);
									// Replying needs a non-zero G.userids (logged in) and G.active
									// containing "1". Otherwise a toast asks the user to log in or
									// to activate the account.
									if(G.userids!=0){
										if(G.active.contains("1")){
											dialog.dismiss();
											// Reply state goes into GapManage statics. karbarname
											// gets the username still encrypted, and the sending
											// screen reads these when the reply is posted.
											GapManage.answerid=struct.idchat; 
								    		GapManage.karbarname=struct.username;
								    		GapManage.answermatn=struct.chmatn;
								    		GapManage.txtsendchat.setHint("پاسخ به کاربر ...");
								    		GapManage.answer.setText(struct.chmatn);
								    		GapManage.lans.setVisibility(View.VISIBLE);
						                	// The input must be focusable in touch mode before
						                	// requestFocus succeeds. SHOW_FORCED then opens the
						                	// keyboard on it.
						                	GapManage.txtsendchat.setFocusableInTouchMode(true);
						                	GapManage.txtsendchat.requestFocus();
						                	InputMethodManager imm = (InputMethodManager)G.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						        			imm.showSoftInput(GapManage.txtsendchat, InputMethodManager.SHOW_FORCED);
											}else G.showCustomToast("برای ارسال پاسخ ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
									}else G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
								}
							});
						    dialog.show();
						}catch(Exception e){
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

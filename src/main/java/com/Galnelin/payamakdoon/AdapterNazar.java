/*
 * Turns a list of StructNazar comment records into chat-style rows, each with an avatar, a bubble
 * holding text or a sticker image, a send time, and an optional preview of the comment it answers.
 * getView recycles row views through a ViewHolder, and fill rebinds every widget for the current
 * record. Rows by the logged-in user (G.userids) sit on the left with the user's own avatar. Other
 * rows sit on the right with a story ring and an online dot. A long press opens an action dialog
 * for copy, delete, edit, reply and report. Delete, edit and report send their request on a
 * background thread and show the result as a toast through a main-thread Handler.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
 * Array adapter whose row layout is R.layout.adapter_nazar. Its static fields are shared by every
 * instance and every row, so they work as scratch space and are not per-row state.
 */
public class AdapterNazar extends ArrayAdapter<StructNazar> {

    /**
     * Refreshed from G.userids and G.imageusers at the start of each fill, so they follow the
     * logged-in user even if that user changes between bindings.
     */
    private static int myid;
    private static String myax;

    /**
     * Request parameter lists for the delete, edit and report calls. The background threads read
     * these static fields when they run rather than receiving their own copy.
     */
    static ArrayList<NameValuePair> paramsdelete;
    static ArrayList<NameValuePair> paramsedit;
    static ArrayList<NameValuePair> paramsekhtarnazar;

    /**
     * Spin animation played on a dialog icon when it is tapped. The constructor loads it, so each
     * new adapter replaces the instance shared by all rows.
     */
    static Animation rotate;

    /**
     * Holds the last clip built by the copy action on API levels that support ClipData.
     */
    static ClipData Clip;

    /**
     * Scratch slots for the avatar and sticker URLs built during fill. They are overwritten on
     * every binding and only passed on to the image loaders.
     */
    private static String image_urlfrom;
    private static String image_urlsticker;


    /**
     * Inflates rows with G.context and the adapter_nazar layout, and uses the given list as
     * backing data, so remove() in the delete flow changes that same list.
     */
    public AdapterNazar(ArrayList<StructNazar> data) {
        super(G.context, R.layout.adapter_nazar, data);

        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        // A repeat count of 1 runs the animation one extra time after the first pass, so it plays
        // twice per start.
        rotate.setRepeatCount(1);

    }

    /**
     * Returns the row for position, creating a view and holder only when no recycled view is
     * supplied. The row's content always comes from fill, so a recycled row never keeps the
     * previous record's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructNazar mydata = getItem(position); //data item

        ViewHolder holder;
        // On first use, inflate without attaching to parent (the list view attaches it) and store
        // the holder in the view's tag. The else branch reads it back from there.
        if (convertView == null) { // We must create a View:
            convertView = G.inflater.inflate(R.layout.adapter_nazar, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The adapter is passed in so the delete action can remove this record from the list the
        // adapter shows.
        holder.fill(this,mydata, position);
        return convertView;
    }


    //-----------------------------------------------------------------------------
    static class ViewHolder {

        // The list item:
        private RelativeLayout me;
        private RelativeLayout you;
        private LinearLayout back;
        private ImageView axme;
        private ImageView axyou;
        private TextView time;
        EmojiconTextView txtMatn;
        private LinearLayout answer;
        private TextView karbarname;
        private TextView username;
        private TextView tanswer;
        private ImageView sticker;
        private ImageView youonoff;
        private CircularStoryView circularStoryView;

        /**
         * Icons of the long-press dialog. They are reassigned each time a dialog opens, and the
         * click listeners read them through these fields to start the spin animation.
         */
        ImageView ekhtar;
        ImageView delete;
        ImageView edit;
        ImageView keyanswer;
        ImageView copy;

        // Constructor requires a View:
        public ViewHolder(View item) {

            // Looks up each child view once per inflated row and sets fixed fonts and sizes, so
            // fill only changes content and visibility. The comment text uses the Main.font,
            // Main.sizes and Main.faseles settings that are current when the holder is built.
            me = (RelativeLayout) item.findViewById(R.id.me);
            you = (RelativeLayout) item.findViewById(R.id.you);
            axme = (ImageView) item.findViewById(R.id.axme);
            axyou = (ImageView) item.findViewById(R.id.axyou);
            time = (TextView) item.findViewById(R.id.time);
            time.setTypeface(G.sansl);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);

            txtMatn = (EmojiconTextView) item.findViewById(R.id.txtMatn);
            txtMatn.setTypeface(Main.font);
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP,Main.sizes);
            txtMatn.setLineSpacing(Main.faseles,1);

            youonoff = (ImageView) item.findViewById(R.id.youonoff);
            sticker = (ImageView) item.findViewById(R.id.sticker);

            back = (LinearLayout) item.findViewById(R.id.back);

            answer = (LinearLayout) item.findViewById(R.id.answer);
            karbarname = (TextView) item.findViewById(R.id.karbarname);
            username = (TextView) item.findViewById(R.id.username);
            tanswer = (TextView) item.findViewById(R.id.tanswer);
            karbarname.setTypeface(G.sansm);
            username.setTypeface(G.sansm);
            tanswer.setTypeface(G.sansl);
            karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
            username.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
            tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);

            circularStoryView=(CircularStoryView)item.findViewById(R.id.circular_story_view);
        }

        //-----------------------------------------------------------------------------

        // Take the Java object and "fill" the view.
        public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position) {

            // Every widget whose visibility, background or listener differs between records is set
            // on both sides of each condition, because the row may be a recycled view that still
            // shows an earlier record. Any exception not caught inside is printed by the outer
            // catch, and the rest of that binding is skipped.
            try {

                myid = G.userids;
                myax = G.imageusers;

                // Record authored by the logged-in user: show the "me" block, hide "you", use the
                // msgin bubble and pin the bubble to the parent's left edge.
                if (item.userid == myid)
                {
                    try {

                    me.setVisibility(View.VISIBLE);
                    you.setVisibility(View.GONE);
                    back.setBackgroundResource(R.drawable.msgin);
                    // A fresh LayoutParams is built on each binding so the alignment rule from the
                    // other branch is not carried over on a recycled row.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    back.setLayoutParams(params);

                    // An empty stored image selects the default picture G.USERPIC. Otherwise the
                    // stored value is decrypted with G.crypto.armorDecrypt and appended to
                    // G.DOWNLOADUSER. If decryption throws, control jumps to the catches below, so
                    // the click listener after it is not set on that pass.
                    if (!myax.equals("")){
                        image_urlfrom=G.DOWNLOADUSER+G.crypto.armorDecrypt(myax);
                        G.imguser.DisplayImage(image_urlfrom, axme);
                    } else {
                        image_urlfrom=G.USERPIC;
                        G.imguser.DisplayImage(image_urlfrom, axme);
                    }

                        // Tapping your own avatar opens ViewProfile with the full profile held in
                        // G's globals (points, follows, followers, admin flag and so on). The
                        // activity is started from G.currentActivity with FLAG_ACTIVITY_NEW_TASK.
                        me.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                Intent intenst= new Intent(G.currentActivity,ViewProfile.class);
                                intenst.putExtra("userid", G.userids);
                                intenst.putExtra("username", G.usernames);
                                intenst.putExtra("userimage", G.imageusers);
                                intenst.putExtra("profileimage", G.imageprofiles);
                                intenst.putExtra("desc", G.descs);
                                intenst.putExtra("point", G.points);
                                intenst.putExtra("send", G.sends);
                                intenst.putExtra("follow", G.follows);
                                intenst.putExtra("follower", G.followers);
                                intenst.putExtra("admin", G.admins);
                                intenst.putExtra("tagtab", 0);


                                intenst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(intenst);

                            }
                        });

                } catch (InvalidKeyException e) {
                        // Each crypto failure is only printed. Any visibility, background or
                        // layout already set in this branch stays in place.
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


                    // Record from another user: show the "you" block, use the msgout bubble and
                    // align it to the right. The avatar comes from the record's own encrypted
                    // imageuser value.
                    you.setVisibility(View.VISIBLE);
                    me.setVisibility(View.GONE);
                    back.setBackgroundResource(R.drawable.msgout);


                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    back.setLayoutParams(params);
                    if (!item.imageuser.equals("")){
                        image_urlfrom=G.DOWNLOADUSER+G.crypto.armorDecrypt(item.imageuser);
                        G.imguser.DisplayImage(image_urlfrom, axyou);
                    } else {
                        image_urlfrom=G.USERPIC;
                        G.imguser.DisplayImage(image_urlfrom, axyou);
                    }

                        // The story ring shows only when the record has a story (storyid > 0) and
                        // G.timecheck accepts its dateexp. Otherwise the ring is hidden. It is
                        // configured as one red portion.
                        if (item.storyid > 0) {

                            if (G.timecheck(item.dateexp)) {

                                circularStoryView.setVisibility(View.VISIBLE);
                                circularStoryView.setPortionsCount(1);
                                circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
                            }
                            else {
                                circularStoryView.setVisibility(View.GONE);
                            }
                        }
                        else {
                            circularStoryView.setVisibility(View.GONE);
                        }


                        // The dot is first made visible with the online icon, then hidden again
                        // unless G.timeless accepts the pair (lastlogin, datenow). Its final state
                        // depends only on that test.
                        youonoff.setVisibility(View.VISIBLE);
                        youonoff.setImageResource(R.drawable.useronline);
                        if (G.timeless(item.lastlogin, item.datenow)){
                            youonoff.setVisibility(View.VISIBLE);
                            youonoff.setImageResource(R.drawable.useronline);
                        } else {
                            youonoff.setVisibility(View.GONE);
                        }

                        you.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The other user's profile opens with only id, name and the
                                // still-encrypted image. Description, counters and admin are sent
                                // as empty or 0, leaving ViewProfile to work with just those three
                                // values.
                                Intent intenst= new Intent(G.currentActivity,ViewProfile.class);
                                intenst.putExtra("userid", item.userid);
                                intenst.putExtra("username", item.username);
                                intenst.putExtra("userimage", item.imageuser);
                                intenst.putExtra("profileimage", "");
                                intenst.putExtra("desc", "");
                                intenst.putExtra("point", 0);
                                intenst.putExtra("send", 0);
                                intenst.putExtra("follow", 0);
                                intenst.putExtra("follower", 0);
                                intenst.putExtra("admin", 0);
                                intenst.putExtra("tagtab", 0);
                                intenst.putExtra("tagtab", 0);



                                intenst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(intenst);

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

                // G.timepm builds the displayed time from the send date and the record's datenow,
                // so it is measured against that datenow value and not against the device clock.
                time.setText(G.timepm(item.datesend, item.datenow));

                txtMatn.setText(item.nazarmatn);


                // The author name is stored encrypted. Any failure leaves the label blank rather
                // than showing the raw encrypted text.
                try {
                    username.setText(G.crypto.armorDecrypt(item.username));
                } catch (Exception e) {
                    username.setText("");
                    e.printStackTrace();
                }

                // The reply preview shows only when answerid is positive and karbarname is not the
                // literal text "null". Both operands of & are evaluated, so karbarname must not be
                // null here or equals throws and the outer catch ends this binding.
                if ((item.answerid > 0 ) & (!item.karbarname.equals("null")))
                {
                    answer.setVisibility(View.VISIBLE);
                    try {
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
                    // Previews longer than 26 characters are cut to their first 25 plus " ...".
                    // For example, a 30-character answer shows 25 characters and the dots, while a
                    // 26-character answer is shown whole.
                    if (item.answermatn.length() > 26)
                    {
                        tanswer.setText(item.answermatn.substring(0, 25)+" ...");
                    }
                    else
                    {
                        tanswer.setText(item.answermatn);
                    }
                }
                else
                {
                    answer.setVisibility(View.GONE);
                }


                // A pvimage other than "" or "null" turns the row into a sticker row: the text
                // view is hidden and the image is loaded from G.DOWNLOADSTICKER plus that name.
                // The value is used as it is, without decryption.
                if (( ! item.pvimage.equals("") ) & (!item.pvimage.equals("null")) & ( ! item.pvimage.equals(null)))
                {
                    String image = item.pvimage;

                    txtMatn.setVisibility(View.GONE);
                    sticker.setVisibility(View.VISIBLE);
                    image_urlsticker=G.DOWNLOADSTICKER+image;
                    G.imgpm.DisplayImage(image_urlsticker, sticker);
                    // A sticker that is not a reply gets the hichi background in place of the
                    // msgin or msgout bubble set earlier. Because the bubble is set again on every
                    // binding before this point, the text branch below does not need to restore
                    // it.
                    if (item.answerid==0) {
                        back.setBackgroundResource(R.drawable.hichi);
                    }


                    // دریافت و نمایش عکس ارسال شده

                }
                else
                {
                    // Text rows undo any sticker state a recycled view might still carry.
                    txtMatn.setVisibility(View.VISIBLE);
                    sticker.setVisibility(View.GONE);
                }



                // A long press on the bubble builds a new custom_dialog_chats dialog each time.
                // Its icon visibilities depend on who is viewing and on whether the row is a
                // sticker. The lambda-free anonymous listeners capture item, adapter and the
                // holder, so actions always target the record bound when the dialog opened.
                back.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        try {
                            final Dialog dialog = new Dialog(G.currentActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_chats);


                            ekhtar = (ImageView) dialog.findViewById(R.id.ekhtar);
                            delete = (ImageView) dialog.findViewById(R.id.delete);
                            edit = (ImageView) dialog.findViewById(R.id.edit);
                            keyanswer = (ImageView) dialog.findViewById(R.id.answer);
                            copy = (ImageView) dialog.findViewById(R.id.icopy);


                            // Delete is offered to the author, to any admin (G.admins > 0), or to
                            // the user whose Nazar.to_userid matches the logged-in user.
                            if (((item.userid == G.userids) | (G.admins > 0)) | (Nazar.to_userid== G.userids))
                            {
                                delete.setVisibility(ImageView.VISIBLE);
                            } else {
                                delete.setVisibility(ImageView.GONE);
                            }

                            // Edit is offered only to the author or an admin, and never on sticker
                            // rows, since there is no text to edit.
                            if ((item.userid == G.userids) | (G.admins > 0))
                            {
                                if ( ( ! item.pvimage.equals("") ) & (!item.pvimage.equals("null")) & ( ! item.pvimage.equals(null)))
                                {
                                    edit.setVisibility(ImageView.GONE);

                                } else {
                                    edit.setVisibility(ImageView.VISIBLE);
                                }

                            } else {
                                edit.setVisibility(ImageView.GONE);
                            }

                            // Report and copy only apply to text rows. Reply stays visible in
                            // every case.
                            if ( ( ! item.pvimage.equals("") ) & (!item.pvimage.equals("null")) & ( ! item.pvimage.equals(null)))
                            {
                                ekhtar.setVisibility(ImageView.GONE);
                                copy.setVisibility(ImageView.GONE);
                            } else {
                                ekhtar.setVisibility(ImageView.VISIBLE);
                                copy.setVisibility(ImageView.VISIBLE);
                            }

                            // Copies the comment text to the clipboard, closes the menu and
                            // confirms with a toast. Appending "" turns a null text into the
                            // string "null" rather than passing null to the clipboard.
                            copy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    copy.startAnimation(rotate);

                                    // From Honeycomb on, the text goes in as a plain-text ClipData
                                    // through G.Clipboard_sdk1. Older versions use the setText
                                    // call on G.Clipboard_sdk2.
                                    if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                                        Clip = ClipData.newPlainText("text", item.nazarmatn + "");
                                        G.Clipboard_sdk1.setPrimaryClip(Clip);

                                    } else {
                                        G.Clipboard_sdk2.setText(item.nazarmatn + "");
                                    }

                                    dialog.dismiss();
                                    G.showCustomToast("متن نظر در حافظه کپی گردید ...", R.drawable.ic_launcher);

                                }
                            });

                            // Delete flow: close the menu, require a logged-in user (G.userids !=
                            // 0), then ask for confirmation in a second dialog before anything is
                            // sent.
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delete.startAnimation(rotate);
                                    dialog.dismiss();

                                    if (G.userids!=0) {

                                        // The server identifies the row by nazarid and pmid, and
                                        // the request carries the stored email and password for
                                        // authentication.
                                        paramsdelete = new ArrayList<NameValuePair>();
                                        paramsdelete.add(new BasicNameValuePair("nazarid", item.nazarid + ""));
                                        paramsdelete.add(new BasicNameValuePair("pmid", item.pmid + ""));
                                        paramsdelete.add(new BasicNameValuePair("email", G.emails + ""));
                                        paramsdelete.add(new BasicNameValuePair("password", G.passwords + ""));

                                        // The Handler is created inside a click callback, so it is
                                        // bound to the main thread's looper. Posting to it lets
                                        // the worker thread show toasts safely from the UI thread.
                                        final Handler mHandler = new Handler();

                                        final Dialog dialog01 = new Dialog(G.currentActivity);
                                        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog01.setContentView(R.layout.custom_dialog2);

                                        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                                        txt.setText("اخطار : در صورت حذف نظر امتیاز مربوطه کسر و به هیچ عنوان قابل برگشت نیست . آیا برای حذف نظر مطمئن هستید ؟ ");

                                        txt.setTypeface(G.sans);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                        txt.setLineSpacing(10, 1.0f);

                                        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                                        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);


                                        btn01.setText(" انصراف ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog01.dismiss();

                                            }
                                        });


                                        btn02.setText("  حذف  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {

                                                    // The record leaves the list as soon as the user
                                                    // confirms, before the request is sent. The server
                                                    // reply only chooses which toast appears afterwards.
                                                    adapter.remove(item);

                                                    // Commands.deletenazar runs off the main thread. Its
                                                    // reply is read from the static
                                                    // Commands.resultdeletenazar once the call returns.
                                                    new Thread(new Runnable() {
                                                        public void run() {


                                                            Commands.deletenazar(paramsdelete);


                                                            mHandler.post(new Runnable() {
                                                                public void run() {

                                                                    // The three substring tests are independent ifs
                                                                    // rather than else-ifs. A reply containing more than
                                                                    // one marker shows more than one toast, and a reply
                                                                    // with none shows nothing.
                                                                    if (Commands.resultdeletenazar.contains("code")) {

                                                                        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                    }
                                                                    if (Commands.resultdeletenazar.contains("khali")) {

                                                                        G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                    }
                                                                    if (Commands.resultdeletenazar.contains("deleteok")) {

                                                                        G.showCustomToast(" نظر حذف گردید .", R.drawable.ic_launcher);

                                                                    }

                                                                }
                                                            });
                                                        }
                                                    } ).start();

                                                }
                                                catch(ActivityNotFoundException e){
                                                }
                                                catch(Exception e){
                                                }


                                                // The confirmation closes right away after the
                                                // thread is started, without waiting for the server
                                                // reply.
                                                dialog01.dismiss();
                                            }
                                        });
                                        dialog01.show();

                                    } else {
                                        G.showCustomToast("برای حذف نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }


                                }
                            });

                            // Edit flow: close the menu, require login, then open custom_dialog3
                            // with an EditText prefilled with the current text.
                            edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    edit.startAnimation(rotate);
                                    dialog.dismiss();

                                    if (G.userids!=0) {

                                        final Handler mHandler = new Handler();

                                        final Dialog dialog1 = new Dialog(G.currentActivity);
                                        dialog1.setTitle("ویرایش تلگراف ...       ");
                                        dialog1.setContentView(R.layout.custom_dialog3);

                                        final EditText txt = (EditText) dialog1.findViewById(R.id.txt);
                                        Button btn01 = (Button) dialog1.findViewById(R.id.btn01);
                                        Button btn02 = (Button) dialog1.findViewById(R.id.btn02);

                                        txt.setTypeface(G.sansl);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                        txt.setLineSpacing(10, 1.0f);
                                        txt.setText(item.nazarmatn);

                                        btn01.setText(" بی خیال !!! ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog1.dismiss();

                                            }
                                        });

                                        btn02.setText("  موافقم  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Length is checked in chars: 500 is accepted and
                                                // 501 is rejected. Empty text is also rejected. On
                                                // either rejection the dialog stays open so the user
                                                // can correct the text.
                                                if (txt.getText().toString().length() > 500) {
                                                    G.showCustomToast(" اندازه تلگراف بیش از 500 کاراکتر است !!!", R.drawable.ic_launcher);
                                                } else if (txt.getText().toString().length() == 0) {
                                                    G.showCustomToast(" متن تلگراف خالی است !!!", R.drawable.ic_launcher);
                                                } else {

                                                    paramsedit = new ArrayList<NameValuePair>();
                                                    paramsedit.add(new BasicNameValuePair("nazarid", item.nazarid + ""));
                                                    paramsedit.add(new BasicNameValuePair("nazarmatn", txt.getText().toString()));
                                                    paramsedit.add(new BasicNameValuePair("userid", G.userids + ""));
                                                    paramsedit.add(new BasicNameValuePair("email", G.emails + ""));
                                                    paramsedit.add(new BasicNameValuePair("password", G.passwords + ""));

                                                    // The record and the visible text change before the
                                                    // server answers, so the row shows the new text even
                                                    // while the request is still in flight.
                                                    item.nazarmatn = txt.getText().toString();
                                                    txtMatn.setText(item.nazarmatn);

                                                    try {
                                                        // Commands.editnazar runs on a worker thread.
                                                        // Commands.resulteditnazar is then checked on the
                                                        // main thread for "code", "khali" or "editnazarok",
                                                        // each test on its own.
                                                        new Thread(new Runnable() {
                                                            public void run() {

                                                                Commands.editnazar(paramsedit);

                                                                mHandler.post(new Runnable() {
                                                                    public void run() {

                                                                        if (Commands.resulteditnazar.contains("code")) {

                                                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                        }
                                                                        if (Commands.resulteditnazar.contains("khali")) {

                                                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                        }
                                                                        if (Commands.resulteditnazar.contains("editnazarok")) {

                                                                            G.showCustomToast(" نظر ویرایش گردید .", R.drawable.ic_launcher);

                                                                        }

                                                                    }

                                                                });


                                                            }
                                                        }).start();
                                                    }
                                                    catch(ActivityNotFoundException e){
                                                    }
                                                    catch(Exception e){
                                                    }


                                                    // Reached only after validation passes, which is why
                                                    // invalid input leaves the editor open.
                                                    dialog1.dismiss();
                                                }

                                            }
                                        });
                                        dialog1.show();


                                        //-----------------------------------

                                    } else {

                                        G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }


                                }
                            });

                            // Reply flow: close the menu and require both a login and an active
                            // account, meaning G.active contains "1", before handing off to Nazar.
                            keyanswer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    keyanswer.startAnimation(rotate);
                                    dialog.dismiss();

                                    if (G.userids!=0) {

                                        if (!G.active.contains("1")){

                                            G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);

                                        }else{
                                        // Passes the target comment's id, author id, text and the
                                        // author name exactly as stored, still encrypted, so any
                                        // decryption is left to Nazar.sndnazar.
                                        Nazar.sndnazar(item.nazarid ,item.userid,item.nazarmatn,item.username);
                                        }


                                    } else {

                                        G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }


                                    }
                            });

                            // Report flow: same pattern as delete (login check, confirmation
                            // dialog, worker thread, toast on the main thread), but nothing
                            // changes in the list.
                            ekhtar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ekhtar.startAnimation(rotate);
                                    dialog.dismiss();

                                    if (G.userids!=0) {

                                        // A report is identified only by nazarid, plus the stored
                                        // credentials.
                                        paramsekhtarnazar = new ArrayList<NameValuePair>();
                                        paramsekhtarnazar.add(new BasicNameValuePair("nazarid", item.nazarid+""));
                                        paramsekhtarnazar.add(new BasicNameValuePair("email", G.emails + ""));
                                        paramsekhtarnazar.add(new BasicNameValuePair("password", G.passwords + ""));


                                        final Handler mHandler = new Handler();

                                        final Dialog dialog01 = new Dialog(G.currentActivity);
                                        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog01.setContentView(R.layout.custom_dialog2);

                                        TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                                        txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این نظر فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");

                                        txt.setTypeface(G.sans);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                        txt.setLineSpacing(10, 1.0f);

                                        Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                                        Button btn02 = (Button) dialog01.findViewById(R.id.btn02);


                                        btn01.setText(" انصراف ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                dialog01.dismiss();

                                            }
                                        });


                                        btn02.setText("  گزارش  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {

                                                    // Commands.ekhtarnazar runs on a worker thread. Its
                                                    // reply is read from the static
                                                    // Commands.resultekhtarnazar once that call returns.
                                                    new Thread(new Runnable() {
                                                        public void run() {


                                                            Commands.ekhtarnazar(paramsekhtarnazar);


                                                            mHandler.post(new Runnable() {
                                                                public void run() {

                                                                    // The success marker here is "ekhtarnazarok". The
                                                                    // "code" and "khali" markers map to the same
                                                                    // connection and operation toasts used by delete and
                                                                    // edit.
                                                                    if (Commands.resultekhtarnazar.contains("code")) {

                                                                        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                    }
                                                                    if (Commands.resultekhtarnazar.contains("khali")) {

                                                                        G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                                                    }
                                                                    if (Commands.resultekhtarnazar.contains("ekhtarnazarok")) {

                                                                        G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);

                                                                    }

                                                                }
                                                            });
                                                        }
                                                    } ).start();

                                                }
                                                catch(ActivityNotFoundException e){
                                                }
                                                catch(Exception e){
                                                }


                                                // The dialog is dismissed as soon as the report
                                                // thread starts, whatever the outcome.
                                                dialog01.dismiss();
                                            }
                                        });
                                        dialog01.show();

                                    } else {
                                        G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }


                                }
                            });

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false tells the framework the long press was not consumed,
                        // even though the dialog has already been shown.
                        return false;
                    }
                });

            }
            catch(Exception e){
                // Catches anything thrown while binding this row, including a null field met by
                // equals, so one bad record does not stop the list from drawing.
                e.printStackTrace();

            }


        }//End Of Fill Method

    }//End Of ViewHolder class

}

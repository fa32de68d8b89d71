/*
 * Binds a list of StructNazar messages to chat-bubble rows and attaches the actions each message
 * offers. getView recycles rows through ViewHolder. Its fill method compares each item's userid
 * with G.userids to pick the left-aligned own layout or the right-aligned other-user layout, then
 * sets the time, text, reply preview and sticker. A long press on the bubble opens a dialog whose
 * copy, delete, edit, report and reply buttons do the work. Delete, edit and report put their
 * request parameters into static lists, call Commands on a new thread and post the result checks
 * back through a Handler created on the main thread. The static fields are shared by every row and
 * every adapter instance, and the fill and click code assigns them before reading them.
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
 * ArrayAdapter over StructNazar rows; only getView is overridden, so list size, getItem and remove
 * behave as in ArrayAdapter over the list passed in.
 */
public class AdapterMail extends ArrayAdapter<StructNazar> {
    /**
     * Set from G.userids at the start of every fill and compared with item.userid; a match selects
     * the own-message layout.
     */
    private static int myid;  //自身id
    /**
     * Set from G.imageusers on every fill; an empty string makes the own avatar fall back to
     * G.USERPIC, and any other value is passed through G.crypto.armorDecrypt and appended to
     * G.DOWNLOADUSER.
     */
    private static String myax;  //自身ax
    /**
     * Scratch avatar URL for either branch, assigned immediately before the DisplayImage call that
     * reads it.
     */
    private static String image_urlfrom;
    /**
     * Scratch sticker URL: G.DOWNLOADSTICKER followed by the raw pvimage value, with no decryption
     * step.
     */
    private static String image_urlsticker;
    /**
     * Assigned on the main thread when delete is tapped and read by the worker thread after the
     * confirm button is pressed; the worker reads the static field when it runs, not a captured
     * copy.
     */
    static ArrayList<NameValuePair> paramsdelete;  //删除传递
    /**
     * Same handoff as paramsdelete: built on the main thread in the edit confirm handler and read
     * by the worker that calls Commands.editmail.
     */
    static ArrayList<NameValuePair> paramsedit;    //编辑传递
    /**
     * Built when report is tapped, before the confirmation dialog opens, and read by the worker
     * that calls Commands.ekhtarmail.
     */
    static ArrayList<NameValuePair> paramsekhtarmail;    //报告传递
    /**
     * Holds the plain-text ClipData made on the Honeycomb-or-later copy path before it is handed
     * to G.Clipboard_sdk1.
     */
    static ClipData Clip;  //复制剪切板
    /**
     * One animation object shared by every dialog button of every row; each constructor call loads
     * a new one and replaces the reference.
     */
    static Animation rotate;   //转动动画

    public AdapterMail(ArrayList<StructNazar> data) {
        // The layout id given to the superclass matters only to ArrayAdapter's own getView; the
        // override below inflates the same layout itself through G.inflater.
        super(G.context, R.layout.adapter_nazar, data);
        // Loaded from R.anim.rotatem against G.context, so no Activity is needed to build it.
        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);   //转动
        // A repeat count of 1 plays the animation twice: the first run plus one repeat.
        rotate.setRepeatCount(1);   //转动次数
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The item comes from the backing list, which the delete confirm can shrink through
        // adapter.remove.
        StructNazar rowItem = getItem(position);

        // A null convertView means no row is available for reuse, so a row is inflated and its
        // holder is cached in the view's tag; a reused row hands back its cached holder, and fill
        // must then overwrite every state because the row may have shown another message.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself; parent is
            // passed only so the layout's params are resolved against it.
            convertView = G.inflater.inflate(R.layout.adapter_nazar, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fill gets this adapter so the delete confirm can remove the item from it; position is
        // passed but fill never reads it.
        holder.fill(AdapterMail.this, rowItem, position);

        return convertView;
    }

    //声明变量
    static class ViewHolder {
        /**
         * Message body; fill hides it when the row shows a sticker instead of text.
         */
        EmojiconTextView txtMatn;   //内容
        /**
         * back is the bubble whose background, alignment and long-press listener fill sets; answer
         * is the reply-preview strip, shown only for replies that carry a quoted author name.
         */
        private LinearLayout back,answer;

        /**
         * Shows the string G.timepm builds from the item's send time and its datenow value.
         */
        private TextView time;     //时间
        /**
         * karbarname holds the quoted reply author, username the message author, tanswer the
         * shortened reply text; the two names are decrypted before display.
         */
        private TextView karbarname,username,tanswer;

        /**
         * Own avatar inside the me block; clicking me opens the own profile.
         */
        private ImageView axme;  //自身图像控制
        /**
         * Other user's avatar inside the you block.
         */
        private ImageView axyou;
        /**
         * Online marker next to the other user's avatar; fill shows or hides it through
         * G.timeless.
         */
        private ImageView youonoff;
        /**
         * Sticker image, visible only when pvimage holds a usable value.
         */
        private ImageView sticker;

        /**
         * Own-message block; fill always shows exactly one of me and you.
         */
        private RelativeLayout me;   //back控制
        private RelativeLayout you;

        /**
         * Story ring around the other user's avatar, shown only for a live story.
         */
        private CircularStoryView circularStoryView;
        /**
         * Views of the long-press dialog, reassigned on each long press; the button listeners read
         * these holder fields, so they act on the dialog most recently opened from this row.
         */
        ImageView keyanswer,ekhtar,delete,edit,copy;


        //初始化
        public ViewHolder(View v) {
            // Every view is looked up once per inflated row, and fill then only sets content; that
            // saving is why the holder is cached in the row's tag.
            me = (RelativeLayout) v.findViewById(R.id.me);
            you = (RelativeLayout) v.findViewById(R.id.you);
            axme = (ImageView) v.findViewById(R.id.axme);
            axyou= (ImageView) v.findViewById(R.id.axyou);
            time = (TextView) v.findViewById(R.id.time);

            // Fonts and sizes are set here rather than in fill, so a row keeps the values read
            // when it was inflated even if G or Main change later.
            time.setTypeface(G.sansl);
            // The timestamp is fixed at 8sp, smaller than the 12sp name and reply fields.
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

            txtMatn = (EmojiconTextView) v.findViewById(R.id.txtMatn);
            txtMatn.setTypeface(Main.font);
            // Main.sizes is read as sp; Main.faseles is added line spacing in pixels, with a
            // multiplier of 1.
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
            txtMatn.setLineSpacing(Main.faseles, 1);

            youonoff=(ImageView)v.findViewById(R.id.youonoff);
            sticker=(ImageView)v.findViewById(R.id.sticker);

            back= (LinearLayout) v.findViewById(R.id.back);
            answer= (LinearLayout) v.findViewById(R.id.answer);
            karbarname=(TextView)v.findViewById(R.id.karbarname);
            username=(TextView)v.findViewById(R.id.username);
            tanswer=(TextView)v.findViewById(R.id.tanswer);

            karbarname.setTypeface(G.sansm);
            username.setTypeface(G.sansm);
            tanswer.setTypeface(G.sansl);

            karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tanswer.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

            // Looked up by id and cast to CircularStoryView; fill only toggles it and sets its
            // portion count and colour.
            circularStoryView= (CircularStoryView) v.findViewById(R.id.circular_story_view);
        }

        //填充
        public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, int position) {
            // Read again on every bind, so the own/other choice follows the current G.userids and
            // G.imageusers.
            myid = G.userids;
            myax = G.imageusers;
            // The outer try covers the whole bind; an unexpected exception is printed and every
            // step after it is skipped for this row.
            try {
                //我的留言
                if (item.userid == myid) {
                    // Own-message branch: me is shown and you hidden, the bubble uses msgin and is
                    // pinned left. Both visibilities are set each time because a recycled row may
                    // last have shown the other branch.
                    try {
                        me.setVisibility(RelativeLayout.VISIBLE);
                        you.setVisibility(RelativeLayout.GONE);

                        back.setBackgroundResource(R.drawable.msgin);
                        // New params on every bind discard the ALIGN_PARENT_RIGHT rule a recycled
                        // other-user row carried; the -1 passed to addRule is RelativeLayout.TRUE.
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        back.setLayoutParams(layoutParam);

                        // Example: an empty myax loads G.USERPIC; any other value is decrypted
                        // first, and a decryption exception jumps to the catches below without
                        // loading an image.
                        if (!myax.equals("")) {
                            image_urlfrom = G.DOWNLOADUSER+ G.crypto.armorDecrypt(myax);
                            G.imguser.DisplayImage(image_urlfrom, axme);
                        } else {
                            image_urlfrom = G.USERPIC;
                            G.imguser.DisplayImage(image_urlfrom, axme);
                        }

                        // The own avatar opens ViewProfile with every extra taken from G's fields
                        // and tagtab 0; FLAG_ACTIVITY_NEW_TASK is set before starting it from
                        // G.currentActivity.
                        me.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //展示自身
                                Intent in = new Intent(G.currentActivity, ViewProfile.class);
                                in.putExtra("userid",G.userids);
                                in.putExtra("username",G.usernames);
                                in.putExtra("userimage",G.imageusers);
                                in.putExtra("profileimage",G.imageprofiles);
                                in.putExtra("desc",G.descs);
                                in.putExtra("point",G.points);
                                in.putExtra("send",G.sends);
                                in.putExtra("follow",G.follows);
                                in.putExtra("follower",G.followers);
                                in.putExtra("admin",G.admins);
                                in.putExtra("tagtab", 0);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(in);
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
                } else {
                    try {
                        // Other-user branch, mirroring the own branch: you is shown and me hidden,
                        // the bubble uses msgout and is pinned right.
                        you.setVisibility(RelativeLayout.VISIBLE);
                        me.setVisibility(RelativeLayout.GONE);

                        back.setBackgroundResource(R.drawable.msgout);
                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        back.setLayoutParams(layoutParam);

                        // item.imageuser is passed through armorDecrypt before joining the URL,
                        // while the empty string again falls back to G.USERPIC.
                        if (!item.imageuser.equals("")) {
                            image_urlfrom = G.DOWNLOADUSER + G.crypto.armorDecrypt(item.imageuser);
                            G.imguser.DisplayImage(image_urlfrom, axyou);
                        } else {
                            image_urlfrom = G.USERPIC;
                            G.imguser.DisplayImage(image_urlfrom, axyou);
                        }

                        // The story ring shows only when storyid is positive and
                        // G.timecheck(item.dateexp) returns true; every other case hides it so a
                        // recycled row loses an old ring. Example: storyid 0 hides it without
                        // calling timecheck.
                        if (item.storyid > 0) {
                            if (G.timecheck(item.dateexp)) {
                                circularStoryView.setVisibility(RelativeLayout.VISIBLE);
                                // One portion in the fixed colour #FA1441.
                                circularStoryView.setPortionsCount(1);
                                circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
                            } else {
                                circularStoryView.setVisibility(RelativeLayout.GONE);
                            }
                        } else {
                            circularStoryView.setVisibility(RelativeLayout.GONE);
                        }

                        // This show is overridden just below; the final state comes from
                        // G.timeless(item.lastlogin, item.datenow), where true shows the online
                        // icon and false hides youonoff.
                        youonoff.setVisibility(RelativeLayout.VISIBLE);
                        youonoff.setImageResource(R.drawable.useronline);

                        if (G.timeless(item.lastlogin, item.datenow)) {
                            youonoff.setVisibility(RelativeLayout.VISIBLE);
                            youonoff.setImageResource(R.drawable.useronline);
                        } else {
                            youonoff.setVisibility(RelativeLayout.GONE);
                        }

                        // Another user's avatar opens ViewProfile with only the item's id, name
                        // and still-encrypted image value; the other profile extras are sent as
                        // empty strings or zeros.
                        you.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //展示其他用户
                                Intent in = new Intent(G.currentActivity, ViewProfile.class);
                                in.putExtra("userid",item.userid);
                                in.putExtra("username",item.username);
                                in.putExtra("userimage",item.imageuser);
                                in.putExtra("profileimage","");
                                in.putExtra("desc","");
                                in.putExtra("point",0);
                                in.putExtra("send",0);
                                in.putExtra("follow",0);
                                in.putExtra("follower",0);
                                in.putExtra("admin",0);
                                in.putExtra("tagtab",0);
                                in.putExtra("tagtab",0);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                G.currentActivity.startActivity(in);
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

                //提供留言
                time.setText(G.timepm(item.datesend, item.datenow));
                // Set even for sticker rows, where the view is hidden below; the edit dialog later
                // pre-fills from this same nazarmatn.
                txtMatn.setText(item.nazarmatn);
                // This decrypt has its own try, so a failure here only clears the name; the reply
                // preview, the sticker handling and the long-click listener are still bound.
                try {
                    username.setText(G.crypto.armorDecrypt(item.username));
                } catch (Exception e) {
                    username.setText("");
                    e.printStackTrace();
                }
                // A reply preview needs both a positive answerid and a quoted author that is not
                // the literal text "null". The non-short-circuit & evaluates both sides, and
                // neither has side effects.
                final boolean one=(item.answerid>0);
                final boolean two=(!item.karbarname.equals("null"));
                if ( one & two) {
                    answer.setVisibility(LinearLayout.VISIBLE);
                    try {
                        // When decryption fails, the exception is printed and karbarname keeps its
                        // previous text.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only replies longer than 26 characters are cut, to 25 characters plus "
                    // ...". Example: a 26-character reply shows whole, while a 30-character one
                    // shows characters 0 to 24 and the ellipsis.
                    if (item.answermatn.length()>26) {
                        tanswer.setText(item.answermatn.substring(0,25) + " ...");
                    } else {
                        tanswer.setText(item.answermatn);
                    }
                }
                else {
                    // Hidden in every other case, including answerid 0 or an author of "null".
                    answer.setVisibility(LinearLayout.GONE);
                }

                // A sticker row needs pvimage to be neither empty nor the text "null"; the
                // long-press dialog repeats this test to decide the edit, report and copy buttons.
                final boolean one1=(!item.pvimage.equals(""));
                final boolean two2=(!item.pvimage.equals("null"));
                final boolean three3=(!item.pvimage.equals(null));
                //插入贴纸
                if (one1 & two2 & three3) {
                    // pvimage is used unchanged as the sticker id in the download URL.
                    String stickerid = item.pvimage;
                    txtMatn.setVisibility(EmojiconTextView.GONE);
                    sticker.setVisibility(ImageView.VISIBLE);
                    image_urlsticker = G.DOWNLOADSTICKER+ stickerid;
                    G.imgpm.DisplayImage(image_urlsticker, sticker);
                    // This runs after msgin or msgout was applied above, so a sticker that is not
                    // a reply gets the hichi background instead of a bubble; a sticker reply keeps
                    // its bubble.
                    if (item.answerid==0) {
                        back.setBackgroundResource(R.drawable.hichi);
                    }
                } else {
                    // Both visibilities are reset so a recycled sticker row goes back to showing
                    // text.
                    txtMatn.setVisibility(EmojiconTextView.VISIBLE);
                    sticker.setVisibility(ImageView.GONE);
                }

                //长按提示
                back.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Any failure while building the dialog is printed, and no dialog is
                        // shown.
                        try {
                            final Dialog dialog = new Dialog(G.currentActivity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_chats);

                            ekhtar=(ImageView)dialog.findViewById(R.id.ekhtar);
                            delete=(ImageView)dialog.findViewById(R.id.delete);
                            edit=(ImageView)dialog.findViewById(R.id.edit);
                            keyanswer=(ImageView)dialog.findViewById(R.id.answer);
                            copy=(ImageView)dialog.findViewById(R.id.icopy);

                            // The author, or any user with G.admins above zero, sees delete, and
                            // sees edit only for text rows. Anyone else sees delete only when
                            // item.pmid equals G.userids, and never sees edit.
                            boolean one=(item.userid==G.userids);
                            boolean two=(G.admins>0);
                            if ( one | two ) {
                                delete.setVisibility(ImageView.VISIBLE);

                                boolean three=(!item.pvimage.equals(""));
                                boolean four=(!item.pvimage.equals("null"));
                                boolean fine=(!item.pvimage.equals(null));
                                if (three & four & fine) {
                                    edit.setVisibility(ImageView.GONE);
                                } else {
                                    edit.setVisibility(ImageView.VISIBLE);
                                }
                            } else {
                                if (item.pmid==G.userids) {
                                    delete.setVisibility(ImageView.VISIBLE);
                                    edit.setVisibility(ImageView.GONE);
                                } else {
                                    delete.setVisibility(ImageView.GONE);
                                    edit.setVisibility(ImageView.GONE);
                                }
                            }

                            // Sticker rows hide report and copy; text rows show both.
                            boolean three=(!item.pvimage.equals(""));
                            boolean four=(!item.pvimage.equals("null"));
                            boolean fine=(!item.pvimage.equals(null));
                            if (three & four & fine) {
                               ekhtar.setVisibility(ImageView.GONE);
                               copy.setVisibility(ImageView.GONE);
                            } else {
                               ekhtar.setVisibility(ImageView.VISIBLE);
                               copy.setVisibility(ImageView.VISIBLE);
                            }

                            // Copies the message text, then closes the action dialog and shows a
                            // toast.
                            copy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    copy.startAnimation(rotate);
                                    // ClipData exists only from Honeycomb on, so older versions
                                    // take the G.Clipboard_sdk2 setText path.
                                    if (G.currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                        // Prefixing "" turns a null nazarmatn into the text "null"
                                        // instead of throwing.
                                        Clip = android.content.ClipData.newPlainText("text", "" + item.nazarmatn);
                                        G.Clipboard_sdk1.setPrimaryClip(Clip);

                                    } else {
                                        G.Clipboard_sdk2.setText("" + item.nazarmatn);
                                    }
                                    dialog.dismiss();
                                    G.showCustomToast("متن پیام در حافظه کپی گردید ...", R.drawable.ic_launcher);
                                }
                            });

                            //删除
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The action dialog is closed before the confirmation dialog
                                    // opens.
                                    dialog.dismiss();
                                    delete.startAnimation(rotate);
                                    // A G.userids of 0 skips the confirmation and only shows a
                                    // toast.
                                    if (G.userids!=0) {
                                        // A Handler created with no Looper argument binds to this
                                        // thread's Looper, the main one in a click handler, so
                                        // runnables the worker posts run where toasts and views
                                        // may be touched.
                                        final Handler mHandler = new Handler();

                                        // Filled before the confirmation dialog opens; the worker
                                        // reads it through the static field once the user
                                        // confirms.
                                        paramsdelete = new ArrayList<NameValuePair>();
                                        paramsdelete.add(new BasicNameValuePair("mailid", item.nazarid + ""));
                                        paramsdelete.add(new BasicNameValuePair("userid", G.userids + ""));
                                        paramsdelete.add(new BasicNameValuePair("email", G.emails + ""));
                                        paramsdelete.add(new BasicNameValuePair("password", G.passwords + ""));

                                        final Dialog dialog01 = new Dialog(G.currentActivity);
                                        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog01.setContentView(R.layout.custom_dialog2);

                                        final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                                        txt.setText("اخطار : در صورت حذف پیام عمومی ، به هیچ عنوان قابل برگشت نیست . آیا برای حذف پیام مطمئن هستید ؟ ");
                                        txt.setTypeface(G.sans);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        txt.setLineSpacing(10, 1);

                                        // btn01 cancels by only closing the dialog; btn02 confirms
                                        // the delete.
                                        final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                                        final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

                                        btn01.setText(" انصراف ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog01.dismiss();
                                            }
                                        });
                                        btn02.setText("  حذف  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // The row leaves the adapter before the server is
                                                    // contacted, so it vanishes at once; a failure toast
                                                    // later does not put it back.
                                                    adapter.remove(item);
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Runs off the main thread; once Commands.deletemail
                                                            // returns, the checks on Commands.resultdeletemail
                                                            // are posted back through mHandler.
                                                            Commands.deletemail(paramsdelete);
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The three marker checks are separate ifs: a
                                                                    // response holding several markers shows several
                                                                    // toasts, and one holding none shows nothing.
                                                                    if (Commands.resultdeletemail.contains("code")) {
                                                                        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                    }
                                                                    if (Commands.resultdeletemail.contains("khali")) {
                                                                        G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                    }
                                                                    if (Commands.resultdeletemail.contains("deleteok")) {
                                                                        G.showCustomToast(" پیام حذف گردید .", R.drawable.ic_launcher);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                } catch (ActivityNotFoundException ex) {
                                                } catch (Exception e) {
                                                }
                                                // The confirmation dialog closes whether or not
                                                // starting the thread threw.
                                                dialog01.dismiss();
                                            }
                                        });
                                        dialog01.show();
                                    } else {
                                        G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }
                                }
                            });

                            //编辑
                            edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same order as delete: close the action dialog, animate, then
                                    // check G.userids.
                                    dialog.dismiss();
                                    edit.startAnimation(rotate);
                                    if (G.userids!=0) {
                                        final Handler mHandler = new Handler();
                                        // Unlike the delete and report dialogs, this one keeps its
                                        // title bar and shows the title set here.
                                        final Dialog dialog1 = new Dialog(G.currentActivity);
                                        dialog1.setTitle("ویرایش پیام ...       ");
                                        dialog1.setContentView(R.layout.custom_dialog3);

                                        final EditText txt = (EditText) dialog1.findViewById(R.id.txt);
                                        final Button btn01 = (Button) dialog1.findViewById(R.id.btn01);
                                        final Button btn02 = (Button) dialog1.findViewById(R.id.btn02);
                                        txt.setTypeface(G.sans);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        txt.setLineSpacing(10, 1);
                                        // Pre-filled with the current text so the user edits it
                                        // rather than retyping it.
                                        txt.setText(item.nazarmatn);

                                        btn01.setText(" بی خیال !!! ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog1.dismiss();
                                            }
                                        });
                                        btn02.setText("  موافقم  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Length is checked on the raw text: more than 300
                                                // characters or exactly 0 shows a toast and leaves
                                                // the dialog open, while 1 to 300 goes ahead.
                                                // Example: 301 is rejected, 300 is sent, and
                                                // whitespace-only text passes.
                                                if (txt.getText().toString().length() > 300) {
                                                    G.showCustomToast(" اندازه پیام بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
                                                } else if (txt.getText().toString().length() == 0) {
                                                    G.showCustomToast(" متن پیام خالی است !!!", R.drawable.ic_launcher);
                                                } else {
                                                    paramsedit = new ArrayList<NameValuePair>();
                                                    paramsedit.add(new BasicNameValuePair("mailid", item.nazarid + ""));
                                                    paramsedit.add(new BasicNameValuePair("mailmatn", txt.getText().toString()));
                                                    paramsedit.add(new BasicNameValuePair("userid", G.userids + ""));
                                                    paramsedit.add(new BasicNameValuePair("email", G.emails + ""));
                                                    paramsedit.add(new BasicNameValuePair("password", G.passwords + ""));
                                                    try {
                                                        // The item and the row text are updated before the
                                                        // request is sent, so the new text stays on screen
                                                        // even if the server reports failure.
                                                        item.nazarmatn = txt.getText().toString();
                                                        txtMatn.setText(item.nazarmatn);
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Commands.editmail(paramsedit);
                                                                mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Same marker scheme as delete, with editmailok as
                                                                        // the success marker.
                                                                        if (Commands.resulteditmail.contains("code")) {
                                                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                        }
                                                                        if (Commands.resulteditmail.contains("khali")) {
                                                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                        }
                                                                        if (Commands.resulteditmail.contains("editmailok")) {
                                                                            G.showCustomToast(" پیام ویرایش گردید .", R.drawable.ic_launcher);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }).start();
                                                    } catch (ActivityNotFoundException ex) {
                                                    } catch (Exception e) {
                                                    }
                                                    // Reached only on the send path; the rejected-length
                                                    // paths above leave dialog1 open for another try.
                                                    dialog1.dismiss();
                                                }
                                            }
                                        });
                                        dialog1.show();
                                    } else {
                                        G.showCustomToast("برای ویرایش نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }
                                }
                            });

                            //举报
                            ekhtar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same opening steps as delete and edit: close the action
                                    // dialog, animate, check G.userids.
                                    dialog.dismiss();
                                    ekhtar.startAnimation(rotate);
                                    if (G.userids!=0) {
                                        final Handler mHandler = new Handler();
                                        // The report request carries password, email and mailid,
                                        // with no userid entry, unlike delete and edit.
                                        paramsekhtarmail = new ArrayList<NameValuePair>();
                                        paramsekhtarmail.add(new BasicNameValuePair("password", G.passwords + ""));
                                        paramsekhtarmail.add(new BasicNameValuePair("email", G.emails + ""));
                                        paramsekhtarmail.add(new BasicNameValuePair("mailid", item.nazarid + ""));

                                        final Dialog dialog01 = new Dialog(G.currentActivity);
                                        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog01.setContentView(R.layout.custom_dialog2);

                                        final TextView txt = (TextView) dialog01.findViewById(R.id.txt);
                                        txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این نظر فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
                                        txt.setTypeface(G.sans);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        txt.setLineSpacing(10, 1);

                                        final Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                                        final Button btn02 = (Button) dialog01.findViewById(R.id.btn02);

                                        btn01.setText(" انصراف ");
                                        btn01.setTypeface(G.sansl);
                                        btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        btn01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog01.dismiss();
                                            }
                                        });
                                        btn02.setText("  گزارش  ");
                                        btn02.setTypeface(G.sansl);
                                        btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        // btn02 sends the report; btn01 only dismisses.
                                        btn02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // Unlike delete, nothing is removed from the
                                                    // adapter, so the row stays after a report.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Commands.ekhtarmail(paramsekhtarmail);
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Same marker scheme, with ekhtarmailok as the
                                                                    // success marker.
                                                                    if (Commands.resultekhtarmail.contains("code")) {
                                                                        G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                    }
                                                                    if (Commands.resultekhtarmail.contains("khali")) {
                                                                        G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                                                    }
                                                                    if (Commands.resultekhtarmail.contains("ekhtarmailok")) {
                                                                        G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                } catch (ActivityNotFoundException ex) {
                                                } catch (Exception e) {
                                                }
                                                // Closed right after the thread starts; the result
                                                // arrives later as a toast.
                                                dialog01.dismiss();
                                            }
                                        });
                                        dialog01.show();
                                    } else {
                                        G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }
                                }
                            });

                            //回复
                            keyanswer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reply closes the action dialog first, like the other
                                    // buttons.
                                    dialog.dismiss();
                                    keyanswer.startAnimation(rotate);
                                    // Two gates: a non-zero G.userids and a G.active containing
                                    // "1". Only then does Omomi.sndmail get the message id, author
                                    // id, text and still-encrypted author name; each failed gate
                                    // shows its own toast.
                                    if (G.userids!=0) {
                                        if (G.active.contains("1")) {
                                            Omomi.sndmail(item.nazarid, item.userid, item.nazarmatn, item.username);
                                        }
                                        else {
                                            G.showCustomToast("برای ارسال پیام ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);
                                        }
                                    } else {
                                        G.showCustomToast("برای ارسال پیام ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);
                                    }
                                }
                            });

                            // Shown only after every button has its listener, so no button is live
                            // before its handler exists.
                            dialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning false leaves the long press not consumed.
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

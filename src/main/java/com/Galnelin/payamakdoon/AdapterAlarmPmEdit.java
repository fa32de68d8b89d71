/*
 * Turns a list of StructMatn messages into list rows built from the adapter_pm_old layout. getView
 * inflates a row only when the list offers no recycled view, and keeps a ViewHolder in the row's
 * tag so the view lookups and font setup run once per row view rather than once per bind. Each
 * bind then goes through ViewHolder.fill. It decrypts user names and picture names with G.crypto,
 * decides which optional sections to show (message picture, second user, video, music, quoted
 * post, hashtag, link), and attaches fresh click listeners bound to the item now shown. rond and
 * duratin format the video size and length for display, and the static image URL fields are shared
 * scratch values that every bind overwrites.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import org.apache.http.NameValuePair;

/**
 * Adapter that shows message rows through a view holder.
 */
public class AdapterAlarmPmEdit extends ArrayAdapter<StructMatn> {

    /**
     * Loaded in the constructor and set to repeat once. Because the field is static, each new
     * adapter replaces the animation held by earlier ones.
     */
    private static Animation rotate;
    /**
     * These URL fields are static, so every row of every adapter writes the same slots. Each is
     * assigned just before its DisplayImage call, so a value is only meaningful for the call that
     * directly follows it.
     */
    private static String image_url;
    private static String image_url_karbar;
    private static String image_url_pm;
    private static String image_url_poster;
    private static String image_url_puser;
    static ClipData Clip;
    static ArrayList<NameValuePair> paramsedit;
    static ArrayList<NameValuePair> paramsekhtar;
    static ArrayList<NameValuePair> paramsdelete;
    static ArrayList<NameValuePair> paramslike;

    /**
     * The items list goes straight to ArrayAdapter. G.context must already be set, because it is
     * needed both for the superclass and for loading the animation.
     */
    public AdapterAlarmPmEdit(ArrayList<StructMatn> objects) {
        super(G.context, R.layout.adapter_pm_old, objects);

        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        rotate.setRepeatCount(1);
    }

    /**
     * A recycled convertView already carries its ViewHolder as its tag, so only a new row pays for
     * inflation and the findViewById calls. Every row, new or reused, is then rebound to the item
     * at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get headline object by index.
        @SuppressWarnings("ConstantConditions")
        StructMatn headline = getItem(position);

        ViewHolder holder;
        // Check if current row is recycled.
        if (convertView==null){
            LayoutInflater inflater = G.inflater;
            // The adapter_pm_old.xml is used for every row.
            // The second parameter is usually the list view, third *always* set to false.
            convertView = inflater.inflate(R.layout.adapter_pm_old, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // This read is reached on both paths. For a new row it returns the holder stored just
        // above, and for a recycled row it returns the holder created when that view was first
        // inflated.
        holder = (ViewHolder) convertView.getTag();

        // Bind the row data.
        holder.fill(this, headline, position);

        return convertView;
    }

    /**
     * Holding the information for a row.
     */
    static class ViewHolder {

        /**
         * The views are resolved once from the row layout and reused for every item later bound to
         * this row.
         */
        private LinearLayout body;
        private LinearLayout profile;
        private LinearLayout post;
        private LinearLayout pprofile;
        LinearLayout video;
        LinearLayout music;
        private LinearLayout karbar;

        private TextView userpm;
        TextView txtMatn;
        TextView tlink;
        TextView link;
        TextView hashtag;
        private TextView karbarname;
        private TextView tkarbar;
        private TextView time;
        private TextView tpost;
        private TextView ppost;
        private TextView pusername;
        private TextView tduration;
        private TextView duration;
        private TextView tsize;
        private TextView size;
        private TextView title;
        private TextView tvideo;
        private TextView titlemusic;
        TextView likenum;
        private TextView comnum;
        private TextView pmid;

        AspectRatioImageView pmax;
        private AspectRatioImageView poster;
        private ImageView userax;
        private ImageView karbarax;
        private ImageView puserax;
        private ImageView useronoff;
        private ImageView karbaronoff;
        ImageView like;
        private ImageView comment;
        private ImageView userlike;
        private ImageView shair;
        private ImageView copy;
        private ImageView ekhtar;
        private ImageView delete;
        private ImageView edit;

        /**
         * The preferences file is named "Prefs" and is opened from G.currentActivity, so an
         * activity must be current when the first row is created. The editor is kept here for the
         * music click handler.
         */
        private SharedPreferences shared;
        SharedPreferences.Editor editor;
        String pathmusic;

        public ViewHolder(View view) {

            //noinspection ConstantConditions
            profile = (LinearLayout) view.findViewById(R.id.profile);
            music = (LinearLayout) view.findViewById(R.id.music);
            body = (LinearLayout) view.findViewById(R.id.body);
            karbar = (LinearLayout) view.findViewById(R.id.karbar);

            userpm = (TextView) view.findViewById(R.id.userpm);
            karbarname = (TextView) view.findViewById(R.id.karbarname);
            tkarbar = (TextView) view.findViewById(R.id.tkarbar);
            tlink = (TextView) view.findViewById(R.id.tlink);
            link = (TextView) view.findViewById(R.id.link);
            hashtag = (TextView) view.findViewById(R.id.hashtag);

            userax = (ImageView) view.findViewById(R.id.userax);
            puserax = (ImageView) view.findViewById(R.id.puserax);
            karbarax = (ImageView) view.findViewById(R.id.karbarax);
            time = (TextView) view.findViewById(R.id.time);
            pmid = (TextView) view.findViewById(R.id.pmid);

            karbarname.setTypeface(G.sansm);
            tkarbar.setTypeface(G.sansl);
            tlink.setTypeface(G.sansl);
            link.setTypeface(G.sansl);
            hashtag.setTypeface(G.sansl);
            userpm.setTypeface(G.sansm);
            time.setTypeface(G.sansl);
            pmid.setTypeface(G.sansl);

            pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);

            pmax = (AspectRatioImageView) view.findViewById(R.id.pmax);

            useronoff = (ImageView) view.findViewById(R.id.useronoff);
            karbaronoff = (ImageView) view.findViewById(R.id.karbaronoff);

            txtMatn = (TextView) view.findViewById(R.id.txtMatn);
            txtMatn.setTypeface(Main.font);
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
            txtMatn.setLineSpacing(Main.faseles, 1);

            shair = (ImageView) view.findViewById(R.id.shair);
            copy = (ImageView) view.findViewById(R.id.copy);
            ekhtar = (ImageView) view.findViewById(R.id.ekhtar);
            delete = (ImageView) view.findViewById(R.id.delete);
            edit = (ImageView) view.findViewById(R.id.edit);
            like = (ImageView) view.findViewById(R.id.like);
            comment = (ImageView) view.findViewById(R.id.comment);
            userlike = (ImageView) view.findViewById(R.id.userlike);

            comnum = (TextView) view.findViewById(R.id.comnum);
            likenum = (TextView) view.findViewById(R.id.likenum);

            comnum.setTypeface(G.sansl);
            likenum.setTypeface(G.sansl);

            comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);

            // The share, copy, like, comment and delete/restore controls and both counters are
            // hidden once, when the holder is created. Nothing in fill makes them visible again,
            // so they stay hidden through every rebind of this row.
            shair.setVisibility(View.GONE);
            copy.setVisibility(View.GONE);
            like.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            comnum.setVisibility(View.GONE);

            delete.setVisibility(View.GONE);
            ekhtar.setVisibility(View.GONE);

            likenum.setVisibility(View.GONE);

            video = (LinearLayout) view.findViewById(R.id.video);

            tvideo = (TextView) view.findViewById(R.id.tvideo);
            title = (TextView) view.findViewById(R.id.title);
            tsize = (TextView) view.findViewById(R.id.tsize);
            size = (TextView) view.findViewById(R.id.size);
            tduration = (TextView) view.findViewById(R.id.tduration);
            duration = (TextView) view.findViewById(R.id.duration);

            poster = (AspectRatioImageView) view.findViewById(R.id.poster);

            tvideo.setTypeface(G.sansl);
            title.setTypeface(G.sans);
            tsize.setTypeface(G.sansl);
            size.setTypeface(G.sans);
            tduration.setTypeface(G.sansl);
            duration.setTypeface(G.sans);

            tvideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            tsize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            tduration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);

            size.setTextColor(Color.parseColor("#039be5"));
            duration.setTextColor(Color.parseColor("#039be5"));

            post = (LinearLayout) view.findViewById(R.id.post);
            pprofile = (LinearLayout) view.findViewById(R.id.pprofile);

            tpost = (TextView) view.findViewById(R.id.tpost);
            pusername = (TextView) view.findViewById(R.id.pusername);
            ppost = (TextView) view.findViewById(R.id.ppost);

            tpost.setTypeface(G.sansl);
            pusername.setTypeface(G.sansm);
            ppost.setTypeface(G.sansl);

            tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
            pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);

            music = (LinearLayout) view.findViewById(R.id.music);

            titlemusic = (TextView) view.findViewById(R.id.titlemusic);

            titlemusic.setTypeface(G.sans);
            titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            titlemusic.setTextColor(Color.parseColor("#039be5"));

            // This must run after G.currentActivity is set, otherwise getSharedPreferences is
            // called on null.
            shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            editor = shared.edit();
        }

        /**
         * Every field that varies per item is reset here, because the row may still show a
         * previous item. The outer catch stops any runtime failure from reaching the list. A
         * failure skips the rest of this bind, and the views not yet reached keep their old
         * contents.
         */
        public void fill(final ArrayAdapter<StructMatn> adapter, final StructMatn headline, final int position) {

            try {
                // If decryption throws one of the listed crypto exceptions, only the rest of this
                // block is skipped, which includes the picture sizing and the second-user section.
                // Binding then carries on with the video section. Other exceptions go to the outer
                // catch instead.
                try {
                    userpm.setText(G.crypto.armorDecrypt(headline.username));
                    pmid.setText("  ,ویرایش کننده : " + G.crypto.armorDecrypt(headline.usernamedel) + "- شناسه تلگراف : " + headline.pmid);
                    // Fall back to the default picture when the user has none
                    if (!headline.imageuser.equals("")) {
                        AdapterAlarmPmEdit.image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(headline.imageuser);
                        G.imguser.DisplayImage(AdapterAlarmPmEdit.image_url, userax);
                    } else {
                        AdapterAlarmPmEdit.image_url = G.USERPIC;
                        G.imguser.DisplayImage(AdapterAlarmPmEdit.image_url, userax);
                    }

                    // The picture is made square at the screen width minus 29 pixels. For example,
                    // a 1080-pixel-wide display gives a 1051 × 1051 image.
                    pmax.getLayoutParams().width = G.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels - 29;
                    pmax.getLayoutParams().height = pmax.getLayoutParams().width;

                    // An empty pmimage hides the picture entirely. A non-empty value is passed to
                    // G.imgpm unchanged, without decryption, unlike the user picture names above.
                    if (!headline.pmimage.equals("")) {

                        AdapterAlarmPmEdit.image_url_pm = headline.pmimage;
                        pmax.setVisibility(View.VISIBLE);
                        G.imgpm.DisplayImage(AdapterAlarmPmEdit.image_url_pm, pmax);
                    } else {
                        pmax.setVisibility(View.GONE);
                    }

                    // A karbar value above zero means a second user is attached. That user's name
                    // and picture are decrypted the same way as the sender's, and the default
                    // USERPIC is used when kimageuser is empty.
                    if (headline.karbar > 0) {
                        tkarbar.setVisibility(View.VISIBLE);
                        karbar.setVisibility(View.VISIBLE);
                        karbarname.setText(G.crypto.armorDecrypt(headline.kusername));
                        if (!(headline.kimageuser.equals(null)) & !(headline.kimageuser.equals(""))) {
                            AdapterAlarmPmEdit.image_url_karbar = G.DOWNLOADUSER + G.crypto.armorDecrypt(headline.kimageuser);
                            G.imgkarbar.DisplayImage(AdapterAlarmPmEdit.image_url_karbar, karbarax);
                        } else {
                            AdapterAlarmPmEdit.image_url_karbar = G.USERPIC;
                            G.imgkarbar.DisplayImage(AdapterAlarmPmEdit.image_url_karbar, karbarax);
                        }
                    } else {
                        tkarbar.setVisibility(View.GONE);
                        karbar.setVisibility(View.GONE);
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

                // A videoid above zero shows the video box. The size goes through rond and gets "
                // Mb" appended, the length goes through duratin, and the poster URL is used as
                // given.
                if (headline.videoid > 0) {
                    video.setVisibility(View.VISIBLE);
                    title.setText(headline.videotitle);
                    size.setText(AdapterAlarmPmEdit.rond(headline.videosize) + " Mb");
                    duration.setText(duratin(headline.videoduration));

                    AdapterAlarmPmEdit.image_url_poster = headline.videoposter;
                    G.imgposter.DisplayImage(AdapterAlarmPmEdit.image_url_poster, poster);
                } else {
                    video.setVisibility(View.GONE);
                }

                // Any music string that contains "mp3" counts as a track. The shown title is the
                // text after the last '/', with "%20" turned into spaces, so ".../my%20song.mp3"
                // displays as "my song.mp3". A string with no '/' gives lastIndexOf -1, so the
                // whole string is used.
                if (headline.music.contains("mp3")) {
                    music.setVisibility(View.VISIBLE);
                    pathmusic = headline.music;
                    int start = pathmusic.lastIndexOf('/');
                    String mname = pathmusic.substring(start + 1).replace("%20", " ");

                    titlemusic.setText(mname);

                    // The listener reads the holder's pathmusic field when it is clicked, so it
                    // plays the path of the item bound most recently. It writes the path under
                    // "pathmusic" with apply, which updates the in-memory preferences right away,
                    // and only then calls Main.playmusic.
                    music.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            editor.putString("pathmusic", pathmusic);
                            editor.apply();

                            Main.playmusic();
                        }
                    });

                } else {
                    music.setVisibility(View.GONE);
                }

                // A non-empty ppost shows the quoted-post box. The poster's name and picture name
                // are decrypted here, and a crypto failure leaves the text truncation below still
                // running.
                if (headline.ppost.length() > 0) {
                    post.setVisibility(View.VISIBLE);
                    try {
                        pusername.setText(G.crypto.armorDecrypt(headline.pusername));

                        if (!(headline.pimageuser.equals(null)) & !(headline.pimageuser.equals(""))) {
                            AdapterAlarmPmEdit.image_url_puser = G.DOWNLOADUSER + G.crypto.armorDecrypt(headline.pimageuser);
                            G.imgpuser.DisplayImage(AdapterAlarmPmEdit.image_url_puser, puserax);
                        } else {
                            AdapterAlarmPmEdit.image_url_puser = G.USERPIC;
                            G.imgpuser.DisplayImage(AdapterAlarmPmEdit.image_url_puser, puserax);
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
                    // Post text longer than 66 characters is cut to its first 65 characters plus "
                    // ...". For example, a 70-character post shows 65 characters and the ellipsis,
                    // while a post of exactly 66 characters is shown whole.
                    if (headline.ppost.length() > 66) {
                        ppost.setText(headline.ppost.substring(0, 65) + " ...");
                    } else {
                        ppost.setText(headline.ppost);
                    }

                } else {
                    post.setVisibility(View.GONE);
                }

                // G.timepm receives both the send time and the server's "now" from the item, so
                // the shown age depends on the item's values and not on the device clock.
                time.setText(G.timepm(headline.datesend, headline.datenow));

                txtMatn.setText(headline.pmmatn);

                comnum.setText("" + headline.pmnazar);
                likenum.setText("" + headline.pmlike);

                // Visibility is decided by content. The hashtag view appears only if the text
                // contains '#', and the link label and link view appear only if the link contains
                // '.'.
                if (headline.hashtag.contains("#")) {
                    hashtag.setVisibility(View.VISIBLE);
                    hashtag.setText(headline.hashtag);
                } else {
                    hashtag.setVisibility(View.GONE);
                }

                if (headline.link.contains(".")) {
                    tlink.setVisibility(View.VISIBLE);
                    link.setVisibility(View.VISIBLE);
                    link.setText(headline.link);
                } else {
                    tlink.setVisibility(View.GONE);
                    link.setVisibility(View.GONE);
                }

                // G.timeless compares the last login with the item's "now" to decide whether the
                // green online marker is shown. Otherwise the marker is hidden instead of switched
                // to another icon.
                if (G.timeless(headline.lastlogin, headline.datenow)) {
                    useronoff.setVisibility(View.VISIBLE);
                    useronoff.setImageResource(R.drawable.useronline);
                } else {
                    useronoff.setVisibility(View.GONE);
                }

                if (headline.karbar > 0) {
                    if (G.timeless(headline.klastlogin, headline.datenow)) {
                        karbaronoff.setVisibility(View.VISIBLE);
                        karbaronoff.setImageResource(R.drawable.useronline);
                    } else {
                        karbaronoff.setVisibility(View.GONE);
                    }
                }
                // a like's late reply sets this row's views only while it still shows the same item
                like.setTag(R.id.like, headline);
                if (headline.islike.equals("ok")) {
                    like.setImageResource(R.drawable.icn_like02);
                    // The plain tag mirrors the resource id of the like icon now shown. This lets
                    // code holding the view tell the current like state without comparing
                    // drawables. The keyed tag above holds the item itself.
                    like.setTag(R.drawable.icn_like02);
                } else {
                    like.setImageResource(R.drawable.icn_like01);
                    like.setTag(R.drawable.icn_like01);
                }

                // Edit is offered when the message's userid matches G.userids or when G.admins is
                // above zero. The non-short-circuit | gives the same result here because both
                // sides are plain booleans.
                if ((headline.userid == G.userids) | (G.admins > 0)) {
                    edit.setVisibility(View.VISIBLE);
                } else {
                    edit.setVisibility(View.GONE);
                }

                //click on profile user
                profile.setOnClickListener(new AdapterAlarmPmEditProfileClickListener(this, headline));

                //click on users who liked
                userlike.setOnClickListener(new AdapterAlarmPmEditLikeListClickListener(this, headline));

                //click on karbar
                karbar.setOnClickListener(new AdapterAlarmPmEditKarbarProfileClickListener(this, headline));

                //click on post info
                post.setOnClickListener(new AdapterAlarmPmEditPostClickListener(this, headline));

                link.setOnClickListener(new AdapterAlarmPmEditLinkClickListener(this, headline));
                hashtag.setOnClickListener(new AdapterAlarmPmEditHashtagClickListener(this, headline));
                shair.setOnClickListener(new AdapterAlarmPmEditShareClickListener(this, headline));
                copy.setOnClickListener(new AdapterAlarmPmEditCopyClickListener(this, headline));
                // Only the restore and delete listeners also receive the adapter, alongside the
                // holder and the item.
                ekhtar.setOnClickListener(new RestoreClickListener(this, headline, adapter));
                delete.setOnClickListener(new DeleteClickListener(this, headline, adapter));
                edit.setOnClickListener(new AdapterAlarmPmEditEditClickListener(this, headline));
                like.setOnClickListener(new AdapterAlarmPmEditLikeClickListener(this, headline));
                body.setOnClickListener(new AdapterAlarmPmEditPostLinkClickListener(this, headline));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Converts a byte count to megabytes and keeps two decimals by truncating, not rounding. For
     * example, 12,345,678 becomes 12.345678, then 1234.5678 after ×100, then int 1234, then 12.34.
     * The division is done in float, so very large sizes lose precision before truncation.
     */
    public static double rond(int b) {

        float bb = (float) b / 1000000;
        double a = 2;

        double c = 0;

        try {

            // The cast to int drops the fraction toward zero, which is what gives truncation. A
            // negative size therefore moves toward zero as well, for example -1.239 MB becomes
            // -1.23.
            c = bb * (Math.pow(10, a));
            int d = (int) c;
            c = d / ((Math.pow(10, a)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Formats seconds as minutes' seconds'' or hours:minutes' seconds''. Under 60 the bare number
     * is returned, so 45 gives "45". Under an hour, 125 gives "2':05''". From an hour up, 3725
     * gives "1:02':05''".
     */
    public static String duratin(int t) {

        int s;
        String sauto = null;

        try {

            // Any value below 60, including a negative one, takes this branch and is returned as
            // plain digits, for example -5 gives "-5".
            if (t < 60) {
                sauto = t + "";

            } else {
                if (t < 3600) {
                    Integer m = t / 60;
                    s = t - (60 * m);

                    // Seconds are zero-padded to two digits, but minutes are not in this branch,
                    // so 600 gives "10':00''" and 65 gives "1':05''".
                    if (s < 10) {
                        sauto = m + "':0" + s + "''";

                    } else sauto = m + "':" + s + "''";

                } else {
                    // In the hour branch both minutes and seconds are padded, while hours are not.
                    // For example, 36061 gives h=10, m=1 and s=1, which prints as "10:01':01''".
                    Integer h = t / 3600;
                    Integer m = (t - h * 3600) / 60;
                    String mm = null;

                    if (m < 10) {
                        mm = "0" + m;
                    } else mm = m + "";

                    s = t - (h * 3600) - (m * 60);

                    String ss = null;

                    if (s < 10) {
                        ss = "0" + s;
                    } else ss = s + "";

                    sauto = h + ":" + mm + "':" + ss + "''";
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // The result is null only if an exception is caught before sauto is assigned.
        return sauto;

    }

}

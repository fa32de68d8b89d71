/*
 * Binds a list of post records (StructMatn) to rows of the adapter_pm layout. Each row shows the
 * author, an optional second user, an image, a video, music, a quoted post, a hashtag, a link,
 * counts and like state, and every tap is wired to an activity, a service, a dialog or a
 * background request. getView reuses a row's ViewHolder through the view tag and calls fill on
 * every bind, so fill has to set each optional view's visibility again for the new item. Usernames
 * and user image names are stored encrypted and pass through crypto.armorDecrypt before display.
 * The static fields are shared by all holders: request parameter lists built just before a call,
 * the last image URL shown, and clipboard data.
 */
package com.Galnelin.payamakdoon;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import static com.Galnelin.payamakdoon.G.*;

/**
 * Row adapter over StructMatn items. It keeps one ViewHolder per inflated row, and the static
 * helpers duratin and rond format the video block's duration and size.
 */
public class AdapterPm extends ArrayAdapter<StructMatn> {
    /**
     * Static, so one value is shared by every row and every AdapterPm instance.
     */
    private static ArrayList<NameValuePair> paramslink;
    private static String image_url_poster;
    private static String image_url_puser;
    private static String image_url_karbar;
    /**
     * The image URL fields are overwritten on each bind just before the matching DisplayImage call
     * and are not read anywhere else here.
     */
    private static String image_url_pm;
    private static String image_url;
    /**
     * Rebuilt on each like tap right before the background thread that reads it is started.
     */
    static ArrayList<NameValuePair> paramslike;
    static ArrayList<NameValuePair> paramsupport;
    static ArrayList<NameValuePair> paramsedit;
    static ArrayList<NameValuePair> paramsdelete;
    static ArrayList<NameValuePair> paramsekhtar;
    static ClipData Clip;
    /**
     * Loaded by the constructor with one repeat, so a started run plays twice in total; because it
     * is static, each new adapter replaces the previous instance.
     */
    static Animation rotate;

    /**
     * Caches the views of one inflated row and is built once per row, so the typefaces and sizes
     * set in the constructor persist across binds. It also receives taps on hashtags inside the
     * post body through HashTagHelper.
     */
    static class ViewHolder implements HashTagHelper.OnHashTagClickListener {
        String pathmusic;
        String webpm;
        boolean viewpics;
        HashTagHelper mTextHashTagHelper;
        /**
         * Full menu, used for the post's author, an admin, or the second user. Actions are matched
         * by label text in onItemSelected, and some positions are passed on to
         * PmItemSelectListener, so the order and wording here must stay in step with those checks.
         */
        private String[] menume={"وب لینک تلگراف",
                "مشاهده پسند کرده ها",
                "به اشتراک گذاری تلگراف",
                "کپی تلگراف در حافظه",
                "گزارش تلگراف",
                "حمایت از پست",
                "استوری پست",
                "ویرایش تلگراف",
                "حذف تلگراف"};
        /**
         * Same as the first seven entries of menume, without the edit and delete entries at
         * indexes 7 and 8.
         */
        private String[] menuyou={"وب لینک تلگراف",
                "مشاهده پسند کرده ها",
                "به اشتراک گذاری تلگراف",
                "کپی تلگراف در حافظه",
                "گزارش تلگراف",
                "حمایت از پست",
                "استوری پست"};
        String clikenow;
        SimpleDateFormat likenow;
        EffectTextView userpm;
        private RainbowTextView userpm2;
        TextView karbarname,pusername;
        TextView time,pmid;
        TextView txtMatn;
        TextView hashtag;
        TextView link,tlink;
        ImageView like;
        TextView comnum,likenum;
        private ImageView comment,gap;
        /**
         * Read from the "viewcolor" preference only in the constructor, so a changed preference
         * affects only rows inflated afterwards.
         */
        private boolean viewcolors;
        private LinearLayout headprofile,profile;
        LinearLayout video, music;
        private LinearLayout karbar, kprofile,post,pprofile;
        private ImageView userax,karbarax,puserax;
        private TextView tvideo,title,tsize,size,tduration,duration,tkarbar,tpost,ppost,titlemusic;
        AspectRatioImageView pmax,poster;
        private ImageView useronoff,karbaronoff,aparat_logo;
        String lastlikes;
        SharedPreferences.Editor editor;
        /**
         * Preferences file "Prefs", opened with mode 0 (private).
         */
        SharedPreferences shared;
        private ArrayAdapter<String> itemme;
        private ArrayAdapter<String> itemyou;
        /**
         * Its adapter is chosen per item in fill: itemme or itemyou, depending on who is viewing.
         */
        private NoDefaultSpinner menupost;
        private CircularStoryView circularStoryView;

        /**
         * Runs only when getView inflates a new row. It looks up the views and applies the fonts,
         * sizes and colors that never depend on the item, and it reads the picture and color
         * preferences once.
         */
        public ViewHolder(View v) {

            profile = (LinearLayout)v.findViewById(R.id.profile);
            headprofile = (LinearLayout)v.findViewById(R.id.headprofile);
            kprofile = (LinearLayout)v.findViewById(R.id.kprofile);
            karbar = (LinearLayout)v.findViewById(R.id.karbar);
            userpm = (EffectTextView)v.findViewById(R.id.userpm);
            userpm2 = (RainbowTextView) v.findViewById(R.id.userpm2);
            karbarname = (TextView)v.findViewById(R.id.karbarname);
            tkarbar = (TextView)v.findViewById(R.id.tkarbar);
            tlink = (TextView)v.findViewById(R.id.tlink);
            link = (TextView)v.findViewById(R.id.link);
            hashtag = (TextView)v.findViewById(R.id.hashtag);
            userax = (ImageView)v.findViewById(R.id.userax);
            karbarax = (ImageView)v.findViewById(R.id.karbarax);
            time = (TextView)v.findViewById(R.id.time);
            pmid = (TextView)v.findViewById(R.id.pmid);
            circularStoryView = (CircularStoryView)v.findViewById(R.id.circular_story_view);
            menupost = (NoDefaultSpinner) v.findViewById(R.id.menupost);
            // ArrayAdapter built from a layout resource alone expects that layout's root to be a
            // TextView, which is why each returned view can be cast and given the sansl typeface.
            // It overrides both the closed view and the drop-down rows.
            itemme=new ArrayAdapter<String>(currentActivity,R.layout.spinner_item, menume){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    //this makes the text have the Font
                    ((TextView) v).setTypeface(sansl);
                    return v;
                }
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    // Drop-down rows get the R.color.account background, while the closed view
                    // keeps the layout's own background.
                    v.setBackgroundColor(currentActivity.getResources().getColor(R.color.account));
                    //this makes the text have the Font
                    ((TextView) v).setTypeface(sansl);
                    return v;
                }
            };
            // Same styling as itemme, but over the shorter menuyou list.
            itemyou=new ArrayAdapter<String>(currentActivity,R.layout.spinner_item, menuyou){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    //this makes the text have the Font
                    ((TextView) v).setTypeface(sansl);
                    return v;
                }
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    v.setBackgroundColor(currentActivity.getResources().getColor(R.color.account));
                    //this makes the text have the Font
                    ((TextView) v).setTypeface(sansl);
                    return v;
                }
            };

            karbarname.setTypeface(sansm);

            tkarbar.setTypeface(sansl);
            tlink.setTypeface(sansl);
            link.setTypeface(sansl);
            hashtag.setTypeface(sansl);
            time.setTypeface(sansl);
            pmid.setTypeface(sansl);
            // Fixed sizes in sp units, so they scale with the user's system font-size setting.
            pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            karbarname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tkarbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tlink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            pmax = (AspectRatioImageView) v.findViewById(R.id.pmax);
            useronoff = (ImageView)v.findViewById(R.id.useronoff);
            karbaronoff = (ImageView)v.findViewById(R.id.karbaronoff);
            txtMatn = (TextView) v.findViewById(R.id.txtMatn);
            // Body text font, size and line spacing come from Main's static values at construction
            // time; changes to them reach only rows inflated later.
            txtMatn.setTypeface(Main.font);
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
            txtMatn.setLineSpacing(Main.faseles, 1);
            like = (ImageView)v.findViewById(R.id.like);
            comment = (ImageView) v.findViewById(R.id.comment);
            gap = (ImageView)v.findViewById(R.id.gap);
            puserax = (ImageView)v.findViewById(R.id.puserax);
            comnum = (TextView) v.findViewById(R.id.comnum);
            likenum = (TextView) v.findViewById(R.id.likenum);

            // viewpics defaults to true and viewcolors to false when the preferences were never
            // written.
            shared = currentActivity.getSharedPreferences("Prefs",0);
            editor = shared.edit();
            viewpics = shared.getBoolean("viewpic", true);
            viewcolors = shared.getBoolean("viewcolor", false);

            comnum.setTypeface(sansl);
            likenum.setTypeface(sansl);
            comnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            video = (LinearLayout)v.findViewById(R.id.video);
            tvideo = (TextView)v.findViewById(R.id.tvideo);
            title = (TextView)v.findViewById(R.id.title);
            tsize = (TextView)v.findViewById(R.id.tsize);
            size = (TextView)v.findViewById(R.id.size);
            tduration = (TextView)v.findViewById(R.id.tduration);
            duration = (TextView)v.findViewById(R.id.duration);
            poster = (AspectRatioImageView) v.findViewById(R.id.poster);
            aparat_logo = (ImageView)v.findViewById(R.id.aparat_logo);
            tvideo.setTypeface(sansl);
            title.setTypeface(sans);
            tsize.setTypeface(sansl);
            size.setTypeface(sans);
            tduration.setTypeface(sansl);
            duration.setTypeface(sans);
            tvideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tsize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tduration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            size.setTextColor(Color.BLUE);
            duration.setTextColor(Color.BLUE);

            post = (LinearLayout)v.findViewById(R.id.post);
            pprofile = (LinearLayout)v.findViewById(R.id.pprofile);
            tpost = (TextView)v.findViewById(R.id.tpost);
            pusername = (TextView)v.findViewById(R.id.pusername);
            ppost = (TextView)v.findViewById(R.id.ppost);
            tpost.setTypeface(sansl);
            pusername.setTypeface(sansm);
            ppost.setTypeface(sansl);
            tpost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            pusername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ppost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            music = (LinearLayout)v.findViewById(R.id.music);
            titlemusic = (TextView)v.findViewById(R.id.titlemusic);
            titlemusic.setTypeface(sans);
            titlemusic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titlemusic.setTextColor(Color.BLUE);

            // The two extra characters '_' and '$' are counted as part of a hashtag word, and
            // handle attaches the helper to txtMatn so that text set later in fill gets its tags
            // colored blue and clickable, with clicks coming back to onHashTagClicked.
            mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, this, '_', '$');
            mTextHashTagHelper.handle(txtMatn);
        }

        @Override
        public void onHashTagClicked(String hashTag) {
            Intent intent=new Intent(currentActivity, ViewHashtag.class);
            intent.putExtra("hashtag","#"+hashTag);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        }

        // Binds the item's data and click handlers to the views.
        public void fill(final ArrayAdapter<StructMatn> adapter, final StructMatn item, int pos) {

            // Outer catch for the whole bind: any unexpected exception is printed and binding
            // stops there, so the views after that point keep what the previous item bound to this
            // row left in them.
            try {
                // Catches only the checked crypto exceptions from armorDecrypt in the header and
                // second-user sections. After one of them, binding continues at the video block.
                try {

                    // Font ids up to 85 are drawn by EffectTextView and larger ids by
                    // RainbowTextView; for example, id 85 uses userpm and 86 uses userpm2. The
                    // color block later calls setFontId on the same view, using the same
                    // threshold.
                    if (item.idfont <= 85)
                    {
                        userpm.setVisibility(View.VISIBLE);
                        userpm2.setVisibility(View.GONE);

                        userpm.setText(crypto.armorDecrypt(item.username));
                    }
                    else
                    {
                        userpm2.setVisibility(View.VISIBLE);
                        userpm.setVisibility(View.GONE);

                        userpm.setText(crypto.armorDecrypt(item.username));
                        userpm2.setText(crypto.armorDecrypt(item.username));
                    }

                    // An empty image name falls back to the shared USERPIC address. Otherwise the
                    // decrypted file name is appended to DOWNLOADUSER.
                    if (!item.imageuser.equals("")) {

                        image_url = DOWNLOADUSER + crypto.armorDecrypt(item.imageuser);

                        imguser.DisplayImage(image_url, userax);
                    }
                    else
                    {
                        image_url = USERPIC;
                        imguser.DisplayImage(image_url, userax);
                    }

                    // The story ring appears only when a story id above 0 exists and timecheck
                    // accepts its expiry date. It is drawn as a single portion in a fixed color.
                    if(item.storyid>0)
                    {
                        if(timecheck(item.dateexp)){
                            circularStoryView.setVisibility(View.VISIBLE);
                            circularStoryView.setPortionsCount(1);
                            circularStoryView.setPortionsColor(Color.parseColor("#FA1441"));
                        }
                        else
                            circularStoryView.setVisibility(View.GONE);
                    }
                    else
                        circularStoryView.setVisibility(View.GONE);

                // The post image needs both a non-empty pmimage and the picture preference on.
                // Unlike user images, pmimage is used as a complete URL with no prefix.
                if (!item.pmimage.equals("") & viewpics) {
                        pmax.setVisibility(View.VISIBLE);

                        image_url_pm = item.pmimage;
                        imgpm.DisplayImage(image_url_pm, pmax);
                }
                else
                    pmax.setVisibility(View.GONE);

                    // Attached even when the image is hidden; ViewImage receives the same raw
                    // pmimage value that was displayed.
                    pmax.setOnClickListener(new View.OnClickListener()
                    {
                        Intent view;
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                view = new Intent(currentActivity, ViewImage.class);
                                view.putExtra("img",item.pmimage);
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(view);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });


                // The second-user block uses the k-prefixed fields and appears only when kusername
                // is non-empty. Its name and image name are decrypted just like the author's.
                if (item.kusername.length() > 0) {
                        tkarbar.setVisibility(View.VISIBLE);
                    karbar.setVisibility(View.VISIBLE);
                    karbarname.setText(crypto.armorDecrypt(item.kusername));
                        if (!item.kimageuser.equals(null)&!item.kimageuser.equals("")) {

                            image_url_karbar = DOWNLOADUSER + crypto.armorDecrypt(item.kimageuser);

                            imgkarbar.DisplayImage(image_url_karbar, karbarax);
                        }
                        else
                        {
                            image_url_karbar = USERPIC;
                            imgkarbar.DisplayImage(image_url_karbar, karbarax);
                        }

                        // Color rule, shared with the quoted-post block: a box color of 0 means
                        // unset and gives the theme Background. The text uses its own color when
                        // nonzero, white when only a box color is set, and DefaultTheme otherwise.
                        // For example, kcolorbox set with kcolortxt 0 gives white text on the
                        // custom box.
                        if (viewcolors) {
                            if (item.kcolorbox != 0) {
                                kprofile.setBackgroundColor(item.kcolorbox);
                            } else
                                kprofile.setBackgroundColor(Background);

                            if (item.kcolortxt != 0) {
                                karbarname.setTextColor(item.kcolortxt);
                            } else if (item.kcolorbox != 0) {
                                karbarname.setTextColor(Color.WHITE);
                            } else
                                karbarname.setTextColor(DefaultTheme);
                        } else {
                            kprofile.setBackgroundColor(Background);
                            karbarname.setTextColor(DefaultTheme);
                        }

                    // The online marker shows when timeless accepts the second user's last login
                    // against the item's datenow.
                    if (item.kusername.length()>0) {
                        if (timeless(item.klastlogin, item.datenow)) {
                            karbaronoff.setVisibility(View.VISIBLE);
                            karbaronoff.setImageResource(R.drawable.useronline);
                        } else
                            karbaronoff.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // The label and the block are both hidden when the post has no second user.
                    tkarbar.setVisibility(View.GONE);
                    karbar.setVisibility(View.GONE);
                }
                }catch (InvalidKeyException e) {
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

                // A video id above 0 turns on the video block. A videoframe shorter than 10
                // characters marks an Aparat video opened by its hash; longer values are played in
                // ViewVideo.
                if (item.videoid>0) {
                    // The video block shows title, size, duration and poster; the source label and
                    // logo depend on the videoframe length.
                    video.setVisibility(View.VISIBLE);

                    title.setText(item.videotitle);
                    // Size comes from rond, which converts bytes to megabytes with two decimals;
                    // for example, 5,242,880 bytes shows as "5.0 Mb".
                    size.setText(rond(item.videosize) + " Mb");
                    // Formatted by duratin; for example, 125 seconds shows as 2':05''.
                    duration.setText(duratin(item.videoduration));
                    image_url_poster = item.videoposter;
                    imgposter.DisplayImage(image_url_poster, poster);

                    if (item.videoframe.length()<10){
                        tvideo.setText("ویدیو از آپارات :");
                        aparat_logo.setVisibility(View.VISIBLE);}
                    else{
                        tvideo.setText("ویدیو از کاربر :");
                        aparat_logo.setVisibility(View.GONE);}


                    // A tap on the poster opens the video. Short frames go to the Aparat app by
                    // uid, or to its web page when no app handles that scheme; longer values open
                    // ViewVideo for result code 214.
                    poster.setOnClickListener(new View.OnClickListener()
                    {
                        Intent view;
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                if (item.videoframe.length()<10){
                                    Intent aparatvideo = new Intent(Intent.ACTION_VIEW, Uri.parse("aparat://app?action=videoinfo&uid="+item.videoframe));

                                    // resolveActivity returns null when no installed app handles
                                    // the aparat scheme, which selects the browser fallback.
                                    if(aparatvideo.resolveActivity(currentActivity.getPackageManager()) != null) {
                                        aparatvideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        currentActivity.startActivity(aparatvideo);
                                    }
                                    else {
                                        String link = "http://www.aparat.com/v/" + item.videoframe;
                                        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        currentActivity.startActivity(web);
                                    }
                                }else{
                                    view = new Intent(currentActivity, ViewVideo.class);
                                    view.putExtra("videopath",item.videoframe);
                                    view.putExtra("videotitle",item.videotitle);
                                    view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    currentActivity.startActivityForResult(view,214);
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });

                }
                else
                    video.setVisibility(View.GONE);

                // The music block appears for any non-empty music path.
                if (item.music.length() > 0) {
                    music.setVisibility(View.VISIBLE);

                    pathmusic = item.music;
                    int index = pathmusic.lastIndexOf('/');
                    // The title is the last path segment, and only "%20" is decoded. For example,
                    // ".../a/My%20Song.mp3" shows as "My Song.mp3".
                    String musictitle = pathmusic.substring(index + 1).replace("%20", " ");
                    titlemusic.setText(musictitle);

                    // Starts ServiceM with the shown title and the path. pathmusic is a holder
                    // field, so the listener uses the path from this row's latest bind.
                    music.setOnClickListener(new View.OnClickListener() {
                        Intent view;

                        @Override
                        public void onClick(View v) {
                            try {
                                view = new Intent(currentActivity, ServiceM.class);
                                view.putExtra("musictitle",titlemusic.getText().toString());
                                view.putExtra("musicpatch",pathmusic);
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startService(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                else
                    music.setVisibility(View.GONE);

                // The quoted-post block uses the p-prefixed fields and appears only when the
                // quoted text is non-empty.
                if (item.ppost.length()>0) {
                    post.setVisibility(View.VISIBLE);

                    // Same box and text color rule as the second-user block, applied to the quoted
                    // post's author.
                    if (viewcolors) {
                        if (item.pcolorbox != 0) {
                            pprofile.setBackgroundColor(item.pcolorbox);
                        } else
                            pprofile.setBackgroundColor(Background);

                        if (item.pcolortxt != 0) {
                            pusername.setTextColor(item.pcolortxt);
                        } else if (item.pcolorbox != 0) {
                            pusername.setTextColor(Color.WHITE);
                        } else
                            pusername.setTextColor(DefaultTheme);
                    } else {
                        pprofile.setBackgroundColor(Background);
                        pusername.setTextColor(DefaultTheme);
                    }

                    // A decryption failure is printed here and skipped, so the text preview below
                    // is still set.
                    try {
                        pusername.setText(crypto.armorDecrypt(item.pusername));

                        if (!item.pimageuser.equals(null)&!item.pimageuser.equals("")) {
                            image_url_puser = DOWNLOADUSER + crypto.armorDecrypt(item.pimageuser);

                            imgpuser.DisplayImage(image_url_puser, puserax);
                        }
                        else
                        {
                            image_url_puser = USERPIC;
                            imgpuser.DisplayImage(image_url_puser, puserax);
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

                    // Texts longer than 66 characters are cut to the first 65 plus " ...". For
                    // example, a 70-character text shows 65 characters and the marker, while one
                    // of exactly 66 is shown whole.
                    if (item.ppost.length() > 66) {
                        ppost.setText(item.ppost.substring(0, 65) + " ...");
                    } else
                        ppost.setText(item.ppost);

                } else
                    post.setVisibility(View.GONE);


                // Send time is rendered relative to the item's own datenow value by timepm.
                time.setText(timepm(item.datesend, item.datenow));
                txtMatn.setText(item.pmmatn);
                comnum.setText("" + item.pmnazar);
                likenum.setText("" + item.pmlike);


                // The hashtag label shows only when the stored string contains '#'.
                if (item.hashtag.contains("#")) {
                    hashtag.setVisibility(View.VISIBLE);
                    hashtag.setText( item.hashtag);
                    hashtag.setTextColor(Color.BLUE);
                } else
                    hashtag.setVisibility(View.GONE);

                if (item.link.contains(".")) {
                    tlink.setVisibility(View.VISIBLE);
                    link.setVisibility(View.VISIBLE);
                    link.setText(item.link);
                    link.setTextColor(Color.BLUE);
                } else{
                    tlink.setVisibility(View.GONE);
                    link.setVisibility(View.GONE);}


                // The author's online marker uses the same timeless check as the second user's.
                if (timeless(item.lastlogin, item.datenow)) {
                    useronoff.setVisibility(View.VISIBLE);
                    useronoff.setImageResource(R.drawable.useronline);
                } else
                    useronoff.setVisibility(View.GONE);

                // Only the exact value "ok" counts as liked. The drawable id is also stored as the
                // view's tag, because the like tap reads its state from that tag rather than from
                // item.islike.
                if (item.islike.equals("ok")) {
                    like.setImageResource(R.drawable.icn_like02);
                    like.setTag(R.drawable.icn_like02);
                } else {
                    like.setImageResource(R.drawable.icn_like01);
                    like.setTag(R.drawable.icn_like01);
                }

                pmid.setText("  شناسه تلگراف : " + item.pmid);


                // The full menu goes to the author, to any admin (admins above 0), or to the
                // second user when karbar is positive. For example, with userids 12, author 7,
                // admins 0 and karbar 12, the full menu is used. A karbar of 0 never grants it.
                if ((item.userid == userids | admins > 0) | (item.karbar == userids & item.karbar > 0))
                    menupost.setAdapter(itemme);
                else
                    menupost.setAdapter(itemyou);

                // Each branch compares the chosen label with fixed text, so all branches are
                // independent ifs. The positions handed to PmItemSelectListener (4 report, 5
                // support, 7 edit) are the indexes of those labels in menume, whichever adapter is
                // actually showing.
                menupost.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view,
                                               int position, long id) {

                        // Reads the label string from whichever adapter is attached, either itemme
                        // or itemyou.
                        String selected = "" + arg0.getItemAtPosition(position);

                        if (selected.equals("وب لینک تلگراف")) {

                            try {
                                // The user segment is the post author's decrypted username.
                                String link = ACT + "post/" + crypto.armorDecrypt(item.username) + "/" + item.pmid;
                                Intent web=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(web);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Opens the list of users who liked this post, by its pmid.
                        if (selected.equals("مشاهده پسند کرده ها")) {
                            Intent matn=new Intent(currentActivity, UserLike.class);
                            matn.putExtra("pmid",item.pmid);
                            matn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(matn);

                        }
                        // Support is handled by PmItemSelectListener with the item and the adapter
                        // of this bind.
                        if (selected.equals("حمایت از پست")) {
                            new PmItemSelectListener(ViewHolder.this, item, adapter).onItemSelected(arg0, view, 5, id);

                        }
                        if (selected.equals("استوری پست")) {
                            try {
                                Intent matn=new Intent(currentActivity, StorySend.class);
                                // The literal two-character sequence "\n" in the post text is
                                // turned into real newlines before the story editor gets it.
                                matn.putExtra("STORYMATN",item.pmmatn.replace("\\n","\n"));
                                matn.putExtra("STORYIMG",item.pmimage);
                                matn.putExtra("FONTUSER",item.idfont);
                                matn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(matn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Reporting goes through the same PmItemSelectListener path as a tap on
                        // the post id label.
                        if (selected.equals("گزارش تلگراف")) {

                            new PmItemSelectListener(ViewHolder.this, item, adapter).onItemSelected(arg0, view, 4, id);

                        }

                        // Shares plain text: the WEBACT address with the post id, the body, a
                        // fixed trailer and R.string.secret_link, offered through a chooser.
                        if (selected.equals("به اشتراک گذاری تلگراف")) {

                            try {
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(android.content.Intent.EXTRA_TEXT, WEBACT+item.pmid+"\n\n\n"+
                                        item.pmmatn+"\n\n\n"+
                                        "«Download Telegraf»\n"+
                                        G.currentActivity.getResources().getString(R.string.secret_link));
                                share.setType("text/plain");
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(Intent.createChooser(share, "به اشتراک گذاری تلگراف"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The copied text starts with the decrypted author name. If anything in
                        // that path throws, the catch copies the body, the WEBACT address with the
                        // id and the trailer instead, without the author.
                        if (selected.equals("کپی تلگراف در حافظه")) {

                            try {

                                String deccopy="نویسنده: "+crypto.armorDecrypt(item.username)+"\n\n\n"+
                                        item.pmmatn+"\n\n\n"+
                                        "«Download Telegraf»\n"+
                                        G.currentActivity.getResources().getString(R.string.secret_link);

                                clipboard.setPrimaryClip(ClipData.newPlainText("text",deccopy));
                                Toast.makeText(currentActivity, "تلگراف در حافظه کپی شد", Toast.LENGTH_LONG).show();

                            } catch (Exception e) {

                                Clip = new ClipData("Text", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(item.pmmatn+WEBACT+item.pmid+"\n"+"«Download Telegraf»\n"+
                                        G.currentActivity.getResources().getString(R.string.secret_link)));
                                clipboard.setPrimaryClip(Clip);

                                Toast.makeText(currentActivity, "تلگراف در حافظه کپی شد", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        }

                        if (selected.equals("حذف تلگراف")) {


                            // Confirming removes the item from this adapter's list and deletes
                            // the post on the server.
                            old.twoButtonsInRtl(context,"حذف تلگراف","آیا تلگراف گزیده شده حذف گردد؟",fadeIn,fadeOut,R.drawable.delete_pm,
                                    "خیر","بله  "
                                    ,"#F44336","#008000",
                                    "#FFFFFF","#FFFFFF",
                                    10,10,
                                    new AlertDialogWrapper.OnNoClickListener() {
                                        @Override
                                        public void onNoClick(AlertDialogWrapper alertDialog) {
                                            alertDialog.dismiss();
                                        }
                                    },
                                    new AlertDialogWrapper.OnYesClickListener() {
                                        @Override
                                        public void onYesClick(AlertDialogWrapper alertDialog) {
                                            // Delete parameters are the post id and the current
                                            // user's id, email and password, placed in the static
                                            // list before DeleteOnClickListener runs.
                                            paramsdelete = new ArrayList<NameValuePair>();
                                            paramsdelete.add(new BasicNameValuePair("pmid", "" + item.pmid));
                                            paramsdelete.add(new BasicNameValuePair("userid", "" + userids));
                                            paramsdelete.add(new BasicNameValuePair("email", "" + emails));
                                            paramsdelete.add(new BasicNameValuePair("password", "" + passwords));
                                            // The no-argument Handler binds to the looper of the
                                            // thread running this click. onClick is invoked
                                            // directly with a null view.
                                            new DeleteOnClickListener(new PmItemSelectListener(ViewHolder.this, item, adapter), adapter, item, alertDialog, new android.os.Handler()).onClick(null);
                                        }
                                    },true).show();

                        }


                        // Edit entry; it only appears in the full menu.
                        if (selected.equals("ویرایش تلگراف")) {

                            new PmItemSelectListener(ViewHolder.this, item, adapter).onItemSelected(arg0, view, 7, id);

                        }

                        ((TextView) arg0.getChildAt(0)).setTextColor( 0xFFFFFFFF);
                        ((TextView) arg0.getChildAt(0)).setTypeface(sansl);
                        ((TextView) arg0.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        ((TextView) arg0.getChildAt(0)).setPadding(50, 0, 0, 0);
                        ((TextView) arg0.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, currentActivity.getDrawable(R.drawable.bottomcheck), null);
                        ((TextView) arg0.getChildAt(0)).setCompoundDrawablePadding(5);
                        ((TextView) arg0.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                        // setPrompt sets the title shown when the spinner opens in dialog mode. It
                        // runs after child 0, the closed spinner's view, has been restyled on
                        // every selection.
                        menupost.setPrompt("ارسال به ...");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg1) {

                    }
                });

                // Opens the quoted post by its id with request code 222, the same code the message
                // text uses for LinkPost.
                post.setOnClickListener(new View.OnClickListener() {
                    // The quoted post is opened by item.post, its own id, and only when a quoted
                    // text exists.
                    Intent view;

                    @Override
                    public void onClick(View v) {
                        try {
                            if (item.ppost.length() > 0) {
                                view = new Intent(currentActivity, LinkPost.class);
                                view.putExtra("pmid",item.post);
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivityForResult(view,222);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Header colors follow the same idfont threshold as the name views chosen above.
                // With colors on, an unset box gets DefaultText, and text falls back from its own
                // color to white to DefaultTheme, with the time label following the same choice.
                if (viewcolors) {
                    if (item.colorbox != 0) {
                        headprofile.setBackgroundColor(item.colorbox);
                    } else
                        headprofile.setBackgroundColor(DefaultText);

                    if (item.idfont <= 85) {
                        if (item.colortxt != 0) {
                            userpm.setFontId(item.idfont, item.colortxt, item.colorbox);
                            time.setTextColor(item.colortxt);
                        } else if (item.colorbox != 0) {
                            userpm.setFontId(item.idfont, Color.WHITE, item.colorbox);
                            time.setTextColor(Color.WHITE);
                        } else {
                            userpm.setFontId(item.idfont, DefaultTheme, DefaultText);
                            time.setTextColor(DefaultDark_2);
                        }
                    }
                    else {
                        if (item.colortxt != 0) {
                            userpm2.setFontId(item.idfont, item.colortxt);
                            time.setTextColor(item.colortxt);
                        } else if (item.colorbox != 0) {
                            userpm2.setFontId(item.idfont, Color.WHITE);
                            time.setTextColor(Color.WHITE);
                        } else {
                            userpm2.setFontId(item.idfont, DefaultTheme);
                            time.setTextColor(DefaultDark_2);
                        }
                    }
                } else {
                    // With colors off, userpm is always shown with font id 1 and userpm2 is
                    // hidden, overriding the earlier idfont choice; for example, idfont 90 still
                    // shows userpm in font 1.
                    userpm.setVisibility(View.VISIBLE);
                    userpm2.setVisibility(View.GONE);
                    userpm.setFontId(1, DefaultTheme, 0);
                    headprofile.setBackgroundColor(Background);
                    time.setTextColor(DefaultDark_2);
                }

                // The author's profile opens with the username and image name still encrypted,
                // exactly as stored in the item, and with empty profile image and description.
                profile.setOnClickListener(new View.OnClickListener() {
                    Intent view;

                    @Override
                    public void onClick(View v) {
                        try {
                            // The current user's own profile opens for a result with code 111.
                            if (item.userid != userids) {
                                view = new Intent(currentActivity, ViewProfile.class);
                                view.putExtra("userid",item.userid);
                                view.putExtra("username",item.username);
                                view.putExtra("userimage",item.imageuser);
                                view.putExtra("profileimage","");
                                view.putExtra("desc","");
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(view);
                            } else {
                                view = new Intent(currentActivity, ViewProfile.class);
                                view.putExtra("userid",item.userid);
                                view.putExtra("username",item.username);
                                view.putExtra("userimage",item.imageuser);
                                view.putExtra("profileimage","");
                                view.putExtra("desc","");
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivityForResult(view,111);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Same as the author's profile tap, using the second user's id, name and image; it
                // uses code 111 when the second user is the current user.
                karbar.setOnClickListener(new View.OnClickListener() {
                    Intent view;

                    @Override
                    public void onClick(View v) {
                        try {
                            if (item.karbar != userids) {
                                view = new Intent(currentActivity, ViewProfile.class);
                                view.putExtra("userid",item.karbar);
                                view.putExtra("username",item.kusername);
                                view.putExtra("userimage",item.kimageuser);
                                view.putExtra("profileimage","");
                                view.putExtra("desc","");
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(view);
                            } else {
                                view = new Intent(currentActivity, ViewProfile.class);
                                view.putExtra("userid",item.karbar);
                                view.putExtra("username",item.kusername);
                                view.putExtra("userimage",item.kimageuser);
                                view.putExtra("profileimage","");
                                view.putExtra("desc","");
                                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivityForResult(view,111);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });

                link.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+item.link));
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(browserIntent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });


                // Passes the whole hashtag string, including its '#', to ViewHashtag.
                hashtag.setOnClickListener(new View.OnClickListener()
                {
                    Intent view;
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            view = new Intent(currentActivity, ViewHashtag.class);
                            view.putExtra("hashtag",item.hashtag);
                            view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(view);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

                // A tap on the post id label runs the report action (position 4) with no parent
                // view and id 0.
                pmid.setOnClickListener(new View.OnClickListener()
                {
                    Intent view;
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            new PmItemSelectListener(ViewHolder.this, item, adapter).onItemSelected(null, v, 4, 0);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

                // A like is recorded in the item and the icon and sent to the server; tapping again
                // once the tag shows the liked icon only brings up a warning dialog.
                like.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // Plays the click animation before the state check, so it runs for
                            // both a new like and a repeat tap.
                            like.startAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.click_animation));
                            // Unboxes the drawable id stored as the tag by fill or by an earlier
                            // tap on this row.
                            int temp=(int)like.getTag();

                            if (temp==R.drawable.icn_like01) {
                                like.setTag(R.drawable.icn_like02);
                                like.setImageResource(R.drawable.icn_like02);
                                // The count and icon update locally before the request is sent;
                                // the request itself runs on a new thread so the network call
                                // stays off the UI thread.
                                item.pmlike++;
                                likenum.setText("" + item.pmlike);
                                paramslike = new ArrayList<NameValuePair>();
                                paramslike.add(new BasicNameValuePair("pmid", "" + item.pmid));
                                paramslike.add(new BasicNameValuePair("userid", "" + userids));
                                paramslike.add(new BasicNameValuePair("targetid", "" + item.userid));
                                new Thread(new Runnable() {
                                    public void run() {
                                        Commands.like(paramslike);
                                    }
                                }).start();
                            }
                            else {
                                // A repeat tap only shows a one-button warning dialog, with no
                                // request and no count change.
                                old.oneButtonInRtl(context,"دقت کنید !","شما قبلا این تلگراف را تایید کردید",currentActivity.getDrawable(R.drawable.dialog_warning),"فهمیدم","#F44336",null,true).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(currentActivity, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                // Opens the private chat with the post author. A chat value of 1 shows a toast
                // instead, and the username extra is passed encrypted.
                gap.setOnClickListener(new View.OnClickListener()
                {
                    Intent matn;
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            if (item.chat != 1)
                            {
                                matn = new Intent(currentActivity, Private.class);
                                matn.putExtra("userid", item.userid);
                                matn.putExtra("username", item.username);
                                matn.putExtra("userimage", item.imageuser);
                                matn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                currentActivity.startActivity(matn);
                            } else
                                Toast.makeText(currentActivity, "شما قبلا با این کاربر گپ داشته اید", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

                // Tapping the body opens the post by its own pmid with request code 222.
                txtMatn.setOnClickListener(new View.OnClickListener()
                {
                    Intent matn;
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            matn = new Intent(currentActivity, LinkPost.class);
                            matn.putExtra("pmid",             item.pmid);
                            matn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivityForResult(matn,222);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

                // Opens Nazar for result code 24 with a full snapshot of the post, so that screen
                // can redraw it without another lookup.
                comment.setOnClickListener(new View.OnClickListener()
                {
                    Intent matn;
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            matn = new Intent(currentActivity, Nazar.class);
                            matn.putExtra("userid", item.userid);
                            matn.putExtra("pmid", item.pmid);
                            matn.putExtra("username", crypto.armorDecrypt(item.username));
                            // Encrypted fields are decrypted only when non-empty, so an empty
                            // image or name passes through as "".
                            matn.putExtra("userimage", item.imageuser.equals("") ? "" : crypto.armorDecrypt(item.imageuser));
                            matn.putExtra("time", timepm(item.datesend, item.datenow));
                            matn.putExtra("pmimage", item.pmimage);
                            matn.putExtra("pmmatn", item.pmmatn);
                            matn.putExtra("pmlike", item.pmlike);
                            matn.putExtra("pmnazar", item.pmnazar);
                            matn.putExtra("islike", item.islike);
                            matn.putExtra("profileimage", "");
                            matn.putExtra("desc", "");
                            matn.putExtra("kuserid", item.karbar);
                            matn.putExtra("kusername", item.kusername.equals("") ? "" : crypto.armorDecrypt(item.kusername));
                            matn.putExtra("kuserimage", item.kimageuser.equals("") ? "" : crypto.armorDecrypt(item.kimageuser));
                            matn.putExtra("hashtag", item.hashtag);
                            matn.putExtra("link", item.link);
                            matn.putExtra("lastlogin", item.lastlogin);
                            matn.putExtra("klastlogin", item.klastlogin);
                            matn.putExtra("datenow", item.datenow);
                            matn.putExtra("colorbox", item.colorbox);
                            matn.putExtra("colortxt", item.colortxt);
                            matn.putExtra("kcolorbox", item.kcolorbox);
                            matn.putExtra("kcolortxt", item.kcolortxt);
                            matn.putExtra("command", item.command);
                            matn.putExtra("videoid", item.videoid);
                            matn.putExtra("videotitle", item.videotitle);
                            matn.putExtra("videoposter", item.videoposter);
                            matn.putExtra("videoframe", item.videoframe);
                            matn.putExtra("videosize", item.videosize);
                            matn.putExtra("videoduration", item.videoduration);
                            matn.putExtra("post", item.post);
                            matn.putExtra("pusername", item.pusername.equals("") ? "" : crypto.armorDecrypt(item.pusername));
                            matn.putExtra("puserimage", item.pimageuser.equals("") ? "" : crypto.armorDecrypt(item.pimageuser));
                            matn.putExtra("ppost", item.ppost);
                            matn.putExtra("pcolorbox", item.pcolorbox);
                            matn.putExtra("pcolortxt", item.pcolortxt);
                            matn.putExtra("music", item.music);
                            matn.putExtra("idfont", item.idfont);
                            matn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A decryption failure in any extra lands in the catch below, and
                            // Nazar is then not opened.
                            currentActivity.startActivityForResult(matn, 24);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the adapter on the shared context with the adapter_pm row layout and the caller's
     * list as backing data.
     */
    public AdapterPm(ArrayList<StructMatn> pm) {
        super(context, R.layout.adapter_pm, pm);

        rotate = AnimationUtils.loadAnimation(context,R.anim.rotatem);
        rotate.setRepeatCount(1);
    }

    /**
     * Standard row recycling: a new row is inflated and gets a ViewHolder stored as its tag, while
     * a recycled row reuses its tag. fill then runs for every position.
     */
    @Override
    public View getView(int pos, View v, ViewGroup p) {

        StructMatn item = getItem(pos);
        ViewHolder holder;

        if (v == null) {
            v = inflater.inflate(R.layout.adapter_pm, p, false);
            holder = new ViewHolder(v);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Passes this adapter along so menu actions such as delete can act on this adapter's list.
        holder.fill(this,item, pos);

        return v;
    }

    /**
     * Formats seconds as a compact duration using ' for minutes and '' for seconds. Examples: 45
     * gives 45'', 125 gives 2':05'', and 3725 gives 1:02':05''.
     */
    public static String duratin(int seconds) {

        try {
            String time = "";
            // Below a minute the seconds are not padded, so 5 gives 5''. Negative input also lands
            // here, so -5 gives -5''.
            if (seconds < 60)
                time = seconds + "''";
            else if (seconds < 3600) {
                int mint = seconds / 60;
                int scnd = (seconds - (mint * 60));
                if (scnd < 10)
                    time = mint + "':0" + scnd + "''";
                else
                    time = mint + "':" + scnd + "''";
            } else {
                // Hours are not padded, but minutes and seconds always get two digits; for
                // example, 3600 gives 1:00':00''.
                int hour = seconds / 3600;
                int mint = (seconds - (hour * 3600)) / 60;

                String minta = "";
                if (mint < 10)
                    minta = "0" + mint;
                else
                    minta = "" + mint;

                // Seconds left after removing whole hours and minutes; for 3725 that is 3725 -
                // 3600 - 120 = 5.
                int scnd = (seconds - (hour * 3600) - (mint * 60));
                String scnda = "";
                if (scnd < 10)
                    scnda = "0" + scnd;
                else
                    scnda = "" + scnd;

                time = hour + ":" + minta + "':" + scnda + "''";
            }

            return time;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts a byte count to megabytes (1,048,576 bytes each) and keeps two decimals by
     * truncation, not rounding.
     */
    public static double rond(int bytes) {

        double valuere = 0;
        // Float division, so fractions survive; for example, 1,000,000 bytes gives about 0.9537.
        float value = bytes / 1048576f;
        int rondpos = 2;

        try {
            // Scales by 100, drops the fraction with the int cast, and scales back. For example,
            // 0.9537 becomes 95.37, then 95, then 0.95; negative values truncate toward zero.
            valuere = value * (Math.pow(10, rondpos));
            int valueint = (int) (valuere);
            valuere = valueint / (Math.pow(10, rondpos));
        } catch (Exception e) {
            e.printStackTrace();
            valuere = 0;
        }

        return valuere;
    }


}

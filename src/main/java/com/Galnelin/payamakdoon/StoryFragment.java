/*
 * Shows one user's stories as a timed slideshow inside a pager page. The fragment's arguments name
 * the user, the styling and the starting story, and onCreateView wires the views and starts
 * readust to fetch the story list on a worker thread. showStory first probes the story's main file
 * with a HEAD request; on failure editdate rewrites the file dates once. sstory then lays the
 * story out by its mime type, possibly loading a profile card (readuser), a post card (readpost)
 * or audio (playmusic). StoriesProgressView drives the bars and calls back onNext, onPrev and
 * onComplete, which either show another story here or move StoryViewFinaL's static pager position.
 * The story list, storyIndex, the media flags and the countdown dtimer are shared by the touch,
 * click and callback paths, so every path that leaves a story first cancels the timer and releases
 * media.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryFragment extends Fragment implements StoriesProgressView.StoriesListener {
    private View storyview;
    private ImageView ekhtars, deletes, userimage, userpi, music, views, viewview, viewlike;
    private EffectTextView titr, userpm, userp;
    private RainbowTextView titr2, userpm2, userp2;
    private TextView txtMatn, timest, time, follower, follow, send, point, uuserid, tuuserid, likenums, viewnums, cumnum, likenum, hashtag, descu, pmid, timer;
    private RelativeLayout backledar;
    /**
     * image_url is overwritten by both the header avatar and the post card avatar. usernames and
     * imageusers keep the encrypted values from the arguments and are decrypted with G.crypto only
     * when displayed. lastlogin and datenow feed the online check.
     */
    private String image_url, usernames, imageusers, lastlogin, datenow;
    /**
     * Id of the user whose stories are shown. It is compared with G.userids to decide which
     * controls are owner-only, and it is sent as the target of story, reply and profile requests.
     */
    private int userid;
    private ImageLoaderSmall imguser;
    /**
     * The pairs ct2/cb2, ucolortxt/ucolorbox and upcolortxt/upcolorbox follow one rule: a nonzero
     * text colour wins, else a nonzero box colour gives white text, else theme defaults apply.
     * storyCount and storyIndex bound this user's stories. likest is the like count shown for the
     * current story and is changed ahead of the server reply by setLike.
     */
    private int cb2, ct2, idfont, storyCount, storyIndex, points, upcolortxt, upcolorbox, upmid, likest, ucolortxt, ucolorbox;
    private LinearLayout head, headprofile, userAc, pmax, userPm;
    private ProgressBar mProgressBar;
    private FrameLayout mViewAll;
    private StoriesProgressView storiesProgressView;
    private ImageView background, forward, level, likes, like, comments, useronoff, userax;
    private View reverse, skip;
    /**
     * Scratch reference that readust reuses for each element of the story array.
     */
    private JSONObject object;
    private StructUser profiles;
    /**
     * This user's stories in server order, filled by readust. It stays empty until the first fetch
     * arrives, and every access indexes it with storyIndex or with the sv passed down from
     * showStory.
     */
    private ArrayList<StructStory> story;
    private StructStory pmsstory;
    /**
     * Each flag marks a player that was actually started, or, for the post video, given a source.
     * pauseMedia and playMedia act on a player only while its flag is true, and killMediaPlayer
     * clears plymusic after releasing the music player.
     */
    private Boolean plymusic = false, plyvideo = false, plyvideop = false;
    /**
     * Parameters for readust, built once in onCreateView: a fixed marker, the viewer's id and the
     * story owner's id.
     */
    private ArrayList<NameValuePair> paramsstory;
    private Animation zoomin;
    private VideoView videoo, videoop;
    /**
     * Lets downTimer play the warning sound only once per countdown. Each new timer resets it to
     * true.
     */
    private boolean first;
    /**
     * Most recently created media view (a VideoView, a CustomVideoView or an
     * AspectRatioImageView). It is kept so it can be cast into the matching player field.
     */
    private View view;
    private HashTagHelper mTextHashTagHelper;
    /**
     * mediaPlayer plays the story voice or the profile or post music. endSound is the short sound
     * for the last three seconds; every downTimer call creates it anew, and the timer's onFinish
     * releases it.
     */
    private MediaPlayer mediaPlayer, endSound;
    /**
     * Countdown behind the timer text, replaced on each downTimer call. Code that leaves a story
     * calls cancel() and then onFinish() itself, because cancel alone would leave the last tick's
     * text and the loaded end sound behind.
     */
    private CountDownTimerWithPause dtimer;
    /**
     * Height divided by width of the current video. It stays 0 when metadata is not read, and 0
     * selects the plain VideoView layout.
     */
    private float videoAspectRatio = 0.0F;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        storyview = inflater.inflate(R.layout.storyview, container, false);

        try {


            // Keys match Item: ui is the user id, un and iu the encrypted name and avatar, ct/cb
            // the colours, ef the font id, st the story count, sv the starting story, ll the last
            // login and dn the server time. If getArguments() returned null the call would throw
            // and be caught below.
            userid = getArguments().getInt("ui");
            usernames = getArguments().getString("un");
            imageusers = getArguments().getString("iu");
            ct2 = getArguments().getInt("ct");
            cb2 = getArguments().getInt("cb");
            idfont = getArguments().getInt("ef");
            storyCount = getArguments().getInt("st");
            storyIndex = getArguments().getInt("sv");
            lastlogin = getArguments().getString("ll");
            datenow = getArguments().getString("dn");

            storiesProgressView = (StoriesProgressView) storyview.findViewById(R.id.stories);


            // The fragment receives onNext, onPrev and onComplete from the progress view, so it
            // must be registered before startStories runs later in sstory or its helpers.
            storiesProgressView.setStoriesListener(this);

            // The bar count comes from the arguments, not from the fetched list, so the two are
            // expected to agree. The list size is checked only before action clicks.
            storiesProgressView.setStoriesCount(storyCount);


            // A starting index equal to the count points past the last story, so it wraps to the
            // first. For example, count 4 and index 4 gives 0. Larger values are left as they are.
            if (storyIndex == storyCount)
                storyIndex = 0;


            head = (LinearLayout) storyview.findViewById(R.id.head);
            userpm = (EffectTextView) storyview.findViewById(R.id.userpm);
            userpm2 = (RainbowTextView) storyview.findViewById(R.id.userpm2);
            userax = (ImageView) storyview.findViewById(R.id.userax);
            useronoff = (ImageView) storyview.findViewById(R.id.useronoff);

            userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


            timest = (TextView) storyview.findViewById(R.id.timest);
            timest.setTypeface(G.sans);
            timest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);


            // Font ids up to 85 use EffectTextView, which also takes a box colour; higher ids use
            // RainbowTextView. Exactly one view of the pair is visible.
            if (idfont <= 85) {

                userpm.setVisibility(View.VISIBLE);
                userpm2.setVisibility(View.GONE);
                userpm.setText(G.crypto.armorDecrypt(usernames));
            } else {

                userpm2.setVisibility(View.VISIBLE);
                userpm.setVisibility(View.GONE);
                userpm2.setText(G.crypto.armorDecrypt(usernames));


            }

            if (idfont <= 85) {


                // Colour precedence: a nonzero text colour is used together with the box colour,
                // so ct2 red and cb2 0 gives red text. Otherwise a nonzero box colour alone gives
                // white text on that box. With both at zero the theme colours apply. The timestamp
                // follows the same choice.
                if (ct2 != 0) {

                    userpm.setFontId(idfont, ct2, cb2);
                    timest.setTextColor(ct2);

                } else if (cb2 != 0) {

                    userpm.setFontId(idfont, Color.WHITE, cb2);
                    timest.setTextColor(Color.WHITE);


                } else {

                    userpm.setFontId(idfont, G.DefaultTheme, G.DefaultText);
                    timest.setTextColor(G.DefaultDark_2);

                }


            } else {

                // RainbowTextView takes no box colour, so here cb2 only decides between white text
                // and the theme colour.
                if (ct2 != 0) {

                    userpm2.setFontId(idfont, ct2);
                    timest.setTextColor(ct2);

                } else if (cb2 != 0) {

                    userpm2.setFontId(idfont, Color.WHITE);

                    timest.setTextColor(Color.WHITE);


                } else {

                    userpm2.setFontId(idfont, G.DefaultTheme);

                    timest.setTextColor(G.DefaultDark_2);

                }


            }


            // An empty encrypted avatar name means there is no picture, so the default user
            // picture URL is loaded. Otherwise the decrypted name is appended to the download base
            // URL.
            imguser = new ImageLoaderSmall(G.currentActivity);
            if (!imageusers.equals(""))

            {
                image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(imageusers);
                imguser.DisplayImage(image_url, userax);

            } else {

                image_url = G.USERPIC;
                imguser.DisplayImage(image_url, userax);

            }


            // The online dot appears only when G.timeless accepts the last-login time against the
            // server time passed in the arguments.
            if (G.timeless(lastlogin, datenow)) {

                useronoff.setVisibility(View.VISIBLE);
                useronoff.setImageResource(R.drawable.useronline);
            } else {
                useronoff.setVisibility(View.GONE);
            }


            backledar = (RelativeLayout) storyview.findViewById(R.id.backround);
            mViewAll = (FrameLayout) storyview.findViewById(R.id.viewAll);
            mProgressBar = (ProgressBar) storyview.findViewById(R.id.progressBar);
            background = (ImageView) storyview.findViewById(R.id.background);


            // The background, the layer, the profile card, the post card and the spinner all start
            // hidden. sstory, readuser and readpost show whichever the current story needs.
            background.setVisibility(View.GONE);

            forward = (ImageView) storyview.findViewById(R.id.forward);
            userAc = (LinearLayout) storyview.findViewById(R.id.userAc);
            userAc.setVisibility(View.GONE);
            titr = (EffectTextView) storyview.findViewById(R.id.Titr);
            titr2 = (RainbowTextView) storyview.findViewById(R.id.Titr2);
            descu = (TextView) storyview.findViewById(R.id.descu);
            follower = (TextView) storyview.findViewById(R.id.follower);
            follow = (TextView) storyview.findViewById(R.id.mefollow);
            point = (TextView) storyview.findViewById(R.id.point);
            send = (TextView) storyview.findViewById(R.id.send);
            userimage = (ImageView) storyview.findViewById(R.id.userimage);
            uuserid = (TextView) storyview.findViewById(R.id.userid);
            tuuserid = (TextView) storyview.findViewById(R.id.tuserid);
            level = (ImageView) storyview.findViewById(R.id.level);
            umusic = (ImageView) storyview.findViewById(R.id.umusic);

            descu.setTypeface(G.sansm);
            follower.setTypeface(G.sans);
            follow.setTypeface(G.sans);
            point.setTypeface(G.sans);
            send.setTypeface(G.sans);
            uuserid.setTypeface(G.sans);
            tuuserid.setTypeface(G.sansl);


            titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            titr2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            descu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            follower.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            uuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tuuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            userPm = (LinearLayout) storyview.findViewById(R.id.userPm);
            userPm.setVisibility(View.GONE);

            headprofile = (LinearLayout) storyview.findViewById(R.id.headprofile);
            userp = (EffectTextView) storyview.findViewById(R.id.userp);
            userp2 = (RainbowTextView) storyview.findViewById(R.id.userp2);
            time = (TextView) storyview.findViewById(R.id.time);
            userpi = (ImageView) storyview.findViewById(R.id.userpi);
            music = (ImageView) storyview.findViewById(R.id.music);
            like = (ImageView) storyview.findViewById(R.id.like);
            pmax = (LinearLayout) storyview.findViewById(R.id.pmax);
            txtMatn = (TextView) storyview.findViewById(R.id.txtMatn);
            hashtag = (TextView) storyview.findViewById(R.id.hashtag);
            cumnum = (TextView) storyview.findViewById(R.id.comnum);
            likenum = (TextView) storyview.findViewById(R.id.likenum);
            pmid = (TextView) storyview.findViewById(R.id.pmid);


            mProgressBar.setVisibility(View.GONE);


            txtMatn.setTypeface(G.sansm);
            time.setTypeface(G.sans);
            hashtag.setTypeface(G.sans);
            cumnum.setTypeface(G.sansl);
            likenum.setTypeface(G.sansl);
            pmid.setTypeface(G.sans);
            userp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            userp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The post text uses the reader's chosen font, size and line spacing from Main, not
            // the fixed sizes set on the other labels.
            txtMatn.setTypeface(Main.font);
            txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
            txtMatn.setLineSpacing(Main.faseles, 1);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cumnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


            comments = (ImageView) storyview.findViewById(R.id.comments);
            likes = (ImageView) storyview.findViewById(R.id.likes);
            views = (ImageView) storyview.findViewById(R.id.views);
            ekhtars = (ImageView) storyview.findViewById(R.id.ekhtars);
            deletes = (ImageView) storyview.findViewById(R.id.deletes);
            viewview = (ImageView) storyview.findViewById(R.id.viewview);
            viewlike = (ImageView) storyview.findViewById(R.id.viewlike);
            likenums = (TextView) storyview.findViewById(R.id.likenums);
            viewnums = (TextView) storyview.findViewById(R.id.viewnums);
            timer = (TextView) storyview.findViewById(R.id.timer);

            likenums.setTypeface(G.sansm);
            viewnums.setTypeface(G.sansm);
            timer.setTypeface(G.sansm);
            likenums.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewnums.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // The owner sees the viewers and likers buttons instead of the report and comment
            // buttons. setEkhtar and sendComment also refuse the owner on their own.
            if (G.userids == userid) {

                ekhtars.setVisibility(View.GONE);
                comments.setVisibility(View.GONE);
                viewview.setVisibility(View.VISIBLE);
                viewlike.setVisibility(View.VISIBLE);

            } else {
                ekhtars.setVisibility(View.VISIBLE);
                comments.setVisibility(View.VISIBLE);
                viewview.setVisibility(View.GONE);
                viewlike.setVisibility(View.GONE);

            }


            // zoomin is the pulsing animation started on the music icons while audio plays.
            zoomin = AnimationUtils.loadAnimation(G.context, R.anim.music);
            // Highlights hashtags in the post text in blue, treating '_' and '$' as part of a tag.
            mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, null, '_', '$');
            mTextHashTagHelper.handle(txtMatn);


            reverse = storyview.findViewById(R.id.reverse);
            skip = storyview.findViewById(R.id.skip);


            ekhtars.setOnClickListener(click);
            deletes.setOnClickListener(click);
            viewview.setOnClickListener(click);
            viewlike.setOnClickListener(click);
            comments.setOnClickListener(click);
            likes.setOnClickListener(click);
            head.setOnClickListener(click);
            userAc.setOnClickListener(click);
            userPm.setOnClickListener(click);
            // reverse and skip each get both a touch listener and a click listener. The touch
            // listener pauses on press, and a long press consumes the release so the click that
            // would change the story does not fire.
            reverse.setOnTouchListener(onTouchListener);
            reverse.setOnClickListener(click);
            skip.setOnTouchListener(onTouchListener);
            skip.setOnClickListener(click);

            // Starts empty so the action clicks see size 0 and do nothing until readust fills the
            // list.
            story = new ArrayList<>();


            paramsstory = new ArrayList<>();
            paramsstory.add(new BasicNameValuePair("okid", "ok"));
            paramsstory.add(new BasicNameValuePair("myid", "" + G.userids));
            paramsstory.add(new BasicNameValuePair("userid", "" + userid));

            // Starts the asynchronous fetch. Playback begins only when readust gets data and calls
            // showStory(storyIndex).
            readust();


        } catch (InvalidKeyException e1) {

            e1.printStackTrace();

        } catch (NoSuchAlgorithmException e2) {

            e2.printStackTrace();

        } catch (NoSuchPaddingException e3) {

            e3.printStackTrace();

        } catch (IllegalBlockSizeException e4) {

            e4.printStackTrace();

        } catch (BadPaddingException e5) {

            e5.printStackTrace();

        } catch (InvalidAlgorithmParameterException e6) {

            e6.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();


        }


        // Returned in every case, including when setup above failed.
        return storyview;
    }


    /**
     * pressTime and nowTime hold the down and up times of the last touch on reverse or skip. limit
     * is the hold time in milliseconds beyond which the touch counts as a pause rather than a tap.
     */
    long pressTime = 0L;
    long nowTime = 0L;
    long limit = 200L;

    /**
     * Returning false on ACTION_DOWN lets the view keep receiving the gesture and fire its click.
     * On ACTION_UP playback resumes either way, and true is returned only when the hold lasted
     * longer than limit. A 350 ms hold returns true and swallows the click; a 120 ms tap returns
     * false, so reverse or skip runs.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    pauseMedia();
                    return false;

                case MotionEvent.ACTION_UP:
                    nowTime = System.currentTimeMillis();
                    playMedia();
                    return limit < nowTime - pressTime;
            }
            return false;
        }
    };

    /**
     * Every case that opens another screen first destroys the progress view, clears the media
     * containers, pauses and releases the players and ends the countdown. It then finishes the
     * current activity and starts the new one with FLAG_ACTIVITY_NEW_TASK, so no audio, video or
     * timer is left running for the closed story screen.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the likers list for the current story; only the owner can reach it, since
                // viewlike is visible only to the owner. If the list has not loaded, story.get
                // throws before any teardown has happened, and the catch absorbs it.
                case R.id.viewlike:

                    try {
                        Intent it = new Intent(G.currentActivity, StoryLike.class);
                        it.putExtra("tag", "like");
                        it.putExtra("storyid", story.get(storyIndex).storyid);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        storiesProgressView.destroy();
                        mViewAll.removeAllViews();
                        pmax.removeAllViews();
                        background.setVisibility(View.GONE);
                        forward.setVisibility(View.GONE);
                        userAc.setVisibility(View.GONE);
                        userPm.setVisibility(View.GONE);
                        pauseMedia();
                        killMediaPlayer();
                        if (dtimer != null) {
                            dtimer.cancel();

                            // cancel stops further ticks. Calling onFinish directly then clears
                            // the timer text and releases endSound, which cancel alone does not
                            // do.
                            dtimer.onFinish();
                        }

                        timer.setText("");
                        // The current activity is finished before the new one starts, so leaving
                        // the next screen does not return to this story.
                        G.currentActivity.finish();
                        G.currentActivity.startActivity(it);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Same teardown as viewlike, but asks StoryLike for the viewers list through the
                // view tag.
                case R.id.viewview:

                    try {
                        Intent it = new Intent(G.currentActivity, StoryLike.class);
                        it.putExtra("tag", "view");
                        it.putExtra("storyid", story.get(storyIndex).storyid);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        storiesProgressView.destroy();
                        mViewAll.removeAllViews();
                        pmax.removeAllViews();
                        background.setVisibility(View.GONE);
                        forward.setVisibility(View.GONE);
                        userAc.setVisibility(View.GONE);
                        userPm.setVisibility(View.GONE);
                        pauseMedia();
                        killMediaPlayer();
                        if (dtimer != null) {
                            dtimer.cancel();

                            dtimer.onFinish();
                        }

                        timer.setText("");
                        G.currentActivity.finish();
                        G.currentActivity.startActivity(it);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // All four story actions are ignored while storyIndex is outside the loaded list,
                // which is the case before readust has returned.
                case R.id.deletes:
                    if (storyIndex < story.size())
                        deleteStory(story.get(storyIndex).storyid);
                    break;

                case R.id.ekhtars:
                    if (storyIndex < story.size())
                        setEkhtar(story.get(storyIndex).storyid);
                    break;

                case R.id.comments:
                    if (storyIndex < story.size())
                        sendComment();
                    break;

                case R.id.likes:
                    if (storyIndex < story.size())
                        setLike(story.get(storyIndex).storyid);
                    break;

                // Opens the profile of this fragment's story owner from the header. Only the id,
                // the encrypted name and the avatar are known here, so the counts are passed as
                // zero.
                case R.id.head:
                    Intent itt = new Intent(G.currentActivity, ViewProfile.class);
                    itt.putExtra("userid", userid);
                    itt.putExtra("username", usernames);
                    itt.putExtra("userimage", imageusers);
                    itt.putExtra("profileimage", "");
                    itt.putExtra("desc", "");
                    itt.putExtra("point", 0);
                    itt.putExtra("send", 0);
                    itt.putExtra("follow", 0);
                    itt.putExtra("follower", 0);
                    itt.putExtra("admin", 0);
                    itt.putExtra("tagtab", 0);
                    itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    storiesProgressView.destroy();
                    mViewAll.removeAllViews();
                    pmax.removeAllViews();
                    background.setVisibility(View.GONE);
                    forward.setVisibility(View.GONE);
                    userAc.setVisibility(View.GONE);
                    userPm.setVisibility(View.GONE);
                    pauseMedia();
                    killMediaPlayer();
                    if (dtimer != null) {
                        dtimer.cancel();

                        dtimer.onFinish();
                    }

                    timer.setText("");
                    G.currentActivity.finish();
                    G.currentActivity.startActivity(itt);


                    break;

                // Opens the profile shown in the user card. profiles is set by readuser, and its
                // userid string is parsed to the int that the profile screen receives.
                case R.id.userAc:
                    final Intent it2 = new Intent(G.currentActivity, ViewProfile.class);
                    it2.putExtra("userid", Integer.parseInt(profiles.userid));
                    it2.putExtra("username", profiles.username);
                    it2.putExtra("userimage", profiles.imageuser);
                    it2.putExtra("profileimage", "");
                    it2.putExtra("desc", "");
                    it2.putExtra("point", 0);
                    it2.putExtra("send", 0);
                    it2.putExtra("follow", 0);
                    it2.putExtra("follower", 0);
                    it2.putExtra("admin", 0);
                    it2.putExtra("tagtab", 0);
                    it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    storiesProgressView.destroy();
                    mViewAll.removeAllViews();
                    pmax.removeAllViews();
                    background.setVisibility(View.GONE);
                    forward.setVisibility(View.GONE);
                    userAc.setVisibility(View.GONE);
                    userPm.setVisibility(View.GONE);
                    pauseMedia();
                    killMediaPlayer();
                    if (dtimer != null) {
                        dtimer.cancel();

                        dtimer.onFinish();
                    }
                    timer.setText("");
                    G.currentActivity.finish();
                    G.currentActivity.startActivity(it2);


                    break;

                // Opens the post shown in the post card, using the upmid stored by readpost.
                case R.id.userPm:


                    final Intent itt2 = new Intent(G.currentActivity, LinkPost.class);
                    itt2.putExtra("pmid", upmid);
                    itt2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    storiesProgressView.destroy();
                    mViewAll.removeAllViews();
                    pmax.removeAllViews();
                    background.setVisibility(View.GONE);
                    forward.setVisibility(View.GONE);
                    userAc.setVisibility(View.GONE);
                    userPm.setVisibility(View.GONE);
                    pauseMedia();
                    killMediaPlayer();
                    if (dtimer != null) {
                        dtimer.cancel();

                        dtimer.onFinish();
                    }

                    timer.setText("");
                    G.currentActivity.finish();
                    G.currentActivity.startActivity(itt2);

                    break;

                // Ends the current countdown before the progress view steps back. The progress
                // view then calls onPrev, which restarts everything for the new index.
                case R.id.reverse:
                    if (dtimer != null) {
                        dtimer.cancel();

                        dtimer.onFinish();
                    }

                    timer.setText("");
                    storiesProgressView.reverse();
                    break;

                // Same as reverse but forward; the progress view answers with onNext or
                // onComplete.
                case R.id.skip:
                    if (dtimer != null) {
                        dtimer.cancel();

                        dtimer.onFinish();
                    }

                    timer.setText("");
                    storiesProgressView.skip();

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Builds the fragment for one pager entry. The story count comes from item.points and the
     * starting story index from item.admin, stored under st and sv, and onCreateView reads them
     * back.
     */
    public static StoryFragment Item(StructNazar item) {
        Bundle args = new Bundle();


        args.putInt("ui", item.userid);
        args.putString("un", item.username);
        args.putString("iu", item.imageuser);
        args.putString("dn", item.datenow);
        args.putString("ll", item.lastlogin);
        args.putInt("cb", item.colorbox);
        args.putInt("ct", item.colortxt);
        args.putInt("ef", item.idfont);
        args.putInt("st", item.points);
        args.putInt("sv", item.admin);
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(args);
        return fragment;

    }


    /**
     * Called by the progress view when the current story ends or is skipped. Within this user it
     * tears down the current media and shows the next index. Past the last story it moves the
     * shared pager position forward. For example, with storyCount 3, index 2 becomes 3, so the
     * position advances to the next pager entry.
     */
    @Override
    public void onNext() {

        try {


            if (dtimer != null) {
                dtimer.cancel();

                dtimer.onFinish();
            }

            timer.setText("");
            storyIndex = storyIndex + 1;
            if (storyIndex == storyCount) {
                StoryViewFinaL.position = StoryViewFinaL.position + 1;

                // When the new position equals StoryViewFinaL.pm.length() there is no further
                // pager entry, so the activity is closed.
                if (StoryViewFinaL.position == StoryViewFinaL.pm.length()) {

                    G.currentActivity.finish();
                } else {
                    // Sets the pager's adapter again and jumps to the new position, so the next
                    // entry's stories are shown. This fragment's own cleanup is left to onDestroy.
                    StoryViewFinaL.viewPager.setAdapter(StoryViewFinaL.storyFregmet);
                    StoryViewFinaL.viewPager.setCurrentItem(StoryViewFinaL.position);

                }


            } else {
                storiesProgressView.destroy();
                mViewAll.removeAllViews();
                pmax.removeAllViews();
                background.setVisibility(View.GONE);
                forward.setVisibility(View.GONE);
                userAc.setVisibility(View.GONE);
                userPm.setVisibility(View.GONE);
                pauseMedia();
                killMediaPlayer();
                // The spinner stays visible until the next story's data or media is ready; sstory
                // or its helpers hide it.
                mProgressBar.setVisibility(View.VISIBLE);
                showStory(storyIndex);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Mirror of onNext. Going back from index 0 gives -1, which moves the pager to the previous
     * entry. From the first entry the position becomes -1 and the activity closes.
     */
    @Override
    public void onPrev() {

        try {


            if (dtimer != null) {
                dtimer.cancel();

                dtimer.onFinish();
            }

            timer.setText("");
            storyIndex = storyIndex - 1;
            if (storyIndex < 0) {


                StoryViewFinaL.position = StoryViewFinaL.position - 1;

                if (StoryViewFinaL.position < 0) {


                    G.currentActivity.finish();
                } else {
                    StoryViewFinaL.viewPager.setAdapter(StoryViewFinaL.storyFregmet);
                    StoryViewFinaL.viewPager.setCurrentItem(StoryViewFinaL.position);


                }

            } else {
                storiesProgressView.destroy();
                mViewAll.removeAllViews();
                pmax.removeAllViews();
                background.setVisibility(View.GONE);
                forward.setVisibility(View.GONE);
                userAc.setVisibility(View.GONE);
                userPm.setVisibility(View.GONE);
                pauseMedia();
                killMediaPlayer();
                mProgressBar.setVisibility(View.VISIBLE);
                showStory(storyIndex);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Called when the last bar has finished. Unlike onNext, it does not step storyIndex; it always
     * moves the shared pager position forward, and it closes the activity after the final entry.
     */
    @Override
    public void onComplete() {

        try {


            if (dtimer != null) {
                dtimer.cancel();

                dtimer.onFinish();
            }

            timer.setText("");

            StoryViewFinaL.position = StoryViewFinaL.position + 1;

            if (StoryViewFinaL.position == StoryViewFinaL.pm.length()) {

                G.currentActivity.finish();
            } else {
                storiesProgressView.destroy();
                mViewAll.removeAllViews();
                pmax.removeAllViews();
                background.setVisibility(View.GONE);
                forward.setVisibility(View.GONE);
                userAc.setVisibility(View.GONE);
                userPm.setVisibility(View.GONE);
                pauseMedia();
                killMediaPlayer();
                mProgressBar.setVisibility(View.VISIBLE);
                StoryViewFinaL.viewPager.setAdapter(StoryViewFinaL.storyFregmet);
                StoryViewFinaL.viewPager.setCurrentItem(StoryViewFinaL.position);


            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Releases everything this fragment started: the progress view, the media views, the players
     * and the countdown. It uses the same teardown as the navigation clicks, so a fragment removed
     * by the pager leaves no audio, video or timer running.
     */
    @Override
    public void onDestroy() {

        try {
            storiesProgressView.destroy();
            mViewAll.removeAllViews();
            pmax.removeAllViews();
            background.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);
            userAc.setVisibility(View.GONE);
            userPm.setVisibility(View.GONE);
            pauseMedia();
            killMediaPlayer();

            if (dtimer != null) {
                dtimer.cancel();

                dtimer.onFinish();
            }

            timer.setText("");

            super.onDestroy();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Not a Fragment lifecycle method, so it runs only when other code calls it. It performs the
     * common teardown and then finishes the current activity.
     */
    public void onBackPressed() {

        try {


            storiesProgressView.destroy();
            mViewAll.removeAllViews();
            pmax.removeAllViews();
            background.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);
            userAc.setVisibility(View.GONE);
            userPm.setVisibility(View.GONE);
            pauseMedia();
            killMediaPlayer();

            if (dtimer != null) {
                dtimer.cancel();

                dtimer.onFinish();
            }

            timer.setText("");

            G.currentActivity.finish();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Freezes everything for the current story: the progress bars, the countdown and whichever of
     * the music player, story video or post video is flagged as playing. It is called on
     * touch-down and before dialogs open, and playMedia undoes it.
     */
    public void pauseMedia() {


        try {


            storiesProgressView.pause();


            if (dtimer != null) {

                dtimer.pause();

            }

            if (plymusic && mediaPlayer != null) {

                mediaPlayer.pause();


            }

            if (plyvideo && videoo != null) {

                videoo.pause();


            }

            if (plyvideop && videoop != null) {

                videoop.pause();


            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Reverse of pauseMedia. It resumes only players whose flag is set, so a music player already
     * released by killMediaPlayer, with plymusic false, is not restarted.
     */
    public void playMedia() {


        try {


            storiesProgressView.resume();


            if (dtimer != null) {

                dtimer.resume();

            }

            if (plymusic && mediaPlayer != null) {

                mediaPlayer.start();

            }

            if (plyvideo && videoo != null) {

                videoo.start();
            }

            if (plyvideop && videoop != null) {

                videoop.start();


            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Parameters for readuser; they are posted from the worker thread.
     */
    private ArrayList<NameValuePair> paramsview = new ArrayList<NameValuePair>();

    /**
     * Loads the profile card for a story whose mime type contains "user". The request runs on a
     * new thread, and the reply is handled through mHandler on the thread that called readuser. A
     * reply containing "un" fills the card and starts the story's audio or timer; a reply without
     * "un" skips to the next story.
     */
    private void readuser(final int userkey, final int sv) {


        try {
            mProgressBar.setVisibility(View.VISIBLE);

            // userkey is the profile to show, and myid is filled with this fragment's userid, the
            // story owner.
            paramsview.add(new BasicNameValuePair("userid", "" + userkey));
            paramsview.add(new BasicNameValuePair("myid", "" + userid));
            paramsview.add(new BasicNameValuePair("visit", "0"));


            // The Handler is bound to the calling thread's looper. readuser is reached from sstory
            // on the UI thread, so the posted runnable runs there and may update views.
            final Handler mHandler = new Handler();
            Thread t = new Thread(new Runnable() {

                public void run() {

                    // Blocking network call. Commands stores its reply in the static
                    // resultreaduser, which the posted runnable reads afterwards.
                    Commands.readuser(paramsview);
                    mHandler.post(new Runnable() {
                        private String image_uurl;

                        public void run() {

                            try {


                                // The reply is tested by substring. A reply holding "un" is parsed
                                // as a JSON array whose first object is the profile. A reply
                                // holding "code" is a failure, and since it has no "un" it also
                                // triggers the skip below, so a failure both shows a toast and
                                // moves on.
                                if (Commands.resultreaduser.contains("un")) {

                                    try {


                                        userAc.setVisibility(View.GONE);
                                        userPm.setVisibility(View.GONE);


                                        // Stops any audio from a previous story before this card
                                        // decides what to play.
                                        killMediaPlayer();

                                        JSONObject object = new JSONArray(Commands.resultreaduser).getJSONObject(0);

                                        profiles = new StructUser();

                                        profiles.userid = object.getString("u");
                                        profiles.username = object.getString("un");
                                        profiles.desc = object.getString("d");
                                        profiles.imageuser = object.getString("iu");
                                        profiles.point = object.getInt("p");
                                        profiles.send = object.getInt("s");
                                        profiles.follower = object.getInt("fr");
                                        profiles.follow = object.getInt("fw");
                                        profiles.cboxuser = object.getInt("cb");
                                        profiles.ctxtuser = object.getInt("ct");
                                        profiles.pactive = object.getInt("pa");
                                        profiles.idfont = object.getInt("ef");
                                        profiles.admin = object.getInt("a");
                                        profiles.level = object.getString("lvl");
                                        profiles.end_music = object.getString("em");
                                        profiles.music_name = object.getString("mn");


                                        // The profile values are copied into fields so that the
                                        // badge logic below and later reads can use them.
                                        points = profiles.point;
                                        actives = profiles.pactive;
                                        useridok = profiles.admin;
                                        leveluser = profiles.level;
                                        ucolorbox = profiles.cboxuser;
                                        ucolortxt = profiles.ctxtuser;
                                        end_music = profiles.end_music;
                                        music_name = profiles.music_name;


                                        titr.setText(G.crypto.armorDecrypt(profiles.username));


                                        titr.setFontId(1, -1, 0);

                                        // Same split at font id 85 and same colour precedence as
                                        // the header, applied to the card title. For
                                        // RainbowTextView only the text colour choice remains, and
                                        // with no colours the EffectTextView draws white text on
                                        // G.DefaultText.
                                        if (profiles.idfont <= 85) {

                                            titr.setVisibility(View.VISIBLE);
                                            titr2.setVisibility(View.GONE);
                                            titr.setText(G.crypto.armorDecrypt(profiles.username));
                                        } else {

                                            titr2.setVisibility(View.VISIBLE);
                                            titr.setVisibility(View.GONE);
                                            titr2.setText(G.crypto.armorDecrypt(profiles.username));

                                        }


                                        if (profiles.idfont <= 85) {

                                            if (ucolortxt != 0)

                                            {
                                                titr.setFontId(profiles.idfont, ucolortxt, ucolorbox);

                                            } else if (ucolorbox != 0)

                                            {

                                                titr.setFontId(profiles.idfont, Color.WHITE, ucolorbox);

                                            } else

                                            {

                                                titr.setFontId(profiles.idfont, Color.WHITE, G.DefaultText);


                                            }


                                        } else

                                        {

                                            if (ucolortxt != 0)

                                            {
                                                titr2.setFontId(profiles.idfont, ucolortxt);

                                            } else if (ucolorbox != 0)

                                            {
                                                titr2.setFontId(profiles.idfont, Color.WHITE);

                                            } else

                                            {
                                                titr2.setFontId(profiles.idfont, G.DefaultTheme);


                                            }
                                        }

                                        // The whole card takes the user's box colour, or the theme
                                        // colour when that value is 0.
                                        if (ucolorbox != 0) {

                                            userAc.setBackgroundColor(ucolorbox);


                                        } else {
                                            userAc.setBackgroundColor(G.DefaultTheme);


                                        }




                                        if (profiles.desc.length() > 0) {

                                            descu.setVisibility(View.VISIBLE);
                                            // Descriptions longer than 63 decrypted characters are
                                            // cut to 63 characters plus " ...". For example, an
                                            // 80-character description shows its first 63
                                            // characters and the ellipsis. The text is decrypted
                                            // once for each use.
                                            if (G.crypto.armorDecrypt(profiles.desc).length() > 63)
                                                descu.setText(G.crypto.armorDecrypt(profiles.desc).substring(0, 63) + " ...");
                                            else
                                                descu.setText(G.crypto.armorDecrypt(profiles.desc));
                                        } else
                                            descu.setVisibility(View.GONE);

                                        // Each of the four counters is shown as a label with the
                                        // number on a second line.
                                        follower.setText("پیرو :\n" + profiles.follower);
                                        follow.setText("پیگیر :\n" + profiles.follow);
                                        send.setText("تلگراف :\n" + profiles.send);
                                        point.setText("امتیاز :\n" + profiles.point);


                                        if (!profiles.imageuser.equals("")) {

                                            // The card picture is loaded only when its decrypted
                                            // name differs from imageusers. An empty name loads
                                            // the default picture.
                                            if (!G.crypto.armorDecrypt(profiles.imageuser).equals(imageusers)) {
                                                image_uurl = G.DOWNLOADUSER + G.crypto.armorDecrypt(profiles.imageuser);
                                                G.imguserprf.DisplayImage(image_uurl, userimage);
                                            }
                                        } else {

                                            image_uurl = G.USERPIC;
                                            G.imguserprf.DisplayImage(image_uurl, userimage);
                                        }

                                        // The point ranges below are checked one after another and
                                        // do not overlap, so exactly one of them picks an image.
                                        // For example, 950 points falls in 800–1999 and loads
                                        // level03.png. The admin checks and the inactive check run
                                        // afterwards and replace it, so the last matching rule
                                        // wins.
                                        String image_url_pm = G.LEVELPIC;

                                        if (points < 300) {
                                            image_url_pm = image_url_pm + "level01.png";
                                            G.imgpm.DisplayImage(image_url_pm, level);
                                        }
                                        if (points >= 300 & points < 800) {
                                            String image_uurl1 = G.LEVELPIC + "level02.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 800 & points < 2000) {
                                            String image_uurl1 = G.LEVELPIC + "level03.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 2000 & points < 5000) {
                                            String image_uurl1 = G.LEVELPIC + "level04.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 5000 & points < 12000) {
                                            String image_uurl1 = G.LEVELPIC + "level05.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 12000 & points < 30000) {
                                            String image_uurl1 = G.LEVELPIC + "level06.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 30000 & points < 70000) {
                                            String image_uurl1 = G.LEVELPIC + "level07.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 70000 & points < 150000) {
                                            String image_uurl1 = G.LEVELPIC + "level08.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 150000 & points < 300000) {
                                            String image_uurl1 = G.LEVELPIC + "level09.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 300000 & points < 600000) {
                                            String image_uurl1 = G.LEVELPIC + "level10.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 600000 & points < 1200000) {
                                            String image_uurl1 = G.LEVELPIC + "level11.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 1200000 & points < 2500000) {
                                            String image_uurl1 = G.LEVELPIC + "level12.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 2500000 & points < 5000000) {
                                            String image_uurl1 = G.LEVELPIC + "level13.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 5000000 & points < 10000000) {
                                            String image_uurl1 = G.LEVELPIC + "level18.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (points >= 10000000 & points < 20000000) {
                                            String image_uurl1 = G.LEVELPIC + "level17.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        // From 20000000 points upward, the image name is the lvl
                                        // string from the reply rather than a fixed file.
                                        if (points >= 20000000) {
                                            String image_uurl1 = G.LEVELPIC + leveluser;
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        // Values 1, 3 and 5 and -1 to -5 of the a field each
                                        // select their own badge, replacing the points badge.
                                        if (useridok == 1) {
                                            String image_uurl1 = G.LEVELPIC + "level14.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == 3) {
                                            String image_uurl1 = G.LEVELPIC + "level15.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == 5) {
                                            String image_uurl1 = G.LEVELPIC + "level19.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }

                                        if (useridok == -1) {
                                            String image_uurl1 = G.LEVELPIC + "level20.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == -2) {
                                            String image_uurl1 = G.LEVELPIC + "level21.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == -3) {
                                            String image_uurl1 = G.LEVELPIC + "level22.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == -4) {
                                            String image_uurl1 = G.LEVELPIC + "level23.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        if (useridok == -5) {
                                            String image_uurl1 = G.LEVELPIC + "level24.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }
                                        // A pa value of 0 is checked last, so its badge overrides
                                        // every other choice.
                                        if (actives == 0) {
                                            String image_uurl1 = G.LEVELPIC + "level16.png";
                                            G.imgpm.DisplayImage(image_uurl1, level);
                                        }

                                        // Displays the user id multiplied by five, so id 12 shows
                                        // 60. An id above Integer.MAX_VALUE / 5 would overflow the
                                        // product.
                                        int uid = Integer.parseInt(profiles.userid);
                                        uuserid.setText("" + (uid * 5));


                                        // Profile music plays while G.timecheck accepts its end
                                        // time and the name is neither the text "null" nor empty.
                                        // Otherwise the story's own voice is played, and with no
                                        // voice the bars and countdown start at once for the
                                        // story's duration. In both audio cases the bars stay
                                        // paused until playmusic has prepared the player.
                                        if ((G.timecheck(end_music)) & !music_name.equals("null") & !music_name.equals("") & !music_name.equals(null)) {
                                            killMediaPlayer();
                                            umusic.setVisibility(View.VISIBLE);
                                            umusic.startAnimation(zoomin);
                                            storiesProgressView.pause();
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            playmusic(music_name, sv);
                                        } else {
                                            if (story.get(sv).voice.length() > 0) {

                                                killMediaPlayer();
                                                umusic.setVisibility(View.VISIBLE);
                                                umusic.startAnimation(zoomin);
                                                storiesProgressView.pause();
                                                mProgressBar.setVisibility(View.VISIBLE);
                                                playmusic(story.get(sv).voice, sv);

                                            } else {


                                                killMediaPlayer();
                                                mProgressBar.setVisibility(View.GONE);
                                                umusic.setVisibility(View.GONE);
                                                umusic.clearAnimation();
                                                storiesProgressView.setStoryDuration(story.get(sv).duration);
                                                storiesProgressView.startStories(sv);
                                                downTimer(story.get(sv).duration);


                                            }

                                        }


                                        // Clears any video left in the main container and swaps
                                        // the post card for the user card.
                                        mViewAll.removeAllViews();
                                        userPm.setVisibility(View.GONE);
                                        userAc.setVisibility(View.VISIBLE);


                                    } catch (JSONException e) {

                                        e.printStackTrace();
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

                                // A reply containing "code" counts as a failed request and only
                                // produces a toast; the skip below handles moving on.
                                if (Commands.resultreaduser.contains("code")) {

                                    mProgressBar.setVisibility(View.GONE);
                                    G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
                                }

                                // Anything not recognised as a profile ends this story at once
                                // through the progress view, which then calls onNext.
                                if (!Commands.resultreaduser.contains("un")) {

                                    mProgressBar.setVisibility(View.GONE);
                                    storiesProgressView.skip();
                                }


                            } catch (Exception e) {

                            }
                        }
                    });
                }
            });
            t.start();
        } catch (
                Exception e
                )

        {

            e.printStackTrace();
        }

    }

    /**
     * Profile values kept by readuser: actives is the pa field, useridok the a field, and
     * leveluser the lvl image name.
     */
    private int actives;
    private int useridok;
    private String leveluser, end_music, music_name;
    /**
     * Music icon in the user card; readuser animates it while audio plays.
     */
    private ImageView umusic;
    /**
     * Parameters for readpost.
     */
    private ArrayList<NameValuePair> paramspost = new ArrayList<NameValuePair>();

    /**
     * Loads the post card for a story whose mime type contains "post". As in readuser, the fetch
     * runs on a new thread and the reply in Commands.resultreadpost is handled through mHandler.
     * The card shows the poster, an optional video or image, the truncated text, hashtags, the
     * like state and the counts. It then starts the post video, the post music, the story voice or
     * a silent timed story.
     */
    private void readpost(final int post, final int sv) {


        try {

            mProgressBar.setVisibility(View.VISIBLE);


            // The viewer's id is sent with the post id, and the il field of the reply carries the
            // viewer's like state.
            paramspost.add(new BasicNameValuePair("pmid", "" + post));
            paramspost.add(new BasicNameValuePair("userid", "" + G.userids));


            final Handler mHandler = new Handler();
            Thread t = new Thread(new Runnable() {

                public void run() {

                    Commands.readpost(paramspost);
                    mHandler.post(new Runnable() {
                        private String username;
                        private String ttime;
                        private String pmmatn;
                        private String videoframe;
                        private String pmusic;
                        private String thashtag;
                        private AspectRatioImageView axp;
                        private int videoid;
                        private int to_idfont;
                        private String pmimage, userpimage;
                        private String islike = "";
                        private int pmlike, pmnazar;


                        public void run() {


                            // Same "un" test as readuser: only replies containing it are parsed,
                            // and the checks at the end handle failures.
                            if (Commands.resultreadpost.contains("un")) {

                                try {

                                    killMediaPlayer();

                                    userAc.setVisibility(View.GONE);
                                    userPm.setVisibility(View.GONE);
                                    // Only the first object of the returned array is used.
                                    JSONObject object = new JSONArray(Commands.resultreadpost).getJSONObject(0);

                                    StructMatn pms = new StructMatn();

                                    pms.userid = object.getInt("u");
                                    pms.username = object.getString("un");
                                    pms.imageuser = object.getString("iu");
                                    pms.pmid = object.getInt("p");
                                    pms.pmmatn = object.getString("pm");
                                    pms.hashtag = object.getString("h");
                                    pms.datesend = object.getString("ds");
                                    pms.datenow = object.getString("dn");
                                    pms.pmimage = object.getString("pi");
                                    pms.pmnazar = object.getInt("pn");
                                    pms.islike = object.getString("il");
                                    pms.colorbox = object.getInt("cb");
                                    pms.colortxt = object.getInt("ct");
                                    pms.videoid = object.getInt("v");
                                    pms.videoframe = object.getString("vf");
                                    pms.videoduration = object.getInt("vd");
                                    pms.idfont = object.getInt("ef");
                                    pms.music = object.getString("m");
                                    pms.pmlike = object.getInt("pl");


                                    // upmid is kept in a field because the userPm click later
                                    // opens LinkPost with it.
                                    upmid = pms.pmid;

                                    to_idfont = pms.idfont;

                                    username = G.crypto.armorDecrypt(pms.username);
                                    // G.timepm turns the send time and the server's current time
                                    // into the label shown next to the poster.
                                    ttime = G.timepm(pms.datesend, pms.datenow);
                                    pmimage = pms.pmimage;
                                    pmmatn = pms.pmmatn;
                                    pmlike = pms.pmlike;
                                    pmnazar = pms.pmnazar;
                                    islike = pms.islike;
                                    // An empty encrypted avatar stays empty, so the default
                                    // picture is used below. Otherwise the name is decrypted once
                                    // here.
                                    if (!pms.imageuser.equals("")) {
                                        userpimage = G.crypto.armorDecrypt(pms.imageuser);
                                    } else {
                                        userpimage = "";
                                    }
                                    thashtag = pms.hashtag;
                                    upcolorbox = pms.colorbox;
                                    upcolortxt = pms.colortxt;
                                    videoid = pms.videoid;
                                    videoframe = pms.videoframe;
                                    pmusic = pms.music;


                                    // Font split as in the header. In the rainbow case both views
                                    // receive the name, but only userp2 is visible.
                                    if (to_idfont <= 85) {


                                        userp.setVisibility(View.VISIBLE);
                                        userp2.setVisibility(View.GONE);

                                        userp.setText(username);


                                    } else {

                                        userp2.setVisibility(View.VISIBLE);
                                        userp.setVisibility(View.GONE);
                                        userp.setText(username);
                                        userp2.setText(username);
                                    }


                                    // The poster avatar URL is the download base plus the
                                    // decrypted name, or the default picture when the name is
                                    // empty.
                                    if ((!userpimage.equals(""))
                                            & (!userpimage.equals(null))) {

                                        image_url = G.DOWNLOADUSER + userpimage;

                                        imguser.DisplayImage(image_url, userpi);

                                    } else {

                                        image_url = G.USERPIC;
                                        imguser.DisplayImage(image_url, userpi);
                                    }

                                    pmax.setVisibility(View.VISIBLE);


                                    // A post counts as video when its id is positive and its frame
                                    // path has at least ten characters; that path is played
                                    // directly in a VideoView that fills the card. An image post
                                    // uses pmimage as a full URL. With neither, the card's media
                                    // area is hidden.
                                    if ((videoid > 0)
                                            & (videoframe.length() >= 10)

                                            ) {

                                        pmax.removeAllViews();
                                        VideoView editText = new VideoView(G.context);

                                        editText.setVideoPath(videoframe);
                                        editText.setLayoutParams(new FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                                        view = editText;
                                        pmax.addView(view);
                                        videoop = (VideoView) view;
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        // Set before preparation so that pauseMedia and
                                        // killMediaPlayer already reach this view while it loads.
                                        plyvideop = true;


                                        // Once prepared, the post video starts together with the
                                        // bars and the countdown, which run for the story's stored
                                        // duration rather than the video's length. The info
                                        // listener keeps the bars and the timer in step with
                                        // buffering.
                                        videoop.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {

                                                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                                    @Override
                                                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                                        Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
                                                        // Buffering start, the timed-out code and
                                                        // audio-not-playing pause the timer and the bars and
                                                        // show the spinner. Buffering end and the first
                                                        // rendered frame resume them. Returning true marks
                                                        // the code as handled; other codes return false.
                                                        switch (what) {
                                                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                if (dtimer != null) {
                                                                    dtimer.pause();
                                                                }
                                                                storiesProgressView.pause();
                                                                return true;
                                                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                                                mProgressBar.setVisibility(View.GONE);
                                                                if (dtimer != null) {
                                                                    dtimer.resume();
                                                                }
                                                                storiesProgressView.resume();
                                                                return true;
                                                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                                                mProgressBar.setVisibility(View.GONE);
                                                                if (dtimer != null) {
                                                                    dtimer.resume();
                                                                }
                                                                storiesProgressView.resume();
                                                                return true;
                                                            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                if (dtimer != null) {
                                                                    dtimer.pause();
                                                                }
                                                                storiesProgressView.pause();
                                                                return true;

                                                            case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                if (dtimer != null) {
                                                                    dtimer.pause();
                                                                }
                                                                storiesProgressView.pause();
                                                                return true;

                                                        }
                                                        return false;
                                                    }
                                                });
                                                plyvideop = true;
                                                videoop.start();
                                                storiesProgressView.setStoryDuration(story.get(sv).duration);
                                                storiesProgressView.startStories(sv);
                                                downTimer(story.get(sv).duration);
                                            }
                                        });


                                    } else if ((!pmimage.equals(""))
                                            & (!pmimage.equals(null))

                                            ) {
                                        // An image post replaces the card's media with an
                                        // AspectRatioImageView loaded through G.imgpm, and the
                                        // spinner is hidden at once because the story's timing is
                                        // started further down.
                                        pmax.removeAllViews();
                                        axp = new AspectRatioImageView(G.context);
                                        view = axp;
                                        pmax.addView(view);
                                        G.imgpm.DisplayImage(pmimage, axp);
                                        mProgressBar.setVisibility(View.GONE);
                                    } else {
                                        pmax.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }

                                    time.setText(ttime);
                                    cumnum.setText("" + pmnazar);
                                    likenum.setText("" + pmlike);


                                    // Post text longer than 155 characters is cut: a 200-character
                                    // text shows its first 155 characters followed by " ...".
                                    if (pmmatn.length() > 155) {

                                        txtMatn.setText(pmmatn.substring(0, 155) + " ...");
                                    } else {
                                        txtMatn.setText(pmmatn);
                                    }

                                    // The hashtag line appears only when the hashtag text contains
                                    // a '#'.
                                    if (thashtag.contains("#")) {
                                        hashtag.setVisibility(View.VISIBLE);
                                        hashtag.setText(thashtag);
                                        hashtag.setTextColor(Color.BLUE);
                                    } else {
                                        hashtag.setVisibility(View.GONE);
                                    }

                                    // An il value of "ok" means the viewer has liked the post. The
                                    // tag records which icon is set.
                                    if (islike.equals("ok")) {
                                        like.setImageResource(R.drawable.icn_like02);
                                        like.setTag(R.drawable.icn_like02);
                                    } else {
                                        like.setImageResource(R.drawable.icn_like01);
                                        like.setTag(R.drawable.icn_like01);
                                    }


                                    pmid.setText("  شناسه تلگراف : " + upmid);


                                    // The header background uses the post's box colour, or
                                    // G.Background when that value is 0.
                                    if (upcolorbox != 0) {

                                        headprofile.setBackgroundColor(upcolorbox);


                                    } else {
                                        headprofile.setBackgroundColor(G.Background);


                                    }

                                    // The poster name colours follow the same precedence as the
                                    // story header, except that with no colours the theme colour
                                    // is drawn on a white box.
                                    if (to_idfont <= 85) {


                                        if (upcolortxt != 0)

                                        {
                                            userp.setFontId(to_idfont, upcolortxt, upcolorbox);
                                            time.setTextColor(upcolortxt);

                                        } else if (upcolorbox != 0)

                                        {

                                            userp.setFontId(to_idfont, Color.WHITE, upcolorbox);
                                            time.setTextColor(Color.WHITE);


                                        } else

                                        {

                                            userp.setFontId(to_idfont, G.DefaultTheme, Color.WHITE);
                                            time.setTextColor(G.DefaultDark_2);

                                        }


                                    } else

                                    {

                                        if (upcolortxt != 0)

                                        {
                                            userp2.setFontId(to_idfont, upcolortxt);
                                            time.setTextColor(upcolortxt);

                                        } else if (upcolorbox != 0)

                                        {

                                            userp2.setFontId(to_idfont, Color.WHITE);
                                            time.setTextColor(Color.WHITE);


                                        } else

                                        {

                                            userp2.setFontId(to_idfont, G.DefaultTheme);
                                            time.setTextColor(G.DefaultDark_2);

                                        }


                                    }

                                    // Audio and timing start here only for posts without a video;
                                    // for video posts the onPrepared callback starts them. Post
                                    // music is chosen when its path contains "mp3", then the story
                                    // voice, then a silent timed story.
                                    if (videoid == 0) {


                                        if (pmusic.contains("mp3")) {

                                            killMediaPlayer();
                                            music.setVisibility(View.VISIBLE);
                                            music.startAnimation(zoomin);
                                            storiesProgressView.pause();
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            playmusic(pmusic, sv);


                                        } else {

                                            if (story.get(sv).voice.length() > 0) {

                                                killMediaPlayer();
                                                music.setVisibility(View.VISIBLE);
                                                music.startAnimation(zoomin);
                                                storiesProgressView.pause();
                                                mProgressBar.setVisibility(View.VISIBLE);
                                                playmusic(story.get(sv).voice, sv);

                                            } else {


                                                killMediaPlayer();
                                                mProgressBar.setVisibility(View.GONE);
                                                music.setVisibility(View.GONE);
                                                music.clearAnimation();
                                                storiesProgressView.setStoryDuration(story.get(sv).duration);
                                                storiesProgressView.startStories(sv);
                                                downTimer(story.get(sv).duration);


                                            }
                                        }

                                    }


                                    // Shows the post card and hides the user card, so only one
                                    // card is visible at a time.
                                    userAc.setVisibility(View.GONE);
                                    userPm.setVisibility(View.VISIBLE);

                                } catch (JSONException e) {

                                    e.printStackTrace();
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
                                } catch (IllegalArgumentException e) {

                                    e.printStackTrace();
                                } catch (SecurityException e) {

                                    e.printStackTrace();
                                } catch (IllegalStateException e) {

                                    e.printStackTrace();
                                }

                            }

                            // As in readuser, a "code" reply shows a toast and any reply without
                            // "un" skips to the next story.
                            if (Commands.resultreadpost.contains("code")) {

                                mProgressBar.setVisibility(View.GONE);
                                G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
                            }

                            if (!Commands.resultreadpost.contains("un")) {

                                mProgressBar.setVisibility(View.GONE);

                                storiesProgressView.skip();
                            }

                        }
                    });
                }
            });
            t.start();


        } catch (Exception e) {

        }

    }

    /**
     * Stops audio and video for the current story, and is called before any new audio starts and
     * on every teardown. The music player is released and plymusic cleared, so pause and resume no
     * longer touch it; the field keeps the released object until playmusic replaces it. Each video
     * view is handled in its own try block, so a failure there does not stop the rest.
     */
    public void killMediaPlayer() {

        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {


                e.printStackTrace();
            }
            plymusic = false;

        }

        if (plymusic && mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {


                e.printStackTrace();
            }

        }

        if (plyvideo && videoo != null) {

            try {

                videoo.setVideoPath(null);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        if (plyvideop && videoop != null) {

            try {

                videoop.setVideoPath(null);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }


    }


    /**
     * Plays the audio at pathmusic and starts story sv once it is ready. The old player is
     * released and a new MediaPlayer is created on the calling thread; setDataSource and the
     * blocking prepare run on a worker thread. Success posts the start of the bars, the player and
     * the countdown. An IllegalStateException or IOException posts startStoryNoAudio instead, so a
     * bad audio file still lets the story run silently.
     */
    public void playmusic(final String pathmusic, final int sv) {

        try {
            killMediaPlayer();

            final Handler mHandler = new Handler();
            // The new player is assigned before the worker starts, so killMediaPlayer called
            // meanwhile reaches the player that is loading.
            mediaPlayer = new MediaPlayer();

            final Thread t = new Thread(new Runnable() {

                public void run() {
                    try {

                        mediaPlayer.setDataSource(pathmusic);
                        mediaPlayer.prepare();
                        mHandler.post(new Runnable() {
                            public void run() {

                                mProgressBar.setVisibility(View.GONE);
                                storiesProgressView.resume();
                                // The bars are resumed before startStories because the callers
                                // paused them while the audio loaded.
                                storiesProgressView.setStoryDuration(story.get(sv).duration);
                                storiesProgressView.startStories(sv);
                                // plymusic is set only here, just before start, so pauseMedia
                                // never pauses a player that is still preparing.
                                plymusic = true;
                                mediaPlayer.start();


                                downTimer(story.get(sv).duration);
                            }
                        });

                    } catch (IllegalStateException e) {

                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            public void run() {
                                startStoryNoAudio(sv);
                            }
                        });
                    } catch (IOException e) {

                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            public void run() {
                                startStoryNoAudio(sv);
                            }
                        });
                    }
                }
            });
            t.start();


        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts story sv with no sound: hides the spinner, resumes and starts the bars for the
     * story's duration, and begins the countdown. Used when audio preparation fails.
     */
    private void startStoryNoAudio(final int sv) {
        mProgressBar.setVisibility(View.GONE);
        storiesProgressView.resume();
        storiesProgressView.setStoryDuration(story.get(sv).duration);
        storiesProgressView.startStories(sv);
        downTimer(story.get(sv).duration);
    }

    /**
     * Fetches this user's stories once per onCreateView. The handler is created on the calling UI
     * thread and the network call runs on a new thread. The reply is parsed back on the UI thread
     * into the story list, and then showStory(storyIndex) is called.
     */
    private void readust() {

        final Handler mHandler = new Handler();
        try {

            mProgressBar.setVisibility(View.VISIBLE);
            final Thread t = new Thread(new Runnable() {

                public void run() {

                    Commands.readust(paramsstory);
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {


                                // Any reply containing the letter u is taken as story data. If it
                                // then fails to parse as a JSON array, the exception is printed,
                                // nothing is shown, and the spinner is hidden below.
                                if (Commands.resultreadust.contains("u")) {

                                    try {

                                        JSONArray pm = new JSONArray(Commands.resultreadust);
                                        // Cleared before refilling so that a repeated fetch does
                                        // not duplicate stories.
                                        story.clear();


                                        // Each element becomes one StructStory, with the short
                                        // JSON keys mapped to the fields beside them. A missing
                                        // key throws JSONException, which ends the loop with only
                                        // the earlier stories added and skips showStory.
                                        for (int i = 0; i < pm.length(); i++) {

                                            object = pm.getJSONObject(i);

                                            pmsstory = new StructStory();

                                            pmsstory.storyid = object.getInt("s");
                                            pmsstory.userid = object.getInt("u");
                                            pmsstory.mimeType = object.getString("t");
                                            pmsstory.imageAll = object.getString("ia");
                                            pmsstory.imageLayer = object.getString("il");
                                            pmsstory.datesend = object.getString("ds");
                                            pmsstory.video = object.getString("vi");
                                            pmsstory.voice = object.getString("vo");
                                            pmsstory.karbar = object.getInt("k");
                                            pmsstory.post = object.getInt("p");
                                            pmsstory.duration = object.getInt("d");
                                            pmsstory.colorup = object.getInt("cu");
                                            pmsstory.colordown = object.getInt("cd");
                                            pmsstory.datenow = object.getString("dn");
                                            pmsstory.backg = object.getString("bg");
                                            pmsstory.commid = object.getInt("ci");
                                            pmsstory.ekhtar = object.getInt("et");
                                            pmsstory.like = object.getInt("lk");
                                            pmsstory.comment = object.getInt("ct");
                                            pmsstory.view = object.getInt("vw");
                                            pmsstory.manageid = object.getInt("mi");
                                            pmsstory.viewid = object.getInt("vd");
                                            pmsstory.mylike = object.getInt("ml");
                                            pmsstory.myview = object.getInt("mv");

                                            story.add(pmsstory);


                                        }

                                        // Starts the first story to show, at the wrapped starting
                                        // index taken from the arguments.
                                        showStory(storyIndex);



                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    } catch (Exception e1) {

                                        e1.printStackTrace();

                                    }


                                }

                                // A reply containing "code" only shows a toast.
                                if (Commands.resultreadust.contains("code")) {

                                    G.showCustomToast("عدم دریافت اطلاعات !!!", R.drawable.ic_launcher);

                                }

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                            // The spinner is hidden after any reply; showStory may show it again
                            // for media.
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

                }
            });


            t.start();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Records that the viewer saw a story. It runs only for a logged-in viewer (G.userids not 0)
     * and only when sstory found myview 0. visit is 1 while G.act_rooh is 1 and G.timecheck
     * accepts G.end_rooh, otherwise 0. On a "setstoryok" reply the shown count becomes the stored
     * count plus one and the viewed icon is set; the stored count itself is not changed.
     */
    private void viewStory(int storyid) {

        if (G.userids != 0) {

            int visit = 0;


            if (G.act_rooh == 1 & G.timecheck(G.end_rooh))
                visit = 1;

            final ArrayList<NameValuePair> paramsviewstory = new ArrayList<NameValuePair>();
            paramsviewstory.add(new BasicNameValuePair("email", "" + G.emails));
            paramsviewstory.add(new BasicNameValuePair("password", "" + G.passwords));
            paramsviewstory.add(new BasicNameValuePair("storyid", "" + storyid));
            paramsviewstory.add(new BasicNameValuePair("visit", "" + visit));


            try {

                final Handler mHandler = new Handler();
                final Thread t = new Thread(new Runnable() {

                    public void run() {


                        Commands.setstory(paramsviewstory);


                        mHandler.post(new Runnable() {
                            public void run() {


                                try {


                                    if (Commands.resultsetstory.contains("setstoryok")) {

                                        // storyIndex is read when the reply arrives, not when the
                                        // request was made.
                                        viewnums.setText("" + (story.get(storyIndex).view + 1));
                                        views.setImageResource(R.drawable.icn_view2);
                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }
                        });


                    }
                });
                t.start();
            } catch (Exception e) {

                e.printStackTrace();
            }


        }
    }

    /**
     * Lets a logged-in viewer report another user's story; for the story owner nothing happens.
     * Playback pauses while the confirmation dialog is open, and cancel, report or any other
     * dismissal resumes it. The report request runs on a new thread and its reply becomes a toast:
     * "code" for a connection failure, "khali" for a failed operation, "ekhtarok" for success.
     */
    private void setEkhtar(final int storyid) {


        if (G.userids != 0) {


            if (G.userids != userid) {

                // Paused before the dialog opens so the story does not move on behind it.
                pauseMedia();

                final Handler mHandler = new Handler();


                final ArrayList<NameValuePair> paramsstoryekhtar = new ArrayList<NameValuePair>();
                paramsstoryekhtar.add(new BasicNameValuePair("email", "" + G.emails));
                paramsstoryekhtar.add(new BasicNameValuePair("password", "" + G.passwords));
                paramsstoryekhtar.add(new BasicNameValuePair("storyid", "" + storyid));

                final Dialog dialog01 = new Dialog(G.currentActivity);
                dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog01.setContentView(R.layout.custom_dialog2);
                TextView txt = (TextView) dialog01.findViewById(R.id.txt);

                txt.setText("با تشکر از گزارش شما ، جهت ایجاد محیطی سالم و پاک ، در صورتیکه این استوری فاقد محتوای مناسب اخلاقی ، توهین به اشخاص ، ایجاد مزاحمت و سایر موارد می باشد ، به ما گزارش دهید .");
                txt.setTypeface(G.sans);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                txt.setLineSpacing(10, 1);

                Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
                Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
                btn01.setText(" انصراف ");
                btn01.setTypeface(G.sansl);
                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn01.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {

                        dialog01.dismiss();
                        playMedia();


                    }
                });


                btn02.setText("  گزارش  ");
                btn02.setTypeface(G.sansl);
                btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The dialog is dismissed right after the request thread starts, without waiting
                // for the reply; the toast arrives later through mHandler.
                btn02.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {

                        try {


                            final Thread t = new Thread(new Runnable() {

                                public void run() {


                                    Commands.ekhtarstory(paramsstoryekhtar);


                                    mHandler.post(new Runnable() {
                                        public void run() {


                                            if (Commands.resultekhtarstory.contains("code")) {
                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                            }


                                            if (Commands.resultekhtarstory.contains("khali")) {

                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                            }


                                            if (Commands.resultekhtarstory.contains("ekhtarok")) {

                                                G.showCustomToast(" اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .", R.drawable.ic_launcher);

                                            }


                                        }
                                    });


                                }
                            });
                            t.start();
                        } catch (ActivityNotFoundException e) {

                        } catch (Exception e) {

                        }


                        dialog01.dismiss();
                        playMedia();

                    }
                });


                dialog01.show();

                // Registered after show. The button dismissals also fire it, so playMedia may run
                // twice for one dismissal.
                dialog01.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface d) {

                        playMedia();


                    }
                });
            }


        } else {

            G.showCustomToast("برای ارسال اخطار ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);

        }


    }


    /**
     * Toggles the viewer's like on the current story, and needs a login and an active account
     * (G.active containing "1"). The icon, its tag and likest change at once, before the request
     * is sent, and a "code" or "blockyou" reply toggles them back. For example, with 10 likes and
     * the plain icon, a tap shows 11 and the filled icon; a failure then finds the filled tag and
     * returns to 10 with the plain icon.
     */
    private void setLike(final int storyid) {

        if (G.userids != 0) {


            if (G.active.contains("1")) {


                // The icon's tag, set by sstory and here, decides which way the toggle goes.
                if (((int) likes.getTag()) == R.drawable.icn_like) {

                    likes.setImageResource(R.drawable.icn_like02);
                    likes.setTag(R.drawable.icn_like02);
                    likest = likest + 1;
                    likenums.setText("" + likest);


                } else {

                    likes.setImageResource(R.drawable.icn_like);
                    likes.setTag(R.drawable.icn_like);
                    likest = likest - 1;
                    likenums.setText("" + likest);

                }


                // The same request is sent for both liking and unliking; it carries only the story
                // id and the viewer's credentials.
                final ArrayList<NameValuePair> paramslikestory = new ArrayList<NameValuePair>();

                paramslikestory.add(new BasicNameValuePair("storyid", "" + storyid));
                paramslikestory.add(new BasicNameValuePair("email", "" + G.emails));
                paramslikestory.add(new BasicNameValuePair("password", "" + G.passwords));


                final Handler mHandler = new Handler();
                final Thread t = new Thread(new Runnable() {

                    public void run() {


                        Commands.likestory(paramslikestory);


                        mHandler.post(new Runnable() {
                            public void run() {


                                // A "code" reply undoes the tap with the same flip. A "blockyou"
                                // reply does the same with its own toast.
                                if (Commands.resultlikestory.contains("code")) {

                                    G.showCustomToast("عملیات ناموفق . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                    if (((int) likes.getTag()) == R.drawable.icn_like) {

                                        likes.setImageResource(R.drawable.icn_like02);
                                        likes.setTag(R.drawable.icn_like02);
                                        likest = likest + 1;
                                        likenums.setText("" + likest);


                                    } else {

                                        likes.setImageResource(R.drawable.icn_like);
                                        likes.setTag(R.drawable.icn_like);
                                        likest = likest - 1;
                                        likenums.setText("" + likest);


                                    }


                                }

                                if (Commands.resultlikestory.contains("blockyou")) {

                                    G.showCustomToast("شما در لیست سیاه کاربر قرار دارید !!!", R.drawable.ic_launcher);

                                    if (((int) likes.getTag()) == R.drawable.icn_like) {

                                        likes.setImageResource(R.drawable.icn_like02);
                                        likes.setTag(R.drawable.icn_like02);
                                        likest = likest + 1;
                                        likenums.setText("" + likest);


                                    } else {

                                        likes.setImageResource(R.drawable.icn_like);
                                        likes.setTag(R.drawable.icn_like);
                                        likest = likest - 1;
                                        likenums.setText("" + likest);


                                    }


                                }


                            }
                        });


                    }
                });

                t.start();


            } else {

                G.showCustomToast("برای لایک/آنلایک ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);

            }
        } else {

            G.showCustomToast("برای ثبت لایک ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);

        }


    }

    /**
     * Opens a dialog for sending a private reply to the story owner. Replies are refused with a
     * toast when the story's commid is 1, when the viewer is not logged in or when the account is
     * not active; the owner's own stories open nothing. The message must be 1–300 characters. It
     * is encrypted with G.crypto together with the story's main file URL and sent on a new thread,
     * and the reply becomes a toast before the dialog closes.
     */
    private void sendComment() {


        // A commid of 1 disables replies for this story; any other value, including 0, allows
        // them.
        if (story.get(storyIndex).commid != 1) {


            if (G.userids != 0) {


                if (G.active.contains("1")) {

                    if (G.userids != userid) {

                        try {

                            pauseMedia();



                            final Dialog dialoglogin = new Dialog(G.currentActivity);
                            dialoglogin.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialoglogin.setContentView(R.layout.custom_dialog8);
                            final EditText txt = (EditText) dialoglogin.findViewById(R.id.txt);
                            final TextView counter = (TextView) dialoglogin.findViewById(R.id.counter);
                            Button send = (Button) dialoglogin.findViewById(R.id.btn02);


                            TextView userfrom = (TextView) dialoglogin.findViewById(R.id.userfrom);
                            ImageView axfrom = (ImageView) dialoglogin.findViewById(R.id.axfrom);
                            userfrom.setTypeface(G.sansm);
                            userfrom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            Button esc = (Button) dialoglogin.findViewById(R.id.btn01);
                            final GifMovieView loadingsend = (GifMovieView) dialoglogin.findViewById(R.id.loading);
                            final LinearLayout keyslogin = (LinearLayout) dialoglogin.findViewById(R.id.keyslogin);


                            loadingsend.setMovieResource(R.drawable.loading);
                            loadingsend.setVisibility(View.GONE);

                            txt.setTypeface(G.sans);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                            send.setTypeface(G.sansl);
                            send.setText("ارسال");
                            send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            counter.setTypeface(G.sansl);
                            // The counter reads ( limit / length ). It turns red above 300, but
                            // typing is not blocked; the send button enforces the limit.
                            counter.setText("( 300 / 0 )");


                            try {

                                // The sender line shows the viewer's own decrypted name and
                                // avatar. The avatar URL is built before the empty check and is
                                // replaced by the default picture when the stored avatar is empty.
                                userfrom.setText("پیام دهنده : " + G.crypto.armorDecrypt(G.usernames));
                                ImageLoaderSmall imgusersender = new ImageLoaderSmall(G.currentActivity);
                                String image_urls = G.DOWNLOADUSER + G.crypto.armorDecrypt(G.imageusers);
                                if (!G.imageusers.equals("")) {
                                    imgusersender.DisplayImage(image_urls, axfrom);
                                } else {
                                    image_urls = G.USERPIC;
                                    imgusersender.DisplayImage(image_urls, axfrom);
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


                            txt.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                    counter.setText("( 300 / " + txt.length() + " )");
                                    if (txt.length() > 300)
                                        counter.setTextColor(Color.RED);
                                    else
                                        counter.setTextColor(G.DefaultDark_2);

                                }

                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                                }

                                @Override
                                public void afterTextChanged(Editable arg0) {


                                }
                            });

                            send.setOnClickListener(new View.OnClickListener() {
                                private ArrayList<NameValuePair> paramsprivate;

                                @Override
                                public void onClick(View arg0) {

                                    // Lengths are checked on the raw text. Text of 301 characters
                                    // or more, or empty text, only shows a toast and keeps the
                                    // dialog open.
                                    if (txt.getText().toString().length() > 300) {

                                        G.showCustomToast(" اندازه نطر بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);


                                    } else if (txt.getText().toString().length() == 0) {

                                        G.showCustomToast(" متن پیام خالی است !!!", R.drawable.ic_launcher);

                                    } else {
                                        try {

                                            // A new parameter list is built for each send. The
                                            // owner is the toid, and the story's commid and main
                                            // file URL are passed along.
                                            paramsprivate = new ArrayList<NameValuePair>();

                                            paramsprivate.add(new BasicNameValuePair("password", G.passwords));
                                            paramsprivate.add(new BasicNameValuePair("email", G.emails));
                                            paramsprivate.add(new BasicNameValuePair("mailmatn", G.crypto.armorEncrypt(txt.getText().toString())));
                                            paramsprivate.add(new BasicNameValuePair("pvimage", "" + G.crypto.armorEncrypt(story.get(storyIndex).imageAll)));
                                            paramsprivate.add(new BasicNameValuePair("fromid", "" + G.userids));
                                            paramsprivate.add(new BasicNameValuePair("commid", "" + story.get(storyIndex).commid));
                                            paramsprivate.add(new BasicNameValuePair("toid", "" + userid));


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


                                        // The spinner replaces the button row while sending, so
                                        // the send button cannot be tapped again until the reply
                                        // arrives.
                                        try {

                                            loadingsend.setVisibility(View.VISIBLE);
                                            keyslogin.setVisibility(View.GONE);


                                            final Handler mHandler = new Handler();
                                            final Thread t = new Thread(new Runnable() {

                                                public void run() {


                                                    Commands.sendprivatestorynew(paramsprivate);


                                                    mHandler.post(new Runnable() {
                                                        public void run() {

                                                            try {


                                                                // Several of these checks can match one reply, and
                                                                // each match shows its own toast. Whatever the
                                                                // reply, the buttons come back, the dialog closes
                                                                // and playback resumes.
                                                                if (Commands.resultprivate.contains("privateok")) {

                                                                    G.showCustomToast("پیام شما ارسال گردید !!!", R.drawable.ic_launcher);


                                                                }

                                                                if (Commands.resultprivate.contains("khali")) {

                                                                    G.showCustomToast("اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!", R.drawable.ic_launcher);


                                                                }

                                                                if (Commands.resultprivate.contains("code")) {

                                                                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);


                                                                }

                                                                if (Commands.resultprivate.contains("blockyou")) {
                                                                    G.showCustomToast("شما در لیست سیاه کاربر قرار دارید !!!", R.drawable.ic_launcher);

                                                                }
                                                                if (Commands.resultprivate.contains("notfollow")) {
                                                                    G.showCustomToast("شما در لیست دوستان کاربر قرار ندارید !!!", R.drawable.ic_launcher);

                                                                }


                                                                loadingsend.setVisibility(View.GONE);
                                                                keyslogin.setVisibility(View.VISIBLE);

                                                                dialoglogin.dismiss();
                                                                playMedia();

                                                            } catch (Exception e) {

                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    });


                                                }
                                            });
                                            t.start();
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }


                                    }
                                }
                            });


                            esc.setTypeface(G.sansl);
                            esc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            esc.setText("انصراف");
                            esc.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    dialoglogin.dismiss();
                                    playMedia();

                                }
                            });

                            dialoglogin.show();

                            dialoglogin.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface d) {

                                    playMedia();


                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {

                    G.showCustomToast("برای ارسال نظر ، حساب کاربری خود را فعال کنید !!!", R.drawable.ic_launcher);

                }
            } else {

                G.showCustomToast("برای ارسال نظر ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);

            }

        } else {

            G.showCustomToast(" امکان ارسال نظر را برای این استوری غیر فعال است !!!", R.drawable.ic_launcher);

        }


    }


    /**
     * Deletes the current story after confirmation. Any logged-in viewer reaches this method, but
     * sstory shows the delete button only to the owner, admins and the story's own poster. On
     * "deleteok" the story screen is torn down and the activity finished; "code" and "khali"
     * replies show a toast and leave the story playing.
     */
    private void deleteStory(final int storyid) {


        if (G.userids != 0) {

            pauseMedia();

            final ArrayList<NameValuePair> paramsdelete = new ArrayList<NameValuePair>();
            paramsdelete.add(new BasicNameValuePair("storyid", "" + storyid));
            paramsdelete.add(new BasicNameValuePair("userid", "" + G.userids));
            paramsdelete.add(new BasicNameValuePair("email", "" + G.emails));
            paramsdelete.add(new BasicNameValuePair("password", "" + G.passwords));


            final Handler mHandler = new Handler();

            final Dialog dialog01 = new Dialog(G.currentActivity);
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);
            TextView txt = (TextView) dialog01.findViewById(R.id.txt);

            txt.setText("اخطار : در صورت حذف استوری ، کلیه امتیازات آن از شما کسر میگردد و به هیچ عنوان قابل برگشت نیست . آیا برای حذف استوری مطمئن هستید ؟ ");
            txt.setTypeface(G.sans);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setLineSpacing(10, 1);

            Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
            Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
            btn01.setText(" انصراف ");
            btn01.setTypeface(G.sansl);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn01.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {

                    dialog01.dismiss();
                    playMedia();


                }
            });


            btn02.setText("  حذف  ");
            btn02.setTypeface(G.sansl);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // As in setEkhtar, the dialog closes and playback resumes as soon as the request
            // thread starts.
            btn02.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {

                    try {


                        final Thread t = new Thread(new Runnable() {

                            public void run() {


                                Commands.deletest(paramsdelete);


                                mHandler.post(new Runnable() {
                                    public void run() {


                                        if (Commands.resultdeletest.contains("code")) {
                                            G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);

                                        }


                                        if (Commands.resultdeletest.contains("khali")) {

                                            G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                                        }


                                        // After a deletion the whole activity closes instead of
                                        // moving to another story.
                                        if (Commands.resultdeletest.contains("deleteok")) {

                                            G.showCustomToast(" استوری حذف گردید .", R.drawable.ic_launcher);

                                            storiesProgressView.destroy();
                                            pmax.removeAllViews();
                                            mViewAll.removeAllViews();
                                            background.setVisibility(View.GONE);
                                            forward.setVisibility(View.GONE);
                                            userAc.setVisibility(View.GONE);
                                            userPm.setVisibility(View.GONE);
                                            pauseMedia();
                                            killMediaPlayer();
                                            G.currentActivity.finish();

                                        }


                                    }
                                });


                            }
                        });
                        t.start();
                    } catch (ActivityNotFoundException e) {

                    } catch (Exception e) {

                    }


                    dialog01.dismiss();
                    playMedia();

                }
            });


            dialog01.show();

            dialog01.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface d) {

                    playMedia();


                }
            });


        } else {

            G.showCustomToast("برای حذف استوری ، وارد حساب کاربری خود شوید !!!", R.drawable.ic_launcher);

        }


    }


    /**
     * Starts a fresh countdown of duration milliseconds that ticks every 100 ms and writes seconds
     * and tenths into the timer view. A new end sound is loaded each time and first is reset, so
     * the sound plays once when less than three seconds remain. The previous dtimer is replaced by
     * the new one.
     */
    private void downTimer(int duration) {


        endSound = MediaPlayer.create(G.currentActivity, R.raw.end);

        first = true;
        dtimer = new CountDownTimerWithPause(duration, 100, true) {

            public void onTick(long mms) {

                // Seconds within the current minute, as two digits followed by a double quote and
                // a comma; the tenths digit is appended next. For 4730 ms, 4 seconds gives 04",
                // and 730 ms divided by 100 gives 7, so the text reads 04",7.
                String text = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(mms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mms))) + "\",";

                text = text + (String.format("%01d",
                        (TimeUnit.MILLISECONDS.toMillis(mms) -
                                TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(mms))) / 100));


                // With 3000 ms or more remaining the text is white. Below that it turns red, and
                // the end sound starts on the first such tick only.
                if (mms >= 3000)
                    timer.setTextColor(Color.WHITE);
                else {
                    timer.setTextColor(Color.RED);
                    if (first == true) {
                        endSound.start();
                        first = false;
                    }

                }

                timer.setText(text);
            }

            // Every caller that leaves a story also calls this directly after cancel, which clears
            // the text and releases the end sound.
            public void onFinish() {

                timer.setText("");

                endSound.release();
            }


        }.create();
    }

    /**
     * Checks that story sv's main file answers before showing it. A HEAD request runs on a new
     * thread. A 200 reply shows the story with sstory on the UI thread, and any other code goes to
     * editdate. An exception, such as having no network, is printed and nothing further happens.
     */
    private void showStory(final int sv) {


        new Thread() {
            public void run() {

                try {


                    // setFollowRedirects is static in HttpURLConnection, so this turns off
                    // redirects for every later connection in the process. A redirect therefore
                    // counts as a non-200 reply here.
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con = (HttpURLConnection) new URL(story.get(sv).imageAll).openConnection();
                    con.setRequestMethod("HEAD");
                    if ((con.getResponseCode() == HttpURLConnection.HTTP_OK))
                        G.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sstory(sv);

                            }
                        });

                    else
                        G.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                editdate(sv);

                            }
                        });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Displays story sv on the UI thread. It sets the time, the gradient, the background and layer
     * images, the like and view state and the delete button, then picks the media path by mime
     * type: image or none plays the voice or starts the timer, video builds a player, and user and
     * post load cards. The checks use contains and are independent, so a type matching several
     * words runs several branches. Finally an unseen story is reported through viewStory.
     */
    private void sstory(final int sv) {


        try {
            try {

                timest.setText(G.timepm(story.get(sv).datesend, story.get(sv).datenow));

                // The story's colorup and colordown values form a top-to-bottom gradient behind
                // everything else.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{story.get(sv).colorup, story.get(sv).colordown});

                backledar.setBackgroundDrawable(gradientDrawable);

                // The optional background image URL comes straight from the story; when it is
                // empty only the gradient shows.
                if (story.get(sv).backg.length() > 0) {

                    String image_url_pm = story.get(sv).backg;
                    G.imgst.DisplayImage(image_url_pm, background);
                    background.setVisibility(View.VISIBLE);
                } else {
                    background.setVisibility(View.GONE);
                }


                // The layer image is always loaded and shown, whatever the mime type.
                String image_layer = story.get(sv).imageLayer;
                G.imgst.DisplayImage(image_layer, forward);
                forward.setVisibility(View.VISIBLE);


                likest = story.get(sv).like;
                likenums.setText("" + likest);

                viewnums.setText("" + (story.get(sv).view));

                // mylike and myview above 0 mean the viewer has already liked or viewed the story.
                // The like tag is kept in step because setLike reads it.
                if (story.get(sv).mylike > 0) {

                    likes.setImageResource(R.drawable.icn_like02);
                    likes.setTag(R.drawable.icn_like02);

                } else {

                    likes.setImageResource(R.drawable.icn_like);
                    likes.setTag(R.drawable.icn_like);

                }


                if (story.get(sv).myview > 0) {

                    views.setImageResource(R.drawable.icn_view2);

                } else {


                    views.setImageResource(R.drawable.icn_view3);


                }


                // The delete button shows when the viewer owns these stories, is an admin
                // (G.admins above 0), or is the positive karbar user of this story.
                boolean var = (((userid == G.userids) | ((G.admins > 0))) | ((story.get(sv).karbar == G.userids) & (story.get(sv).karbar > 0)));


                if (var) {

                    deletes.setVisibility(View.VISIBLE);

                } else {

                    deletes.setVisibility(View.GONE);

                }

                if ((story.get(sv).mimeType.contains("image")) | (story.get(sv).mimeType.contains("none"))) {


                    // A voice file pauses the bars and shows the spinner until playmusic has it
                    // prepared. Without a voice file the bars and the countdown start right away.
                    if (story.get(sv).voice.length() > 0) {
                        killMediaPlayer();
                        storiesProgressView.pause();
                        mProgressBar.setVisibility(View.VISIBLE);
                        playmusic(story.get(sv).voice, sv);
                    } else {

                        storiesProgressView.setStoryDuration(story.get(sv).duration);
                        mProgressBar.setVisibility(View.GONE);
                        storiesProgressView.startStories(sv);
                        downTimer(story.get(sv).duration);
                    }


                }


                if (story.get(sv).mimeType.contains("video")) {

                    // The video size is read only when G.currentapiVersion is above 29; otherwise
                    // the ratio is set to 0. A failed read leaves the ratio from the previous
                    // story in place.
                    if (G.currentapiVersion > 29) {

                        // read the video size to choose the player layout
                        MediaMetadataRetriever metaRetriever = null;

                        try {

                            metaRetriever = new MediaMetadataRetriever();

                            metaRetriever.setDataSource(story.get(sv).video);

                            int videoWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            int videoHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                            // Height over width: a video 1920 high and 1080 wide gives about 1.78,
                            // a tall video, while 720 high and 1280 wide gives 0.5625.
                            videoAspectRatio = (float) videoHeight / (float) videoWidth;

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (metaRetriever != null)
                                metaRetriever.release();
                        }

                    } else {

                        videoAspectRatio = 0;
                    }


                    // Below 1.4 the video gets a plain VideoView at full width and wrapped height,
                    // centred. At 1.4 and above it gets a CustomVideoView sized from the screen
                    // metrics, and the window switches to fullscreen. With the ratio at 0 the
                    // plain view is always used.
                    if (videoAspectRatio < 1.4) {
                        VideoView editText = new VideoView(G.context);

                        editText.setVideoPath(story.get(sv).video);

                        editText.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                        view = editText;
                        mViewAll.addView(view);
                        videoo = (VideoView) view;

                    } else {

                        final CustomVideoView editText = new CustomVideoView(G.context);

                        editText.setVideoPath(story.get(sv).video);


                        G.currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


                        DisplayMetrics metrics = new DisplayMetrics();
                        G.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                                (RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT);


                        editText.setNewDimension(metrics.widthPixels, metrics.heightPixels);
                        editText.getHolder().setFixedSize(metrics.heightPixels, metrics.widthPixels);
                        editText.setLayoutParams(layoutParams);
                        view = editText;
                        mViewAll.addView(view);
                        videoo = (CustomVideoView) view;

                    }


                    mProgressBar.setVisibility(View.VISIBLE);


                    // Video stories start only when prepared. The flag is set and the spinner
                    // hidden, then the video, the bars and the countdown start together for the
                    // story's stored duration. Buffering codes pause and resume the bars and the
                    // timer as in readpost.
                    videoo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
                                    switch (what) {
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            if (dtimer != null) {
                                                dtimer.pause();
                                            }
                                            storiesProgressView.pause();
                                            return true;
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                            mProgressBar.setVisibility(View.GONE);
                                            if (dtimer != null) {
                                                dtimer.resume();
                                            }
                                            storiesProgressView.resume();
                                            return true;
                                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                            mProgressBar.setVisibility(View.GONE);
                                            if (dtimer != null) {
                                                dtimer.resume();
                                            }
                                            storiesProgressView.resume();
                                            return true;
                                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            if (dtimer != null) {
                                                dtimer.pause();
                                            }
                                            storiesProgressView.pause();
                                            return true;

                                        case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            if (dtimer != null) {
                                                dtimer.pause();
                                            }
                                            storiesProgressView.pause();
                                            return true;

                                    }
                                    return false;
                                }
                            });

                            plyvideo = true;
                            mProgressBar.setVisibility(View.GONE);
                            videoo.start();
                            storiesProgressView.setStoryDuration(story.get(sv).duration);
                            storiesProgressView.startStories(sv);
                            downTimer(story.get(sv).duration);


                        }
                    });


                }


                // Profile stories hand over to readuser with karbar as the profile's id; readuser
                // also starts the audio or the timer.
                if (story.get(sv).mimeType.contains("user")) {


                    readuser(story.get(sv).karbar, sv);


                }

                // Post stories hand over to readpost with the story's post id.
                if (story.get(sv).mimeType.contains("post")) {


                    readpost(story.get(sv).post, sv);


                }

                // Only an unseen story is reported, so showing a story again does not send another
                // view.
                if (story.get(sv).myview == 0)
                    viewStory(story.get(sv).storyid);






            } catch (
                    Exception e
                    )

            {

                e.printStackTrace();
            }
        } catch (
                Throwable
                        throwable
                )

        {
            // The inner block catches every Exception, so only Errors reach here, and they are
            // rethrown unchanged.
            throw throwable;
        }


    }

    /**
     * Story indexes whose file dates editdate has already adjusted. It keeps each index from being
     * rewritten more than once.
     */
    private ArrayList<Integer> datefixed = new ArrayList<>();

    /**
     * Runs when the HEAD request for story sv does not return 200. On the first failure for that
     * index it takes the date written in the main file URL and shifts it by one day when the hour
     * in datesend is 23 (back) or 0 (forward). It then replaces that date in all the story's file
     * URLs and retries showStory. On a second failure the story is shown anyway through sstory.
     */
    private void editdate(final int sv) {

        if (datefixed.contains(sv)) {
            sstory(sv);
            return;
        }
        datefixed.add(sv);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        Calendar c = Calendar.getInstance();
        String urlfile = story.get(sv).imageAll;
        // The main URL must hold a yyyy-MM-dd date at characters 47 to 56. If that text does not
        // parse, the ParseException catch is reached and the story is not shown.
        String dt = urlfile.substring(47, 57);
        // Hour of the send time, read from characters 11 and 12 of datesend.
        String cc = story.get(sv).datesend.substring(11, 13);
        int ss = Integer.parseInt(cc);
        Date date;
        try {
            date = sdf.parse(dt);
            c.setTime(date);
            // Only hours 23 and 0 shift the date: hour 23 moves day D to D-1 and hour 0 moves D to
            // D+1, with Calendar handling month and year ends. For any other hour the date is
            // written back unchanged, so the retry requests the same URLs and its failure then
            // falls through to sstory because of datefixed.
            if (ss == 23)
                c.add(Calendar.DATE, -1);
            if (ss == 0)
                c.add(Calendar.DATE, 1);
            date = c.getTime();
            String dtst = sdf.format(date);
            // String.replace swaps every occurrence of the old date in each URL. The video and
            // voice URLs are rewritten only when present.
            String newurl = urlfile.replace(dt, dtst);
            story.get(sv).imageAll = newurl;
            newurl = story.get(sv).imageLayer.replace(dt, dtst);
            story.get(sv).imageLayer = newurl;
            if (story.get(sv).video.length() > 0) {
                newurl = story.get(sv).video.replace(dt, dtst);
                story.get(sv).video = newurl;
            }
            if (story.get(sv).voice.length() > 0) {
                newurl = story.get(sv).voice.replace(dt, dtst);
                story.get(sv).voice = newurl;
            }
            // Retried through the HEAD check again. datefixed now holds sv, so another failure
            // does not loop back into the rewrite.
            showStory(sv);

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

}

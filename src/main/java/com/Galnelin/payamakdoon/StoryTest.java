/*
 * Shows a full-screen preview of a story before it is sent, then asks whether to send it. onCreate
 * reads the story's parts from the Intent extras and the signed-in user's details from G, then
 * builds the header, background and overlay image. It starts one of three playback paths, chosen
 * by mimeType: a timed still, a video, or a profile or post card fetched on a worker thread and
 * bound on the UI thread. Each path ends by starting StoriesProgressView and the countdown from
 * downTimer. The plymusic, plyvideo and plyvideop flags tell pauseMedia and playMedia which
 * players to touch. When the single progress segment completes, or back is pressed, finalSend
 * shows a dialog, and only its send button sets StorySend.finalSend to true before the activity
 * finishes.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Galnelin.imageloadercashe.ImageLoaderSmall;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own StoriesProgressView, so segment completion, next and previous
 * come back into this activity. All view binding and playback control run on the UI thread.
 * Network reads and MediaPlayer preparation run on worker threads that hand their results back
 * through a Handler.
 */
public class StoryTest extends Activity implements StoriesProgressView.StoriesListener {
    /**
     * Story length taken from the "duration" extra. The same value is given to the progress bar
     * and to the countdown. The countdown treats it as milliseconds, so 5000 shows five seconds.
     */
    private int duration;
    private StoriesProgressView storiesProgressView;
    /**
     * The preview always has exactly one segment, so onComplete fires as soon as that one segment
     * fills.
     */
    private final int PROGRESS_COUNT = 1;
    private String image_url, imageLayer, filmpath, postset, mimeType, fileVoice;
    private int userid, karbar, endColor, startColor, BACKID, points;
    private String usernames, imageusers, BACKG;
    private TextView txtMatn, follower, follow, send, point, hashtag, timest, cumnum, likenums, viewnums, timer;
    private TextView time, uuserid, tuserid, likenum, pmid, descu;
    private RainbowTextView titr2, userp2, userpm2;
    private EffectTextView titr, userp, userpm;
    private ImageView background, forward, deletes, like, music, viewview, viewlike, userpi, userimage, level, userax, umusic;
    private LinearLayout headprofile, userAc, pmax, userPm;
    private HashTagHelper mTextHashTagHelper;
    private View view;
    private RelativeLayout back;
    private Animation zoomin;
    private ImageLoaderSmall imguser;
    /**
     * Index of the segment passed to startStories. The reverse, skip and onPrev handlers act only
     * when it is above zero.
     */
    private int counter = 0;
    /**
     * The countdown that draws the timer label. It is replaced on each downTimer call, and every
     * pause, resume and cancel path checks it for null first, because it exists only once a
     * playback path has started.
     */
    private CountDownTimerWithPause dtimer;
    private ProgressBar mProgressBar;
    private FrameLayout mViewAll;
    private MediaPlayer mediaPlayer;
    private VideoView videoo, videoop;
    /**
     * Time in milliseconds at ACTION_DOWN on the reverse or skip area. It is compared with nowTime
     * on release to tell a tap from a hold.
     */
    long pressTime = 0L;
    long nowTime = 0L;
    /**
     * Hold threshold in milliseconds. A release more than 200 ms after the press counts as a hold.
     */
    long limit = 200L;
    private int idfont, upcolorbox, upcolortxt, ucolortxt, ucolorbox, colorbox, colortxt;
    /**
     * Makes the end sound play only once per countdown. downTimer sets it to true and the first
     * tick under three seconds clears it.
     */
    private boolean first;
    /**
     * Short end sound created fresh by each downTimer call and released in that countdown's
     * onFinish.
     */
    private MediaPlayer mp;
    /**
     * Shared by the reverse and skip areas. Pressing freezes the progress bar, the countdown and
     * any playing media. Releasing resumes them all.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    pauseMedia();
                    // Returning false on press lets the view go on tracking the gesture, so a
                    // quick tap can still reach its click listener.
                    return false;
                case MotionEvent.ACTION_UP:
                    nowTime = System.currentTimeMillis();
                    storiesProgressView.resume();
                    playMedia();
                    // Consumes the release only when the press lasted longer than limit, which
                    // suppresses the click. For example, pressing at 1000 and releasing at 1500
                    // gives 500 > 200, so the event is consumed and the gesture acts only as a
                    // pause while held. Releasing at 1150 gives 150, which returns false, so
                    // reverse or skip gets its click.
                    return limit < nowTime - pressTime;

            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, and the title is dropped before
        // setContentView, because the window has to be configured before its content is inflated.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.storyview);

        // Resets the shared flag to false at the start of each preview. Only the send button in
        // finalSend sets it to true again.
        StorySend.finalSend = false;
        storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);
        storiesProgressView.setStoriesCount(PROGRESS_COUNT);
        storiesProgressView.setStoriesListener(this);
        // Every value below comes from the launching Intent. fileVoice, mimeType and imageLayer
        // are later used without null checks, so the caller must supply all three.
        Bundle extras = getIntent().getExtras();
        mimeType = extras.getString("mimeType");
        imageLayer = extras.getString("imageLayer");
        filmpath = extras.getString("video");
        karbar = extras.getInt("karbar");
        postset = extras.getString("post");
        duration = extras.getInt("duration");
        startColor = extras.getInt("colorup");
        endColor = extras.getInt("colordown");
        BACKID = extras.getInt("backid");
        BACKG = extras.getString("backg");
        fileVoice = extras.getString("voice");
        idfont = extras.getInt("idfont");
        // The header shows the signed-in user from the shared G fields. The name and image name
        // are stored encrypted and are decrypted below with G.crypto.
        userid = G.userids;
        usernames = G.usernames;
        imageusers = G.imageusers;
        colortxt = G.ctxt;
        colorbox = G.cbox;

        userpm = (EffectTextView) findViewById(R.id.userpm);
        userpm2 = (RainbowTextView) findViewById(R.id.userpm2);
        userpm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        userpm2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        timest = (TextView) findViewById(R.id.timest);
        timest.setTypeface(G.sans);
        timest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        timest.setText("چند ثانیه پیش...");
        // Font ids up to 85 are drawn by EffectTextView and higher ids by RainbowTextView. Only
        // the chosen view stays visible, and the other is set to GONE.
        try {
            if (idfont <= 85) {
                userpm.setVisibility(View.VISIBLE);
                userpm2.setVisibility(View.GONE);
                userpm.setText(G.crypto.armorDecrypt(usernames));
            } else {
                userpm2.setVisibility(View.VISIBLE);
                userpm.setVisibility(View.GONE);
                userpm2.setText(G.crypto.armorDecrypt(usernames));
            }

            // Colour choice: a nonzero text colour is used as given. Otherwise a nonzero box
            // colour gets white text. Otherwise the theme defaults apply. The time label follows
            // the same choice, so it always matches the name.
            if (idfont <= 85) {
                if (colortxt != 0) {
                    userpm.setFontId(idfont, colortxt, colorbox);
                    timest.setTextColor(colortxt);
                } else {
                    if (colorbox != 0) {
                        userpm.setFontId(idfont, Color.WHITE, colorbox);
                        timest.setTextColor(Color.WHITE);
                    } else {
                        userpm.setFontId(idfont, G.DefaultTheme, G.DefaultText);
                        timest.setTextColor(G.DefaultDark_2);
                    }

                }
            } else {
                if (colortxt != 0) {
                    userpm2.setFontId(idfont, colortxt);
                    timest.setTextColor(colortxt);
                } else {
                    if (colorbox != 0) {
                        userpm2.setFontId(idfont, Color.WHITE);
                        timest.setTextColor(Color.WHITE);
                    } else {
                        userpm2.setFontId(idfont, G.DefaultTheme);
                        timest.setTextColor(G.DefaultDark_2);
                    }
                }
            }

            userax = (ImageView) findViewById(R.id.userax);
            imguser = new ImageLoaderSmall(this);

            // An empty image name falls back to the generic user picture. Otherwise the decrypted
            // file name is appended to the user download base.
            if (!imageusers.equals("")) {
                image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(imageusers);
                imguser.DisplayImage(image_url, userax);
            } else {
                image_url = G.USERPIC;
                imguser.DisplayImage(image_url, userax);
            }
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException |
                BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }


        back = (RelativeLayout) findViewById(R.id.backround);
        // The story background is a vertical gradient from the "colorup" colour at the top to the
        // "colordown" colour at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        back.setBackgroundDrawable(gradientDrawable);

        mViewAll = (FrameLayout) findViewById(R.id.viewAll);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        background = (ImageView) findViewById(R.id.background);
        // A nonzero background id shows the picture at the BACKG address over the gradient. Zero
        // hides the picture so only the gradient shows.
        if (BACKID != 0) {
            background.setVisibility(View.VISIBLE);
            String image_url_pm = BACKG;
            G.imgpm.DisplayImage(image_url_pm, background);
        } else background.setVisibility(View.GONE);

        forward = (ImageView) findViewById(R.id.forward);
        // The overlay layer is a local file path. If no file exists there, forward keeps whatever
        // the layout gave it.
        File imgFile = new File(imageLayer);
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            forward.setImageBitmap(myBitmap);
        }

        // The profile card and the post card both start hidden. readuser and readpost each reveal
        // only their own card after parsing a response.
        userAc = (LinearLayout) findViewById(R.id.userAc);
        userAc.setVisibility(View.GONE);
        titr = (EffectTextView) findViewById(R.id.Titr);
        titr2 = (RainbowTextView) findViewById(R.id.Titr2);
        descu = (TextView) findViewById(R.id.descu);
        follower = (TextView) findViewById(R.id.follower);
        follow = (TextView) findViewById(R.id.mefollow);
        point = (TextView) findViewById(R.id.point);
        send = (TextView) findViewById(R.id.send);
        userimage = (ImageView) findViewById(R.id.userimage);
        uuserid = (TextView) findViewById(R.id.userid);
        tuserid = (TextView) findViewById(R.id.tuserid);
        level = (ImageView) findViewById(R.id.level);
        umusic = (ImageView) findViewById(R.id.umusic);

        descu.setTypeface(G.sansm);
        follower.setTypeface(G.sans);
        follow.setTypeface(G.sans);
        point.setTypeface(G.sans);
        send.setTypeface(G.sans);
        uuserid.setTypeface(G.sans);
        tuserid.setTypeface(G.sansl);
        titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titr2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        descu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        follower.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        follow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        uuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tuserid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        userPm = (LinearLayout) findViewById(R.id.userPm);
        userPm.setVisibility(View.GONE);
        headprofile = (LinearLayout) findViewById(R.id.headprofile);
        userp = (EffectTextView) findViewById(R.id.userp);
        userp2 = (RainbowTextView) findViewById(R.id.userp2);
        time = (TextView) findViewById(R.id.time);
        userpi = (ImageView) findViewById(R.id.userpi);
        music = (ImageView) findViewById(R.id.music);
        like = (ImageView) findViewById(R.id.like);
        pmax = (LinearLayout) findViewById(R.id.pmax);
        txtMatn = (TextView) findViewById(R.id.txtMatn);
        hashtag = (TextView) findViewById(R.id.hashtag);
        cumnum = (TextView) findViewById(R.id.comnum);
        likenum = (TextView) findViewById(R.id.likenum);
        pmid = (TextView) findViewById(R.id.pmid);

        // The spinner starts hidden. Each playback path shows it while something is loading and
        // hides it when playback really begins.
        mProgressBar.setVisibility(View.GONE);
        txtMatn.setTypeface(G.sansm);
        time.setTypeface(G.sans);
        hashtag.setTypeface(G.sans);
        cumnum.setTypeface(G.sansl);
        likenum.setTypeface(G.sansl);
        pmid.setTypeface(G.sans);

        userp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        userp2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Story text uses the font, size and line spacing held in static fields on Main, in place
        // of the G.sansm typeface set just above.
        txtMatn.setTypeface(Main.font);
        txtMatn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Main.sizes);
        txtMatn.setLineSpacing(Main.faseles, 1);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        cumnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        likenum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        hashtag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        pmid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        deletes = (ImageView) findViewById(R.id.deletes);
        viewview = (ImageView) findViewById(R.id.viewview);
        viewlike = (ImageView) findViewById(R.id.viewlike);
        likenums = (TextView) findViewById(R.id.likenums);
        viewnums = (TextView) findViewById(R.id.viewnums);
        timer = (TextView) findViewById(R.id.timer);

        likenums.setTypeface(G.sansm);
        viewnums.setTypeface(G.sansm);
        timer.setTypeface(G.sansm);
        likenums.setText("0");
        viewnums.setText("0");
        likenums.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        viewnums.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Delete, view and like counters belong to a viewer screen. In this preview they are
        // hidden and the counts stay at "0".
        deletes.setVisibility(View.GONE);
        viewview.setVisibility(View.GONE);
        viewlike.setVisibility(View.GONE);

        // The music icon pulses with this animation whenever a soundtrack is playing.
        zoomin = AnimationUtils.loadAnimation(this, R.anim.music);
        // Colours hashtags in the story text blue with no click callback. '_' and '$' are also
        // treated as characters that belong inside a hashtag.
        mTextHashTagHelper = HashTagHelper.Creator.create(Color.BLUE, null, '_', '$');
        mTextHashTagHelper.handle(txtMatn);

        // The mimeType checks are separate ifs, so a value that contains several keywords runs
        // every matching branch. For a still, an attached voice file delays the progress bar until
        // playmusic has prepared the audio. Without one, the bar and countdown start at once.
        if (mimeType.contains("none") | mimeType.contains("image")) {
            if (fileVoice.length() > 0) {
                killMediaPlayer();
                storiesProgressView.pause();
                mProgressBar.setVisibility(View.VISIBLE);
                playmusic(fileVoice);
            } else {
                storiesProgressView.setStoryDuration(duration);
                mProgressBar.setVisibility(View.GONE);
                storiesProgressView.startStories(counter);
                downTimer(duration);
            }
        }

        // Videos are measured first to pick a layout. The ratio is height divided by width. A
        // 1280x720 landscape clip gives 0.56 and a 720x1280 portrait clip gives 1.78.
        if (mimeType.contains("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filmpath);
            float width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            float height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
            float bksh = (float) height / (float) width;
            // Ratios under 1.4 get a plain VideoView, full width and centred. Taller clips get a
            // CustomVideoView sized to the screen, with the window set to full screen.
            if (bksh < 1.4) {
                VideoView videoView = new VideoView(G.context);
                videoView.setVideoPath(filmpath);
                videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                view = videoView;
                mViewAll.addView(view);
                videoo = (VideoView) view;
            } else {
                CustomVideoView videoView = new CustomVideoView(G.context);
                videoView.setVideoPath(filmpath);
                G.currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                G.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                videoView.setNewDimension(displayMetrics.widthPixels, displayMetrics.heightPixels);
                videoView.getHolder().setFixedSize(displayMetrics.heightPixels, displayMetrics.widthPixels);
                videoView.setLayoutParams(params);
                view = videoView;
                mViewAll.addView(view);
                videoo = (CustomVideoView) view;
            }

            mProgressBar.setVisibility(View.VISIBLE);
            // The progress bar and countdown wait for onPrepared, so loading time is not counted
            // against the story length. plyvideo is set here so that pauseMedia and playMedia
            // include this player from now on.
            videoo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer pp) {
                    pp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
                            // Buffering start, code 804 and the timed-out code each show the
                            // spinner and freeze the bar. Buffering end and the first rendered
                            // frame hide the spinner and resume the bar. Any other code returns
                            // false and is left to the player.
                            switch (what) {
                                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    storiesProgressView.pause();
                                    return true;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    mProgressBar.setVisibility(View.GONE);
                                    storiesProgressView.resume();
                                    return true;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    storiesProgressView.pause();
                                    return true;
                                case 804:
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    storiesProgressView.pause();
                                    return true;
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                    mProgressBar.setVisibility(View.GONE);
                                    storiesProgressView.resume();
                                    return true;
                            }
                            return false;
                        }
                    });
                    plyvideo = true;
                    mProgressBar.setVisibility(View.GONE);
                    videoo.start();
                    storiesProgressView.setStoryDuration(duration);
                    storiesProgressView.startStories(counter);
                    downTimer(duration);
                }
            });
        }

        // Profile and post stories fetch their content from the server. For these types, readuser
        // or readpost starts playback once the response is bound.
        if (mimeType.contains("user")) {
            readuser(karbar);
        }
        if (mimeType.contains("post")) {
            readpost();
        }

        // The reverse and skip areas share the hold-to-pause listener. A tap only moves between
        // segments when counter is above zero.
        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter > 0) storiesProgressView.reverse();
            }
        });
        reverse.setOnTouchListener(onTouchListener);

        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter > 0) {
                    storiesProgressView.skip();
                }
            }
        });
        skip.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onNext() {
        if (dtimer != null) dtimer.cancel();
        storiesProgressView.destroy();
    }

    @Override
    public void onPrev() {
        if (dtimer != null) dtimer.cancel();
        if ((counter - 1) < 0) return;
        storiesProgressView.destroy();
    }

    @Override
    public void onComplete() {
        pauseMedia();
        finalSend();
    }

    @Override
    protected void onDestroy() {
        storiesProgressView.destroy();
        pauseMedia();
        if (dtimer != null) dtimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        storiesProgressView.destroy();
        pauseMedia();
        finalSend();
    }

    /**
     * Freezes the bar and countdown, then pauses each player whose flag is set. Any exception,
     * such as a player in the wrong state, is logged and not rethrown, so the calls after it in
     * the try are skipped.
     */
    public void pauseMedia() {
        try {
            storiesProgressView.pause();
            if (dtimer != null) dtimer.pause();
            if (plymusic) {
                if (mediaPlayer != null) mediaPlayer.pause();
            }
            if (plyvideo) {
                if (videoo != null) videoo.pause();
            }
            if (plyvideop) {
                if (videoop != null) videoop.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of pauseMedia. Resumes the bar and countdown, then restarts each player whose flag is
     * set. The flags keep a player that has not been prepared from being started.
     */
    public void playMedia() {
        try {
            storiesProgressView.resume();
            if (dtimer != null) dtimer.resume();
            if (plymusic) {
                if (mediaPlayer != null) mediaPlayer.start();
            }
            if (plyvideo) {
                if (videoo != null) videoo.start();
            }
            if (plyvideop) {
                if (videoop != null) videoop.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the countdown and asks whether the story should go to the server. Both buttons close
     * the dialog and finish the activity. Only the second button sets StorySend.finalSend to true,
     * so the first leaves the false value set in onCreate.
     */
    public void finalSend() {
        try {
            if (dtimer != null) dtimer.cancel();
            final Dialog dialog01 = new Dialog(this);
            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog01.setContentView(R.layout.custom_dialog2);
            TextView txt = (TextView) dialog01.findViewById(R.id.txt);
            txt.setText("استوری به سرور ارسال گردد ؟");
            txt.setTypeface(G.sans);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setLineSpacing(10.0f, 1.0f);
            Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
            Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
            btn01.setText(" اصلاح مجدد ");
            btn01.setTypeface(G.sans);
            btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog01.dismiss();
                    if (dtimer != null) dtimer.cancel();
                    finish();
                }
            });
            btn02.setText(" ارسال نهایی ");
            btn02.setTypeface(G.sans);
            btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog01.dismiss();
                    StorySend.finalSend = true;
                    if (dtimer != null) dtimer.cancel();
                    finish();
                }
            });
            dialog01.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request parameters for readuser. The list is a field and is appended to on every call, never
     * cleared.
     */
    private ArrayList<NameValuePair> paramsview = new ArrayList<NameValuePair>();

    /**
     * Sends userkey, the viewer's own id and a visit value of "0" through Commands.readuser on a
     * new thread. The result is read back from the static Commands.resultreaduser. The Handler is
     * created here on the UI thread, so the posted Runnable binds views on that thread.
     */
    private void readuser(final int userkey) {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            paramsview.add(new BasicNameValuePair("userid", "" + userkey));
            paramsview.add(new BasicNameValuePair("myid", "" + userid));
            paramsview.add(new BasicNameValuePair("visit", "0"));

            final Handler mHandler = new Handler();
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Commands.readuser(paramsview);
                    mHandler.post(new Runnable() {
                        private StructUser profiles;
                        private int admins, actives;
                        private String image_uurl, leveluser, uend_music, umusic_name;

                        @Override
                        public void run() {
                            try {
                                // A reply containing the key "un" is taken as a user record. Only
                                // the first object of the JSON array is read, and any missing key
                                // throws JSONException, which is caught and logged.
                                if (Commands.resultreaduser.contains("un")) {
                                    try {
                                        userAc.setVisibility(View.GONE);
                                        userPm.setVisibility(View.GONE);
                                        killMediaPlayer();

                                        JSONArray AccountPro = new JSONArray(Commands.resultreaduser);
                                        JSONObject object = AccountPro.getJSONObject(0);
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

                                        points = profiles.point;
                                        actives = profiles.pactive;
                                        admins = profiles.admin;
                                        leveluser = profiles.level;
                                        ucolorbox = profiles.cboxuser;
                                        ucolortxt = profiles.ctxtuser;
                                        uend_music = profiles.end_music;
                                        umusic_name = profiles.music_name;

                                        titr.setText(G.crypto.armorDecrypt(profiles.username));
                                        titr.setFontId(1, Color.WHITE, 0);

                                        // Same rule as the header: font ids up to 85 use the
                                        // effect view, higher ids the rainbow view. The colour
                                        // choice also matches, except that the empty-colour case
                                        // uses G.DefaultText as the box colour.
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
                                            if (ucolortxt != 0) {
                                                titr.setFontId(profiles.idfont, ucolortxt, ucolorbox);
                                            } else {
                                                if (ucolorbox != 0) {
                                                    titr.setFontId(profiles.idfont, Color.WHITE, ucolorbox);
                                                } else {
                                                    titr.setFontId(profiles.idfont, Color.WHITE, G.DefaultText);
                                                }
                                            }
                                        } else {
                                            if (ucolortxt != 0) {
                                                titr2.setFontId(profiles.idfont, ucolortxt);
                                            } else {
                                                if (ucolorbox != 0) {
                                                    titr2.setFontId(profiles.idfont, Color.WHITE);
                                                } else {
                                                    titr2.setFontId(profiles.idfont, G.DefaultTheme);
                                                }
                                            }
                                        }

                                        if (ucolorbox != 0) {
                                            userAc.setBackgroundColor(ucolorbox);
                                        } else {
                                            userAc.setBackgroundColor(G.DefaultTheme);
                                        }

                                        // A description is decrypted and cut to its first 63
                                        // characters plus " ..." when longer. A 100-character
                                        // description shows characters 0 to 62 followed by " ...".
                                        // An empty description hides the field.
                                        if (profiles.desc.length() > 0) {
                                            descu.setVisibility(View.VISIBLE);
                                            if (G.crypto.armorDecrypt(profiles.desc).length() > 63) {
                                                descu.setText(G.crypto.armorDecrypt(profiles.desc).substring(0, 63) + " ...");
                                            } else {
                                                descu.setText(G.crypto.armorDecrypt(profiles.desc));
                                            }
                                        } else {
                                            descu.setVisibility(View.GONE);
                                        }

                                        follower.setText("پیرو :\n" + profiles.follower);
                                        follow.setText("پیگیر :\n" + profiles.follow);
                                        send.setText("تلگراف :\n" + profiles.send);
                                        point.setText("امتیاز :\n" + profiles.point);

                                        // The picture is loaded only when the decrypted name
                                        // differs from imageusers. Otherwise userimage keeps its
                                        // existing image. An empty name loads the generic picture.
                                        if (!profiles.imageuser.equals("")) {
                                            if (!G.crypto.armorDecrypt(profiles.imageuser).equals(imageusers)) {
                                                image_uurl = G.DOWNLOADUSER + G.crypto.armorDecrypt(profiles.imageuser);
                                                G.imguserprf.DisplayImage(image_uurl, userimage);
                                            }
                                        } else {
                                            image_uurl = G.USERPIC;
                                            G.imguserprf.DisplayImage(image_uurl, userimage);
                                        }

                                        // Chooses a badge from points using half-open ranges. For
                                        // example, 950 points falls in 800 to 1999 and loads
                                        // level03.png, and 300 loads level02.png. From 20,000,000
                                        // points up, the file name comes from the server's "lvl"
                                        // value.
                                        String level_url = G.LEVELPIC;
                                        if (points < 300) {
                                            String image_url = level_url + "level01.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 300) & (points < 800)) {
                                            String image_url = level_url + "level02.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 800) & (points < 2000)) {
                                            String image_url = level_url + "level03.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 2000) & (points < 5000)) {
                                            String image_url = level_url + "level04.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 5000) & (points < 12000)) {
                                            String image_url = level_url + "level05.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 12000) & (points < 30000)) {
                                            String image_url = level_url + "level06.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 30000) & (points < 70000)) {
                                            String image_url = level_url + "level07.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 70000) & (points < 150000)) {
                                            String image_url = level_url + "level08.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 150000) & (points < 300000)) {
                                            String image_url = level_url + "level09.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 300000) & (points < 600000)) {
                                            String image_url = level_url + "level10.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 600000) & (points < 1200000)) {
                                            String image_url = level_url + "level11.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 1200000) & (points < 2500000)) {
                                            String image_url = level_url + "level12.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 2500000) & (points < 5000000)) {
                                            String image_url = level_url + "level13.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 5000000) & (points < 10000000)) {
                                            String image_url = level_url + "level18.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 10000000) & (points < 20000000)) {
                                            String image_url = level_url + "level17.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if ((points >= 20000000)) {
                                            String image_url = level_url + leveluser;
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        // The admin and inactive checks come after the points
                                        // check. A user who matches one of them gets a second
                                        // badge request on the same view, issued after the
                                        // points-based one.
                                        if (admins == 1) {
                                            String image_url = level_url + "level14.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == 3) {
                                            String image_url = level_url + "level15.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == 5) {
                                            String image_url = level_url + "level19.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == -1) {
                                            String image_url = level_url + "level20.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == -2) {
                                            String image_url = level_url + "level21.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == -3) {
                                            String image_url = level_url + "level22.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == -4) {
                                            String image_url = level_url + "level23.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (admins == -5) {
                                            String image_url = level_url + "level24.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }
                                        if (actives == 0) {
                                            String image_url = level_url + "level16.png";
                                            G.imgpm.DisplayImage(image_url, level);
                                        }

                                        // Shows the numeric user id multiplied by five. An id of
                                        // "12" is shown as "60". A non-numeric id throws
                                        // NumberFormatException, which the outer catch swallows
                                        // silently.
                                        int id = Integer.parseInt(profiles.userid);
                                        uuserid.setText("" + (id * 5));

                                        // Profile music wins only when G.timecheck accepts the end
                                        // value and the name is neither empty nor the text "null".
                                        // Otherwise the story's own voice file is played. With
                                        // neither, the bar and countdown start immediately.
                                        if (G.timecheck(uend_music) & !umusic_name.equals("null") & !umusic_name.equals("") & !umusic_name.equals(null)) {
                                            killMediaPlayer();
                                            umusic.setVisibility(View.VISIBLE);
                                            umusic.startAnimation(zoomin);
                                            storiesProgressView.pause();
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            playmusic(umusic_name);
                                        } else {
                                            if (fileVoice.length() > 0) {
                                                killMediaPlayer();
                                                umusic.setVisibility(View.VISIBLE);
                                                umusic.startAnimation(zoomin);
                                                storiesProgressView.pause();
                                                mProgressBar.setVisibility(View.VISIBLE);
                                                playmusic(fileVoice);
                                            } else {
                                                killMediaPlayer();
                                                mProgressBar.setVisibility(View.GONE);
                                                umusic.setVisibility(View.GONE);
                                                umusic.clearAnimation();
                                                storiesProgressView.setStoryDuration(duration);
                                                storiesProgressView.startStories(counter);
                                                downTimer(duration);
                                            }
                                        }

                                        // Clears any video added to the main frame, then swaps the
                                        // post card for the profile card.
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
                                // A reply containing "code" is treated as a failed request. A
                                // reply without "un" is reported as an unknown user. Both checks
                                // run, so a reply matching both shows two toasts.
                                if (Commands.resultreaduser.contains("code")) {
                                    mProgressBar.setVisibility(View.GONE);
                                    G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
                                }
                                if (!Commands.resultreaduser.contains("un")) {
                                    G.showCustomToast("کاربری با این شناسه پیدا نشد !!!", R.drawable.ic_launcher);
                                    mProgressBar.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
            mThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request parameters for readpost, also a field and appended to on every call.
     */
    private ArrayList<NameValuePair> paramspost = new ArrayList<NameValuePair>();

    /**
     * Same thread-and-Handler pattern as readuser. Sends the post id from the "post" extra and the
     * viewer's id, then reads the result from the static Commands.resultreadpost.
     */
    private void readpost() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            paramspost.add(new BasicNameValuePair("pmid", "" + postset));
            paramspost.add(new BasicNameValuePair("userid", "" + userid));

            final Handler mHandler = new Handler();
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Commands.readpost(paramspost);
                    mHandler.post(new Runnable() {
                        private int upmid, to_idfont, pmlike, pmnazar, videoid;
                        private String username, ttime, pmimage, pmmatn, islike, userpimage, thashtag, videoframe, pmusic;
                        private AspectRatioImageView axp;

                        @Override
                        public void run() {
                            // A reply containing "un" is parsed as a single post from the first
                            // array element. The name and image name arrive encrypted and are
                            // decrypted here.
                            if (Commands.resultreadpost.contains("un")) {
                                try {
                                    killMediaPlayer();
                                    userAc.setVisibility(View.GONE);
                                    userPm.setVisibility(View.GONE);

                                    JSONArray AccountPro = new JSONArray(Commands.resultreadpost);
                                    JSONObject object = AccountPro.getJSONObject(0);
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

                                    upmid = pms.pmid;
                                    to_idfont = pms.idfont;
                                    username = G.crypto.armorDecrypt(pms.username);
                                    ttime = G.timepm(pms.datesend, pms.datenow);
                                    pmimage = pms.pmimage;
                                    pmmatn = pms.pmmatn;
                                    pmlike = pms.pmlike;
                                    pmnazar = pms.pmnazar;
                                    islike = pms.islike;
                                    if (!pms.imageuser.equals("")) {
                                        userpimage = G.crypto.armorDecrypt(pms.imageuser);
                                    } else userpimage = "";
                                    thashtag = pms.hashtag;
                                    upcolorbox = pms.colorbox;
                                    upcolortxt = pms.colortxt;
                                    videoid = pms.videoid;
                                    videoframe = pms.videoframe;
                                    pmusic = pms.music;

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

                                    // An empty image name loads the generic user picture.
                                    // Otherwise the decrypted file name is appended to the user
                                    // download base.
                                    if ((!userpimage.equals("")) & !userpimage.equals(null)) {
                                        image_url = G.DOWNLOADUSER + userpimage;
                                        imguser.DisplayImage(image_url, userpi);
                                    } else {
                                        image_url = G.USERPIC;
                                        imguser.DisplayImage(image_url, userpi);
                                    }

                                    pmax.setVisibility(View.VISIBLE);
                                    // A post with a positive video id and a video address of at
                                    // least 10 characters plays inline in pmax. In that case the
                                    // bar and countdown start from onPrepared, as they do for the
                                    // main video. Otherwise an image address is shown in an
                                    // AspectRatioImageView, and with neither, pmax is hidden.
                                    if ((videoid > 0) & (videoframe.length() >= 10)) {
                                        pmax.removeAllViews();
                                        VideoView videoView = new VideoView(StoryTest.this);
                                        videoView.setVideoPath(videoframe);
                                        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                        view = videoView;
                                        pmax.addView(view);
                                        videoop = (VideoView) view;
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        plyvideop = true;
                                        videoop.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer pp) {
                                                pp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                                    @Override
                                                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                                        Log.d("mediaStatus", "onInfo: =============>>>>>>>>>>>>>>>>>>>" + what);
                                                        switch (what) {
                                                            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                storiesProgressView.pause();
                                                                return true;
                                                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                                                mProgressBar.setVisibility(View.GONE);
                                                                storiesProgressView.resume();
                                                                return true;
                                                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                storiesProgressView.pause();
                                                                return true;
                                                            case 804:
                                                                mProgressBar.setVisibility(View.VISIBLE);
                                                                storiesProgressView.pause();
                                                                return true;
                                                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                                                mProgressBar.setVisibility(View.GONE);
                                                                storiesProgressView.resume();
                                                                return true;
                                                        }
                                                        return false;
                                                    }
                                                });
                                                plyvideop = true;
                                                videoop.start();
                                                storiesProgressView.setStoryDuration(duration);
                                                storiesProgressView.startStories(counter);
                                                downTimer(duration);
                                            }
                                        });
                                    } else {
                                        if ((!pmimage.equals("")) & !pmimage.equals(null)) {
                                            pmax.removeAllViews();
                                            String image_url_pm = pmimage;
                                            view = new AspectRatioImageView(StoryTest.this);
                                            pmax.addView(view);
                                            axp = (AspectRatioImageView) view;
                                            G.imgpm.DisplayImage(image_url_pm, axp);
                                            mProgressBar.setVisibility(View.GONE);
                                        } else {
                                            pmax.setVisibility(View.GONE);
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    }

                                    time.setText(ttime);
                                    cumnum.setText("" + pmnazar);
                                    likenum.setText("" + pmlike);

                                    // Post text longer than 155 characters is cut to its first 155
                                    // plus " ...". The hashtag line is shown only when it contains
                                    // '#'.
                                    if (pmmatn.length() > 155) {
                                        txtMatn.setText(pmmatn.substring(0, 155) + " ...");
                                    } else {
                                        txtMatn.setText(pmmatn);
                                    }

                                    if (thashtag.contains("#")) {
                                        hashtag.setVisibility(View.VISIBLE);
                                        hashtag.setText(thashtag);
                                        hashtag.setTextColor(Color.BLUE);
                                    } else {
                                        hashtag.setVisibility(View.GONE);
                                    }

                                    // The like icon follows the server's "ok" flag. The drawable
                                    // id is also stored as the view's tag, so the current state
                                    // can be read back from the view.
                                    if (islike.equals("ok")) {
                                        like.setImageResource(R.drawable.icn_like02);
                                        like.setTag(R.drawable.icn_like02);
                                    } else {
                                        like.setImageResource(R.drawable.icn_like01);
                                        like.setTag(R.drawable.icn_like01);
                                    }
                                    pmid.setText("  شناسه تلگراف : " + upmid);

                                    // A nonzero box colour colours the header strip. Zero falls
                                    // back to the G.Background colour.
                                    if (upcolorbox != 0) {
                                        headprofile.setBackgroundColor(upcolorbox);
                                    } else {
                                        headprofile.setBackgroundColor(G.Background);
                                    }

                                    // Text colour follows the header rule, but the empty-colour
                                    // case here passes white as the box colour for the effect
                                    // view.
                                    if (to_idfont <= 85) {
                                        if (upcolortxt != 0) {
                                            userp.setFontId(to_idfont, upcolortxt, upcolorbox);
                                            time.setTextColor(upcolortxt);
                                        } else {
                                            if (upcolorbox != 0) {
                                                userp.setFontId(to_idfont, Color.WHITE, upcolorbox);
                                                time.setTextColor(Color.WHITE);
                                            } else {
                                                userp.setFontId(to_idfont, G.DefaultTheme, Color.WHITE);
                                                time.setTextColor(G.DefaultDark_2);
                                            }
                                        }
                                    } else {
                                        if (upcolortxt != 0) {
                                            userp2.setFontId(to_idfont, upcolortxt);
                                            time.setTextColor(upcolortxt);
                                        } else {
                                            if (upcolorbox != 0) {
                                                userp2.setFontId(to_idfont, Color.WHITE);
                                                time.setTextColor(Color.WHITE);
                                            } else {
                                                userp2.setFontId(to_idfont, G.DefaultTheme);
                                                time.setTextColor(G.DefaultDark_2);
                                            }
                                        }
                                    }

                                    // Music is set up only for posts without a video, because
                                    // video posts start the bar from their own onPrepared. A music
                                    // value containing "mp3" is played. Otherwise the story's
                                    // voice file is played if it has one. Otherwise the bar and
                                    // countdown start at once.
                                    if (videoid == 0) {
                                        if (pmusic.contains("mp3")) {
                                            killMediaPlayer();
                                            music.setVisibility(View.VISIBLE);
                                            music.startAnimation(zoomin);
                                            storiesProgressView.pause();
                                            mProgressBar.setVisibility(View.VISIBLE);
                                            playmusic(pmusic);
                                        } else {
                                            if (fileVoice.length() > 0) {
                                                killMediaPlayer();
                                                music.setVisibility(View.VISIBLE);
                                                music.startAnimation(zoomin);
                                                storiesProgressView.pause();
                                                mProgressBar.setVisibility(View.VISIBLE);
                                                playmusic(fileVoice);
                                            } else {
                                                killMediaPlayer();
                                                mProgressBar.setVisibility(View.GONE);
                                                music.setVisibility(View.GONE);
                                                music.clearAnimation();
                                                storiesProgressView.setStoryDuration(duration);
                                                storiesProgressView.startStories(counter);
                                                downTimer(duration);
                                            }
                                        }
                                    }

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
                            if (Commands.resultreadpost.contains("code")) {
                                mProgressBar.setVisibility(View.GONE);
                                G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
                            }
                            if (!Commands.resultreadpost.contains("un")) {
                                mProgressBar.setVisibility(View.GONE);
                                G.showCustomToast("تلگرافی با این شناسه پیدا نشد !!!", R.drawable.ic_launcher);
                            }
                        }
                    });
                }
            });
            mThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Releases the current music player if there is one. The field keeps the released object until
     * playmusic replaces it, and any exception from release is only logged.
     */
    public void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases any earlier player and creates a new one. The blocking prepare runs on a worker
     * thread so the UI stays responsive. Only after preparation does the UI thread hide the
     * spinner, start the bar, set plymusic and start playback and the countdown together. If
     * setDataSource or prepare throws, nothing is posted, so the spinner stays visible and the bar
     * stays paused.
     */
    public void playmusic(final String pathmusic) {
        try {
            killMediaPlayer();
            final Handler mHandler = new Handler();
            mediaPlayer = new MediaPlayer();
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaPlayer.setDataSource(pathmusic);
                        mediaPlayer.prepare(); // might take long! (for buffering, etc)
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                                storiesProgressView.resume();
                                storiesProgressView.setStoryDuration(duration);
                                storiesProgressView.startStories(counter);
                                plymusic = true;
                                mediaPlayer.start();
                                downTimer(duration);
                            }
                        });
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            mThread.start();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when each player becomes ready. pauseMedia and playMedia read them to decide which
     * players to pause or start.
     */
    private boolean plyvideo = false, plyvideop = false, plymusic = false;

    /**
     * Creates the end sound and a new countdown each time it is called, then stores the countdown
     * in dtimer, replacing any earlier one. The 100 ms tick matches the tenths digit in the label.
     */
    private void downTimer(int duration) {
        mp = MediaPlayer.create(this, R.raw.end);
        first = true;
        dtimer = new CountDownTimerWithPause(duration, 100, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats whole seconds within the current minute, then a literal quote and comma,
                // then tenths of a second. At 12345 ms remaining: 12 seconds minus 0 minutes gives
                // "12", and (12345 − 12000) / 100 gives 3, so the label reads 12",3. At 65432 ms
                // it reads 05",4, because the minute is dropped.
                String ftime = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) +
                        "\"," + String.format("%01d", (TimeUnit.MILLISECONDS.toMillis(millisUntilFinished) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished))) / 100);
                // From three seconds left, the label turns red and the end sound plays on the
                // first such tick only.
                if (millisUntilFinished >= 3000) {
                    timer.setTextColor(Color.WHITE);
                } else {
                    timer.setTextColor(Color.RED);
                    if (first) {
                        mp.start();
                        first = false;
                    }
                }
                timer.setText(ftime);
            }

            @Override
            public void onFinish() {
                timer.setText("");
                mp.release();
            }
        }.create();
    }
}

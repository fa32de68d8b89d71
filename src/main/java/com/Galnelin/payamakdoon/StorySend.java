/*
 * Lets the user compose a story on screen and sends it in two stages. The send button renders the
 * overlay layer to a cache PNG and opens StoryTest with the story's settings. Later, when a resume
 * finds finalSend set, send() renders the whole story and the layer again, uploads them with any
 * picked music and records the story. Static fields are shared with other screens and with the
 * static sendsticker and sendmask, so onCreate must run first and resets them. Sticker panel load
 * and save pair with resume and pause.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The story editor (extras mimeType "none", "post" or "user" with mimeId, or a post's STORYMATN,
 * STORYIMG and FONTUSER): text, font, colours, background, stickers, mask and music on one
 * layer; StoryTest previews it and its final send comes back here through finalSend.
 */
public class StorySend extends ActionBarApplication {

	/**
	 * A non-zero BACKID is what makes onResume show BACKG and send() include it; both are reset in
	 * onCreate because statics outlive the activity.
	 */
	static String BACKG = "";
	/**
	 * FONTID picks the font in color(), with 85 dividing the two font setters; musicduration stays
	 * 0 until the music is prepared, which makes duration() fall back.
	 */
	static int BACKID, FONTID, musicduration;
	static EffectTextEdit txtStory;
	static ProgressBar mProgressBar;
	static MediaPlayer mediaPlayer;
	static CountDownTimer cntr_aCounter;
	static ArrayList<StickerItem> laststicker, stickerNew;
	static StickerStoryAdapter stickerAdapterNew;
	/**
	 * Consumed in onResume.
	 */
	static boolean finalSend;
	/**
	 * Static so the static sendsticker and sendmask can reach these views; they are null until
	 * onCreate runs.
	 */
	private static StickerPanel panel;
	private static FrameLayout layer;
	private static ImageView mask;
	private static GridView masks;
	/**
	 * Gradient colours indexed by color; every index is taken modulo the length, so the entry
	 * after the last is the first.
	 */
	private static final int[] COLORS = {0xFF3F51B5, 0xFF00BCD4, 0xFFE91E63, 0xFFFF9800, 0xFF4CAF50, 0xFF9C27B0, 0xFF212121};
	/**
	 * karbar comes from a user mimeId and post from a post mimeId; either stays 0 otherwise and is
	 * still sent.
	 */
	private int color, karbar, post;
	private String mimeType, music = "";
	private View story;
	private ImageView background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// uses it.
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storysend);
		setActionBar2("ارسال استوری");
		Bundle bun = getIntent().getExtras();
		mimeType = bun.getString("mimeType", "none");
		if (mimeType.equals("user"))
			karbar = Integer.parseInt(bun.getString("mimeId")) / 5;
		if (mimeType.equals("post"))
			post = Integer.parseInt(bun.getString("mimeId"));
		BACKG = "";
		BACKID = 0;
		// Font 1 when the extra is absent.
		FONTID = bun.getInt("FONTUSER", 1);
		finalSend = false;
		story = findViewById(R.id.story);
		background = (ImageView) findViewById(R.id.background);
		layer = (FrameLayout) findViewById(R.id.layer);
		mask = (ImageView) findViewById(R.id.mask);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtStory = (EffectTextEdit) findViewById(R.id.txtStory);
		txtStory.setText(bun.getString("STORYMATN", ""));
		String image = bun.getString("STORYIMG", "");
		if (image.length() > 0) {
			// A picture overrides the mimeType extra, so the story is sent as "image" while karbar
			// or post keep their values.
			mimeType = "image";
			ImageView picture = (ImageView) findViewById(R.id.picture);
			picture.setVisibility(View.VISIBLE);
			G.imgpm.DisplayImage(image, picture);
		}
		// Must follow the lookups of story and txtStory, since color() styles both.
		color(0);
		stickerNew = new ArrayList<StickerItem>();
		laststicker = new ArrayList<StickerItem>();
		stickerAdapterNew = new StickerStoryAdapter(stickerNew);
		// The panel gets the same lists and adapter, so stickers it adds show through
		// stickerAdapterNew without copying.
		panel = new StickerPanel(findViewById(android.R.id.content), stickerNew, stickerAdapterNew, laststicker);
		panel.setPacks(new StickerStoryChatAdapter(panel.packs));
		ArrayList<StickerItem> list = new ArrayList<StickerItem>();
		// Twelve mask addresses, Masks/1.png to Masks/12.png under the sticker download address.
		for (int i = 1; i <= 12; i++) {
			StickerItem s = new StickerItem();
			s.adrees = G.DOWNLOADSTICKER + "Masks/" + i + ".png";
			list.add(s);
		}
		masks = (GridView) findViewById(R.id.maskItem);
		masks.setAdapter(new MaskStoryAdapter(list));
		findViewById(R.id.maskkey).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				masks.setVisibility(masks.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap moves to the next colour; from index 6 color() wraps it to 0.
				color(color + 1);
			}
		});
		findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StorySend.this, EffectFontStory.class);
				i.putExtra("txt", txtStory.getText().toString());
				i.putExtra("colmtn", Color.WHITE);
				// The font screen gets the top gradient colour as text background, the same one
				// color() passes.
				i.putExtra("colbkn", COLORS[color]);
				startActivity(i);
			}
		});
		findViewById(R.id.backg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StorySend.this, MyBackgroundStory.class));
			}
		});
		findViewById(R.id.music).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 1);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Music is paused, not released, and the mask grid and sticker panel are hidden
				// before the layer is drawn.
				if (mediaPlayer != null && mediaPlayer.isPlaying())
					mediaPlayer.pause();
				masks.setVisibility(View.GONE);
				panel.view.setVisibility(View.GONE);
				Intent i = new Intent(StorySend.this, StoryTest.class);
				i.putExtra("mimeType", mimeType);
				// Only the layer is rendered here, as layer.png in the cache dir, overwritten on
				// every press; the whole story is rendered later in send().
				i.putExtra("imageLayer", render(layer, "layer.png").getPath());
				i.putExtra("video", "");
				i.putExtra("voice", music);
				i.putExtra("karbar", karbar);
				i.putExtra("post", "" + post);
				i.putExtra("duration", duration());
				i.putExtra("colorup", COLORS[color]);
				// Second gradient colour, wrapping: colour 6 pairs with colour 0.
				i.putExtra("colordown", COLORS[(color + 1) % COLORS.length]);
				i.putExtra("backid", BACKID);
				i.putExtra("backg", BACKG);
				i.putExtra("idfont", G.font);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		panel.load();
		// Re-read on every resume, since the background can change while another screen is on top.
		background.setVisibility(BACKID != 0 ? View.VISIBLE : View.GONE);
		if (BACKID != 0)
			G.imgpm.DisplayImage(BACKG, background);
		if (finalSend) {
			// Cleared before send() so a later resume cannot send the story twice.
			finalSend = false;
			send();
		}
	}

	@Override
	protected void onPause() {
		panel.save();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopmusic();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sticker panel or mask grid; only when both are hidden does it
		// finish.
		if (panel.view.getVisibility() == View.VISIBLE || masks.getVisibility() == View.VISIBLE) {
			panel.view.setVisibility(View.GONE);
			masks.setVisibility(View.GONE);
		} else
			finish();
	}

	/**
	 * Gradient colours c and c + 1, with the chosen font drawn white on colour c.
	 */
	private void color(int c) {
		// Wraps the index: c = 7 gives 0. Ids up to 85 take the background colour as well, higher
		// ids only the white text colour.
		color = c % COLORS.length;
		story.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {COLORS[color], COLORS[(color + 1) % COLORS.length]}));
		if (FONTID <= 85)
			txtStory.setFontId(FONTID, Color.WHITE, COLORS[color]);
		else
			txtStory.setFontId1(FONTID, Color.WHITE);
	}

	private int duration() {
		// 10000 with no music or while its duration is still 0, else the music's duration capped
		// at 40000: 25000 stays 25000, 55000 becomes 40000.
		return music.length() == 0 || musicduration <= 0 ? 10000 : Math.min(musicduration, 40000);
	}

	/**
	 * Uses the static panel and layer, so onCreate must already have run.
	 */
	public static void sendsticker(String imageitem) {
		panel.view.setVisibility(View.GONE);
		ImageView sticker = new ImageView(layer.getContext());
		// 120 dp square, centred in the layer; at density 2 that is 240 px.
		int size = (int) (120 * layer.getResources().getDisplayMetrics().density);
		layer.addView(sticker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + imageitem, sticker);
		sticker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					// e.getX is relative to the sticker, so its centre moves under the finger: a
					// touch at x = 200 on a 240-wide sticker shifts it 80 px right.
					v.setX(v.getX() + e.getX() - v.getWidth() / 2f);
					v.setY(v.getY() + e.getY() - v.getHeight() / 2f);
				}
				// Every event is consumed, ACTION_DOWN included, so the following moves keep
				// arriving.
				return true;
			}
		});
	}

	public static void sendmask(String adrees) {
		masks.setVisibility(View.GONE);
		// One mask at a time: a new choice replaces the image in the same view.
		mask.setVisibility(View.VISIBLE);
		G.imgsticker.DisplayImage(adrees, mask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1, the music picker, with a chosen uri goes on; a cancel keeps the current
		// music.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// Copies the audio into a private file named Story_<userid>_<time> with an extension from
		// its MIME type, so its upload name is unique per user and time.
		File f = Private.copy(data.getData(), "Story_" + G.userids + "_" + System.currentTimeMillis() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData())));
		if (f == null)
			return;
		stopmusic();
		music = f.getPath();
		// Reset so duration() gives 10000 until MusicPrepareTask learns the new length.
		musicduration = 0;
		mediaPlayer = new MediaPlayer();
		mProgressBar.setVisibility(View.VISIBLE);
		// The Handler is created here on the main thread, so the worker can post back to the UI
		// looper.
		new Thread(new MusicPrepareTask(music, new Handler())).start();
	}

	private void stopmusic() {
		if (cntr_aCounter != null)
			cntr_aCounter.cancel();
		if (mediaPlayer != null)
			mediaPlayer.release();
		// Nulled so repeated calls and the send button's null check stay valid.
		cntr_aCounter = null;
		mediaPlayer = null;
	}

	private File render(View v, String name) {
		// Focus and hint are taken away only for the draw, so no cursor or placeholder text lands
		// in the image, then the hint is put back.
		txtStory.clearFocus();
		CharSequence hint = txtStory.getHint();
		txtStory.setHint(null);
		// createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1x1
		// bitmap.
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		txtStory.setHint(hint);
		File f = new File(getCacheDir(), name);
		try {
			OutputStream out = new FileOutputStream(f);
			// The suffix picks the format: .png keeps the layer's transparency, and the quality is
			// ignored for PNG; .jpg gives an opaque JPEG at quality 90.
			b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Uploads the whole story, its layer and its music, then records it with sendst.
	 */
	private void send() {
		G.showCustomToast("در حال ارسال استوری ...", R.drawable.ic_launcher);
		String name = "Story_" + G.userids + "_" + System.currentTimeMillis();
		// Both renders share one base name, so the whole story and its layer pair up, e.g.
		// Story_7_<ms>.jpg and Story_7_<ms>.png.
		final File all = render(story, name + ".jpg"), top = render(layer, name + ".png"), voice = music.length() > 0 ? new File(music) : null;
		final ArrayList<NameValuePair> p = EventsDialog.params();
		p.add(new BasicNameValuePair("userid", "" + G.userids));
		p.add(new BasicNameValuePair("mimeType", mimeType));
		// The addresses are built from the same file names the Call uploads.
		p.add(new BasicNameValuePair("imageAll", G.DOWNLOADSTORY + all.getName()));
		p.add(new BasicNameValuePair("imageLayer", G.DOWNLOADSTORY + top.getName()));
		p.add(new BasicNameValuePair("video", ""));
		p.add(new BasicNameValuePair("voice", voice == null ? "" : G.DOWNLOADSTORY + voice.getName()));
		p.add(new BasicNameValuePair("karbar", "" + karbar));
		p.add(new BasicNameValuePair("post", "" + post));
		p.add(new BasicNameValuePair("duration", "" + duration()));
		p.add(new BasicNameValuePair("colorup", "" + COLORS[color]));
		p.add(new BasicNameValuePair("colordown", "" + COLORS[(color + 1) % COLORS.length]));
		p.add(new BasicNameValuePair("backg", BACKID != 0 ? BACKG : ""));
		EventsDialog.send(new Runnable() {
			public void run() {
				// Runs after a successful send and closes the editor.
				finish();
			}
		}, new EventsDialog.Call() {
			public String run() {
				// Uploads run in order and stop at the first failure, returning "code" without
				// calling sendst; the voice upload happens only when music was picked.
				if (!Private.upload(G.UPLOADSTORY, all) || !Private.upload(G.UPLOADSTORY, top) || voice != null && !Private.upload(G.UPLOADSTORY, voice))
					return "code";
				Commands.sendst(p);
				return Commands.resultsendst;
			}
		}, "sendstok", "استوری شما ارسال گردید .");
	}
}

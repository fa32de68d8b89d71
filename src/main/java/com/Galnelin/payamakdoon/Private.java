/*
 * Shows one private conversation and keeps it in step with the server. Messages live in the static
 * list pv, bound to AdapterPrivate. load fetches older pages on scroll and newer ones on pull,
 * each on a worker thread whose result is applied through mHandler on the main thread. Sending
 * inserts an encrypted copy at once and keeps it only when the server replies with privateok,
 * storing the returned pvid. Picked files and recordings are first put in the cache, uploaded by
 * sendfile, and then sent as a message that names them; static fields let reply, send and
 * sendsticker act on the open conversation without an instance.
 */
package com.Galnelin.payamakdoon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The private conversation with one user (extras userid, username and userimage, the last two
 * encrypted). Index 0 of pv is the newest message.
 */
public class Private extends ActionBarApplication {

	/**
	 * Bound to the main looper so worker threads, including those started from the static send,
	 * can post list and view updates back to the UI thread.
	 */
	static final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static so the static methods can reach the current conversation; they always hold the values
	 * of the most recently opened one.
	 */
	static String usernamepv = "", answermatn = "";
	/**
	 * answerid is the message the next one answers (0 for none) and answerkarbar its author's id;
	 * both are set by reply and copied into the next send.
	 */
	static int userid, answerid, answerkarbar;
	static ArrayList<StickerItem> laststicker, stickerNew;
	static StickerNewAdapter stickerAdapterNew;
	static ArrayList<StructPv> pv = new ArrayList<StructPv>();
	static AdapterPrivate adapter;
	static EditText txtsend;
	static TextView answer;
	static View lans;
	private static StickerPanel panel;
	private PullToRefreshListView lstpv;
	private GifMovieView loading;
	private TextView voicekey;
	private MediaRecorder recorder;
	private File voice;
	private long voicestart;
	/**
	 * busy stops overlapping loads; end is set once a load of older messages returns nothing,
	 * which stops further scroll-triggered loads for this activity.
	 */
	private boolean busy, end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_frag);
		Bundle bun = getIntent().getExtras();
		userid = bun.getInt("userid");
		String image = G.USERPIC;
		// If decryption throws, usernamepv keeps its previous static value and image stays
		// G.USERPIC.
		try {
			usernamepv = G.crypto.armorDecrypt(bun.getString("username"));
			if (bun.getString("userimage", "").length() > 0)
				image = G.DOWNLOADUSER + G.crypto.armorDecrypt(bun.getString("userimage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setActionBar3(usernamepv);
		if (userax != null)
			G.imguser.DisplayImage(image, userax);
		loading = (GifMovieView) findViewById(R.id.loading);
		loading.setMovieResource(R.drawable.loading);
		lstpv = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_chat);
		// pv is static and may still hold the previous conversation, so it is emptied before the
		// new adapter is bound to it.
		pv.clear();
		adapter = new AdapterPrivate(pv);
		lstpv.setAdapter(adapter);
		lstpv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down asks for messages newer than the newest saved one.
				load(true);
			}
		});
		lstpv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int state) {}

			public void onScroll(AbsListView v, int first, int count, int total) {
				// Loads older messages when the last row becomes visible; a list of 15 rows or
				// fewer never triggers it, and end stops it after an empty page.
				if (!end && total > 15 && first + count >= total)
					load(false);
			}
		});
		txtsend = (EditText) findViewById(R.id.txtsend);
		answer = (TextView) findViewById(R.id.answer);
		lans = findViewById(R.id.lans);
		findViewById(R.id.cancelans).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply(0, "", false);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String matn = ChatRoom.text(txtsend);
				if (matn != null)
					send(matn, "", "", "", "", 0, 0, false);
			}
		});
		// The sticker lists are static and rebuilt per activity; the panel fills laststicker from
		// saved preferences and shows it in the grid.
		stickerNew = new ArrayList<StickerItem>();
		laststicker = new ArrayList<StickerItem>();
		stickerAdapterNew = new StickerNewAdapter(stickerNew);
		panel = new StickerPanel(findViewById(android.R.id.content), stickerNew, stickerAdapterNew, laststicker);
		panel.setPacks(new StickerUserAdapter(panel.packs));
		voicekey = (TextView) findViewById(R.id.voice);
		voicekey.setVisibility(View.VISIBLE);
		voicekey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voice();
			}
		});
		View attach = findViewById(R.id.attach);
		attach.setVisibility(View.VISIBLE);
		attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult; the MIME list limits picks to
				// pictures, audio and video.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
				i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "audio/*", "video/*"});
				startActivityForResult(i, 1);
			}
		});
		// The first load asks with pvid 0, since pv was just cleared.
		load(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pack list is fetched again each time the activity comes to the front.
		panel.load();
	}

	@Override
	protected void onPause() {
		// Releasing the recorder here means a recording in progress is dropped, not sent, when the
		// activity leaves the foreground.
		panel.save();
		if (recorder != null)
			recorder.release();
		recorder = null;
		voicekey.setText(R.string.c2_voice);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (panel.view.getVisibility() == View.VISIBLE)
			panel.view.setVisibility(View.GONE);
		else
			finish();
	}

	/**
	 * Fetches one page on a worker thread and merges it into pv on the main thread; up asks for
	 * newer messages, otherwise for older ones.
	 */
	private void load(boolean up) {
		if (busy)
			return;
		busy = true;
		// Picks the anchor id: the largest positive pvid for up, otherwise the smallest;
		// unconfirmed rows (pvid 0) are skipped. With ids 40, 35 and 0, up gives 40 and down gives
		// 35.
		int id = 0;
		for (StructPv s : pv)
			if (s.pvid > 0 && (id == 0 || (up ? s.pvid > id : s.pvid < id)))
				id = s.pvid;
		// With no confirmed message yet, a refresh falls back to an ordinary load.
		final boolean u = up && id > 0;
		final ArrayList<NameValuePair> p = EventsDialog.params();
		p.add(new BasicNameValuePair("userid", "" + G.userids));
		p.add(new BasicNameValuePair("toid", "" + userid));
		p.add(new BasicNameValuePair("pvid", "" + id));
		// The spinner shows only while the list is empty.
		if (pv.size() == 0)
			loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				if (u)
					Commands.readprivateup(p);
				else
					Commands.readprivate(p);
				// Prefixing "" turns a null result into the text null, which fails JSON parsing
				// below and shows the error toast.
				final String r = "" + (u ? Commands.resultreadprivateup : Commands.resultreadprivate);
				mHandler.post(new Runnable() {
					public void run() {
						// busy is cleared before parsing, so even a failed parse lets the next
						// load run.
						busy = false;
						loading.setVisibility(View.GONE);
						lstpv.onRefreshComplete();
						try {
							JSONArray a = new JSONArray(r);
							// Only an empty page of older messages marks the end; an empty page of
							// newer ones does not.
							end |= !u && a.length() == 0;
							for (int i = 0; i < a.length(); i++) {
								JSONObject o = a.getJSONObject(i);
								StructPv s = new StructPv();
								s.pvid = o.getInt("m");
								s.pmid = o.getInt("u");
								s.username = o.getString("un");
								s.imageuser = o.getString("iu");
								s.pvmatn = o.getString("mm");
								s.pvimage = o.getString("pi");
								s.pvmusic = o.getString("pm");
								s.pvfilm = o.getString("pf");
								s.pvimagefilm = o.getString("pp");
								s.duration = o.getInt("d");
								s.length = o.getInt("l");
								s.answerid = o.getInt("a");
								s.karbarid = o.getInt("k");
								s.answermatn = o.getString("am");
								s.datesend = o.getString("ds");
								s.datenow = o.getString("dn");
								s.lastlogin = o.getString("ll");
								s.storyid = o.getInt("si");
								s.dateexp = o.getString("dep");
								// Newer messages go to the front in reply order, so a page a0, a1,
								// a2 lands at indices 0, 1, 2 ahead of the existing rows; older
								// ones are appended.
								pv.add(u ? i : pv.size(), s);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							G.showCustomToast("عدم دریافت اطلاعات . دوباره تلاش نمایید !!!", R.drawable.ic_launcher);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sets (pvid > 0) or clears the message the next one answers.
	 */
	static void reply(int pvid, String matn, boolean mine) {
		answerid = pvid;
		// The answered author is this user for one's own message, otherwise the conversation
		// partner; clearing with pvid 0 resets it to 0.
		answerkarbar = pvid == 0 ? 0 : mine ? G.userids : userid;
		answermatn = matn;
		answer.setText(matn);
		lans.setVisibility(pvid == 0 ? View.GONE : View.VISIBLE);
		if (pvid > 0)
			txtsend.requestFocus();
	}

	public static void sendsticker(String imageitem) {
		panel.view.setVisibility(View.GONE);
		// A sticker is sent as a one-space text with the sticker name as its image.
		send(" ", imageitem, "", "", "", 0, 0, false);
	}

	/**
	 * Shows the message at once at index 0 and sends it; film and poster are full URLs.
	 */
	static void send(String matn, String image, String music, String film, String poster, int duration, int length, final boolean voice) {
		final StructPv s = new StructPv();
		final ArrayList<NameValuePair> p = EventsDialog.params();
		// Text, image, film, poster and quoted answer are encrypted for both the local row and the
		// request; if any encryption fails, the message is dropped without being shown.
		try {
			s.pvmatn = G.crypto.armorEncrypt(matn);
			s.pvimage = image.length() == 0 ? "" : G.crypto.armorEncrypt(image);
			s.pvfilm = film.length() == 0 ? "" : G.crypto.armorEncrypt(film);
			s.pvimagefilm = poster.length() == 0 ? "" : G.crypto.armorEncrypt(poster);
			s.answermatn = G.crypto.armorEncrypt(answermatn);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// music is stored and sent as given, without encryption.
		s.pvmusic = music;
		s.duration = duration;
		s.length = length;
		s.pmid = G.userids;
		s.username = G.usernames;
		s.imageuser = G.imageusers;
		s.answerid = answerid;
		s.karbarid = answerkarbar;
		// The local row takes the device clock for its send, now and last-login dates.
		s.datesend = s.datenow = s.lastlogin = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		s.dateexp = "";
		p.add(new BasicNameValuePair("fromid", "" + G.userids));
		p.add(new BasicNameValuePair("toid", "" + userid));
		p.add(new BasicNameValuePair("mailmatn", s.pvmatn));
		p.add(new BasicNameValuePair("pvimage", s.pvimage));
		p.add(new BasicNameValuePair("pvmusic", music));
		p.add(new BasicNameValuePair("pvfilm", s.pvfilm));
		p.add(new BasicNameValuePair("pvimagefilm", s.pvimagefilm));
		p.add(new BasicNameValuePair("duration", "" + duration));
		p.add(new BasicNameValuePair("length", "" + length));
		p.add(new BasicNameValuePair("answerid", "" + answerid));
		// Inserted first so it shows at once; its pvid stays 0 until the server confirms, which
		// also keeps it out of load's anchor.
		pv.add(0, s);
		adapter.notifyDataSetChanged();
		// The pending answer is cleared only after it was copied into s and p, so the following
		// message is not a reply.
		reply(0, "", false);
		new Thread(new Runnable() {
			public void run() {
				if (voice)
					Commands.sendprivatevoice(p);
				else
					Commands.sendprivatenew(p);
				final String r = "" + (voice ? Commands.resultprivatevoice : Commands.resultprivate);
				mHandler.post(new Runnable() {
					public void run() {
						try {
							// On success only the server's pvid is stored and the row is kept; a
							// reply that has privateok but cannot be parsed falls through and is
							// handled as a failure.
							if (r.contains("privateok")) {
								s.pvid = new JSONArray(r).getJSONObject(0).getInt("pvid");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The row is withdrawn, and the toast is chosen by the marker found in the
						// reply.
						pv.remove(s);
						adapter.notifyDataSetChanged();
						if (r.contains("blockyou"))
							G.showCustomToast("شما توسط این کاربر مسدود شده اید !!!", R.drawable.ic_launcher);
						else if (r.contains("khali"))
							G.showCustomToast("اطلاعات کاربری شما تایید نگردید و پیام ارسال نشد !!!", R.drawable.ic_launcher);
						else
							G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
					}
				});
			}
		}).start();
	}

	/**
	 * First tap starts recording (for users whose voice feature, G.end_voice, is still valid),
	 * the second stops it and sends the recording.
	 */
	private void voice() {
		try {
			// A live recorder means this tap is the stop tap.
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
				voicekey.setText(R.string.c2_voice);
				// Duration is whole seconds since start, truncated: 4.9 s sends 4.
				sendfile(voice, "audio", (int) ((System.currentTimeMillis() - voicestart) / 1000), true);
			} else if (G.end_voice.length() < 2 || G.end_voice.equals("null") || !G.timecheck(G.end_voice))
				G.showCustomToast("برای ضبط و ارسال صدا ، این امکان را از فروشگاه فعال کنید !!!", R.drawable.ic_launcher);
			else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
				requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 2);
			else {
				// The cache file name is unique per user and start time.
				voice = new File(getCacheDir(), "pv_" + G.userids + "_" + System.currentTimeMillis() + ".m4a");
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setOutputFile(voice.getPath());
				// MediaRecorder needs this order of source, format, encoder and output file before
				// prepare and start; calling them out of order throws IllegalStateException.
				recorder.prepare();
				recorder.start();
				voicestart = System.currentTimeMillis();
				voicekey.setText(R.string.c2_stop);
			}
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
			voicekey.setText(R.string.c2_voice);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// Prefixing "" makes a null MIME type the text null, which sendfile treats as neither
		// picture nor video.
		String type = "" + getContentResolver().getType(data.getData());
		// The extension comes from the MIME type, for example image/jpeg gives jpg.
		File f = copy(data.getData(), "pv_" + G.userids + "_" + System.currentTimeMillis() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(type));
		if (f != null)
			sendfile(f, type, 0, false);
	}

	/**
	 * Uploads a picture, music, video (with a poster from its first frame) or voice file and then
	 * sends it as a message.
	 */
	private void sendfile(final File f, final String type, final int seconds, final boolean voice) {
		G.showCustomToast("در حال ارسال ...", R.drawable.ic_launcher);
		new Thread(new Runnable() {
			public void run() {
				int duration = seconds;
				File poster = null;
				// Anything that is not a picture is probed for its duration; a video also gets a
				// JPEG poster at quality 80, saved next to it as name.jpg.
				if (!type.startsWith("image"))
					try {
						MediaMetadataRetriever m = new MediaMetadataRetriever();
						m.setDataSource(f.getPath());
						if (type.startsWith("video")) {
							poster = new File(f.getPath() + ".jpg");
							OutputStream out = new FileOutputStream(poster);
							m.getFrameAtTime().compress(Bitmap.CompressFormat.JPEG, 80, out);
							out.close();
						}
						// Converts milliseconds to whole seconds: 125400 gives 125, replacing the
						// recorded seconds of a voice; if probing throws, the earlier value stays.
						duration = Integer.parseInt(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
						m.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				// The poster is uploaded only after the main file succeeds, because && stops at
				// the first false.
				final boolean ok = upload(G.UPLOADPV, f) && (poster == null || upload(G.UPLOADPV, poster));
				final int d = duration;
				// A poster marks a video, which is sent as full film and cover URLs; every other
				// non-picture goes as a bare file name in music.
				final String film = poster == null ? "" : G.DOWNLOADPV + f.getName(), cover = poster == null ? "" : G.DOWNLOADPV + poster.getName();
				mHandler.post(new Runnable() {
					public void run() {
						if (!ok)
							G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
						else if (type.startsWith("image"))
							send("", f.getName(), "", "", "", 0, 0, false);
						else
							send("", "", film.length() > 0 ? "" : f.getName(), film, cover, d, (int) f.length(), voice);
					}
				});
			}
		}).start();
	}

	/**
	 * Copies picked content to a file of this name in the cache; null when it cannot be read.
	 */
	static File copy(Uri uri, String name) {
		try {
			File f = new File(G.context.getCacheDir(), name);
			InputStream in = G.context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(f);
			byte[] b = new byte[8192];
			// Copies in 8 KB blocks until read returns no more bytes.
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			in.close();
			out.close();
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the file as "uploaded_file"; true when the server answers 200.
	 */
	@SuppressWarnings("deprecation")
	static boolean upload(String url, File f) {
		try {
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("uploaded_file", new FileBody(f));
			post.setEntity(entity);
			// Any status but 200, a redirect included, counts as failure; the response body is not
			// read.
			return new DefaultHttpClient().execute(post).getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Plays a music or voice message on Main's player, which reads it from "pathmusic".
	 */
	static void privatemusic(String path, String type) {
		// commit writes synchronously, so the path is stored before Main.playmusic runs; type is
		// not used.
		G.context.getSharedPreferences("Prefs", 0).edit().putString("pathmusic", path).commit();
		Main.playmusic();
	}

	/**
	 * Opens ViewVideo from the stored current activity, titled with the text after the last slash
	 * (.../pv/a.mp4 gives a.mp4); type is not used.
	 */
	static void privatevideo(String path, String type) {
		Intent intent = new Intent(G.currentActivity, ViewVideo.class);
		intent.putExtra("videopath", path);
		intent.putExtra("videotitle", path.substring(path.lastIndexOf('/') + 1));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		G.currentActivity.startActivity(intent);
	}
}

/*
 * Collects the private-message actions. The service copies Clipboard.matn to the system clipboard
 * when G.method is 2. mydialog offers copy, reply, report, edit and delete for one message
 * described by its arguments Bundle. Every server action follows one pattern: params supplies the
 * credentials, send runs the request on a new thread and posts the reply back, and a reply
 * containing the expected word triggers a toast and a follow-up. write builds edit and delete
 * requests from field names and values carried in the Bundle, then changes Private.pv to match.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Puts a long-pressed private message on an empty clipboard (G.method 2); mydialog is its
 * copy/reply/report/edit/delete dialog.
 */
public class EventsDialog extends Service {

	public static boolean isrun;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any other method value only stops the service.
		if (G.method == 2)
			((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("simple text", Clipboard.matn));
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static class mydialog extends DialogFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Expected keys: value3 (the message id as text), editpermit, deletepermit, value2,
			// value22, value33, param1 to param3 and server_url.
			final Bundle a = getArguments();
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = inflater.inflate(R.layout.custom_dialog_chats, container, false);
			// A missing or non-numeric value3 throws here, before the view is built.
			final int pvid = Integer.parseInt(a.getString("value3"));
			v.findViewById(R.id.edit).setVisibility(a.getBoolean("editpermit") ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.delete).setVisibility(a.getBoolean("deletepermit") ? View.VISIBLE : View.GONE);
			v.findViewById(R.id.icopy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					// Each action dismisses first, which also clears isrun through onDismiss.
					dismiss();
					((ClipboardManager) G.context.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("simple text", Clipboard.matn));
					G.showCustomToast("متن پیام کپی شد .", R.drawable.ic_launcher);
				}
			});
			v.findViewById(R.id.answer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					dismiss();
					Private.reply(pvid, Clipboard.matn, a.getBoolean("editpermit"));
				}
			});
			v.findViewById(R.id.ekhtar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					dismiss();
					ArrayList<NameValuePair> p = params();
					p.add(new BasicNameValuePair("pvid", "" + pvid));
					// A report has no follow-up on success, only the toast.
					send(null, new Call() {
						public String run() {
							Commands.ekhtarpv(p);
							return Commands.resultekhtarpv;
						}
					}, "ekhtarpvok", " اخطار شما ثبت گردید و در اولین فرصت رسیدگی می گردد .");
				}
			});
			v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					dismiss();
					// An empty text means delete. value33 is sent as the userid.
					write(a, pvid, "", a.getString("value33"));
				}
			});
			v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View x) {
					dismiss();
					final Dialog d = new Dialog(G.currentActivity);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(R.layout.custom_dialog3);
					final EditText txt = (EditText) d.findViewById(R.id.txt);
					// The edit box starts from the message's current text.
					txt.setText(Clipboard.matn);
					Button btn01 = (Button) d.findViewById(R.id.btn01), btn02 = (Button) d.findViewById(R.id.btn02);
					btn01.setText(" بی خیال !!! ");
					btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View y) {
							d.dismiss();
						}
					});
					btn02.setText("  موافقم  ");
					btn02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View y) {
							String matn = txt.getText().toString();
							// Only an empty string is refused here, so text of only spaces passes,
							// unlike ChatRoom.text.
							if (matn.length() == 0 || matn.length() > 300)
								G.showCustomToast(" متن پیام خالی یا بیش از 300 کاراکتر است !!!", R.drawable.ic_launcher);
							else {
								d.dismiss();
								// An edit sends value22 as the userid, where a delete sends
								// value33.
								write(a, pvid, matn, a.getString("value22"));
							}
						}
					});
					d.show();
				}
			});
			return v;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// isrun is cleared on every dismissal, including the back key or a tap outside.
			isrun = false;
		}
	}

	interface Call {
		String run();
	}

	/**
	 * Returns a new list on each call, so callers can add their own pairs without affecting one
	 * another.
	 */
	static ArrayList<NameValuePair> params() {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("email", G.emails));
		p.add(new BasicNameValuePair("password", G.passwords));
		return p;
	}

	/**
	 * Runs call on a worker thread; on a reply holding ok it shows done and runs after.
	 */
	static void send(Runnable after, Call call, String ok, String done) {
		// Created on the calling thread, so send must be called from a looper thread. The toast
		// and after both run there.
		final Handler h = new Handler();
		new Thread(new Runnable() {
			public void run() {
				// A null result becomes "null", which matches neither ok nor khali and shows the
				// connection error.
				final String r = "" + call.run();
				h.post(new Runnable() {
					public void run() {
						// A plain substring test: any reply containing ok counts as success.
						if (r.contains(ok)) {
							G.showCustomToast(done, R.drawable.ic_launcher);
							if (after != null)
								after.run();
						} else if (r.contains("khali"))
							G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
						else
							G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
					}
				});
			}
		}).start();
	}

	/**
	 * Edits (matn given) or deletes (matn "") the message at server_url, then in Private's list.
	 */
	static void write(Bundle a, int pvid, String matn, String userid) {
		ArrayList<NameValuePair> p = params();
		try {
			// param1 carries the encrypted new text, or an empty value for a delete. If encryption
			// fails, nothing is sent.
			p.add(new BasicNameValuePair(a.getString("param1"), matn.length() == 0 ? "" : G.crypto.armorEncrypt(matn)));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		p.add(new BasicNameValuePair(a.getString("param2"), a.getString("value2")));
		p.add(new BasicNameValuePair(a.getString("param3"), a.getString("value3")));
		// The pairs stay in a fixed order (email, password, text, param2, param3, userid) because
		// the follow-up reads the text back as p.get(2).
		p.add(new BasicNameValuePair("userid", userid));
		send(new Runnable() {
			public void run() {
				// Stops at the first message with this pvid. The adapter is refreshed even when
				// nothing matched.
				for (int i = 0; i < Private.pv.size(); i++)
					if (Private.pv.get(i).pvid == pvid) {
						if (matn.length() == 0)
							Private.pv.remove(i);
						else
							Private.pv.get(i).pvmatn = p.get(2).getValue();
						break;
					}
				Private.adapter.notifyDataSetChanged();
			}
		}, new Call() {
			public String run() {
				// The address and the field names come from the Bundle, so one method serves
				// whatever endpoint the opener supplied.
				return Commands.readUrl(a.getString("server_url"), p);
			}
		}, "writepvok", matn.length() == 0 ? " پیام حذف گردید ." : " پیام ویرایش گردید .");
	}
}

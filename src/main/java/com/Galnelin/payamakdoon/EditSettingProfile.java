/*
 * Builds a settings screen that edits profile options kept in static fields of EditViewProfile.
 * onCreateView inflates the layout, looks up each widget, applies typefaces and sp text sizes, and
 * copies the current EditViewProfile values into the widgets. Only after that does it register
 * listeners, and each listener writes a change straight back to the matching static field, so
 * those fields are the state shared with the rest of the program. A sample TextView previews font,
 * size and line spacing as they change, and the notification toggle starts or stops PmService
 * through Main.intentService.
 */
package com.Galnelin.payamakdoon;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chiralcode.colorpicker.ColorPickerDialog;

/**
 * Widgets are held in fields so the anonymous listeners created in onCreateView can still reach
 * them after that method returns.
 */
public class EditSettingProfile extends Fragment {
	/**
	 * Labels, the preview text txt and the colour swatch txtcaction. Of these, only txt and
	 * txtcaction are changed after setup.
	 */
	private TextView linefnt, sizefnt, typefnt, txt, txtviewpic, txtwalk,txtding,
			txtviewcolor, txtrefreshlist,tedad,type, txtcaction,
			txtsetting, txtnotiset, txtnotitime, txtnoti;
	/**
	 * Each toggle mirrors one boolean field of EditViewProfile whose name is the widget name plus
	 * an s, for example walk and walks.
	 */
	private ToggleButton viewpic, viewcolor, refreshlist, walk,
			ding, notiset;
	/**
	 * seeksize drives the preview's text size in sp and seekline its extra line spacing. Both
	 * write their raw progress back unchanged.
	 */
	private SeekBar seeksize, seekline;
	/**
	 * Font choices. A selected button stores a fixed string key such as "G.mitra" in
	 * EditViewProfile.fonts.
	 */
	private RadioButton rb_sansl, rb_yekan, rb_homa, rb_mitra,
			rb_kodak, rb_vazir;
	/**
	 * Mirror EditViewProfile.ckb1s to ckb5s one to one.
	 */
	private CheckBox ckb1, ckb2, ckb3, ckb4, ckb5;
	private Button btnreset;
	/**
	 * notitime is range-checked on every edit and ted is not. Both fall back to 15 when empty.
	 */
	private EditText notitime,ted;
	/**
	 * Mirror EditViewProfile.ns1s to ns3s.
	 */
	private CheckBox ns1, ns2, ns3;
	/**
	 * Mirror EditViewProfile.tn0s to tn5s.
	 */
	private CheckBox tn0, tn1, tn2, tn3, tn4, tn5;
	/**
	 * Container shown only while notiset is on.
	 */
	private LinearLayout notification;
	/**
	 * Root of the inflated layout, returned from onCreateView.
	 */
	private View settingprofile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves the view unattached, because the fragment manager
		// adds the returned view to container itself.
		settingprofile=inflater.inflate(R.layout.editsetting, container,false);
		// All setup runs inside one try. An exception at any step, such as a failed lookup or
		// cast, skips every later step, including listener registration.
		try {

			// Each id must exist in the inflated layout. A missing one gives null, and the first
			// use of that field throws inside the try.
			tedad = (TextView) settingprofile.findViewById(R.id.tedad);
			type = (TextView) settingprofile.findViewById(R.id.type);
			ted = (EditText) settingprofile.findViewById(R.id.ted);
			txtviewpic = (TextView) settingprofile.findViewById(R.id.txtviewpic);
			viewpic = (ToggleButton) settingprofile.findViewById(R.id.viewpic);
			txtwalk = (TextView) settingprofile.findViewById(R.id.txtwalk);
			txtviewcolor = (TextView) settingprofile
					.findViewById(R.id.txtviewcolor);
			txtrefreshlist = (TextView) settingprofile
					.findViewById(R.id.txtrefreshlist);
			viewcolor = (ToggleButton) settingprofile
					.findViewById(R.id.viewcolor);
			refreshlist = (ToggleButton) settingprofile
					.findViewById(R.id.refreshlist);
			txtwalk = (TextView) settingprofile.findViewById(R.id.txtwalk);
			walk = (ToggleButton) settingprofile.findViewById(R.id.walk);
			txtding = (TextView) settingprofile.findViewById(R.id.txtding);
			ding = (ToggleButton) settingprofile.findViewById(R.id.ding);
			txt = (TextView) settingprofile.findViewById(R.id.TestText);
			typefnt = (TextView) settingprofile.findViewById(R.id.typefnt);
			sizefnt = (TextView) settingprofile.findViewById(R.id.sizefnt);
			linefnt = (TextView) settingprofile.findViewById(R.id.linefnt);
			seeksize = (SeekBar) settingprofile.findViewById(R.id.SeekSize);
			seekline = (SeekBar) settingprofile.findViewById(R.id.SeekLine);
			rb_sansl = (RadioButton) settingprofile.findViewById(R.id.rb_sansu);
			rb_homa = (RadioButton) settingprofile.findViewById(R.id.rb_homa);
			rb_kodak = (RadioButton) settingprofile.findViewById(R.id.rb_kodak);
			rb_mitra = (RadioButton) settingprofile.findViewById(R.id.rb_mitra);
			rb_yekan = (RadioButton) settingprofile.findViewById(R.id.rb_yekan);
			rb_vazir = (RadioButton) settingprofile.findViewById(R.id.rb_vazir);
			ckb1 = (CheckBox) settingprofile.findViewById(R.id.ckb1);
			ckb2 = (CheckBox) settingprofile.findViewById(R.id.ckb2);
			ckb3 = (CheckBox) settingprofile.findViewById(R.id.ckb3);
			ckb4 = (CheckBox) settingprofile.findViewById(R.id.ckb4);
			ckb5 = (CheckBox) settingprofile.findViewById(R.id.ckb5);
			txtcaction = (TextView) settingprofile.findViewById(R.id.txtcaction);
			btnreset = (Button) settingprofile.findViewById(R.id.btnreset);
			notiset = (ToggleButton) settingprofile.findViewById(R.id.notiset);
			notification = (LinearLayout) settingprofile
					.findViewById(R.id.notification);
			txtnotiset = (TextView) settingprofile.findViewById(R.id.txtnotiset);
			txtnotitime = (TextView) settingprofile
					.findViewById(R.id.txtnotitime);
			txtsetting = (TextView) settingprofile.findViewById(R.id.txtsetting);
			txtnoti = (TextView) settingprofile.findViewById(R.id.txtnoti);
			notitime = (EditText) settingprofile.findViewById(R.id.notitime);
			ns1 = (CheckBox) settingprofile.findViewById(R.id.ns1);
			ns2 = (CheckBox) settingprofile.findViewById(R.id.ns2);
			ns3 = (CheckBox) settingprofile.findViewById(R.id.ns3);
			tn0 = (CheckBox) settingprofile.findViewById(R.id.tn0);
			tn1 = (CheckBox) settingprofile.findViewById(R.id.tn1);
			tn2 = (CheckBox) settingprofile.findViewById(R.id.tn2);
			tn3 = (CheckBox) settingprofile.findViewById(R.id.tn3);
			tn4 = (CheckBox) settingprofile.findViewById(R.id.tn4);
			tn5 = (CheckBox) settingprofile.findViewById(R.id.tn5);

			// Each font button is drawn in its own typeface at 16 sp, so the option previews
			// itself.
			rb_sansl.setTypeface(G.sansl);
			rb_homa.setTypeface(G.homa);
			rb_mitra.setTypeface(G.mitra);
			rb_kodak.setTypeface(G.kodak);
			rb_yekan.setTypeface(G.yekan);
			rb_vazir.setTypeface(G.vazir);
			rb_sansl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb_homa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb_mitra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb_kodak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb_yekan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rb_vazir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			ckb1.setTypeface(G.sansl);
			ckb2.setTypeface(G.sansl);
			ckb3.setTypeface(G.sansl);
			ckb4.setTypeface(G.sansl);
			ckb5.setTypeface(G.sansl);
			ckb1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ckb2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ckb3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ckb4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ckb5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			// Toggles and their labels use G.sans at 14 sp. The detail check boxes below use
			// G.sansl.
			notiset.setTypeface(G.sans);
			viewpic.setTypeface(G.sans);
			viewcolor.setTypeface(G.sans);
			refreshlist.setTypeface(G.sans);
			walk.setTypeface(G.sans);	
			ding.setTypeface(G.sans);
			txtnotiset.setTypeface(G.sans);
			txtnotitime.setTypeface(G.sans);
			txtsetting.setTypeface(G.sans);
			txtnoti.setTypeface(G.sans);
			notitime.setTypeface(G.sans);

			ns1.setTypeface(G.sansl);
			ns2.setTypeface(G.sansl);
			ns3.setTypeface(G.sansl);

			tn0.setTypeface(G.sansl);
			tn1.setTypeface(G.sansl);
			tn2.setTypeface(G.sansl);
			tn3.setTypeface(G.sansl);
			tn4.setTypeface(G.sansl);
			tn5.setTypeface(G.sansl);
			
			ns1.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			ns2.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			ns3.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn0.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn1.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn2.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn3.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn4.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
			tn5.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);

			typefnt.setTypeface(G.sans);
			sizefnt.setTypeface(G.sans);
			linefnt.setTypeface(G.sans);
			txtviewpic.setTypeface(G.sans);
			txtviewcolor.setTypeface(G.sans);
			txtrefreshlist.setTypeface(G.sans);
			txtwalk.setTypeface(G.sans);
			txtding.setTypeface(G.sans);
			linefnt.setTypeface(G.sans);
			tedad.setTypeface(G.sansl);
			type.setTypeface(G.sansl);
			ted.setTypeface(G.sansl);
			
			
			typefnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			sizefnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			linefnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtwalk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtviewpic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtviewcolor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtrefreshlist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtding.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tedad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ted.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			

			viewpic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			viewcolor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			refreshlist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			walk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			ding.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			notiset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtnotiset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtnotitime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtsetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			txtnoti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			notitime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			// Clears five of the buttons before the chain below checks the one that matches
			// EditViewProfile.fonts.
			rb_homa.setChecked(false);
			rb_mitra.setChecked(false);
			rb_kodak.setChecked(false);
			rb_yekan.setChecked(false);
			rb_vazir.setChecked(false);
			// fonts is compared against the same keys the radio listeners write. A value that
			// matches none of them, for example an empty string, takes the final branch.
			if (EditViewProfile.fonts.equals("G.mitra")) {
				txt.setTypeface(G.mitra);
				rb_mitra.setChecked(true);
			} else if (EditViewProfile.fonts.equals("G.homa")) {
				txt.setTypeface(G.homa);
				rb_homa.setChecked(true);
			} else if (EditViewProfile.fonts.equals("G.kodak")) {
				txt.setTypeface(G.kodak);
				rb_kodak.setChecked(true);
			} else if (EditViewProfile.fonts.equals("G.sansl")) {
				txt.setTypeface(G.sansl);
				rb_sansl.setChecked(true);
			} else if (EditViewProfile.fonts.equals("G.yekan")) {
				txt.setTypeface(G.yekan);
				rb_yekan.setChecked(true);
			} else if (EditViewProfile.fonts.equals("G.vazir")) {
				txt.setTypeface(G.vazir);
				rb_vazir.setChecked(true);
			} else {
				txt.setTypeface(G.sansl);
				rb_yekan.setChecked(true);
			}
			// sizes serves both as the preview size in sp and as seeksize progress. A size of 18
			// gives 18 sp text with the bar at 18, as long as the bar's max is at least 18.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, EditViewProfile.sizes);
			txt.setLineSpacing(EditViewProfile.faseles, 1);
			seeksize.setProgress(EditViewProfile.sizes);
			seekline.setProgress(EditViewProfile.faseles);
			// These lines only set a toggle to checked when its flag is true. A false flag leaves
			// the state the layout gave it.
			if (EditViewProfile.viewpics)
				viewpic.setChecked(true);
			if (EditViewProfile.viewcolors)
				viewcolor.setChecked(true);
			if (EditViewProfile.refreshlists)
				refreshlist.setChecked(true);
			if (EditViewProfile.walks)
				walk.setChecked(true);
			if (EditViewProfile.dings)
				ding.setChecked(true);
			// notiset is set in both directions and the panel is shown or hidden to match. No
			// listener is attached yet, so this does not start or stop the service.
			if (EditViewProfile.notisets) {
				notiset.setChecked(true);
				notification.setVisibility(View.VISIBLE);
			} else {
				notiset.setChecked(false);
				notification.setVisibility(View.GONE);
			}
			// The text is set before the watchers are added further down, so loading the stored
			// value raises no toast and writes nothing back.
			ted.setText("" + EditViewProfile.teds);
			ckb1.setChecked(EditViewProfile.ckb1s);
			ckb2.setChecked(EditViewProfile.ckb2s);
			ckb3.setChecked(EditViewProfile.ckb3s);
			ckb4.setChecked(EditViewProfile.ckb4s);
			ckb5.setChecked(EditViewProfile.ckb5s);
			ns1.setChecked(EditViewProfile.ns1s);
			ns2.setChecked(EditViewProfile.ns2s);
			ns3.setChecked(EditViewProfile.ns3s);
			tn0.setChecked(EditViewProfile.tn0s);
			tn1.setChecked(EditViewProfile.tn1s);
			tn2.setChecked(EditViewProfile.tn2s);
			tn3.setChecked(EditViewProfile.tn3s);
			tn4.setChecked(EditViewProfile.tn4s);
			tn5.setChecked(EditViewProfile.tn5s);
			notitime.setText("" + EditViewProfile.notitimes);

			txtcaction.setTypeface(G.sansm);
			btnreset.setTypeface(G.sansm);
			txtcaction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			btnreset.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			// A value of 0 means no custom colour and shows G.DefaultTheme instead. The reset
			// button and the picker both rely on this rule.
			if (EditViewProfile.cactions != 0)
				txtcaction.setBackgroundColor(EditViewProfile.cactions);
			else
				txtcaction.setBackgroundColor(G.DefaultTheme);

			// Click handling for txtsetting is delegated to CommModeListener.
			txtsetting.setOnClickListener(new CommModeListener());
			btnreset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Restores the default swatch and stores the 0 marker, so later loads also
					// fall back to the default.
					txtcaction.setBackgroundColor(G.DefaultTheme);
					EditViewProfile.cactions = 0;
				}
			});
			txtcaction.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the picker at the stored colour, which is 0 after a reset.
					int initialColor = EditViewProfile.cactions;

					ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
							G.currentActivity, initialColor,
							new ColorPickerDialog.OnColorSelectedListener() {
								@Override
								public void onColorSelected(int color) {
									// Every pick shows a toast, then updates the swatch and stores
									// the colour as the picker returns it, alpha included.
									G.showCustomToast(
											" برای مشاهده تغییرات ، برنامه را مجددا اجرا کنید ",
											R.drawable.ic_launcher);
									txtcaction.setBackgroundColor(color);
									EditViewProfile.cactions = color;
								}
							});
					colorPickerDialog.show();
				}
			});
			// Acts only when isChecked. A button being unchecked also calls this with false, and
			// ignoring that call keeps fonts set to the newly chosen key.
			rb_sansl.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.sansl);
						EditViewProfile.fonts = "G.sansl";
					}
				}
			});

			rb_mitra.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.mitra);
						EditViewProfile.fonts = "G.mitra";
					}
				}
			});

			rb_yekan.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.yekan);
						EditViewProfile.fonts = "G.yekan";
					}
				}
			});

			rb_homa.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.homa);
						EditViewProfile.fonts = "G.homa";
					}
				}
			});

			rb_kodak.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.kodak);
						EditViewProfile.fonts = "G.kodak";
					}
				}
			});

			// The keys written by these listeners must stay identical to the strings tested during
			// setup, or a saved choice is not restored when the view opens.
			rb_vazir.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						txt.setTypeface(G.vazir);
						EditViewProfile.fonts = "G.vazir";
					}
				}

			});

			// The start and stop callbacks are empty. Only progress changes matter.
			seeksize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// fromUser is ignored, so a call to setProgress would also update the preview and
				// sizes. At setup that cannot happen, because this listener is attached after
				// setProgress. Progress 0 gives a 0 sp preview.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress);
					EditViewProfile.sizes = progress;
				}
			});

			seekline.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				// progress is read as pixels of extra spacing, the same unit setup reads from
				// faseles.
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					txt.setLineSpacing(progress, 1);
					EditViewProfile.faseles = progress;
				}
			});
			// Plain mirror of the toggle state. viewpic, viewcolor and refreshlist below follow
			// the same pattern.
			walk.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.walks = isChecked;
				}
			});

			viewpic.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.viewpics = isChecked;
				}
			});

			viewcolor.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.viewcolors = isChecked;
				}
			});

			refreshlist.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.refreshlists = isChecked;
				}
			});

			// Stores the flag first. Switching on also calls G.mp.play() when G.mp is non-null.
			// Switching off does nothing more.
			ding.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.dings = isChecked;

					if (isChecked && G.mp != null)
						G.mp.play();
				}
			});

			// Removes the notification with id PmService.NOTIID each time this view is created.
			// cancel has no effect if none is showing.
			NotificationManager nm = (NotificationManager)G.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(PmService.NOTIID);

			// A new Intent for PmService goes into Main.intentService before the toggle listener
			// exists, because that listener passes it to startService and stopService. stopService
			// matches by component, so replacing the Intent still stops a running service.
			Main.intentService = new Intent(G.currentActivity,
					PmService.class);
			notiset.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The flag, the panel visibility and the service change together. Starting a
					// service that is already running does not create a second instance.
					EditViewProfile.notisets = isChecked;
					if (isChecked) {
						notification.setVisibility(View.VISIBLE);
						G.currentActivity.startService(Main.intentService);
					} else {
						notification.setVisibility(View.GONE);
						G.currentActivity.stopService(Main.intentService);
					}
				}
			});

			// onTextChanged fires on every keystroke. Typing 60 first passes through 6, which is
			// below 3, so it shows a toast and stores 15; the second digit then stores 60.
			notitime.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (notitime.length() != 0) {
						// parseInt is called on the raw text. An entry too long for an int, or
						// containing non-digit characters, is treated as out of range.
						int nt;
						try {
							nt = Integer.parseInt(notitime.getText()
									.toString());
						} catch (NumberFormatException e) {
							nt = -1;
						}
						// Accepts 3 to 1440 inclusive. For example, 2, -5 or 1441 each show a
						// toast and store 15, while 1440 is stored.
						if (nt >= 3 && nt <= 1440) {
							EditViewProfile.notitimes = nt;
						} else {
							G.showCustomToast(
									"عدد مجاز بین 3 تا 1440 می باشد ...",
									R.drawable.ic_launcher);
							EditViewProfile.notitimes = 15;
						}
					} else {
						// Clearing the field stores 15 without a toast.
						EditViewProfile.notitimes = 15;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Fires on each keystroke like the notitime watcher. Typing -3 first gives "-", which
			// fails to parse and stores 15, and then -3 is stored.
			ted.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Unlike notitime, this field is not range-checked. Any parsable int is
					// stored, and an empty or unparsable field becomes 15.
					if (ted.length() != 0) {
						try {
							EditViewProfile.teds = Integer.parseInt(ted.getText()
									.toString());
						} catch (NumberFormatException e) {
							EditViewProfile.teds = 15;
						}
					} else {
						EditViewProfile.teds = 15;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// ckb1 to ckb5 each copy their state into the matching EditViewProfile field and have
			// no other effect.
			ckb1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ckb1s = isChecked;
				}
			});

			ckb2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ckb2s = isChecked;
				}
			});

			ckb3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ckb3s = isChecked;
				}
			});

			ckb4.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ckb4s = isChecked;
				}
			});

			ckb5.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ckb5s = isChecked;
				}
			});

			// ns1 to ns3 and tn0 to tn5 follow the same one-to-one pattern.
			ns1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ns1s = isChecked;
				}
			});

			ns2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ns2s = isChecked;
				}
			});

			ns3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.ns3s = isChecked;
				}
			});

			tn0.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn0s = isChecked;
				}
			});

			tn1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn1s = isChecked;
				}
			});

			tn2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn2s = isChecked;
				}
			});

			tn3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn3s = isChecked;
				}
			});

			tn4.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn4s = isChecked;
				}
			});
			tn5.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					EditViewProfile.tn5s = isChecked;
				}
			});

		} catch (Exception e) {
			// The trace is only printed. The screen stays as far as setup got.
			e.printStackTrace();
		}

		// Returned even when setup stopped early, so the inflated layout is still shown.
		return settingprofile;
	}

}

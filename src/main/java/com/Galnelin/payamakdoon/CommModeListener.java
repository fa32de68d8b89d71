/*
 * Builds and shows a fresh dialog for picking a display mode of 0, 1 or 2 each time the view is
 * clicked. Three radio listeners write the picked value into the shared comm field. The cancel
 * button only closes the dialog. The choose button starts SettingActivity with comm as the "comm"
 * extra. The radio matching G.mode is checked before the dialog appears, so comm starts out equal
 * to the current mode.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

class CommModeListener implements View.OnClickListener {

    // selected display mode, set by the radio button listeners
    int comm;

    @Override
    public void onClick(View arg0) {

        final LinearLayout layout01;
        final RadioGroup rg;
        final LinearLayout layout11;
        final TextView txt01;
        final TextView txt02;
        final Button btn01;
        final Button btn02;
        final Dialog dialog01;
        final RadioButton radio0;
        final RadioButton radio1;
        final RadioButton radio2;

        // Reset on every click so a value from an earlier dialog does not carry over. If G.mode is
        // not 0, 1 or 2, no radio gets checked and 0 is what would be sent.
        comm = 0;

        dialog01 = new Dialog(G.currentActivity);
        dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog01.setContentView(R.layout.comm_mode_dialog);

        layout01 = (LinearLayout) dialog01.findViewById(R.id.layout01);
        rg = (RadioGroup) dialog01.findViewById(R.id.rg);
        radio0 = (RadioButton) dialog01.findViewById(R.id.radio0);
        radio1 = (RadioButton) dialog01.findViewById(R.id.radio1);
        radio2 = (RadioButton) dialog01.findViewById(R.id.radio2);
        layout11 = (LinearLayout) dialog01.findViewById(R.id.layout11);
        txt01 = (TextView) dialog01.findViewById(R.id.txt01);
        txt02 = (TextView) dialog01.findViewById(R.id.txt02);
        btn01 = (Button) dialog01.findViewById(R.id.btn01);
        btn02 = (Button) dialog01.findViewById(R.id.btn02);

        radio0.setTypeface(G.sansl);
        radio1.setTypeface(G.sansl);
        radio2.setTypeface(G.sansl);
        txt01.setTypeface(G.sansl);
        txt02.setTypeface(G.sansl);
        btn01.setTypeface(G.sansl);
        btn02.setTypeface(G.sansl);

        txt01.setText("  وضعیت نمایش لایک \\ نظرات");
        txt02.setText("  دریافت همه پیام های تلگرافی");
        radio0.setText("  نمایش پیشفرض لایکها و نظرات بر اساس دسترسی اینترنت");
        radio1.setText("  نمایش لایک و نظرات");
        radio2.setText("  عدم نمایش لایک و نظرات");
        btn01.setText("  انصراف  ");
        btn02.setText("  انتخاب  ");

        // Each listener writes its value only when its button becomes checked, so the uncheck
        // callback of the previous choice cannot overwrite the new one.
        radio0.setOnCheckedChangeListener(new CommModeZeroListener(this));
        radio1.setOnCheckedChangeListener(new CommModeOneListener(this));
        radio2.setOnCheckedChangeListener(new CommModeTwoListener(this));

        // Cancel just dismisses the dialog, so the selected comm is dropped and nothing is passed
        // to SettingActivity.
        btn01.setOnClickListener(new CloseDialogListener(this, dialog01));

        // The choose button hands comm to SettingActivity, which writes it to G.mode.
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(G.currentActivity, SettingActivity.class);
                // comm is read at click time, so it holds the last radio the user checked rather
                // than the value when the dialog was built.
                intent.putExtra("comm", comm);

                G.currentActivity.startActivity(intent);

                dialog01.dismiss();
            }
        });

        //  setting the initial values
        if (G.mode == 0) radio0.setChecked(true);
        else if (G.mode == 1) radio1.setChecked(true);
        else if (G.mode == 2) radio2.setChecked(true);

        // Shown after the initial setChecked, whose change callback has already synced comm. For
        // example, with G.mode 2, radio2 is checked and comm becomes 2 before the user sees
        // anything.
        dialog01.show();

    } // end of Clicklistener

}

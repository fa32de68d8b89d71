/*
 * Shows a themed screen with a source credit in a text view whose web addresses, emails, phone
 * numbers and map addresses become tappable links, and places a Fragment_Matn in the fragment
 * container below it.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.widget.TextView;

public class Resource extends ActionBarApplication {
    private TextView titr;

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the inflated layout uses it.
        Utils.onActivityCreateSetTheme(this, G.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource);
        G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
        try {
            setActionBar2("منابع");
            this.titr = (TextView) findViewById(R.id.titr);
            this.titr.setText("\nمنبع تلگرافهای این نرم افزار سایت فورجوک به آدرس \n\n http://www.4jok.com \n\n می باشد .");
            this.titr.setTypeface(G.sans);
            this.titr.setTextSize(2, 16.0f);
            // Mask 15 is Linkify.ALL, the sum of web URLs 1, email addresses 2, phone numbers 4
            // and map addresses 8.
            Linkify.addLinks(this.titr, 15);
            Fragment_Matn ft_matn = new Fragment_Matn();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, ft_matn).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        finish();
    }
}

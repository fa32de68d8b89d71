/*
 * Renders ThemeItem rows, each with a poster image, name and purchase count, and a background that
 * marks themes the user already owns. Row views are reused through a ViewHolder kept in each
 * view's tag. Tapping a row spins its image and opens ThemeItemView, passing the item's fields and
 * a ready-made price label as extras.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemeAdapter extends ArrayAdapter<ThemeItem> {



    /**
     * Static, so it is shared by every adapter instance and row, and each new adapter loads it
     * again.
     */
    static Animation rotate;

    public ThemeAdapter (ArrayList<ThemeItem> item) {
        super(G.context, R.layout.themeview_layout, item);

        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        // One repeat, so a tap plays the rotation twice.
        rotate.setRepeatCount(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItem item = getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; a reused view already holds
        // its ViewHolder in its tag.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.themeview_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, item, position);
        return convertView;
    }

    static class ViewHolder {
        ImageView themeimag;
        private LinearLayout theme;
        private TextView themename;
        private TextView themebuy;
        private TextView mbuy;
        public ViewHolder(View view) {

            theme = (LinearLayout) view.findViewById(R.id.theme);
            themeimag = (ImageView) view.findViewById(R.id.theme_image);
            themename = (TextView) view.findViewById(R.id.theme_name);
            themebuy = (TextView) view.findViewById(R.id.theme_buy);
            mbuy = (TextView) view.findViewById(R.id.mBuy);

            themename.setTypeface(G.sansb);
            themebuy.setTypeface(G.sans);
            mbuy.setTypeface(G.sans);

            themename.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            themebuy.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mbuy.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        }

        public void fill(ArrayAdapter<ThemeItem> adapter, final ThemeItem item, int position) {
            try {
                // The poster URL is the item's adrees with "1.png" appended.
                G.imgposter.DisplayImage(item.adrees+"1.png", themeimag);
                themename.setText(item.name);
                // Concatenated to a String because setText(int) would treat the number as a
                // resource id.
                themebuy.setText(item.buys+"");
                // userbuy above 0 marks a theme the user owns, which gets its own border; other
                // rows use the shared G.Border.
                if (item.userbuy>0){
                    theme.setBackgroundResource(R.drawable.border_pm_base);
                }else{
                    theme.setBackgroundResource(G.Border);
                }

                final String pprice;
                // Example: price 50 gives "50 سکه" (coins), while 0 or below gives "رایگان"
                // (free). It is final so the click listener can capture it.
                if (item.price>0) {
                    pprice=item.price + " سکه ";
                }else{
                    pprice="رایگان";
                }

                // The listener is set again on each fill because a reused row may still hold the
                // listener for an earlier item.
                theme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(G.currentActivity, ThemeItemView.class);
                        themeimag.startAnimation(rotate);
                        intent.putExtra("id", item.id);
                        intent.putExtra("name", item.name);
                        intent.putExtra("adrees", item.adrees);
                        intent.putExtra("pprice", pprice);
                        intent.putExtra("price", item.price);
                        intent.putExtra("userbuy", item.userbuy);
                        intent.putExtra("active", item.active);
                        // NEW_TASK is set because the intent may be started from a non-activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.currentActivity.startActivity(intent);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Shows one image per ThemeItem, loaded from its imageitem URL. Tapping an image spins it and
 * opens ViewImage with that URL in the "img" extra. Row views are reused through a ViewHolder kept
 * in each view's tag. The rotation animation is static, so all instances share it.
 */
package com.Galnelin.payamakdoon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ThemeItemAdapter extends ArrayAdapter<ThemeItem> {



    /**
     * Shared by every instance and row; each constructor loads it again and sets it to repeat
     * once.
     */
    static Animation rotate;

    public ThemeItemAdapter(ArrayList<ThemeItem> item) {
        super(G.context, R.layout.themeitem_layout, item);

        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        rotate.setRepeatCount(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItem item = getItem(position);
        ViewHolder viewHolder;
        // Inflates only when no view can be reused; otherwise the ViewHolder is taken back from
        // the tag.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.themeitem_layout, parent, false);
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
        public ViewHolder(View view) {
            themeimag = (ImageView) view.findViewById(R.id.theme_image);


        }

        public void fill(ArrayAdapter<ThemeItem> adapter, final ThemeItem item, int position) {
            try {
                // Loads the image for this position into the reused ImageView, so a recycled row
                // shows the current item.
                G.imgposter.DisplayImage(item.imageitem, themeimag);
                // Set again on each fill so a reused row opens the image of its current item, not
                // an earlier one.
                themeimag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        themeimag.startAnimation(rotate);
                        Intent intent = new Intent(G.currentActivity, ViewImage.class);
                        intent.putExtra("img", item.imageitem);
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

/*
 * Shows a list of sticker images and, when one is tapped, spins it and opens a preview dialog from
 * which the user can send it through Private. getView reuses row views, keeping a ViewHolder in
 * each view's tag, and fill reloads the image and rebinds the click handler for the row's current
 * item. The rotate animation is a static field shared by every instance, so each new adapter
 * replaces the one the others use.
 */
package com.Galnelin.payamakdoon;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerNewAdapter extends ArrayAdapter<StickerItem> {
    static Animation rotate;
    public StickerNewAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickeritem_layout, items);
        this.rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        // A repeat count of 1 means the animation plays once and then repeats once, so each tap
        // spins the sticker twice.
        this.rotate.setRepeatCount(1);
    }
 
    static class ViewHolder {
        ImageView stickerimag;
 
        public ViewHolder(View view) {
            this.stickerimag = (ImageView) view.findViewById(R.id.sticker_image);
        }
 
        /**
         * Runs on every getView call, so the listener set here replaces the one left by whatever
         * item the recycled view showed before. The try only covers loading the image and setting
         * the listener, not exceptions thrown later inside onClick.
         */
        public void fill(ArrayAdapter<StickerItem> adapter, final StickerItem item, int position) {
            try {
                // The URL is G.DOWNLOADSTICKER joined with the item's imageitem name; the dialog
                // builds the same URL but loads it through G.imgpm instead.
                G.imgsticker.DisplayImage(G.DOWNLOADSTICKER + item.imageitem, stickerimag);
    			stickerimag.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					stickerimag.startAnimation(rotate);
    					final Dialog dialog01 = new Dialog(G.currentActivity);
    					dialog01.requestWindowFeature(1);

    					dialog01.setContentView(R.layout.custom_dialog_sticker);

    					final ImageView sticker = (ImageView) dialog01.findViewById(R.id.sticker);
    					
    					final String image = item.imageitem;
    					final String image_urlsticker = G.DOWNLOADSTICKER+image;
    					
    					G.imgpm.DisplayImage(image_urlsticker,sticker);
    					
    	                Button btn01 = (Button) dialog01.findViewById(R.id.btn01);
    	                Button btn02 = (Button) dialog01.findViewById(R.id.btn02);
    	                btn01.setText(" انصراف ");
    	                btn01.setTypeface(G.sansl);
    	                btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
    	                btn01.setOnClickListener(new View.OnClickListener() {
    	                    @Override
    	                    public void onClick(View v) {
    	                        dialog01.dismiss();

    	                    }
    	                });
    					
    	                btn02.setText("  ارسال  ");
    	                btn02.setTypeface(G.sansl);
    	                btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
    	                btn02.setOnClickListener(new View.OnClickListener() {
    	                    @Override
    	                    public void onClick(View v) {
    							// A new StickerItem carrying only imageitem is inserted at index 0
    							// of Private.laststicker before the send, so the most recently
    							// sent sticker is always first.
    							StickerItem item2 = new StickerItem();
    							item2.imageitem=item.imageitem;
    	                    	Private.laststicker.add(0, item2);
    	                    	
    	                    	Private.sendsticker(item.imageitem);
    	                        // Dismiss runs only after sendsticker returns; if sendsticker
    	                        // throws, the dialog stays open.
    	                        dialog01.dismiss();
    	                    }
    	                });
    					
    	                dialog01.show();	
    					
    				}
    			});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerItem item = getItem(position);
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is stored in the tag. Otherwise the stored holder is reused, which avoids repeating
        // findViewById.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.stickeritem_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        holder.fill(this, item, position);
        return convertView;
    }
}

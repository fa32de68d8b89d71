/*
 * Binds a list of StickerItem objects to rows inflated from stickerview_layout and reuses each
 * row's ViewHolder through the view tag. The holder looks up and styles the row's views once. fill
 * then rewrites the image, name, price label, count, buy total and background for the current item
 * on every bind. Tapping a row plays the shared rotate animation on its image and opens
 * StickerItemView with the item's fields as extras.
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

public class StickerAdapter extends ArrayAdapter<StickerItem> {
    /**
     * The field is static so the static ViewHolder can start it, and each constructor loads it
     * again.
     */
    static Animation rotate;
    public StickerAdapter(ArrayList<StickerItem> items) {
        super(G.context, R.layout.stickerview_layout, items);
        rotate = AnimationUtils.loadAnimation(G.context,
				R.anim.rotatem);
		// A repeat count of 1 makes the rotation run twice for each tap.
		rotate.setRepeatCount(1);
     }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
     
    	final StickerItem item = getItem(position);    
        ViewHolder holder;
    	 // A row is inflated only when the list offers no recycled view; otherwise the holder
    	 // stored in the tag is reused. For this reason fill must reset every view it uses, and it
    	 // does set the background in both branches.
    	 if(convertView == null){
    		convertView = G.inflater.inflate(R.layout.stickerview_layout, parent,false);
    		holder = new ViewHolder(convertView);
    		convertView.setTag(holder);
		}
		else {

			holder =  (ViewHolder) convertView.getTag();
		}
		holder.fill(this,item,position);
       
    	return convertView;
    }
 
    static class ViewHolder {
        ImageView stickerimag;
        private LinearLayout sticker;
        private TextView stickername;
        private TextView stickerprice;
        private TextView stickernumber;
        private TextView mnumber;
        private TextView stickerbuy;
        private TextView mbuy;
        
        public ViewHolder(View v) {
          
        	sticker = (LinearLayout) v.findViewById(R.id.sticker);
        	stickerimag = (ImageView) v.findViewById(R.id.sticker_image);
    		stickername = (TextView) v.findViewById(R.id.sticker_name);
    		stickerprice = (TextView) v.findViewById(R.id.sticker_price);
    		stickernumber = (TextView) v.findViewById(R.id.sticker_number);
    		mnumber= (TextView) v.findViewById(R.id.mNumber);
    		stickerbuy = (TextView) v.findViewById(R.id.sticker_buy);
    		mbuy= (TextView) v.findViewById(R.id.mBuy);
			stickername.setTypeface(G.sansb);
			stickernumber.setTypeface(G.sans);
			stickerprice.setTypeface(G.sansb);
			mnumber.setTypeface(G.sans);
			stickerbuy.setTypeface(G.sans);
			mbuy.setTypeface(G.sans);
			stickername.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			stickerprice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			stickernumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			stickerbuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mbuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    	
        public void fill(ArrayAdapter<StickerItem> arrayAdapter, final StickerItem item, final int position){
        	try {
        	G.imgsticker.DisplayImage(item.adrees+ "1.png", stickerimag);
			stickername.setText(item.name);
			// For example, a price of 5 gives "5" followed by the unit word, and a price of 0 or
			// less gives the fixed label. The variable is final so the click listener can send it.
			final String pprice;
			if (item.price > 0)
				pprice = item.price + " سکه ";
			else
				pprice = "رایگان";
			stickerprice.setText(pprice);
			// Concatenating with "" turns the numbers into strings, because TextView.setText given
			// a bare int reads it as a string resource id.
			stickernumber.setText(item.number+"");
			stickerbuy.setText(item.buys+"");
			if(item.userbuy>0)
				sticker.setBackgroundResource(R.drawable.border_pm_base);
			else
				sticker.setBackgroundResource(G.Border);
			sticker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the formatted label pprice and the raw price are sent, along with the
					// other item fields the row holds.
					Intent intent = new Intent(G.currentActivity, StickerItemView.class);
					stickerimag.startAnimation(rotate);
					intent.putExtra("id", item.id);
					intent.putExtra("name", item.name);
					intent.putExtra("adrees", item.adrees);
					intent.putExtra("pprice", pprice);
					intent.putExtra("price", item.price);
					intent.putExtra("number", item.number);
					intent.putExtra("userbuy", item.userbuy);
					intent.putExtra("active", item.active);

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					G.currentActivity.startActivity(intent);
				}
				});
        	} catch (Exception e) {
    			// A failing bind prints the trace and leaves the row holding whatever was set
    			// before the failure, which may include values from the item it was recycled from.
    			e.printStackTrace();
    		}
            }
    }
}

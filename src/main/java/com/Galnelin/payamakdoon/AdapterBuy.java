/*
 * Shows one row per purchase or credit record, with its description, a formatted date, the running
 * total and a signed amount. getView reuses rows through a ViewHolder stored in the row's tag, and
 * fill rewrites every field for the current item.
 */
package com.Galnelin.payamakdoon;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterBuy extends ArrayAdapter<StructBuy> {

	public AdapterBuy(ArrayList<StructBuy> msgs) {
		super(G.context, R.layout.adapter_buy, msgs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StructBuy msg = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = G.inflater.inflate(
					R.layout.adapter_buy, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.fill(this, msg, position);
		return convertView;
	}

	private static class ViewHolder{

		private LinearLayout profile;
		private TextView desc,time,kol,bb;
		
		/**
		 * Fonts and sizes are set once per inflated row, since recycling keeps them.
		 */
		public ViewHolder(View row) {

			profile = (LinearLayout) row.findViewById(R.id.profile);
			desc = (TextView) row.findViewById(R.id.desc);
			time = (TextView) row.findViewById(R.id.time);
			bb = (TextView) row.findViewById(R.id.bb);
			kol = (TextView) row.findViewById(R.id.kol);
			
			desc.setTypeface(G.sans);
			bb.setTypeface(G.sansm);
			kol.setTypeface(G.sansm);
			time.setTypeface(G.sansl);
			
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			bb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			kol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			
		}

		public void fill(ArrayAdapter<StructBuy> adapter,
				final StructBuy msg, int position) {
			try {

					profile.setBackgroundColor(G.Background);
					
		        	desc.setText(msg.desc);
		        	time.setText(G.timeset(msg.date));
		        	// The empty-string prefix turns the number into text; passing an int to
		        	// setText would instead be read as a resource id.
		        	kol.setText(""+msg.kol);
		        	
		        	// A positive bes shows as a green "+bes"; any other value shows bed as a red
		        	// "-bed". For example, bes 0 and bed 50 give "-50" in red.
		        	if(msg.bes > 0){
		        		bb.setText("+"+msg.bes);
		        		bb.setTextColor(Color.GREEN);
		        	}
		        	else{
		        		bb.setText("-"+msg.bed);
		        		bb.setTextColor(Color.RED);
		        	}
		        	
			} catch (Exception e) {
				// Failures are logged and swallowed, so the row may be left partly filled from its
				// previous item.
				e.printStackTrace();
			}
		}
	};
}

/*
 * Renders a list of StructNazar font entries, each previewing the story text in that entry's font
 * with a price or free label and buy and select buttons. getView reuses row views through a
 * ViewHolder kept as the view tag. fill rebinds every widget on each call, so a recycled row keeps
 * no state from its earlier item. Text and colors are read from static fields of EffectFontStory
 * at bind time. The buttons get fresh BuyClickListener and SelectClickListener instances that keep
 * a reference to the holder.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterFontStory extends ArrayAdapter<StructNazar>
{

	public AdapterFontStory(ArrayList<StructNazar> objects)
	{

		super(G.context, R.layout.adapter_font, objects);

		// The rotate animation is static and reloaded by every constructor call, so the newest
		// adapter's copy is the one both click listeners play. setRepeatCount(1) makes it run
		// twice in total.
		rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
		rotate.setRepeatCount(1);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		final StructNazar item = getItem(position);

		// A null convertView means there is no row to recycle. Otherwise the holder attached with
		// setTag is reused, which relies on every row coming from this same layout.
		if (convertView == null)
		{

			convertView = G.inflater.inflate(R.layout.adapter_font, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.fill(this, item, position);
		return convertView;

	}

	static class ViewHolder
	{
		Button select, buy;

		private EffectTextView userpm01;
		private RainbowTextView userpm02;
		private ImageView userax;
		private TextView time;
		private LinearLayout profile;
		/**
		 * id, color and color1 are overwritten on each fill and later read by SelectClickListener,
		 * so they reflect the item this row was last bound to.
		 */
		int id = 0, color = 0, color1 = 0;
		SharedPreferences.Editor editor;
		private String txt;


		private SharedPreferences shared;

		public ViewHolder(View view)
		{
			profile = (LinearLayout) view.findViewById(R.id.ef01);
			userpm01 = (EffectTextView) view.findViewById(R.id.un01);
			userpm02 = (RainbowTextView) view.findViewById(R.id.un02);
			userax = (ImageView) view.findViewById(R.id.ua01);
			time = (TextView) view.findViewById(R.id.pr01);

			select = (Button) view.findViewById(R.id.b01);
			buy = (Button) view.findViewById(R.id.b02);

			userpm01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			userpm02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			time.setTypeface(G.sansm);
			time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			buy.setTypeface(G.sansl);
			buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			select.setTypeface(G.sansl);
			select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			// Every holder opens the same private preferences file. This editor is the one
			// BuyFontResultRunnable writes the coin balance through.
			shared = G.currentActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
			editor = shared.edit();
		}

		public void fill(final ArrayAdapter<StructNazar> adapter, final StructNazar item, final int position)
		{
			try
			{
				id = item.idfont;
				txt = EffectFontStory.txtStory;
				color = EffectFontStory.colmtn;
				color1 = EffectFontStory.colbkn;

				// The image is always hidden, and the branch below makes exactly one of the two
				// preview views visible.
				userax.setVisibility(View.GONE);

				// font ids up to 85 are effect fonts, higher ones are rainbow fonts
				if (id <= 85)
				{
					userpm01.setVisibility(View.VISIBLE);
					userpm02.setVisibility(View.GONE);

					userpm01.setText(txt);
					userpm01.setFontId(id, color, color1);
				}
				else
				{
					userpm02.setVisibility(View.VISIBLE);
					userpm01.setVisibility(View.GONE);

					userpm02.setText(txt);
					userpm02.setFontId(id, color);
				}

				// A price of zero or less shows the free label. For example, points 0 gives the
				// free text, while points 50 gives the price sentence containing 50.
				if (item.points > 0)
				{
					time.setText("قیمت : " + item.points + " سکه");
				}
				else
				{
					time.setText(" رایگان ");
				}
				profile.setBackgroundColor(color1);

				// INVISIBLE rather than GONE keeps the button's space, so free rows keep the same
				// layout as priced ones.
				if (item.points > 0)
				{
					buy.setVisibility(View.VISIBLE);
				}
				else
				{
					buy.setVisibility(View.INVISIBLE);
				}
				// pmid 1 marks an owned font, and the buy button's label and background switch to
				// match. BuyFontResultRunnable sets the same values after a successful purchase.
				if (item.pmid == 1)
				{

					buy.setText("خرید شده");
					buy.setBackgroundResource(R.drawable.redbutton);

				}
				else
				{
					buy.setText("خرید");
					buy.setBackgroundResource(G.ButtonBackground);
				}

				// New listeners are attached on every bind so they capture the current item, not
				// the one a recycled row showed earlier.
				buy.setOnClickListener(new BuyClickListener(this, item));
				select.setOnClickListener(new SelectClickListener(this, item));

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	static Animation rotate;
}

/*
 * Shows StructList entries as single lines of title text from the adapter_list layout, reusing
 * rows through a ViewHolder kept in the view tag. Tapping a row hands the holder and its item to a
 * HashtagClickListener.
 */
package com.Galnelin.payamakdoon;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterHashtag extends ArrayAdapter<StructList>
{
	public AdapterHashtag(ArrayList<StructList> objects)
	{

		super(G.context, R.layout.adapter_list, objects);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		final StructList item = getItem(position);

		// A row is inflated only when none is offered for reuse. A recycled row already carries
		// its holder, with typeface and text size already set.
		if (convertView == null)
		{

			convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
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

		private ViewGroup layoutRoot;
		private TextView txtList;

		public ViewHolder(View view)
		{
			txtList = (TextView) view.findViewById(R.id.txtList);
			layoutRoot = (ViewGroup) view.findViewById(R.id.layoutRoot);

			txtList.setTypeface(G.sans);
			txtList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		public void fill(final ArrayAdapter<StructList> adapter, final StructList item, final int position)
		{
			try
			{

				txtList.setText(item.title);
				// The listener is replaced on each bind so a recycled row acts on the item it now
				// shows, not on the one it showed before.
				layoutRoot.setOnClickListener(new HashtagClickListener(this, item));

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

}

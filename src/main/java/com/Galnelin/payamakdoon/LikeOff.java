/*
 * Lists locally stored entries marked liked and not deleted, read from SQLite 25 at a time.
 * CheckUpdate runs the query for page pl_part on a background thread into its own list, then
 * appends that list to matn on the UI thread. The scroll listener bumps pl_part and starts another
 * task near the end of the list, and pl_isLoading keeps loads from overlapping. The nof view
 * appears when nothing has been found.
 */
package com.Galnelin.payamakdoon;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LikeOff extends Fragment
{
	private View likeoff;
	private LinearLayout nof;
	private int id_2, like, delete;
	private String title_0, title_1, title_2;
	private SQLiteDatabase mysms;
	private Cursor C;
	private ArrayList<StructList> matn = new ArrayList<StructList>();
	private ListView lstContent;
	private ArrayAdapter adapter;
	private int mLastFirstVisibleItem = 0;
	private boolean pl_isLoading = false;
	private int pl_lastItemPosition = 0, pl_part;
	private GifMovieView loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		try
		{
			likeoff = inflater.inflate(R.layout.likeoffline_frag, container, false);

			// Keeps the screen on while Main.walks is set.
			if (Main.walks)
			{
				G.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}

			nof = (LinearLayout) likeoff.findViewById(R.id.nof);

			TextView titr = (TextView) likeoff.findViewById(R.id.titr);
			titr.setTypeface(G.sans);
			titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

			lstContent = (ListView) likeoff.findViewById(R.id.lstlikeoff);

			// The adapter wraps matn itself, so appended rows appear after notifyDataSetChanged.
			adapter = new AdapterMatn(matn);
			matn.clear();
			lstContent.setAdapter(adapter);

			loading = (GifMovieView) likeoff.findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
			loading.setVisibility(View.GONE);

			pl_part = 0;
			new CheckUpdate().execute();

			lstContent.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{

					if (mLastFirstVisibleItem < firstVisibleItem)
					{
						if (adapter.getCount() >= 15)
						{
							int lastInScreen = firstVisibleItem + visibleItemCount;
							// Example: 25 rows, first visible 14, 5 visible gives 19. Since 19 >
							// 15 and no load is running, page 1 is fetched.
							if ((lastInScreen > (adapter.getCount() - 10)) && !pl_isLoading && (lastInScreen > pl_lastItemPosition))
							{
								pl_isLoading = true;

								pl_part++;

								new CheckUpdate().execute();
							}
						}
					}
					mLastFirstVisibleItem = firstVisibleItem;
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return likeoff;

	}

	private class CheckUpdate extends AsyncTask<String, Void, String>
	{
		/**
		 * Each task collects into its own list; matn is touched only in onPostExecute on the UI
		 * thread.
		 */
		private ArrayList<StructList> page = new ArrayList<StructList>();

		@Override
		protected void onPreExecute()
		{
			try
			{
				if (pl_part == 0)
				{
					loading.setVisibility(View.VISIBLE);
				} else
				{
					G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				try
				{
					mysms = G.sms.getReadableDatabase();

					// Row offset for the page: part 2 gives "Limit 50,25", rows 51 to 75.
					int part2 = pl_part * 25;

					// Joins each liked row to its two parent levels to pick up their titles.
					C = mysms.rawQuery("SELECT i0.title_0, i1.title_1,i2.id_2,i2.title_2,i2.like,i2.del " + "FROM id_2 i2 " + "JOIN id_1 i1 ON i1.id_1=i2.id_1 " + "JOIN id_0 i0 ON i0.id_0=i1.id_0  " + "WHERE i2.del = 0 AND i2.like=1 " + "Limit " + part2 + ",25", null);
				} catch (SQLException E)
				{
					// a failed query skips reading the cursor
					throw E;
				} catch (Exception Et)
				{
					Et.printStackTrace();
				}

				// Columns are read as strings and parsed. A NumberFormatException ends the loop,
				// and rows collected so far stay in page.
				if (C.moveToFirst())
				{
					do
					{
						title_0 = C.getString(0);
						title_1 = C.getString(1);
						id_2 = Integer.parseInt(C.getString(2));
						title_2 = C.getString(3);
						like = Integer.parseInt(C.getString(4));
						delete = Integer.parseInt(C.getString(5));

						StructList pms = new StructList();
						pms.title0 = title_0;
						pms.title1 = title_1;
						pms.id = id_2;
						pms.title2 = title_2;
						pms.like = like;
						pms.delete = delete;
						page.add(pms);
					} while (C.moveToNext());
				}
			} catch (NumberFormatException nfe)
			{
				nfe.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// The cursor is closed even when reading fails partway.
				if (C != null)
				{
					C.close();
				}
			}

			// The rows are carried back through page, not the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String m)
		{
			try
			{
				super.onPostExecute(m);

				loading.setVisibility(View.GONE);
				pl_isLoading = false;

				matn.addAll(page);
				adapter.notifyDataSetChanged();

				// nof is made visible only when the merged list is still empty.
				if (matn.size() == 0)
				{
					nof.setVisibility(View.VISIBLE);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

}

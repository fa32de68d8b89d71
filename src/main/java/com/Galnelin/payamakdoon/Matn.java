/*
 * Lists the undeleted entries stored under one id_1 in the local SQLite database, 25 rows per
 * page. CheckUpdate reads page pl_part on a background thread into its own list, then appends that
 * list to matn and notifies the adapter on the UI thread. The scroll listener starts the next page
 * when the user scrolls down near the end of the list, and pl_isLoading blocks a second load while
 * one is running. onCreate also puts a Fragment_Matn into fragment_container.
 */
package com.Galnelin.payamakdoon;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class Matn extends ActionBarApplication {
	private SQLiteDatabase mysms;
	private Cursor cursor;
    /**
     * Scratch values the background task overwrites for each row it reads.
     */
    private int ids_1,id_2,like,delete;
    /**
     * Zero-based page number; the query offset is pl_part * 25.
     */
    private int pl_part;
    private String title_0,title_1,title_2,matns;
	private ArrayList<StructList> matn = new ArrayList<StructList>();
	private ListView lstContent;	
	private GifMovieView loading;
	private ArrayAdapter adapter;
    /**
     * The previous first visible row, used to tell a downward scroll from an upward one.
     */
    private int mLastFirstVisibleItem = 0;
	/**
	 * Set true when a next-page load starts and cleared in onPostExecute.
	 */
	private boolean pl_isLoading = false;
    private int pl_lastItemPosition = 0;

    @Override
    protected void onDestroy() {
    	finish();
    	super.onDestroy();
    }
    @Override
	protected void onResume() {
		try {
	    	G.currentActivity=this;
			super.onResume();
			if (adapter !=null){
		    	adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Utils.onActivityCreateSetTheme(this,G.THEME);
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.matn);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark,this, 1);
		try {
            if (Main.walks) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
			Bundle extras = getIntent().getExtras();
            // The id of the group whose entries the query lists.
            ids_1 = extras.getInt("id_1");
            matns = extras.getString("matn");
			setActionBar2(matns);
			lstContent = (ListView) findViewById(R.id.lstContent);
			adapter = new AdapterMatn(matn);
			matn.clear();
			lstContent.setAdapter(adapter);
			loading = (GifMovieView)findViewById(R.id.loading);
			loading.setMovieResource(R.drawable.loading);
	        loading.setVisibility(View.GONE);
			// Page 0 loads first, showing the loading animation instead of a toast.
			pl_part=0;
			new CheckUpdate().execute();
			lstContent.setOnScrollListener(new AbsListView.OnScrollListener() {

	        @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // Only a downward scroll can start a load.
                if(mLastFirstVisibleItem<firstVisibleItem){
                     final int lastItem=firstVisibleItem+visibleItemCount;
                     // Example: with 25 rows, firstVisibleItem 10 and 6 visible rows, lastItem is
                     // 16, which is above 15, so page 1 loads rows 25 to 49. A list with fewer
                     // than 15 rows never loads more.
                     if(adapter.getCount()>=15) {
                        if(lastItem > adapter.getCount() - 10  && !pl_isLoading  &&  lastItem > pl_lastItemPosition ) {
                            pl_isLoading=true;
                        	pl_part++;
                        	new CheckUpdate().execute();
                        }
                    }
                }
                mLastFirstVisibleItem=firstVisibleItem;
			}
        });
			Fragment Fragment = new Fragment_Matn();
			 getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, Fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CheckUpdate extends AsyncTask<String, Void, String>
	{
		private final ArrayList<StructList> page = new ArrayList<StructList>();

		@Override
		protected void onPreExecute()
		{
			try {

				// The first page shows the loading animation; later pages show a toast instead.
				if (pl_part==0){
				loading.setVisibility(View.VISIBLE);
				} else {
					  G.showCustomToast("در حال دریافت اطلاعات ...", R.drawable.ic_launcher);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try 
			{ 
				mysms=G.sms.getReadableDatabase();
				// In SQLite, LIMIT offset,25 skips offset rows and returns at most 25; pl_part is
				// read when the task runs.
				int start=pl_part*25;
				cursor= mysms.rawQuery("SELECT i0.title_0, i1.title_1,i2.id_2,i2.title_2,i2.like,i2.del FROM id_2 i2 "+
						"JOIN id_1 i1 ON i1.id_1=i2.id_1 "+
						"JOIN id_0 i0 ON i0.id_0=i1.id_0  "+
						"WHERE i2.del = 0 AND i2.id_1="+ids_1+" Limit "+start+",25",null);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try 
			{ 
				// An empty page adds nothing, but onPostExecute still clears pl_isLoading, so a
				// later scroll can request the next page again.
				if (cursor .moveToFirst()) {
					do {
						title_0=cursor.getString(0);
						title_1=cursor.getString(1);
						// A non-numeric value throws NumberFormatException, caught below; rows
						// already collected in page are still appended.
						id_2=Integer.parseInt(cursor.getString(2));
						title_2=cursor.getString(3);
						like=Integer.parseInt(cursor.getString(4));
						delete=Integer.parseInt(cursor.getString(5));
						StructList note=new StructList();
						note.title0=title_0;
						note.title1=title_1;
						note.id=id_2;
						note.title2=title_2;
						note.like=like;
						note.delete=delete;
						// Rows are collected on the background thread; they are appended to the
						// adapter's list and notified later, on the UI thread.
						page.add(note);
					} while (cursor.moveToNext());
				}
				cursor.close();
				mysms.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null; 
		}

		@Override
		protected void onPostExecute(String result) 
		{ 
			try {
				super.onPostExecute(result);
		        // Runs on the UI thread: it hides the loader, allows the next load and appends the
		        // page before notifying the adapter.
		        loading.setVisibility(View.GONE);
		        pl_isLoading=false;
		        matn.addAll(page);
		     	adapter.notifyDataSetChanged();
			} catch (Exception e) {
				 e.printStackTrace();
			} 
		}
	}
}

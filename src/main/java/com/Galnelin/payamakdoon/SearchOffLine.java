/*
 * Searches a local SQLite database for rows whose title_2 contains the typed text and shows them
 * 25 at a time. The search icon clears the list and runs CheckUpdate for page 0. Scrolling near
 * the end runs it again for the next page. CheckUpdate queries on a background thread and then
 * appends the rows to matn and refreshes AdapterMatn on the UI thread. The scroll listener and
 * CheckUpdate share pl_part and pl_isLoading.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchOffLine extends Fragment
{
    private View searchoff;
    private SharedPreferences shared =  G.currentActivity.getSharedPreferences("Prefs",0);
    private int cactions;
    private ListView lstsearchoff;
    private LinearLayout nof,srch;
    private ImageView search;
    private GifMovieView loading;
    /**
     * id_2, like and delete hold the current row's values while the cursor loop fills a
     * StructList.
     */
    private int mLastFirstVisibleItem = 0,pl_part,id_2,like,delete;
    private boolean pl_isLoading = false;
    private int pl_lastItemPosition = 0;
    private EditText s01;
    /**
     * mysms is opened for each page and closed in onPostExecute. The title fields hold the current
     * row's text columns.
     */
    private SQLiteDatabase mysms ;private String title_0,title_1,title_2;
    private ArrayList<StructList> matn = new ArrayList<>();
    private ArrayAdapter adapter;
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        try
        {
            searchoff = inflater.inflate(R.layout.searchoffline_frag, container, false);
            cactions = shared.getInt("caction",0);
            // When Main.walks is set, the activity window keeps the screen on while this fragment
            // is created.
            if(Main.walks){G.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
            srch = (LinearLayout) searchoff.findViewById(R.id.srch);
            if(cactions!=0){srch.setBackgroundColor(cactions);}
            else{srch.setBackgroundColor(G.DefaultTheme);}
            srch.setVisibility(View.VISIBLE);
            search = (ImageView) searchoff.findViewById(R.id.search);
            s01 = (EditText) searchoff.findViewById(R.id.s01);s01.setTypeface(G.sans);s01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nof = (LinearLayout) searchoff.findViewById(R.id.nof);
            TextView titr = (TextView) searchoff.findViewById(R.id.titr);titr.setTypeface(G.sans);titr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titr.setText("متن مورد جستجو یافت نگردید ...");
            loading = (GifMovieView) searchoff.findViewById(R.id.loading);
            loading.setMovieResource(R.drawable.loading);
            loading.setVisibility(View.GONE);
            // matn is AdapterMatn's backing list, so it is cleared in place rather than replaced.
            matn.clear();
            pl_part=0;
            lstsearchoff=(ListView)searchoff.findViewById(R.id.lstsearchoff);
            adapter=new AdapterMatn(matn);
            lstsearchoff.setAdapter(adapter);
            lstsearchoff.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState){}

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Only a downward scroll can start loading, because it requires the first
                    // visible index to grow.
                    if (mLastFirstVisibleItem < firstVisibleItem)
                    {
                        final int lastItem = firstVisibleItem + visibleItemCount;

                        // Loading needs at least 15 rows and the view within 10 rows of the end.
                        // For example, with 25 rows, first visible 12 and 6 visible, lastItem is
                        // 18, which is over 15, so the next page is read.
                        if (adapter.getCount() >= 15 && lastItem > (adapter.getCount() - 10))
                        {
                            if (!pl_isLoading)
                            {
                                if (lastItem > pl_lastItemPosition)
                                {
                                    //show loading

                                    pl_isLoading = true;
                                    // The busy flag stops repeated onScroll calls from starting
                                    // parallel tasks until onPostExecute clears it.
                                    pl_part=pl_part+1;
                                    new CheckUpdate().execute();
                                }
                            }
                        }
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });
            search.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View arg0)
            {
                // The search text must be at least two characters long; shorter input only shows a
                // toast.
                if(s01.getText().toString().length()>1)
                {
                    // A new search empties the list and restarts at page 0.
                    matn.clear();
                    adapter.notifyDataSetChanged();
                    nof.setVisibility(View.GONE);
                    pl_part=0;
                    new CheckUpdate().execute();
                }
                else
                {
                    G.showCustomToast("متن مورد جستجو حداقل دو حرف باشد ...",R.drawable.ic_launcher);
                }
            }});

        }
        catch (Exception e){e.printStackTrace();}
        return searchoff;
    }
    /**
     * Reads one page of matching rows on a background thread, then adds them to matn and refreshes the
     * list in onPostExecute.
     */
    private class CheckUpdate extends AsyncTask<String, Void, String>
    {
        /**
         * Each task has its own list, so a page is only visible to the adapter once onPostExecute
         * copies it over.
         */
        private final ArrayList<StructList> rows = new ArrayList<>();
        /**
         * This runs on the UI thread. Page 0 shows the GIF indicator, and later pages show a toast
         * instead.
         */
        @Override  protected void onPreExecute() {try{if(pl_part==0){loading.setVisibility(View.VISIBLE);}else{G.showCustomToast("در حال دریافت اطلاعات ...",R.drawable.ic_launcher);}}catch(Exception e){e.printStackTrace();}super.onPreExecute();}
        @Override protected String doInBackground(String... params)
        {
            try
            {
                mysms = G.sms.getReadableDatabase();
                // The offset is the page times 25. For example, page 2 gives LIMIT 50,25, which
                // returns matches 51 to 75.
                int start=pl_part * 25;
                // The query joins id_2 to id_1 to id_0 to fetch the parent titles and skips rows
                // whose del is not 0. The text is bound as a parameter wrapped in % for a
                // substring match, and it is read from the edit box when the query runs.
                cursor = mysms.rawQuery("SELECT i0.title_0, i1.title_1,i2.id_2,i2.title_2,i2.like,i2.del FROM id_2 i2 JOIN id_1 i1 ON i1.id_1=i2.id_1 JOIN id_0 i0 ON i0.id_0=i1.id_0  WHERE i2.del = 0 AND i2.title_2 LIKE ? Limit "+start+",25", new String[]{"%" + s01.getText().toString() + "%"});
                if(cursor.moveToFirst())
                {
                    do
                    {
                        title_0=cursor.getString(0);
                        title_1=cursor.getString(1);
                        // Numeric columns are read as strings and parsed. A value that does not
                        // parse ends the loop, but the rows collected so far are kept.
                        id_2= Integer.parseInt(cursor.getString(2));
                        title_2=cursor.getString(3);
                        like= Integer.parseInt(cursor.getString(4));
                        delete= Integer.parseInt(cursor.getString(5));
                        StructList note = new StructList();
                        note.title0=title_0;
                        note.title1 = title_1;
                        note.id= id_2;
                        note.title2=title_2;
                        note.like=like;
                        note.delete=delete;
                        // Rows are collected on the background thread and only moved into the
                        // adapter's list in onPostExecute, before notifyDataSetChanged.
                        rows.add(note);
                    }while(cursor.moveToNext());
                }
            }
            catch (NumberFormatException nfe){nfe.printStackTrace();}
            catch(Exception error){error.printStackTrace();}
            // The return value is not used by onPostExecute.
            return null;
        }
        @Override protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // The append happens on the UI thread just before notifyDataSetChanged, so the
                // adapter never sees the list change off that thread.
                matn.addAll(rows);
                cursor.close();
                mysms.close();
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.GONE);
                pl_isLoading = false;
                // The not-found panel appears only when the list is still empty after the append,
                // which means the first page found nothing.
                if(matn.size()==0){nof.setVisibility(View.VISIBLE);}
            }
            catch (Exception e){e.printStackTrace();}
        }
    }
}

/*
 * Shows one story entry at a time from a JSON list cached in shared preferences, choosing the key
 * by whether the "num" extra is 1. The list is parsed into StructNazar records, and the pager's
 * adapter has a single page built from the record at the static position. Horizontal drags move
 * position by one and re-set the adapter so that page is rebuilt, and the activity finishes when
 * position runs off either end. pm, position and viewPager are static, so every instance shares
 * them.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.ssynhtn.horizontaldraglayout.HorizontalDragRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryViewFinaL extends ActivityEnhanced {

	public static JSONArray pm;
	private ArrayList<StructNazar> stview;
	public static Adapter storyFregmet;
	private HorizontalDragRefreshLayout dragRefreshLayout;
	private SharedPreferences shared;
	private String lastview;
	public static int position;
	public static ViewPager viewPager;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_viewstory);
		try {
			viewPager = (ViewPager) findViewById(R.id.view_pager);
			dragRefreshLayout = (HorizontalDragRefreshLayout) findViewById(R.id.drag);
			Bundle extras = getIntent().getExtras();
			position = extras.getInt("position");
			num = extras.getInt("num");
			shared = getSharedPreferences("Prefs", 0);
			if (num == 1) {
				lastview = shared.getString("lastviewst", "");
			} else {
				lastview = shared.getString("lastviewmyst", "");
			}
			stview = new ArrayList<StructNazar>();
			// If the stored text isn't a JSON array, this throws, and the catch below leaves the
			// pager without an adapter or drag listener.
			pm = new JSONArray(lastview);
				for (int i = 0; i < pm.length(); i++) {
					JSONObject obj = pm.getJSONObject(i);
					StructNazar pms = new StructNazar();
					pms.userid = obj.getInt("u");
					pms.username = obj.getString("un");
					pms.imageuser = obj.getString("iu");
					pms.datesend = obj.getString("ds");
					pms.datenow = obj.getString("dn");
					pms.followid = obj.getInt("f");
					pms.lastlogin = obj.getString("ll");
					pms.colorbox = obj.getInt("cb");
					pms.colortxt = obj.getInt("ct");
					pms.idfont = obj.getInt("ef");
					pms.points = obj.getInt("st");
					pms.admin = obj.getInt("sv");
					stview.add(pms);
				}
			storyFregmet = new Adapter(getSupportFragmentManager());
			viewPager.setAdapter(storyFregmet);
			viewPager.setCurrentItem(position);
			dragRefreshLayout
					.setOnDragListener(new HorizontalDragRefreshLayout.OnDragListener() {
						@Override
						public void onLeftDragTriggered() {
							position = position - 1;
							if (position < 0) {
								finish();
							} else {
								// Re-setting the adapter makes getItem run again with the new
								// position, since the adapter's only page index stays 0.
								viewPager.setAdapter(storyFregmet);
								viewPager.setCurrentItem(position);
							}
						}

						@Override
						public void onLeftDragAnimationFinished() {

						}

						@Override
						public void onRightDragTriggered() {
							position = position + 1;
							// Example: with 3 entries, a right drag from position 2 makes it 3,
							// equal to the length, so the activity finishes.
							if (position == pm.length()) {
								finish();
							} else {
								viewPager.setAdapter(storyFregmet);
								viewPager.setCurrentItem(position);
							}
						}

						@Override
						public void onRightDragAnimationFinished() {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getItem ignores its index and reads the static position instead, which is why the count is 1
	 * and drags change the content by re-setting the adapter.
	 */
	class Adapter extends FragmentStatePagerAdapter {
		public Adapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int posit) {
			return (StoryFragment.Item(stview.get(position)));
		}

		public int getCount() {
			return (1);
		}

	}
}

package com.ralrotor.browsersharedpreference;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers for tab URLs kept in one SharedPreferences file. rescheduleUrlPreferences expects
 * the keys to be exactly "tab_0" up to "tab_<n-1>".
 */
public class BrowserSharedPreferences {
	// ----- SHARED PREFERENCES -----------
	public static final String PREFS_NAME = "pref_name";
	
	// SET PREFERENCES
	public static void setUrl(SharedPreferences pref, String name, String url) {
			pref.edit().putString(name, url).commit();
			Log.e("Set Url" + name, url + "Preferences");
		}
	
	// GET THE PREFERENCES
	public static ArrayList<String> getUrl(SharedPreferences pref) {
			// Created a new ArrayList
			ArrayList<String> al = new ArrayList<String>();
			// Fetching the Preference Values
			Map<String, ?> hm = pref.getAll();
			// Read in the tab numbering, tab_0 first, as rescheduleUrlPreferences keeps the keys;
			// getAll's map has no order. Every stored value must be a String, or the cast throws
			// ClassCastException.
			for (int i = 0; i < hm.size(); i++) {
				if (hm.get("tab_" + i) != null)
					al.add((String) hm.get("tab_" + i));
			}
			// ArrayList of preferences
			return al;
		}

	/**
	 * Drops the tab at tabNumber and renumbers the rest so keys stay contiguous from tab_0.
	 * Example: tab_0..tab_3 with tabNumber 1 gives old tab_2 as tab_1 and old tab_3 as tab_2.
	 */
	public static void rescheduleUrlPreferences(SharedPreferences pref, int tabNumber) {
			try {
				// Created a new ArrayList
				ArrayList<String> al = new ArrayList<String>();

				String key;

				// Fetching the Preference Values
				Map<String, ?> hm = pref.getAll();
				// The loop assumes the indices 0..size-1 all exist as keys. An index with no key
				// adds null to the list.
				for (int j = 0; j < hm.size(); j++) {
					key = "tab_" + j;
					al.add((String) hm.get(key));
					
					
					pref.edit().remove(key).commit();
					Log.e("Removed Url" + key, hm.get(key) + "Preferences");
				}
				// An out-of-range tabNumber throws IndexOutOfBoundsException, which the catch only
				// logs. By then every old key has already been removed.
				al.remove(tabNumber);
				for (int i = 0; i < al.size(); i++) {
					pref.edit().putString("tab_" + i, al.get(i)).commit();
					Log.e(al.get(i) + "with name: tab_" + i, "Rebuilding preferences");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Exception met at reschedule url preferences", "Exception met at reschedule url preferences");
			}
		}
	
	/**
	 * Removes every key in this preferences file, not only tab entries.
	 */
	public static void clearAllPreferences(SharedPreferences pref) {
		
		// Fetching the Preference Values
		Map<String, ?> hm = pref.getAll();
		for (Map.Entry<String, ?> map : hm.entrySet()) {
			pref.edit().remove(map.getKey()).commit();
			Log.e(map.getKey(), "Removed the Preference Values");
			
		}
	}
}

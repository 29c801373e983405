/*
 * Builds a fixed list of five shortcut entries, each a name with a bundled icon, shows it in a
 * list and filters it by name when a "SearchFilter" broadcast arrives. selectList keeps all
 * entries and is passed to the adapter as its full list; filter builds a new SearchList from it,
 * which the receiver hands to the adapter.
 */
package com.obtetia.appiconchangerwithname.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtetia.appiconchangerwithname.R;
import com.obtetia.appiconchangerwithname.adapter.Neev_ShortcutListAdapter;
import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;

import java.util.ArrayList;
import java.util.Locale;

public class Neev_ShortcutFragment extends Fragment {

	ListView lvShortcutList;
	View rootView;
	Neev_ShortcutListAdapter adapter;
	ArrayList<Neev_SelectionAppObject> selectList,SearchList;
	Neev_SelectionAppObject obj = null;
	MySearchRequestReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.neev_lay_shortcut_fragment,
				container, false);

		lvShortcutList = rootView.findViewById(R.id.lvShortcutList);
		selectList = new ArrayList<Neev_SelectionAppObject>();

		// The names and icons are parallel arrays matched by index, and this order is the index
		// the adapter reports to the activity, so adding or reordering an entry means changing
		// both arrays together.
		String list[] = { "People", "Music", "Settings", "Direct Messages",
				"Direct Dial" };
		int src[] = { R.drawable.contacts, R.drawable.music,
				R.drawable.setting, R.drawable.directmsg, R.drawable.directcall };
		int k = 0;
		for (String c : list) {
			obj = new Neev_SelectionAppObject();
			obj.appname = c;
			obj.appicon = getResources().getDrawable(src[k++]);
			selectList.add(obj);
		}
		adapter = new Neev_ShortcutListAdapter(getActivity(), selectList);
		lvShortcutList.setAdapter(adapter);

		IntentFilter filter = new IntentFilter("SearchFilter");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MySearchRequestReceiver();
		getActivity().registerReceiver(receiver, filter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreateView, as on the application tab.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void filter(String charText) {
		SearchList = new ArrayList<Neev_SelectionAppObject>();
		charText = charText.toLowerCase(Locale.getDefault());
		
		if (charText.length() == 0) {
			// Same rule as the application tab: empty text shows all five, otherwise a
			// case-insensitive substring of the name, so "dir" keeps Direct Messages and Direct
			// Dial.
			SearchList.addAll(selectList);

		} else {
			for (Neev_SelectionAppObject wp : selectList) {
				if (wp.appname.toLowerCase(Locale.getDefault()).contains(charText)) {
					SearchList.add(wp);
				}
			}
		}

	}

	public class MySearchRequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				filter(intent.getStringExtra("Search"));
				// A missing "Search" extra makes filter throw; the exception is caught and printed
				// and the list stays unchanged.
				adapter.ChangeList(SearchList);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

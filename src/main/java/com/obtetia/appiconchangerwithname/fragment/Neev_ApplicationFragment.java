/*
 * Loads all launcher activities off the main thread, sorts them by label and shows them in a grid,
 * then narrows the grid when a "SearchFilter" broadcast arrives. onCreateView starts the loading
 * task and registers the receiver; onPostExecute builds the adapter; the receiver calls filter and
 * hands the result to the adapter. resolveinfoList holds the full sorted list and is only read by
 * filter, which builds a new searchList each time.
 */
package com.obtetia.appiconchangerwithname.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obtetia.appiconchangerwithname.R;
import com.obtetia.appiconchangerwithname.adapter.Neev_AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Neev_ApplicationFragment extends Fragment {
	GridView gdAppList;
	Context ctx;
	PackageManager pm;
	View rootView;
	Neev_AppListAdapter adapter;
	ArrayList<ResolveInfo> resolveinfoList, searchList;
	MySearchRequestReceiver receiver;
	loadAppList loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.neev_lay_application_fragment,
				container, false);

		FindByID();
		pm = getActivity().getPackageManager();
		loading = new loadAppList();
		// The progress dialog is created in onPreExecute, which execute runs at once on this
		// thread, so onDestroy can dismiss pd.
		loading.execute();

		IntentFilter filter = new IntentFilter("SearchFilter");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MySearchRequestReceiver();
		getActivity().registerReceiver(receiver, filter);
		return rootView;
	}

	private void FindByID() {
		gdAppList = rootView.findViewById(R.id.gdAppList);

	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreateView, so the activity does not keep the receiver
		// after the fragment is gone. A load still running is dropped with its dialog.
		getActivity().unregisterReceiver(receiver);
		loading.cancel(true);
		loading.pd.dismiss();
		super.onDestroy();
	}

	class loadAppList extends AsyncTask<Void, Void, String> {
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Intent PackageListintent = new Intent(Intent.ACTION_MAIN, null);
			PackageListintent
					.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveinfoList = (ArrayList<ResolveInfo>) pm
					.queryIntentActivities(PackageListintent, 0);
			// String.compareTo is case-sensitive, so a label "zoom" sorts after "Zoom" and after
			// every label starting with a capital.
			Collections.sort(resolveinfoList, new LabelComparator());

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the background query, so the grid gets its adapter
			// only here; until then adapter stays null.
			adapter = new Neev_AppListAdapter(getActivity(), resolveinfoList);
			gdAppList.setAdapter(adapter);
			pd.dismiss();
		}

		class LabelComparator implements Comparator<ResolveInfo> {
			@Override
			public int compare(ResolveInfo s1, ResolveInfo s2) {
				return s1.loadLabel(pm).toString()
						.compareTo(s2.loadLabel(pm).toString());
			}
		}
	}

	public void filter(String charText) {
		searchList = new ArrayList<ResolveInfo>();
		charText = charText.toLowerCase(Locale.getDefault());

		// An empty search restores the full list; otherwise a label matches when it contains the
		// text ignoring case, so "cal" matches "Calculator" and "Local News".
		if (charText.length() == 0) {
			searchList.addAll(resolveinfoList);

		} else {
			for (ResolveInfo wp : resolveinfoList) {
				if (wp.activityInfo.applicationInfo.loadLabel(pm).toString()
						.toLowerCase(Locale.getDefault()).contains(charText)) {
					searchList.add(wp);
				}
			}
		}

	}

	public class MySearchRequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				filter(intent.getStringExtra("Search"));
				// If this arrives before loading finishes, adapter is null, and a missing "Search"
				// extra makes filter fail; either exception is caught and printed, leaving the
				// grid as it was.
				adapter.ChangeList(searchList);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

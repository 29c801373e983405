/*
 * Shows launcher entries as rows of app icon and label and, when a row is tapped, turns that entry
 * into a selection object for the main activity. The constructor keeps the full list, while
 * getView, getCount and getItem all read searchList, which starts as the same list and is replaced
 * through ChangeList when a search narrows it. A tap stores the selection in the shared Utils
 * fields and then calls the activity, so the context passed in must be that main activity.
 */
package com.obtetia.appiconchangerwithname.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetia.appiconchangerwithname.Neev_MainActivity;
import com.obtetia.appiconchangerwithname.R;
import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;
import com.obtetia.appiconchangerwithname.utils.Utils;

import java.util.ArrayList;

public class Neev_AppListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	PackageManager pm;
	ArrayList<ResolveInfo> list;
	ArrayList<ResolveInfo> searchList;

	public Neev_AppListAdapter(Context c, ArrayList<ResolveInfo> ilist) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = c;
		this.list = ilist;
		pm = mContext.getPackageManager();
		// Both fields point at the same list until ChangeList swaps in another one; the original
		// list is never changed here.
		searchList = list;
	}

	// inflates or reuses a row showing the app's icon and label
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.neev_row_icon_application,
					null);

			holder = new ViewHolder();

			holder.ivAppIcon = convertview
					.findViewById(R.id.ivNewIcon);

			holder.tvAppName = convertview
					.findViewById(R.id.tvNewName);

			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.tvAppName.setText(searchList.get(position).activityInfo.applicationInfo
				.loadLabel(pm).toString());
		holder.ivAppIcon.setImageDrawable(searchList.get(position).activityInfo.applicationInfo
				.loadIcon(pm));

		// The listener is set on every bind, not only on inflation, because a reused row can show
		// a different position.
		convertview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.identityPage = 0;
				Neev_SelectionAppObject obj = new Neev_SelectionAppObject();
				obj.appname = searchList.get(position).activityInfo.applicationInfo
						.loadLabel(pm).toString();
				obj.packname = searchList.get(position).activityInfo.applicationInfo.packageName;
				obj.classname = searchList.get(position).activityInfo.name;
				obj.appicon = searchList.get(position).activityInfo.applicationInfo
						.loadIcon(pm);
				// Utils.selobj is filled before callIntent runs, so the selection is in place when
				// the activity acts on it.
				Utils.selobj = obj;
				((Neev_MainActivity) mContext).callIntent();

			}
		});

		return convertview;
	}

	public void ChangeList(ArrayList<ResolveInfo> list) {

		this.searchList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivAppIcon;
		TextView tvAppName;

	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

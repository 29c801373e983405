/*
 * Lists fixed shortcut entries as rows with icon and name on alternating white and gray
 * backgrounds, and hands a tapped entry to the main activity. It holds two lists: allList stays
 * the list given to the constructor, while list is what is shown and is replaced through
 * ChangeList when searching. On a tap both are used, so the activity learns the entry's place in
 * the full list whatever filter is active.
 */
package com.obtetia.appiconchangerwithname.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetia.appiconchangerwithname.Neev_MainActivity;
import com.obtetia.appiconchangerwithname.R;
import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;

import java.util.ArrayList;

public class Neev_ShortcutListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	PackageManager pm;
	ArrayList<Neev_SelectionAppObject> list, allList;

	public Neev_ShortcutListAdapter(Context c, ArrayList<Neev_SelectionAppObject> ilist) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = c;
		pm = mContext.getPackageManager();
		this.list = ilist;
		// Both start as the same list, so with no filter each row's index in allList equals its
		// position.
		this.allList = ilist;
	}

	// inflates or reuses a row showing the shortcut's icon and name
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.neev_row_icon_shortcut,
					null);

			holder = new ViewHolder();

			holder.ivAppIcon = convertview
					.findViewById(R.id.ivlistAppIcon);

			holder.tvAppName = convertview
					.findViewById(R.id.tvlistAppName);
			
			holder.llAppList=convertview.findViewById(R.id.llAppList);
			
			
			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.tvAppName.setText(list.get(position).appname);
		holder.ivAppIcon.setImageDrawable(list.get(position).appicon);
		
		// Stripes follow the shown position, so after filtering the colours shift with the rows.
		if (position % 2 == 0) {
			holder.llAppList.setBackgroundResource(R.drawable.bg_white);
		} else {
			holder.llAppList.setBackgroundResource(R.drawable.bg_gray);
		}
		
		// The entry's index in the full list picks its flow, also after filtering.
		convertview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Neev_MainActivity) mContext).callIntent(allList.indexOf(list.get(position)),list.get(position));
			}
		});

		return convertview;
	}

	public void ChangeList(ArrayList<Neev_SelectionAppObject> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivAppIcon;
		TextView tvAppName;
		LinearLayout llAppList;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

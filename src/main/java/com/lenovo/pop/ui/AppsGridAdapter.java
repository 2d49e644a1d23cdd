/*
 * Feeds the exit dialog's grid from a list of AdImageItem objects. Each cell is inflated once and
 * then reused, and it is filled with the item's name, an icon read from a file under the external
 * storage directory, and a click handler that opens the item's click URL through PopWindowApi. The
 * icon file is found by the activity's adid and the cell's position, so the list order must match
 * the order in which the images were saved.
 */
package com.lenovo.pop.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.pop.advertise.AdImageItem;
import com.lenovo.pop.api.PopWindowApi;
import com.lenovo.pop.utility.ResourceProxy;

import java.io.File;
import java.util.List;

/**
 * The exit dialog's grid of recommended apps: entry i shows the downloaded "<adid>_<i>.png" and
 * the app's name, and a tap opens the app's link.
 */
class AppsGridAdapter extends BaseAdapter {
	private final QuiteActivity activity;
	private final List items;

	/**
	 * Every element of items must be an AdImageItem, because getView casts each one without
	 * checking.
	 */
	AppsGridAdapter(QuiteActivity activity, View.OnClickListener listener, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is filled again in place, so every field below, the click handler
		// included, is set on each call to keep an old item's data from showing.
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(
				ResourceProxy.getLayout(activity, "com_lenovo_lsf_apps_grid_item"), parent, false);
		final AdImageItem item = (AdImageItem) items.get(position);
		((TextView) view.findViewById(ResourceProxy.getId(activity, "app_name"))).setText(item.getName());
		// The path is <external storage>/<package name>/<adid>_<position>.png, for example
		// ".../42_0.png" for the first cell when adid is "42".
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName(),
				activity.adid + "_" + position + ".png");
		// decodeFile returns null for a file it cannot decode, so a missing file and a broken file
		// both lead to the default drawable.
		Bitmap icon = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		ImageView iconView = view.findViewById(ResourceProxy.getId(activity, "app_icon"));
		if (icon != null) {
			iconView.setImageBitmap(icon);
		} else {
			iconView.setImageResource(ResourceProxy.getResource(activity, "drawable", "com_lenovo_lsf_quit_default"));
		}
		// The handler captures this call's final item, so a reused view opens the link of the
		// entry it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopWindowApi.startWebUrl(activity, item.getClickUrl());
			}
		});
		return view;
	}
}

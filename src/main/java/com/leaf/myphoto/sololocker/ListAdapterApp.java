/*
 * Fills a list of promoted apps from a JSON array, one JSONObject per row, reading each object's
 * app_name, p_name and icon_url fields. getView reuses recycled rows through a ViewHolder, sets
 * the title and package text, and loads the icon through the shared ImageLoader. It also wires the
 * row's button to open the Play Store page for that package. The button reads "Rate Us" when the
 * package is this app's own and "Install" otherwise.
 */
package com.leaf.myphoto.sololocker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapterApp extends BaseAdapter {
	private LayoutInflater l_Inflater;
	Context context;
	JSONArray apps;
	/**
	 * Shared across getView calls; each call overwrites it with the object at its own position
	 * before reading fields.
	 */
	JSONObject currentApp=null;
    ImageLoader imageLoader = ImageLoader.getInstance();
	public ListAdapterApp(Context context, JSONArray results) {
		apps = results;
		l_Inflater = LayoutInflater.from(context);
		this.context=context;
	}

	public int getCount() {
		return apps.length();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, a new one is inflated and its child views are looked up once and
		// cached in the tag; recycled rows reuse the cached views.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.list_ad_items, null);
			holder = new ViewHolder();
			holder.txt_Name = convertView.findViewById(R.id.txtAdAppTitle);
			holder.txt_pcge = convertView.findViewById(R.id.txtAdAppPackage);
			holder.imageV = convertView.findViewById(R.id.imgAdAppLogo);
			holder.btnInstall = convertView.findViewById(R.id.btnAdAppInstall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		try {
			currentApp = apps.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			holder.txt_Name.setText(currentApp.getString("app_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			holder.txt_pcge.setText(currentApp.getString("p_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String image_url=null;
		
		try {
			image_url = currentApp.getString("icon_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The package is read back from the text view, and the copy is final so that the click
		// listener below can capture it.
		final String pcge = holder.txt_pcge.getText().toString();

		if(pcge.equals(context.getPackageName())){
			holder.btnInstall.setText("Rate Us");
		}else{
			holder.btnInstall.setText("Install");
		}

		// A new listener is set on every bind, so a recycled row opens the store page for the
		// package it now shows, not the one it was first bound to.
		holder.btnInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://play.google.com/store/apps/details?id=" + pcge;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				context.startActivity(i);
			}
		});


	    // The loader fills the recycled ImageView with whatever image_url was read, which is null
	    // if icon_url could not be read.
	    imageLoader.displayImage(image_url, holder.imageV);

		return convertView;
	}
	
	

	/**
	 * Holds a row's child views so that rebinding a recycled row skips repeated findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView imageV;
		TextView txt_Name,txt_pcge;
		Button btnInstall;
	}
}

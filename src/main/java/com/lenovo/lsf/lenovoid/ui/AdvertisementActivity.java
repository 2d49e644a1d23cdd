/*
 * Shows a rich-text notice taken from the launching intent's extras: title, HTML content, and a
 * button name and URL. It also records the notice as shown in the rich-text ad cache as soon as
 * the screen is created. Any click closes the screen, and only the button opens the web page
 * first.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.pop.advertise.AdItem;
import com.lenovo.pop.advertise.AdList;
import com.lenovo.pop.advertise.AdvertiseCache;
import com.lenovo.pop.api.PopWindowApi;
import com.lenovo.pop.utility.ResourceProxy;

/**
 * A rich-text notice: its title, its HTML content and, when asked for, a button that opens its
 * web page. Once shown, the notice is marked shown in the cache, so it does not open again.
 */
public class AdvertisementActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AdvertisementActivity";
	/**
	 * Read in onCreate and used only when the button is clicked.
	 */
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getLayout(this, "com_lenovo_lsf_activity_advertisement"));
		Intent intent = getIntent();
		webUrl = intent.getStringExtra("weburl");
		((TextView) findViewById(ResourceProxy.getId(this, "adv_title"))).setText(intent.getStringExtra("titlename"));
		String content = intent.getStringExtra("content");
		((TextView) findViewById(ResourceProxy.getId(this, "adv_content"))).setText(
				Html.fromHtml(content == null ? "" : content));
		TextView button = findViewById(ResourceProxy.getId(this, "adv_button"));
		button.setText(intent.getStringExtra("buttonname"));
		// When "isshowbutton" is absent it counts as false, so the button stays hidden and takes
		// no space.
		button.setVisibility(intent.getBooleanExtra("isshowbutton", false) ? View.VISIBLE : View.GONE);
		button.setOnClickListener(this);
		findViewById(ResourceProxy.getId(this, "adv_close")).setOnClickListener(this);
		// This runs when the screen is created, not when it is closed, so the notice counts as
		// shown even if the user leaves at once.
		markShown(intent.getStringExtra("advid"));
	}

	private void markShown(String advid) {
		AdList list = AdvertiseCache.loadRichTextAdvertises(this);
		// If nothing is cached or the intent has no "advid", nothing is saved.
		if (list != null && advid != null) {
			AdItem shown = new AdItem();
			shown.setShown(true);
			// The template item carries only the shown flag set to true, and it is passed to the
			// list together with advid; the whole list is then written back.
			list.copyShownState(advid, shown);
			AdvertiseCache.saveRichTextAdvertises(this, list);
			LogUtil.d(TAG, "notice shown " + advid);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceProxy.getId(this, "adv_button")) {
			PopWindowApi.startWebUrl(this, webUrl);
		}
		// The close control and the button both end here, so either click closes the notice.
		finish();
	}
}

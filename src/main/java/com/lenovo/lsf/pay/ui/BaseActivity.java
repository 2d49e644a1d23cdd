package com.lenovo.lsf.pay.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.pay.utils.ResourceProxy;

/**
 * A cashier screen: its layout's title bar (custom_title, back button base_title_imb) shows
 * getCustomTitle() and goes back.
 */
public abstract class BaseActivity extends Activity {

    public abstract String getCustomTitle();

    @Override
    public void onContentChanged() {
        // Runs after every setContentView, so the title bar is set up once the layout exists;
        // layouts without these views are skipped.
        super.onContentChanged();
        TextView title = findViewById(ResourceProxy.id(this, "custom_title"));
        if (title != null) {
            title.setText(getCustomTitle());
        }
        View back = findViewById(ResourceProxy.id(this, "base_title_imb"));
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
    }
}

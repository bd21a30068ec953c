/*
 * Shows a three-entry settings menu and opens the screen for the tapped entry. addMenuItems fills
 * menuItems before the adapter is built. The click handler maps list positions to targets by
 * index, so both must keep the same order. Each resume logs a "kb_setting" stat.
 */
package com.baidu.simeji.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.simejikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import ralsano.AppStats;
import ralsano.BaseActivity;
import ralsano.MainSettingsFragment;
import ralsano.SettingAdapter;
import ralsano.SettingItem;

public class SettingActivity extends BaseActivity {
	private SettingAdapter menuAdapter;
	private ListView menuList;
	private List<SettingItem> menuItems = new ArrayList<SettingItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_more);

		// Must run before the adapter is created, since the adapter is built from menuItems.
		addMenuItems();

		menuList = (ListView) findViewById(R.id.menu);
		menuAdapter = new SettingAdapter(this, menuItems);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Position 0 opens language settings, 1 opens the main settings fragment, and 2
				// opens the FAQ. The FAQ is opened without an "expand_item" extra, so no question
				// starts expanded. Any other position does nothing.
				switch (position) {
					case 0:
						intent = new Intent(SettingActivity.this, InputMethodSubtypeSettingActivity.class);
						startActivity(intent);
						break;
					case 1:
						InputActivity.launch(SettingActivity.this, MainSettingsFragment.TAG);
						break;
					case 2:
						intent = new Intent(SettingActivity.this, FaqActivity.class);
						startActivity(intent);
						break;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logged on every resume, including each return from one of the screens opened above.
		AppStats.log("kb_setting", "self");

	}

	private void addMenuItems() {
		menuItems.add(new SettingItem(R.drawable.icon_2_language, R.string.item_text_language));
		menuItems.add(new SettingItem(R.drawable.icon_3_setting, R.string.menu_input));
        menuItems.add(new SettingItem(R.drawable.icon_faq, R.string.menu_faq));
	}
}

/*
 * Activity with a single-choice ListView of the enabled subtypes, shown by their locales' display
 * names. The list and the checked row are reloaded in every onResume. A tap sets the subtype at
 * that row as current, using the list from the last onResume, so rows and subtypes always share
 * indices.
 */
package com.baidu.simeji.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.simejikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import ralsano.BaseActivity;
import ralsano.InputSubtype;
import ralsano.SubtypeManager;

/**
 * The keyboard's languages: the enabled subtypes, the current one checked. Tapping one makes it
 * the keyboard's current language.
 */
public class InputMethodSubtypeSettingActivity extends BaseActivity {

    private ListView listView;
    private List<InputSubtype> subtypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_text_language);
        listView = new ListView(this);
        // Single choice lets the list keep the tapped row checked with no extra code in the click
        // handler.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // subtypes is set in onResume, which always runs before the list can be tapped.
                SubtypeManager.setCurrentSubtype(subtypes.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so subtypes enabled or disabled elsewhere show up on return.
        subtypes = SubtypeManager.getEnabledSubtypes();
        List<String> names = new ArrayList<String>();
        for (InputSubtype subtype : subtypes) {
            names.add(subtype.getLocale().getDisplayName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when the current subtype is not among the enabled ones.
        listView.setItemChecked(subtypes.indexOf(SubtypeManager.getCurrentSubtype()), true);
    }
}

/*
 * Shows a FAQ as an expandable list of category headers and questions, and can open with one
 * question already expanded. setupList builds a flat list of items in display order and hands it
 * to FaqAdapter, which also receives group clicks. launchExpandingItem starts the activity with an
 * "expand_item" extra. onResume reads that extra back, maps it to a group index through
 * adjustGroupIndex, then expands and scrolls to that group.
 */
package com.baidu.simeji.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.baidu.simeji.IMEManager;
import com.simejikeyboard.R;

import java.util.ArrayList;
import java.util.List;

import ralsano.ActivityUtils;
import ralsano.BaseActivity;
import ralsano.FaqAdapter;
import ralsano.FaqItems;
import ralsano.KeyboardManager;

public class FaqActivity extends BaseActivity {
	private ExpandableListView listView;
	private FaqAdapter adapter;
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		listView = (ExpandableListView) findViewById(R.id.elv_faq);
		// Passing null removes the default expand arrow beside each group.
		listView.setGroupIndicator(null);
		setupList();
	}

	private void setupList() {
		if (resources == null) {
			resources = getResources();
		}

		// The order added here is the order shown: emoji header, questions 1 to 3, font header,
		// then question 4. adjustGroupIndex assumes this layout, so inserting or moving an item
		// shifts every question number that comes after it.
		List<FaqItems> list = new ArrayList<FaqItems>();
		list.add((new FaqItems()).new Category(R.drawable.setting_smail,
				R.string.item_text_emoji));
		list.add((new FaqItems()).new Question(resources.getString(R.string.faq_text_question1),
				FaqItems.AnswerStyle.STYLE_1));
		list.add((new FaqItems()).new Question(resources.getString(R.string.faq_text_question2),
				FaqItems.AnswerStyle.STYLE_2));
		list.add((new FaqItems()).new Question(resources.getString(R.string.faq_text_question3),
				R.string.faq_text_answer3));
		list.add((new FaqItems()).new Category(R.drawable.faq_font,
				R.string.item_text_font));
		list.add((new FaqItems()).new Question(resources.getString(R.string.faq_text_question4),
				R.string.faq_text_answer4));

		adapter = new FaqAdapter(FaqActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// -1 is the default when no extra was passed; nothing is expanded then.
		int expandingItem = getIntent().getIntExtra("expand_item", -1);
		//问题序号 1~3 对应分组 1~3，大于 3 的序号跳过字体分类标题，0 及以下对应 -1
		if (expandingItem != -1) {
			listView.expandGroup(adjustGroupIndex(expandingItem));
			listView.smoothScrollToPosition(adjustGroupIndex(expandingItem));
		}
	}

	public static void launchExpandingItem(int position) {
		Intent faqIntent = new Intent(IMEManager.app, FaqActivity.class);
        // NEW_TASK is always set because the intent is started from the application context. When
        // the field being edited belongs to this app's own package, the existing task is kept.
        // Otherwise CLEAR_TASK also clears it before the FAQ opens.
        if (KeyboardManager.getInstance().getIme().getCurrentInputEditorInfo().packageName.equals(IMEManager.app.getPackageName()) ){
            faqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            faqIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
		faqIntent.putExtra("expand_item", position);
		ActivityUtils.startActivity(IMEManager.app, faqIntent);
	}

    /**
     * For example, question 2 stays group 2, question 4 becomes group 5 because the font header
     * sits at 4, and 0 gives -1.
     */
    private int adjustGroupIndex(int position) {
        if (1 <= position && position <= 3) {
            return position;
        }
        if (position > 3) {
            return position + 1;
        }
        return -1;
    }

}

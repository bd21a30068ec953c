/*
 * Base for hot-word cards: holds the card type, context and a list of word TextViews, and wires
 * each word to open a search. Tapping a word runs these steps in order: notify the optional card
 * listener, count the search, build a URL, launch SearchFragmentActivity in a new task with the
 * search extras, report the click, then close the keyboard. Tapping the card itself only notifies
 * the card listener. Subclasses fill itemViews and build their rows in ensureViewInflated.
 */
package com.baidu.simeji.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.simeji.SimejiIME;
import com.duapps.search.ui.act.SearchFragmentActivity;
import com.simejikeyboard.R;

import java.util.List;

import ralsano.AdPlacement;
import ralsano.DisplayUtils;
import ralsano.HotWordService;
import ralsano.KeyboardManager;
import ralsano.SearchEngineConfig;
import ralsano.SearchEventReporter;
import ralsano.SearchUrlBuilder;
import ralsano.SearchUsageTracker;
import ralsano.SearchViewManager;

/**
 * Swipe buzz card base class
 */

public abstract class BaseBuzzCardView extends LinearLayout implements View.OnClickListener {

	/**
	 * Stored from the two-argument constructor. Nothing in this class reads it.
	 */
	protected int cardType;

	public interface CardClickListener {
		void onCardClick();
	}

	private CardClickListener cardClickListener;
	protected Context context;

	/**
	 * Word views supplied by the subclass. The base class only reads them through the views passed
	 * to setOnClickListener.
	 */
	protected List<TextView> itemViews;

	public BaseBuzzCardView(Context context, int cardtype) {
		super(context);
		this.context = context;
		cardType = cardtype;
	}

	public BaseBuzzCardView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onClick(View v) {
		if (cardClickListener != null) {
			cardClickListener.onCardClick();
		}
	}

	/**
	 * Overloads View.setOnClickListener by parameter type. It takes the TextView to wire, not a
	 * listener.
	 */
	protected void setOnClickListener(TextView textView) {
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardClickListener != null) {
					cardClickListener.onCardClick();
				}

				SearchUsageTracker.getInstance(context).onHotWordSearch();

				TextView tv = ((TextView) v);
				Object urlTag = tv.getTag(R.id.hotword_item_url_id);
				String url;
				// A URL stored under hotword_item_url_id takes priority. Otherwise the URL is the
				// current engine's search prefix followed by the visible word, so prefix "P" and
				// word "cats" give "Pcats".
				if (urlTag != null) {
					url = (String) urlTag;
				} else {
					url = DisplayUtils.getSearchUrlPrefix(context, SearchEngineConfig.getInstance(context)
							.getSearchEngine())
							+ tv.getText().toString();
				}
				url = SearchUrlBuilder.build(context, url);
				Intent intent = new Intent(context,
						SearchFragmentActivity.class);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b = new Bundle();
				b.putString("searchUrl", url);
				// Reads the word from the captured textView, which is the same view as v here.
				b.putString("searchContentKey", textView.getText().toString());
				b.putInt("searchSidKey", AdPlacement.searchSid);
				b.putString("searchSourceTagKey",
						Integer.toString(AdPlacement.searchSid));
				b.putBoolean("swdbto_key", true);
				// All search extras travel in this single Bundle under one key.
				intent.putExtra("yahooBundleKey", b);
				context.startActivity(intent);
				SearchEventReporter.reportSearchClick(SearchViewManager
						.getInstance(context).getSource(), HotWordService
						.getEntrance(context), "word");

				// The keyboard is closed only when an IME instance is currently registered.
				SimejiIME ime = KeyboardManager
						.getInstance().getIme();
				if (ime != null) {
					ime.closeKeyboard();
				}
			}
		});
	}

	public void setCustomClickListener(CardClickListener listener) {
		cardClickListener = listener;
	}

	/**
	 * Subclasses build their child views here. The base class never calls this method itself.
	 */
	protected abstract void ensureViewInflated();

	public String getSourceType() {
		return "buzz";
	}
}

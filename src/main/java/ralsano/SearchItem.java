/*
 * Search item that opens SearchFragmentActivity in a new task, passing a bundle with a source tag
 * and a search id. It then reports the launch to AppSettingsManager, and the card is not
 * dismissed.
 */
package ralsano;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.daldato.lazyswipe.R;
import com.duapps.search.ui.act.SearchFragmentActivity;

public class SearchItem implements ContentItem {
    private Context context;

    public SearchItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getString( R.string.duswipe_tool_item_search );
    }

    @Override
    public Drawable getIcon() {
        return context.getResources().getDrawable( R.drawable.swipe_tool_search );
    }

    @Override
    public void onClick(View view) {
        // Analytics is reported before the activity starts, so the event is logged even if
        // startActivity throws.
        Analytics.report(context, "ds_tsk", "ds_tscv");
        Intent intent = new Intent( context, SearchFragmentActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        Bundle bundle = new Bundle();
        // The source tag is stored as a string, while the sid below is stored as an int.
        bundle.putString( "searchSourceTagKey", Integer.toString( SearchConstants.SEARCH_SOURCE_TAG ) );
        intent.putExtra( "yahooBundleKey", bundle );

        bundle.putInt( "searchSidKey", SearchConstants.SEARCH_SID );
        context.startActivity( intent );
        AppSettingsManager.getInstance().onItemLaunched(true);
    }

    @Override
    public boolean isDismissOnClick() {
        return false;
    }

    @Override
    public Object getKey() {
        return "search";
    }
}

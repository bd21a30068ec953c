package ralsano;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the search SDK's hot-word service (a network feed). It answers a load with the
 * words a caller queued through {@link #queueHotWords}, else with none, one word per TextView.
 */
public class HotWordService {
    private static final List<String> queued = new ArrayList<>();
    private static List<TextView> hotWords = Collections.emptyList();
    private static SearchResultListener pending;

    public static synchronized void queueHotWords(String... words) {
        Collections.addAll(queued, words);
    }

    /** Answers on the main thread, unless cancelled or released first. */
    public static void loadHotWords(final Context context, final SearchResultListener listener) {
        pending = listener;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (pending != listener) {
                    return;
                }
                pending = null;
                List<TextView> views = new ArrayList<>();
                synchronized (HotWordService.class) {
                    for (String word : queued) {
                        TextView view = new TextView(context);
                        view.setText(word);
                        views.add(view);
                    }
                }
                hotWords = views;
                listener.onStatus(views.size());
                listener.onHotWordsLoaded(views);
            }
        });
    }

    public static void cancelHotWords(Context context) {
        pending = null;
    }

    public static List<TextView> getHotWords(Context context) {
        return hotWords;
    }

    /** 1: words in rows of two. */
    public static int getHotWordsShowType(Context context) {
        return 1;
    }

    public static void release(Context context) {
        pending = null;
    }

    public static String getEntrance(Context context) {
        return "keyboard";
    }
}

package ralsano;

import android.util.Log;

import com.galneto.ralsano.RalsaNoApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Stand-in for the data-channel SDK (remote configs and data pushed to the app). There is no
 * channel server: at init it reads the pushed values from the app's files/datapipe.json, if
 * present, a JSON object of key -> value (a value that is itself JSON is handed on as its text),
 * and hands each to DataPipe.onData. It answers nothing by itself.
 */
public class DataPipeManager {

    public static void init(String channelId, String channelKey) {
        File file = new File(RalsaNoApp.getInstance().getFilesDir(), "datapipe.json");
        if (!file.exists()) {
            return;
        }
        try (Scanner in = new Scanner(file, "UTF-8")) {
            JSONObject pushed = new JSONObject(in.useDelimiter("\\A").next());
            for (Iterator<String> keys = pushed.keys(); keys.hasNext(); ) {
                String key = keys.next();
                DataPipe.onData(key, pushed.optString(key));
            }
        } catch (FileNotFoundException | JSONException | NoSuchElementException e) {
            Log.w("DataPipeManager", "datapipe.json not read", e);
        }
    }
}

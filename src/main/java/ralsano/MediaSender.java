/*
 * Sends a picture in two attempts: first through InputConnection.commitContent, then, if that is
 * not possible, through an ACTION_SEND intent aimed at the editor's own package. Exactly one of
 * the callback's methods runs on each path, so callers can rely on hearing back once per call.
 */
package ralsano;

import android.content.ActivityNotFoundException;
import android.content.ClipDescription;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import java.io.File;

/**
 * Sends a picture from the keyboard: into the field when the editor takes that kind of content,
 * else to the editor's app as a share.
 */
public class MediaSender {

    public static void sendImage(InputMethodService ime, EditorInfo editorInfo, String path, String text,
                                 boolean sticker, String source, SendCallback callback) {
        // callback must not be null; path is used later without a null check.
        if (ime == null || editorInfo == null) {
            callback.onFailure();
            return;
        }
        // Only a lowercase ".gif" suffix is recognised, so "a.GIF" or a JPEG file is labelled
        // "image/png".
        String mime = path.endsWith(".gif") ? "image/gif" : "image/png";
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider"; a file outside the
            // provider's configured paths makes getUriForFile throw IllegalArgumentException,
            // which ends the send as a failure.
            uri = FileProvider.getUriForFile(ime, ime.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            KeyboardLogger.logException("MediaSender", e);
            callback.onFailure();
            return;
        }
        InputConnection ic = ime.getCurrentInputConnection();
        // commitContent is tried only when the editor declared a matching MIME type; if it returns
        // false, the code falls through to the share intent instead of failing.
        if (ic != null && accepts(editorInfo, mime) && ic.commitContent(
                new InputContentInfo(uri, new ClipDescription(text, new String[]{mime})),
                InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null)) {
            callback.onSuccess();
            return;
        }
        // setPackage limits the share to the editor's app, and the read-grant flag lets that app
        // open the content URI. NEW_TASK is needed because the activity is started from a service
        // context.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
                .setPackage(editorInfo.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ime.startActivity(intent);
            // Success here only means an activity was started, not that the picture was actually
            // sent.
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onFailure();
        }
    }

    private static boolean accepts(EditorInfo editorInfo, String mime) {
        // contentMimeTypes exists only from API 25 (N_MR1), so older systems always go to the
        // share intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || editorInfo.contentMimeTypes == null) {
            return false;
        }
        for (String type : editorInfo.contentMimeTypes) {
            if (ClipDescription.compareMimeTypes(mime, type)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Holds one custom-tabs session: the service binder, this session's callback and the service
 * component. mayLaunchUrl forwards a URL hint to the service together with the callback. getBinder
 * and getComponentName are package-private and expose what identifies the session.
 */
package ralsano;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

public final class ServiceSession
{
    private final Object lock = new Object();
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    /**
     * Package-private, so sessions are created only from code in this package.
     */
    ServiceSession(final ICustomTabsService service, final ICustomTabsCallback callback, final ComponentName componentName)
    {
        super();
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * Returns false on RemoteException, so a dead remote process and a refused URL look the
     * same to the caller.
     */
    public boolean mayLaunchUrl(final Uri uri, final Bundle bundle, final List<Bundle> list) {
        try {
            return this.service.mayLaunchUrl(this.callback, uri, bundle, list);
        }
        catch (RemoteException ex) {
            return false;
        }
    }

    IBinder getBinder() {
        // The callback's binder is what identifies this session to the service.
        return this.callback.asBinder();
    }

    ComponentName getComponentName() {
        return this.componentName;
    }
}

/*
 * Turns a raw service binding into a TabsClient: the binder is wrapped through
 * TabsService.Stub.asInterface and passed, with the component name, to the subclass.
 */
package ralsano;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceCallback implements ServiceConnection {

    /**
     * Final, so subclasses see only the wrapped client; onServiceDisconnected is still theirs to
     * implement.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new TabsClient(TabsService.Stub.asInterface(service), name) {

        });
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, TabsClient session);

}

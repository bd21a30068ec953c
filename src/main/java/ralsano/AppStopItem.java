/*
 * A serializable record of a package name and a list of integer sids; both fields are public and
 * mutable.
 */
package ralsano;

import java.io.Serializable;
import java.util.ArrayList;

public class AppStopItem implements Serializable {

    /**
     * A fixed id keeps stored serialized items readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 7812261183770300071L;
    public String pkgName;
    /**
     * Starts empty, so it is never null on a new item.
     */
    public ArrayList<Integer> sids = new ArrayList<>();
}

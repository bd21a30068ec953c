/*
 * Lists the checks CheckItem can run; declaration order is the order shouldShow applies them.
 */
package ralsano;

public enum CheckType {
    SWITCH, PROTIME, INTERVAL, LIMITPERDAY, LIMITTOTAL
}

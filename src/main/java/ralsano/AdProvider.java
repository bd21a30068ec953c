/*
 * Deprecated interface extending AdBase that exposes an AdData2 through getProvider.
 */
package ralsano;

@Deprecated()
public interface AdProvider extends AdBase {

    AdData2 getProvider();

}

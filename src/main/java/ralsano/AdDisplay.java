/*
 * Displays a list of ad items: call setItems before show, and hide to dismiss.
 */
package ralsano;

import java.util.List;

public interface AdDisplay {

	abstract void show();
	
	abstract void hide();

	abstract void setItems(List<AdItem> list);
}

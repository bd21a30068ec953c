package ralsano;

import android.support.v4.app.Fragment;

/**
 * Base of the guide's step fragments (support fragments, so the guide screen can swap them).
 */
public class BaseTask extends Fragment {
}

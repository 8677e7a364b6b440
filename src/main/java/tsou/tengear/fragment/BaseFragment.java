/*
 * Empty common base for the app's support-library fragments; it adds nothing to Fragment.
 */
package tsou.tengear.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

package tsou.tengear;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.tengear.activity.HomeActivity;
import tsou.tengear.activity.MainActivity;
import tsou.tengear.activity.R;

/**
 * The README's start: runs the server stand-in, launches MainActivity and prints what the screen
 * shows once the Home tab's slots are filled. Not part of the test suite.
 */
public class AppStart extends AppTestCase {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity(
				MainActivity.TAB_ID_HOME);
		// until the last slot holds the server's picture, not the layout's placeholder
		waitFor(() -> shadowOf(((ImageView) home.findViewById(R.id.imageView7)).getDrawable())
				.getCreatedFromResId() == -1 && home.findViewById(R.id.bottom_img2).hasOnClickListeners());
		System.out.println("== " + main.getString(R.string.app_name) + ": "
				+ main.getTabHost().getCurrentTabTag());
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + " " : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + name + "\"" + ((TextView) v).getText() + "\"");
		} else if (v instanceof ImageView) {
			System.out.println(indent + name + (((ImageView) v).getDrawable() != null ? "[picture]" : "[no picture]"));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}

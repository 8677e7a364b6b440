/*
 * Map search form. When the search button is tapped, it starts BaiduMapActivity with the typed
 * text as "SearchWord" and a fixed "SearchDistance" of "100".
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MapSearch extends Activity implements View.OnClickListener {

	private View title_back_img;
	private TextView top_title_tv;
	Button map_search;
	private EditText search_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);
		init();
	}

	private void init() {
		map_search = findViewById(R.id.map_search);
		map_search.setOnClickListener(this);

		title_back_img = findViewById(R.id.header_btn_back);
		// The header back button is hidden, so the screen is left through the system back key.
		title_back_img.setVisibility(View.GONE);
		top_title_tv = findViewById(R.id.header_title);
		top_title_tv.setText("地图搜索");
		search_str = findViewById(R.id.search_str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_search:
			Intent intent = new Intent(MapSearch.this, BaiduMapActivity.class);
			// The text is sent as typed, empty or not.
			intent.putExtra("SearchWord", search_str.getText().toString());
			// The distance is passed as a String, not a number.
			intent.putExtra("SearchDistance", "100");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

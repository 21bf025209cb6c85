/*
 * Stand-in for the donations library, whose billing can't be had here: a screen listing
 * DonationsConfiguration.GOOGLE_CATALOG that answers unpaid when an item is chosen.
 */
package org.donations;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class DonationsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				DonationsConfiguration.GOOGLE_CATALOG));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(DonationsActivity.this, "Billing unavailable: not paid", Toast.LENGTH_SHORT).show();
			}
		});
		setContentView(list);
	}
}

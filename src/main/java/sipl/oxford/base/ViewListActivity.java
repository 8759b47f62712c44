/*
 * Shows, for the user named in the "UserID" extra, every docket row with a save date, oldest
 * first. Each row is turned into a two-line string and the list is given to a plain ArrayAdapter.
 * An empty-state text is shown when there are none.
 */
package sipl.oxford.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sipl.oxford.R;

import java.util.ArrayList;
import java.util.List;

import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.properties.PodGetterSetter;

/**
 * Log of the entries saved on this device by the user given in the "UserID" extra.
 */
public class ViewListActivity extends Activity {

    TextView tvEmpty;
    ListView listSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_list);

        tvEmpty = findViewById(R.id.tvEmpty);
        listSaved = findViewById(R.id.listSaved);

        // Passed as the ECode to match, so only rows saved under this employee code are listed.
        String userId = getIntent().getStringExtra("UserID");

        // Each row: "AwbNo  Status" over the date the entry was saved.
        List<String> rows = new ArrayList<String>();
        for (PodGetterSetter pod : new DataBaseHandlerSelect(this).getSavedPODList(userId)) {
            // Nulls become "", so a row with docket number A123, status RTO and no save date reads
            // "A123  RTO" over an empty second line.
            rows.add(nz(pod.getAwbNo()) + "  " + nz(pod.getPktStatus()) + "\n" + nz(pod.getCreatedDate()));
        }
        listSaved.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        // Visible only when no saved rows match the user.
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}

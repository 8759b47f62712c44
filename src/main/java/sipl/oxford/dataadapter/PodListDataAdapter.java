package sipl.oxford.dataadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sipl.oxford.R;

import java.util.List;

import sipl.oxford.base.EntryForm;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.properties.PodGetterSetter;

/**
 * Rows of CaseListActivity's docket lists. Only pending rows are clickable; a click opens
 * EntryForm for that docket.
 */
public class PodListDataAdapter extends BaseAdapter {

    private final Context context;
    private final List<PodGetterSetter> list;
    private final boolean isPending;
    private final LayoutInflater inflater;

    /**
     * type is the list tab ("P", "D", "R" or "UD"); rows look the same on every tab, and only
     * isPending decides whether a row opens EntryForm.
     */
    public PodListDataAdapter(Context context, List<PodGetterSetter> list, boolean isPending, String type) {
        this.context = context;
        this.list = list;
        this.isPending = isPending;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PodGetterSetter getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.podlist_item, parent, false);
            holder = new ViewHolder();
            holder.tvAwbNo = convertView.findViewById(R.id.tvAwbNo);
            holder.tvConsignee = convertView.findViewById(R.id.tvConsignee);
            holder.tvAddress = convertView.findViewById(R.id.tvAddress);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PodGetterSetter pod = getItem(position);
        holder.tvAwbNo.setText(nz(pod.getAwbNo()));
        holder.tvConsignee.setText(consigneeOf(pod));
        holder.tvAddress.setText(nz(pod.getAddress()));
        holder.tvDate.setText(nz(pod.getRunsheetDate()));

        if (isPending) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEntryForm(pod);
                }
            });
        }
        return convertView;
    }

    /**
     * Starts EntryForm with every extra its onCreate reads, all as non-null Strings. There is no
     * "isUpdateCheck" extra, so EntryForm checks the docket's local status first.
     */
    private void openEntryForm(PodGetterSetter pod) {
        String address = nz(pod.getAddress());
        String runsheetDate = nz(pod.getRunsheetDate());
        Intent intent = new Intent(context, EntryForm.class);
        intent.putExtra("UserId", nz(new DataBaseHandlerSelect(context).GetEcode()));
        intent.putExtra("RcName", "");
        intent.putExtra("AwbNo", nz(pod.getAwbNo()));
        intent.putExtra("ConsigneeName", consigneeOf(pod));
        intent.putExtra("RunsheetDate", runsheetDate);
        intent.putExtra("Address", address);
        intent.putExtra("Phone", nz(pod.getPhone()));
        intent.putExtra("RunSheetNo", nz(pod.getRunsheetNo()));
        intent.putExtra("Booking_Date", runsheetDate);
        intent.putExtra("Destination", address);
        intent.putExtra("Status", nz(pod.getPktStatus()));
        context.startActivity(intent);
    }

    /** The pending list keeps the consignee in UserName; live-list rows keep it in Consignee. */
    private static String consigneeOf(PodGetterSetter pod) {
        String name = pod.getUserName();
        if (name == null || name.isEmpty()) {
            name = pod.getConsignee();
        }
        return nz(name);
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    static class ViewHolder {
        TextView tvAwbNo, tvConsignee, tvAddress, tvDate;
    }
}

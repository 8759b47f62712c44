/*
 * Lists the stops of the courier's pending dockets once the location permissions are granted.
 * PermissionsDispatcher, driven by the annotations, sends the outcome of the request to one of
 * four handlers. On a grant, checkGPS reads the pending rows and fills the list. A rationale asks
 * through an alert whether to ask again. A denial closes the screen. A permanent denial offers the
 * app settings page or closing the screen. onRequestPermissionsResult must forward results to the
 * dispatcher, or no handler runs after the system prompt.
 */
package sipl.oxford.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sipl.oxford.R;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import sipl.oxford.Application.ApplicationClass;
import sipl.oxford.CommonClasses.AlertDialogManager;
import sipl.oxford.CommonClasses.ICustomClickListener;
import sipl.oxford.CommonClasses.Messages;
import sipl.oxford.databseOperation.DataBaseHandlerSelect;
import sipl.oxford.podlistClass.PacketAddress;
import sipl.oxford.properties.PodGetterSetter;

/**
 * Route of the pending dockets. Needs the location permissions; once granted, lists the stops.
 */
@RuntimePermissions
public class MultipleRouteDrawMapV2Activity extends Activity {

    TextView tvNoStops;
    ListView listStops;
    /**
     * Replaced wholesale by checkGPS, so each run shows only the current pending rows.
     */
    List<PacketAddress> addressList = new ArrayList<PacketAddress>();
    AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        tvNoStops = findViewById(R.id.tvNoStops);
        listStops = findViewById(R.id.listStops);
        alertDialogManager = new AlertDialogManager(this);

        // Generated by PermissionsDispatcher. It runs checkGPS at once when both permissions are
        // already held; otherwise it shows the rationale or asks the system.
        MultipleRouteDrawMapV2ActivityPermissionsDispatcher.checkGPSWithPermissionCheck(this);
    }

    /**
     * Builds the stops from the pending list, one per docket, in list order.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPS() {
        // A fresh list, so running checkGPS again does not append the stops a second time.
        addressList = new ArrayList<PacketAddress>();
        for (PodGetterSetter pod : new DataBaseHandlerSelect(this).GetPODList()) {
            // Null fields become "", so every stop has non-null docket number, consignee name and
            // address.
            addressList.add(new PacketAddress(nz(pod.getAwbNo()), nz(pod.getUserName()), nz(pod.getAddress())));
        }
        // No map library is available, so the route is shown as the ordered list of its stops.
        listStops.setAdapter(new ArrayAdapter<PacketAddress>(this, android.R.layout.simple_list_item_1, addressList));
        // The empty-state text shows only when there are no pending dockets.
        tvNoStops.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * proceed asks for the permissions again; cancel reports the denial and closes the screen.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnShowRationale(final PermissionRequest request) {
        // The toast and the dialog both appear, and the toast uses the shared rationale text.
        ApplicationClass.showToast(Messages.READ_PHONE_STATE_PERMISSION_RATIONAL);
        alertDialogManager.showDialog("App Permission Required", "Location permission required for getting location.", true
                , new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // Shows the system permission prompt again; its answer comes back through
                        // onRequestPermissionsResult.
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // PermissionsDispatcher treats a cancelled request as a denial, so
                        // checkGPSOnPermissionDenied runs next and closes the screen.
                        request.cancel();
                    }
                });
    }

    /**
     * The route cannot be shown without the permissions, so the screen closes.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnPermissionDenied() {
        ApplicationClass.showToast(Messages.READ_PHONE_STATE_PERMISSION_DENIED);
        // Without the permissions the stops are never loaded, so the screen is closed rather than
        // left empty.
        finish();
    }

    /**
     * After "never ask again" only the app settings page can grant the permissions.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnNeverAskAgain() {
        ApplicationClass.showToast(Messages.EXTERNAL_STORAGE_PERMISSION_DENIED_NEVER_ASK_AGAIN);
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.READ_PHONE_STATE_PERMISSION_DENIED_NEVER_ASK_AGAIN,
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // Opens this app's own details page in the system settings, built from a
                        // "package" URI with the running package name. The screen stays open
                        // behind it.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", MultipleRouteDrawMapV2Activity.this.getPackageName(), null));
                        startActivity(intent);
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // Choosing "Cancel" gives up on the permissions and closes the route
                        // screen.
                        MultipleRouteDrawMapV2Activity.this.finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the prompt result to the dispatcher, which calls checkGPS or a denial handler.
        MultipleRouteDrawMapV2ActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Maps null to "" so the stop fields are never null.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }
}

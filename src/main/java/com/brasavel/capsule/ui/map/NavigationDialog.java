/*
 * Shows a full-width dialog anchored at the bottom of the screen that starts driving directions to
 * one HolderPositionDto in Baidu Map, Amap or Google Maps. Each button builds a destination from
 * the position's latitude, longitude and its address with spaces removed. If the matching app
 * package is installed, the dialog opens that app's own URI scheme; otherwise it opens the
 * service's web URL with ACTION_VIEW. The position's location mode picks the coordinate type sent
 * to Baidu and Amap: "0" means wgs84, and any other value selects the service-specific type.
 */
package com.brasavel.capsule.ui.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.utils.CoordinateConvert;
import com.brasavel.utils.StringUtil;

/**
 * 导航Dialog
 */

public class NavigationDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every button from this view with
     * findViewById.
     */
    private View conentView;
    @ViewInject(R.id.gotoBaiduMap)
    private Button gotoBaiduMap;
    @ViewInject(R.id.gotoAmap)
    private Button gotoAmap;
    @ViewInject(R.id.gotoGoogleMap)
    private Button gotoGoogleMap;
    @ViewInject(R.id.cancel)
    private Button cancel;

    private HolderPositionDto positionDto;
    /**
     * Package names that isAppInstalled checks when deciding between a native app URI and a web
     * URL.
     */
    private static final String AMAP_PACKAGENAME = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    private static final String GOOGLE_PACKAGENAME = "com.google.android.apps.maps";
    private Activity act;

    public NavigationDialog(Activity act, HolderPositionDto position) {
        super(act);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.act = act;
        positionDto = position;
        conentView = getLayoutInflater().inflate(R.layout.dialog_navigation, null);
        this.setContentView(conentView);
        Window window = this.getWindow();
        // A transparent background, bottom gravity, MATCH_PARENT width and WRAP_CONTENT height
        // make the dialog a strip across the bottom of the screen, sized to its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initView();

    }

    private void initView() {
        gotoBaiduMap = (Button) conentView.findViewById(R.id.gotoBaiduMap);
        gotoAmap = (Button) conentView.findViewById(R.id.gotoAmap);
        gotoGoogleMap = (Button) conentView.findViewById(R.id.gotoGoogleMap);
        cancel = (Button) conentView.findViewById(R.id.cancel);

        gotoAmap.setOnClickListener(this);
        gotoBaiduMap.setOnClickListener(this);
        gotoGoogleMap.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Holds the destination as {latitude, longitude} for the Amap and Google branches.
        double[] latlonArea = new double[2];
        // A null or empty address becomes "", and any other address has every space removed before
        // it is placed in a URL.
        String address = StringUtil.isEmpty(positionDto.getAddress()) ? "" : positionDto
                .getAddress().replace(" ", "");
        switch (v.getId()) {
            case R.id.gotoBaiduMap:
                String type;
                // equals is called on getLocationMode(), so the mode must be non-null;
                // PushMsgDetailMapActivity sets it to either "0" or "1".
                if (positionDto.getLocationMode().equals("0")) {
                    type = "wgs84";
                } else {
                    type = "bd09ll";
                }
                // Both Baidu links use the pair returned by CoordinateConvert.gcj2BD09, with
                // element 0 before the comma and element 1 after it.
                double[] latlonbaidu = CoordinateConvert.gcj2BD09(
                        positionDto.getLatitude(), positionDto.getLongitude());
                if (isAppInstalled(act, BAIDU_PACKAGENAME)) {
                    Intent intent = new Intent();
                    // The app URI leaves origin empty, so only the destination and coord_type are
                    // given.
                    intent.setData(Uri
                            .parse("baidumap://map/direction?origin="
                                    + "&destination=" + latlonbaidu[0] + ","
                                    + latlonbaidu[1]
                                    + "&mode=driving&sy=0&index=0&target=1&coord_type=" + type));
                    act.startActivity(intent);
                } else {
                    // The web fallback also passes the address as the destination name and the app
                    // name as src.
                    String baidu = "http://api.map.baidu.com/direction?origin=&destination=latlng:"
                            + latlonbaidu[0]
                            + ","
                            + latlonbaidu[1]
                            + "|name:"
                            + address
                            + "&output=html&mode=driving&src="
                            + act.getResources().getString(R.string.app_name) + "&coord_type=" + type;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baidu));
                    act.startActivity(intent);
                }
                break;
            case R.id.gotoAmap:
                // realType reaches only the web fallback; the app URI carries no coordinate type.
                String realType = "wgs84";
                if (!positionDto.getLocationMode().equals("0")) {
                    realType = "gaode";
                }
                latlonArea[0] = positionDto.getLatitude();
                latlonArea[1] = positionDto.getLongitude();
                if (isAppInstalled(act, AMAP_PACKAGENAME)) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("androidamap://route?"
                            + "sourceApplication=" + act.getResources().getString(R.string.app_name)
                            + "&dlat="
                            + latlonArea[0] + "&dlon=" + latlonArea[1] + "&dev=0&t=1"));
                    act.startActivity(intent);
                } else {
                    // The web URL puts longitude before latitude, unlike the app URI's separate
                    // dlat and dlon; for example, lat 22.5 and lng 114.0 become
                    // to=114.0,22.5,<address>.
                    String url = "http://uri.amap.com/navigation?from=&to=" + latlonArea[1] + "," + latlonArea[0] + "," + address +
                            "&mode=car&policy=1&src=" + act.getResources().getString(R.string.app_name)
                            + "&coordinate=" + realType + "&callnative=1";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    act.startActivity(intent);
                }

                break;
            case R.id.gotoGoogleMap:
                latlonArea[0] = positionDto.getLatitude();
                latlonArea[1] = positionDto.getLongitude();
                // Builds the destination for the web fallback, for example "22.5,114.0", or
                // "22.5,114.0(name)" when an address exists; the app intent uses only the
                // coordinates.
                String daddres = String.valueOf(latlonArea[0]) + "," + String.valueOf(latlonArea[1]);
                if (!StringUtil.isEmpty(address)) {
                    daddres = daddres + "(" + address + ")";
                }
                if (isAppInstalled(act, GOOGLE_PACKAGENAME)) {
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latlonArea[0] + "," + latlonArea[1]);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.addFlags(0);
                    // setPackage ties the intent to the installed Google Maps app instead of
                    // letting the system choose a handler.
                    mapIntent.setPackage(GOOGLE_PACKAGENAME);
                    act.startActivity(mapIntent);
                } else {
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&source=s_d&daddr=" + daddres);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    act.startActivity(mapIntent);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false; any package found yields true.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}

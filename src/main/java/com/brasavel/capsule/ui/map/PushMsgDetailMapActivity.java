/*
 * Shows one push message on a map. The message's coordinates and address are copied into a
 * HolderPositionDto, and the message type chooses the title and the two text lines. The holder's
 * position is drawn when the map reports ready and again on each resume. For types 12, 14, 15, 17,
 * 25 and 26 with no address, a background Geocoder lookup fills in the text and the position's
 * address afterwards. A missing message extra finishes the activity at once.
 */
package com.brasavel.capsule.ui.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.constants.Extras;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.utils.StringUtil;

import java.util.List;

public class PushMsgDetailMapActivity extends BaseActivity implements
        MapInterface.OnMapReadyListener, MapInterface.AddressCallback {

    private PushMessageData messageData;
    private HolderPositionDto positionDto;
    private HolderBean holderBean;

    @ViewInject(R.id.ll_mapview)
    private RelativeLayout mapContent;
    @ViewInject(R.id.tv_timer_info)
    private TextView tvTime;
    @ViewInject(R.id.tv_remind_Info)
    private TextView tvRemid;


    private View mMakerView;
    /**
     * Created as a GoogleMapView and also cast to View to be attached, so the implementation in
     * use has to be a View.
     */
    private MapInterface mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_push_msg_detail_map, R.string.position_info, true);
        ViewUtils.inject(this);

        // The map receives the saved state before the ready listener is set, and it is added at
        // index 0 so it draws beneath any other children of mapContent.
        mMapView = new GoogleMapView(this);
        mMapView.onMapCreate(savedInstanceState);
        mMapView.setOnMapReadyListener(this);
        mapContent.addView((View) mMapView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // initData may call finish(), yet onCreate carries on, so later callbacks must cope with a
        // null positionDto or holderBean, as onResume and onMapReady check.
        initData();
        Extras.NEED_REFRESH = false;
    }

    private void initData() {
        Intent intent = getIntent();
        messageData = (PushMessageData) intent.getSerializableExtra("messagedata");
        // Without the serialized "messagedata" extra there is nothing to show, so the screen
        // closes.
        if (null == messageData) {
            finish();
            return;
        }

        // If this lookup yields null, onResume and onMapReady skip drawing, but the text views are
        // still filled below.
        holderBean = DBAdapter.getHolderById(this, messageData.getHolderId());

        positionDto = new HolderPositionDto();
        if (!StringUtil.isEmpty(messageData.getAddress())) {
            positionDto.setAddress(messageData.getAddress());
        }
        positionDto.setLatitude(StringUtil.toDouble(messageData.getLatitude(), 0));
        positionDto.setLongitude(StringUtil.toDouble(messageData.getLongitude(), 0));

        // An address ending in "(LBS)" marks mode "1", and any other or empty address marks mode
        // "0"; NavigationDialog reads this mode to pick a coordinate type, for example "0" gives
        // wgs84.
        if (!StringUtil.isEmpty(messageData.getAddress()) && messageData.getAddress().endsWith("(LBS)")) {
            positionDto.setLocationMode("1");
        } else {
            positionDto.setLocationMode("0");
        }


        // Types 20 and 24 show the message text plus a suffix and never geocode. The other listed
        // types show the address, or start a lookup when it is empty. Unlisted types leave the
        // title and the text views untouched.
        switch (messageData.getType()) {
            case 15:
            case 12: //定位
                setTitle(getResources().getString(R.string.location_update));
                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getAddress())) {
                    tvRemid.setText(messageData.getAddress());
                } else {
                    setShowGeocoderAdress(positionDto, messageData);
                }
                break;
            case 17: //电子围栏
                setTitle(getResources().getString(R.string.message_type_elect));

                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getAddress())) {
                    tvRemid.setText(messageData.getAddress());
                } else {
                    setShowGeocoderAdress(positionDto, messageData);
                }
                break;
            case 20: //静止上报
                setTitle(getResources().getString(R.string.notification_static_switch));

                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getMsg())) {
                    tvRemid.setText(messageData.getMsg() + getResources().getString(R.string.location_suffix));
                } else {
                    tvRemid.setText(getResources().getString(R.string.location_suffix));
                }
                break;
            case 14://sos
                setTitle(getResources().getString(R.string.sos_help));
                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getAddress())) {
                    tvRemid.setText(Html.fromHtml(getString(R.string.sos_remide)) + "\n" + messageData.getAddress());
                } else {
                    setShowGeocoderAdress(positionDto, messageData);
                }
                break;
            case 24://设置电机模式
                setTitle(getResources().getString(R.string.set_frag_motor_pattern));

                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getMsg())) {
                    tvRemid.setText(messageData.getMsg() + getResources().getString(R.string.location_suffix));
                } else {
                    tvRemid.setText(getResources().getString(R.string.location_suffix));
                }
                break;
            case 25://来电定位
                setTitle(getResources().getString(R.string.call_location_title));
                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getAddress())) {
                    tvRemid.setText(messageData.getAddress());
                } else {
                    setShowGeocoderAdress(positionDto, messageData);
                }
                break;
            case 26://关机定位
                setTitle(getResources().getString(R.string.power_off_location_title));
                tvTime.setText(messageData.getDate());
                if (!StringUtil.isEmpty(messageData.getAddress())) {
                    tvRemid.setText(messageData.getAddress());
                } else {
                    setShowGeocoderAdress(positionDto, messageData);
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mMapView.onMapSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        mMapView.onMapPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onMapResume();
        super.onResume();
        // The position is drawn again on every resume, not only on the first ready callback, once
        // both a position and a holder exist.
        if (positionDto != null && holderBean != null) {
            mMapView.showPosistion(holderBean, positionDto);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onMapDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetAddressStart(double lat, double lng) {
    }

    @Override
    public void onGetAddress(double lat, double lng, boolean result,
                             String addr) {
        // Only the stored address changes here; the text views are not touched.
        if (!this.isFinishing() && positionDto != null) {
            positionDto.setAddress(addr);
        }
    }

    @Override
    public void onMapReady() {

        // A ready callback that arrives after finish, for example when initData found no message,
        // is ignored.
        if (this.isFinishing()) {
            return;
        }


        if (positionDto != null && holderBean != null) {
            mMapView.showPosistion(holderBean, positionDto);
        }

    }


    /**
     * Runs the reverse lookup on a new thread because Geocoder.getFromLocation blocks, then posts
     * the result to the UI thread before touching any views.
     */
    private void setShowGeocoderAdress(final HolderPositionDto dto, final PushMessageData data) {
        // A one-element array lets the inner Runnables assign a shared value while capturing only
        // final locals.
        final String[] mFinalAddressText = {""};
        double lat = 0d;
        double lon = 0d;
        // A parse failure is caught and leaves lat and lon at 0, which the range check below
        // rejects.
        try {
            lat = Double.parseDouble(data.getLatitude());
            lon = Double.parseDouble(data.getLongitude());
        } catch (Exception e) {
        }

        // The lookup runs only when both values lie strictly inside ±90 and ±180 and neither
        // equals 0; for example, a latitude of "abc" parses to nothing, stays 0 and starts no
        // thread.
        if (-90 < lat && lat < 90 && -180 < lon && lon < 180 && lat != 0d && lon != 0d) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Geocoder geocoder = new Geocoder(PushMsgDetailMapActivity.this);
                    List<Address> addressList;
                    try {
                        // The coordinates are parsed again from the message, and at most one
                        // result is requested.
                        addressList = geocoder.getFromLocation(Double.parseDouble(data.getLatitude()),
                                Double.parseDouble(data.getLongitude()), 1);
                        if (addressList != null && !addressList.isEmpty()) {
                            Address address = addressList.get(0);
                            String mAddressText = "";
                            int lastLine = address.getMaxAddressLineIndex();
                            for (int i = 0; i <= lastLine; i++) {
                                mAddressText += i == 0 ? address.getAddressLine(i) : "\n" + address.getAddressLine(i);
                            }
                            mFinalAddressText[0] = mAddressText;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The position's address is overwritten even by an empty
                                    // result, while the text view changes only for a non-empty
                                    // one.
                                    positionDto.setAddress(mFinalAddressText[0]);
                                    if (!StringUtil.isEmpty(mFinalAddressText[0])) {
                                        // The cases mirror initData: the bare address for types
                                        // 12, 15, 17, 25 and 26, the SOS notice followed by the
                                        // address for type 14, and the suffix alone for types 20
                                        // and 24.
                                        switch (messageData.getType()) {
                                            case 15:
                                            case 12: //定位
                                                tvRemid.setText(mFinalAddressText[0]);
                                                break;
                                            case 17: //电子围栏
                                                tvRemid.setText(mFinalAddressText[0]);
                                                break;
                                            case 20: //静止上报
                                                tvRemid.setText(getResources().getString(R.string.location_suffix));
                                                break;
                                            case 14://sos
                                                tvRemid.setText(Html.fromHtml(getString(R.string.sos_remide)) + "\n" + mFinalAddressText[0]);
                                                break;
                                            case 24://设置电机模式
                                                tvRemid.setText(getResources().getString(R.string.location_suffix));
                                                break;
                                            case 25://来电定位
                                                tvRemid.setText(mFinalAddressText[0]);
                                                break;
                                            case 26://关机定位
                                                tvRemid.setText(mFinalAddressText[0]);
                                                break;
                                        }
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }

}

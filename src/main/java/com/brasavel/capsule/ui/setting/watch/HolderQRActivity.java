/*
 * Shows a watch holder's device info screen with the holder's avatar and name, the IMEI, and a QR
 * code built from data fetched from the server. It also offers one button that either unbinds the
 * device (for admins) or stops following the holder. onCreate reads the user and holder from the
 * intent, fills what it can, and requests the QR info. The reply lands in onApiResult, which draws
 * the QR image and shows or hides the bind-code row. The button opens a confirmation dialog that
 * sends an unbind or cancel-follow request; on success onApiResult removes the holder's local data
 * and returns to MainTabActivity asking it to refresh the device list.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.QRCodeInfo;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.constants.DeviceType;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.BaseApi;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.chat.AmrManager;
import com.brasavel.utils.CommonUtils;
import com.brasavel.utils.GlideUtil;
import com.brasavel.utils.QRCodeUtils;
import com.brasavel.utils.StringUtil;
import com.brasavel.utils.ToastUtil;
import com.brasavel.widget.MessageDialog;
import com.brasavel.widget.ProgressHUD;
import com.brasavel.widget.imageview.CircleImageView;

import java.util.List;

/**
 * Requests made here pass this activity to SWHttpApi, and their results come back through
 * onApiResult, told apart by ApiEnum.
 */
public class HolderQRActivity extends BaseActivity implements BaseApi.Callback {
    @ViewInject(R.id.icapsoo_image)
    private ImageView ivQRCode;
    @ViewInject(R.id.cancel_button)
    private Button btnCancel;
    @ViewInject(R.id.holder_bind_code)
    private TextView tvBindCode;
    @ViewInject(R.id.holder_imei_code)
    private TextView tvIMEICode;
    @ViewInject(R.id.qr_imei_code)
    private TextView imeiCode_textview;
    @ViewInject(R.id.qr_follow_code)
    private TextView followCode_textview;

    @ViewInject(R.id.qr_holder_head)
    private CircleImageView holderIco;
    @ViewInject(R.id.qr_holder_name)
    private TextView holderName;

    @ViewInject(R.id.bind_code_layout)
    private LinearLayout bindCodeLayout;

    /**
     * Taken from the intent in onCreate; every later method runs only after onCreate has checked
     * it is non-null.
     */
    private HolderBean currentHolder;
    /**
     * Kept in a field so the dialog's own buttons can dismiss it.
     */
    private MessageDialog dialog;
    private User currentUser;

    /**
     * Decoded lazily on the first QR draw and reused for later draws as the logo passed to
     * QRCodeUtils.createImage.
     */
    private Bitmap mLogBitmap;
    /**
     * The bitmap currently shown in ivQRCode; when a new one replaces it, the old one is recycled.
     */
    private Bitmap mQRBitmap;

    /**
     * Self reference for the anonymous click listeners, where plain this would mean the listener.
     */
    private HolderQRActivity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qrcode, R.string.device_info, true);
        ViewUtils.inject(this);
        act = this;
        // Without a user the screen cannot work, so the app goes back to login; the return stops
        // the rest of the setup from touching null data.
        currentUser = (User) getIntent().getSerializableExtra("current_user");
        if (currentUser == null) {
            App.exitToLogin(this);
            return;
        }
        currentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
        if (currentHolder == null) {
            finish();
            return;
        }
        // K01S devices use their own labels for the code and IMEI rows.
        if ((DeviceType.DEVICE_K01S).equals(currentHolder.getDevicetype())) {
            followCode_textview.setText(getString(R.string.setting_code_k01s));
            imeiCode_textview.setText(getString(R.string.setting_IMEI_k01s));
        }
        // Default avatar drawable, picked before the Glide call: K7 devices get avatar_2_def, a
        // holder with no sex set gets avatar_1_def, and the rest get the boy or girl picture.
        int genderResId= R.drawable.avatar_2_def;
        if (currentHolder != null){
            // A null name is shown as "Baby".
            holderName.setText(currentHolder.getHolderName() == null?"Baby":currentHolder.getHolderName());
            if (currentHolder != null){
                if (App.isBabyK7(currentHolder.getDevicetype())){
                    genderResId= R.drawable.avatar_2_def;
                }else {
                    if (currentHolder.getSex() == null){
                        genderResId= R.drawable.avatar_1_def;
                    }else{
                        if (currentHolder.isBoy()){
                            genderResId= R.drawable.avatar_1_holder_boy;
                        }else{
                            genderResId= R.drawable.avatar_1_holder_girl;
                        }
                    }
                }
            }
        }
        GlideUtil.showImage(this, currentHolder.getFullAvatar(), holderIco, genderResId);
        // Sizes the QR view and the button from the screen width before any QR data arrives.
        setViewDimension(getScreenWidth());

        if (currentHolder.isAdmin()) {
            btnCancel.setText(getResources().getString(R.string.unbound));
        }
        // The bind-code row stays hidden until the server reply shows there is a bind code to
        // display.
        bindCodeLayout.setVisibility(View.GONE);
        // Shows the IMEI from the intent right away; setLayoutState later overwrites it with the
        // IMEI in the server reply.
        tvIMEICode.setText(currentHolder.getImei());
        SWHttpApi.getDeviceQRCodeInfo(this, currentHolder.getHolderId());
        // The progress indicator is dismissed in onApiResult, on both success and failure.
        ProgressHUD.showProgress(act, R.string.getting_infomation);
    }

    /**
     * Encodes the bind code when the reply has one and the IMEI otherwise, into a 220 dp square
     * bitmap, and then updates the text rows.
     */
    private void setQRImage(QRCodeInfo qrCodeInfo) {
        if (mLogBitmap == null) {
            mLogBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        }

        // The old bitmap is recycled only after the ImageView holds the new one, so the view is
        // never left pointing at a recycled bitmap.
        Bitmap tempBitmap = mQRBitmap;
        if (StringUtil.isEmpty(qrCodeInfo.getBindCode())) {
            mQRBitmap = QRCodeUtils.createImage(qrCodeInfo.getImei(), CommonUtils.dip2px(this, 220.0F), CommonUtils.dip2px(this, 220.0F), mLogBitmap);
        } else {
            mQRBitmap = QRCodeUtils.createImage(qrCodeInfo.getBindCode(), CommonUtils.dip2px(this, 220.0F), CommonUtils.dip2px(this, 220.0F), mLogBitmap);
        }
        ivQRCode.setImageBitmap(mQRBitmap);

        if (tempBitmap != null) {
            tempBitmap.recycle();
        }

        setLayoutState(qrCodeInfo);
    }

    /**
     * Fills the IMEI from the server reply and shows the bind-code row with its value only when
     * the bind code is non-empty.
     */
    private void setLayoutState(final QRCodeInfo qrCodeInfo) {

        if (currentHolder == null) {
            return;
        }

        tvIMEICode.setText(qrCodeInfo.getImei());
        if (StringUtil.isEmpty(qrCodeInfo.getBindCode())) {
            bindCodeLayout.setVisibility(View.GONE);
        } else {
            bindCodeLayout.setVisibility(View.VISIBLE);
            tvBindCode.setText(qrCodeInfo.getBindCode());
        }
    }

    /**
     * Width of the default display in pixels.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Makes the QR view a square 80% of the screen width and gives the button the same width. For
     * example, a 1080 px wide screen gives an 864 × 864 px QR view and an 864 px wide button.
     */
    private void setViewDimension(int screenWidth) {
        // set height and width of qrcode view
        ViewGroup.LayoutParams params = ivQRCode.getLayoutParams();
        double width = 0.8 * screenWidth;
        params.width = (int) width;
        params.height = (int) width;
        ivQRCode.setLayoutParams(params);

        params = btnCancel.getLayoutParams();
        params.width = (int) width;
        btnCancel.setLayoutParams(params);
    }

    @OnClick({ R.id.cancel_button })
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.cancel_button:
            showDialog();
            break;
        }
    }

    /**
     * Builds a new dialog on each click. Admins see the unbind title and message; other users see
     * the cancel-follow texts.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_attention, null);
        Button sbggButton = (Button) view.findViewById(R.id.btn_sbgg);
        Button addButton = (Button) view.findViewById(R.id.btn_add);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        if (currentHolder.isAdmin()) {
            titleView.setText(R.string.unbound);
            messageView.setText(R.string.unbund_after);
        } else {
            titleView.setText(R.string.cancel_focused);
            messageView.setText(R.string.unattention_after);
        }
        dialog = new MessageDialog(this, R.style.dw_dialog, view);
        dialog.show();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins unbind the holder stored as current in the database. The request needs a
                // stored holder with a non-zero holder id and a non-empty IMEI; otherwise the user
                // is asked to log in again.
                if (currentHolder.isAdmin()) {
                    HolderBean current = DBAdapter.getCurrentHolder(act);
                    if (current == null || current.getHolderId() == 0 || current.getImei() == null || current.getImei().equals("")) {
                        Toast.makeText(act, R.string.set_again_login, Toast.LENGTH_SHORT).show();
                    } else {
                        ProgressHUD.showProgress(act, R.string.unbound);
                        SWHttpApi.unBoundDevice(act, current.getHolderId(), current.getImei());
                    }
                } else {
                    // Non-admins cancel the follow using the logged-in user's id and the id of the
                    // holder passed in the intent. The stored current holder is only checked for
                    // presence.
                    String userid = App.getUser(act).getId() + "";
                    if (DBAdapter.getCurrentHolder(act) != null) {
                        ProgressHUD.showProgress(HolderQRActivity.this, R.string.canceling);
                        SWHttpApi.cancelFollow(act, userid, currentHolder.getHolderId() + "");
                    } else {
                        ToastUtil.show(act, R.string.set_again_login);
                    }
                }
                // The dialog closes whether or not a request was sent.
                dialog.dismiss();
            }
        });
        // This button only closes the dialog without sending anything.
        sbggButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * On success the progress indicator is dismissed before branching. On failure it shows the
     * server's message when a ReturnBean came back, and a generic failure string otherwise.
     */
    @Override
    public void onApiResult(boolean success, String msg, ApiEnum api, ReturnBean<?> returnBean, Object obj) {
        if (success) {
            ProgressHUD.dismissProgress(this);
            switch (api) {
            // Removes the holder the database marks as current. It then clears the one-to-one and
            // group chat messages for this user and holder pair and the push data for this holder.
            // If no holders remain, all local data is wiped.
            case CANCEL_FOLLOW:
                HolderBean holderBean = DBAdapter.getCurrentHolder(this);
                DBAdapter.delHolder(this, holderBean);
                AmrManager.getManager(this).clearMessage(String.valueOf(currentUser.getId()),
                        String.valueOf(currentHolder.getHolderId()));
                AmrManager.getManager(this).clearGrouoChatMessage(String.valueOf(currentUser.getId()),
                        String.valueOf(currentHolder.getHolderId()));
                DBAdapter.deletePushDataByHolderId(this, currentHolder.getHolderId());
                List<HolderBean> lst = DBAdapter.getHolders(this);
                if (lst.size() == 0) {
                    DBAdapter.delAllData(this);
                }
                Toast.makeText(this, getResources().getString(R.string.cancel_succeed), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, MainTabActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing MainTabActivity, and
                // the extra asks that screen to reload its device list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.brasavel.capsule.REFRESH_DEVICE_LIST", true);
                startActivity(intent);
                finish();
                break;
            // Unlike cancel-follow, this clears all push messages rather than only this holder's,
            // deletes the current holder after clearing chats, and shows no toast.
            case UNBOUND_DEVICE:
                AmrManager.getManager(this).clearMessage(String.valueOf(currentUser.getId()),
                        String.valueOf(currentHolder.getHolderId()));
                AmrManager.getManager(this).clearGrouoChatMessage(String.valueOf(currentUser.getId()),
                        String.valueOf(currentHolder.getHolderId()));
                DBAdapter.clearPushMessage(this);
                holderBean = DBAdapter.getCurrentHolder(this);
                DBAdapter.delHolder(this, holderBean);
                lst = DBAdapter.getHolders(this);
                if (lst.size() == 0) {
                    DBAdapter.delAllData(this);
                }
                intent = new Intent(this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.brasavel.capsule.REFRESH_DEVICE_LIST", true);
                startActivity(intent);
                finish();
                break;
            case GET_QR_CODE_2:
                // Skips drawing when the reply arrives while the activity is already closing.
                if (!isFinishing()) {
                    setQRImage((QRCodeInfo) returnBean.getObject());
                }
                break;
            }
        } else {
            if (returnBean != null) {
                ProgressHUD.dismissProgress(this, false, returnBean.getMessage());
            } else {
                ProgressHUD.dismissProgress(this, false, R.string.request_failure);
            }
        }
    }

    /**
     * Recycles both bitmaps and nulls the fields so their pixel memory is released with the
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (null != mLogBitmap) {
            mLogBitmap.recycle();
            mLogBitmap = null;
        }

        if (null != mQRBitmap) {
            mQRBitmap.recycle();
            mQRBitmap = null;
        }
        super.onDestroy();
    }
}

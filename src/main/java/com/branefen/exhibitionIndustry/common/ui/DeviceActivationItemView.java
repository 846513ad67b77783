/*
 * Provides one device's row on an activation screen. The user enters or scans an SN, a
 * verification code is fetched for it, an install location is picked, and then a repeating
 * location check runs against the server. The bind panel and the verify panel share one container
 * and are swapped by showBindDeviceView and showVerifyDeviceView. Input must pass
 * verifyBindParams, which reserves the SN in the application-wide set. startDeviceVerify then
 * sends a check and starts a one-second TimeThread whose ticks reach MHandler; every 30 ticks
 * another check is sent until success, a stopping failure or stop. setData must be called before
 * any other use, since most methods read mModel.
 */
package com.branefen.exhibitionIndustry.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;
import com.branefen.core_architecture.intf.BaseActivity;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.DateUtil;
import com.branefen.exhibitionIndustry.common.ETools;
import com.branefen.exhibitionIndustry.common.ParamsUtil;
import com.branefen.exhibitionIndustry.modules.activation.model.DeviceBindModel;
import com.branefen.exhibitionIndustry.modules.activation.model.DeviceCodeModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.solbelio.gullinkambi.Tools;

/**
 * A FrameLayout that inflates its own layout and handles the clicks of all its children itself
 * through onClick.
 */
public class DeviceActivationItemView extends FrameLayout implements View.OnClickListener {

    private final String tag = DeviceActivationItemView.class.getSimpleName();

    private TextView mTvDeviceName;
    private RelativeLayout mRlDeviceView;
    private RelativeLayout mRlDeviceBind;
    private RelativeLayout mRlDeviceVerify;
    /**
     * Three inputs by index: 0 holds the SN, 1 the verification code, and 2 the free-text install
     * address, which stays hidden unless the 其他 entry is picked in the location dialog.
     */
    private EditText[] mEdList = null;

    private TextView mTvInstallAddress;

    private DeviceBindModel mModel = null;

    /**
     * Set from outside; while true, no code or check request is sent, and a timer tick becomes a
     * failed check.
     */
    private boolean isNetError = false;

    private TextView mTvVerifyLog;
    /**
     * These flags and the thread reference are volatile because TimeThread reads them on its own
     * thread while the UI thread writes them.
     */
    private volatile boolean isGPSSuccess = false;
    private MHandler mHandler;
    private volatile boolean isStopTime = false;
    private volatile TimeThread mTimeThread = null;
    private ScrollView mScroll;
    /**
     * Seconds since the last check request; -1 makes the handler ignore ticks, and reaching 30
     * triggers the next request.
     */
    private int mGPSTime;

    public DeviceActivationItemView(Context context) {
        super(context);
        initView();

        // The no-argument Handler binds to the looper of the thread running this constructor, so
        // the timer's messages are handled there.
        mHandler = new MHandler(this);
    }

    private void initView() {
        // Inflated without a parent and then added with addView, so this FrameLayout holds the
        // whole row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.device_activation_item_layout, null);

        mEdList = new EditText[3];
        mRlDeviceBind = view.findViewById(R.id.rl_device_bind);
        mRlDeviceVerify = view.findViewById(R.id.rl_device_verify);
        mRlDeviceView = view.findViewById(R.id.rl_device_bind_and_verify);
        mEdList[0] = view.findViewById(R.id.ed_device_sn);
        mEdList[1] = view.findViewById(R.id.ed_device_code);
        mEdList[2] = view.findViewById(R.id.ed_device_address);
        mTvDeviceName = view.findViewById(R.id.tv_device_name);
        mTvInstallAddress = view.findViewById(R.id.tv_dev_install_addr);
        mTvVerifyLog = view.findViewById(R.id.tv_device_verify_log);
        mScroll = view.findViewById(R.id.sv_log);

        TextView tvChangeDevice = view.findViewById(R.id.tv_change_device);
        tvChangeDevice.setText(Html.fromHtml("<u>更换设备</u>"));

        view.findViewById(R.id.ff_change_device).setOnClickListener(this);
        view.findViewById(R.id.ff_device_verify).setOnClickListener(this);
        view.findViewById(R.id.ff_device_verify_log_copy).setOnClickListener(this);
        view.findViewById(R.id.ff_device_verify_stop).setOnClickListener(this);
        view.findViewById(R.id.ff_device_bind_search).setOnClickListener(this);

        mTvInstallAddress.setOnClickListener(this);

        addView(view);

        // The SN watcher is attached only after the fields exist, because it reads mEdList.
        setChildViewListener();
    }

    /**
     * Must be called before the row is used, since clicks, validation and the checks all read
     * mModel.
     */
    public void setData(DeviceBindModel model) {
        this.mModel = model;
        mTvDeviceName.setText(mModel.getDeviceName());
    }

    /**
     * checkDevicePoint may later overwrite this value with the latest primary SN from
     * GLApplication.
     */
    public void setPrimarySn(String primarySn){
        mModel.setPrimarySn(primarySn);
    }

    /**
     * Requests the code directly whatever the SN's length; the watcher also reacts to this setText
     * when the SN has ten characters.
     */
    public void setSn(String sn) {
        Logger.d(tag, "填充SN:" + sn);
        mEdList[0].setText(sn);
        getCodeFromSn(sn);
    }

    private void setChildViewListener() {
        mEdList[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the length is exactly 10, so an eleventh character or a longer
                // pasted string requests no code.
                int length = mEdList[0].getEditableText().length();
                Logger.d(tag, "SN长度为：" + length);
                if (length == 10) {
                    getCodeFromSn(mEdList[0].getEditableText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setNetError(boolean isNetError) {
        this.isNetError = isNetError;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Releases the SN in GLApplication before resetBindViewData blanks mModel, because
            // both calls read the SN from it.
            case R.id.ff_change_device: {
                //更换设备按钮
                Logger.d(tag, "更换设备，移除SN:" + mModel.getSn());
                GLApplication instance = GLApplication.getInstance();

                instance.removeSn(mModel.getSn());
                instance.setDeviceSN(mModel.getDeviceId(), "");
                resetBindViewData();
                break;
            }
            // Hands the QR search to the listener with this row's device id; nothing happens if no
            // listener is set.
            case R.id.ff_device_bind_search: {
                if (listener != null) {
                    listener.onQRSearchClick(mModel.getDeviceId());
                }
                break;
            }
            case R.id.ff_device_verify: {
                //绑定设备按钮点击
                if (verifyBindParams()) {
                    // Shown only after every input check has passed and the SN is reserved; the
                    // first check request follows at once.
                    showVerifyDeviceView();
                    startDeviceVerify();
                }
                break;
            }
            case R.id.ff_device_verify_log_copy: {
                //复制日志
                copyLogToClipboard();
                break;
            }
            // Order matters: the timer stops first, then the SN reservation and log are dropped,
            // then the bind panel returns with its fields still filled.
            case R.id.ff_device_verify_stop: {
                stopDeviceVerify();
                resetVerifyViewData();
                showBindDeviceView();
                break;
            }
            case R.id.tv_dev_install_addr: {
                //显示设备安装位置
                showInstallAddrDialog();
                break;
            }
        }
    }

    private void showBindDeviceView() {
        mRlDeviceView.setVisibility(VISIBLE);
        mRlDeviceBind.setVisibility(VISIBLE);
        mRlDeviceVerify.setVisibility(GONE);
    }

    private void showVerifyDeviceView() {
        mRlDeviceView.setVisibility(VISIBLE);
        mRlDeviceVerify.setVisibility(VISIBLE);
        mRlDeviceBind.setVisibility(GONE);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false: empty
     * SN, empty code, empty address, SN format, SN against the device type, the primary-device
     * rule for GH orders, then uniqueness. Only when all pass is the SN added to the
     * application-wide set and copied with the code and address into mModel.
     */
    private boolean verifyBindParams() {
        //绑定设备之前验证数据

        String sn = mEdList[0].getEditableText().toString().trim();
        String code = mEdList[1].getEditableText().toString().trim();
        // When the text field is hidden, mDeviceInstallAddress keeps the value chosen in the
        // dialog; when it is shown, the typed text replaces it.
        if (mEdList[2].getVisibility() == VISIBLE) {
            mDeviceInstallAddress = mEdList[2].getEditableText().toString().trim();
        }

        String errStr = "";

        if (sn.isEmpty()) {
            errStr = String.format("%s的SN不能为空", mModel.getDeviceName());
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }

        if (code.isEmpty()) {
            errStr = String.format("%s的验证码不能为空", mModel.getDeviceName());
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }

        if (mDeviceInstallAddress.isEmpty()) {
            errStr = String.format("%s的安装位置不能为空", mModel.getDeviceName());
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }

        // An empty result from filterSn counts as a format error, so this check follows the plain
        // empty check to give its own message.
        sn = ETools.filterSn(sn);

        if (sn.isEmpty()) {
            //SN格式不正确，Toast提示
            errStr = String.format("%s的SN格式不正确，只能输入10位纯数字", mModel.getDeviceName());
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }

        if (!ETools.checkSn(sn, mModel.getDeviceName())) {
            //SN与设备类型不一致，Toast提示
            errStr = String.format("所输入的SN与%s类型不一致，请检查", mModel.getDeviceName());
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }

        //汇通的单，判别录入的是否是主设备
        GLApplication instance = GLApplication.getInstance();

        // For GH orders, a device other than the first one needs the first device's SN already set
        // in GLApplication; the first device itself passes.
        if (mModel.getOrderType().equals("GH")) {
            //是汇通的单,需要判断是否有主设备的SN
            String primarySn = instance.getFirstDeviceSN();
            String deviceId = instance.getFirstDeviceID();

            Logger.d(tag, "汇通的单，检查是否填入主设备:" + mModel.getDeviceName() + "设备ID：" + deviceId);

            if (!deviceId.equals(mModel.getDeviceId())) {
                if (primarySn.isEmpty()) {
                    //当前录入的不是主设备
                    ((BaseActivity) getContext()).doToast("母设备为空");
                    Logger.d(tag, "需要传递主设备");
                    return false;
                }
            } else {
                Logger.d(tag, "当前输入的是主设备");
            }
        }
        //判断SN是否已经存在，已经存在，不能继续绑定
        Logger.d(tag, "检查SN唯一性:" + sn);
        // The SN set is shared across rows, so two rows cannot hold the same SN. The SN is added
        // last, so a failed check reserves nothing.
        if (instance.isSnExists(sn)) {
            errStr = String.format("不能输入相同的SN，请检查后重试");
            ((BaseActivity) getContext()).doToast(errStr);
            return false;
        }
        instance.addSn(sn);

        mModel.setCode(code);
        mModel.setSn(sn);
        mModel.setInstallAddress(mDeviceInstallAddress);
        return true;
    }

    /**
     * Optional; each use checks it for null.
     */
    private IDeviceActivationListener listener;

    public void setListener(IDeviceActivationListener listener) {
        this.listener = listener;
    }

    public interface IDeviceActivationListener {
        void onDeviceVerify(String deviceId, String sn);

        void onQRSearchClick(String deviceId);
    }

    /**
     * Returns the bind form to its initial state; it does not release the SN reservation, which
     * the caller does first.
     */
    private void resetBindViewData() {
        mDeviceInstallAddress = "";
        for (EditText view : mEdList) {
            view.getEditableText().clear();
        }
        mEdList[2].setVisibility(GONE);
        mTvInstallAddress.setText("请输入安装位置");
        mTvInstallAddress.setVisibility(VISIBLE);
        mModel.setCode("");
        mModel.setSn("");
        mModel.setInstallAddress("");
    }

    /**
     * Releases the SN taken in verifyBindParams and drops the log; saveToLog rebuilds the buffer
     * on next use.
     */
    private void resetVerifyViewData() {
        GLApplication.getInstance().removeSn(mModel.getSn());
        mLogBuffer = null;
        mTvVerifyLog.setText("");
        System.gc();
    }

    /**
     * 开启设备定位检测
     */
    private void startDeviceVerify() {
        // The listener is told even when the network flag is set; only the timer and request are
        // skipped then. An existing thread is kept rather than a second one started, and -1 keeps
        // ticks quiet until checkDevicePoint sets 0.
        if (listener != null) {
            listener.onDeviceVerify(mModel.getDeviceId(), mModel.getSn());
        }

        if (!isNetError) {
            mLogBuffer = new StringBuffer();

            mGPSTime = -1;
            isGPSSuccess = false;
            isStopTime = false;
            if (mTimeThread == null) {
                mTimeThread = new TimeThread();
                mTimeThread.start();
            } else {
                Logger.e(tag, "计时器已经在运行了");
            }

            // isGPSSuccess was just cleared, so this first check is always sent right away; the
            // timer handles only the repeats.
            if (!isGPSSuccess) {
                Logger.d(tag, "要开启定位检测");
                checkDevicePoint();
            }
        } else {
            Logger.e(tag, "网络错误，不请求网络");
        }
    }

    /**
     * 停止设备定位检测，同时计时器停止
     */
    private void stopDeviceVerify() {
        // Clearing mTimeThread fails the loop's identity test, so the thread exits after its
        // current sleep. While the network is up, mGPSTime of -1 makes the handler ignore the last
        // tick it sends.
        isStopTime = true;
        isGPSSuccess = false;
        mGPSTime = -1;
        mTimeThread = null;
    }

    /**
     * 界面关闭时停止设备定位检测，计时器随之结束
     */
    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window, so the thread stops posting ticks for
        // it.
        super.onDetachedFromWindow();
        stopDeviceVerify();
    }

    /**
     * Holds the chosen or typed install location; empty means none, which verifyBindParams
     * rejects.
     */
    String mDeviceInstallAddress = "";

    /**
     * Each '/'-separated part of the device name gets a GT prefix if missing, and each known model
     * adds its fixed locations. For example, 700/702 becomes GT700 and GT702 and yields both
     * groups. The HashSet removes repeats but keeps no order, so only the final 其他 entry has a
     * fixed place, and an unknown model yields just that entry.
     */
    private void showInstallAddrDialog() {
        //根据获取的产品动态获取所有安装位置，添加到列表中
        Set<String> installAddrList = new HashSet<>(6);
        String[] deviceList = mModel.getDeviceName().split("/");
        for (String deviceName : deviceList) {
            //设备名必须带上GT两个字符
            if (!deviceName.startsWith("GT")) {
                deviceName = String.format("GT%s", deviceName);
            }
            if (deviceName.equals("GT700")
                    || deviceName.equals("GT701")
                    || deviceName.equals("GT700B")
                    || deviceName.equals("GT706")
                    || deviceName.equals("GT700F")) {
                installAddrList.add("主驾驶保险盒");
                installAddrList.add("副驾驶保险盒");
                installAddrList.add("后备箱保险盒");
            }
            if (deviceName.equals("GT702")
                    || deviceName.equals("GT703")
                    || deviceName.equals("GT703B")) {
                installAddrList.add("手套箱");
                installAddrList.add("后备箱盖内部");
                installAddrList.add("副驾驶储物盒内部");
                installAddrList.add("后备箱刹车灯附近");
                installAddrList.add("后排真皮椅座位下部");
                installAddrList.add("副驾驶仪表台底部侧面");
                installAddrList.add("主驾驶侧一仪表台外侧饰板内部");
            }
        }

        ArrayList<String> list = new ArrayList<>();
        for (String s : installAddrList) {
            list.add(s);
        }
        list.add("其他");

        new ListviewDialog(getContext(), list, dialogListener).show();
    }

    /**
     * Choosing 其他 clears the stored location so verifyBindParams reads the text field instead; any
     * other entry is shown in the label and stored directly.
     */
    ListviewDialog.ILvDialogListener dialogListener = new ListviewDialog.ILvDialogListener() {
        @Override
        public void onItemClick(int position, String string) {
            if (string.equals("其他")) {
                //需要隐藏掉文本框，显示EditText
                mTvInstallAddress.setVisibility(GONE);
                mEdList[2].setVisibility(VISIBLE);
                mDeviceInstallAddress = "";
            } else {
                mEdList[2].setVisibility(GONE);
                mTvInstallAddress.setVisibility(VISIBLE);
                mTvInstallAddress.setText(string);
                mDeviceInstallAddress = string;
            }
        }
    };

    /**
     * Verify log text; set to null on reset and recreated lazily by saveToLog.
     */
    StringBuffer mLogBuffer;

    /**
     * Each call appends one line. Without a timestamp the line starts with a space, because the
     * format always puts one after the time. It then scrolls toward the bottom so the newest line
     * stays visible.
     */
    private void saveToLog(boolean hasTime, String content) {

        String time = "";
        if (hasTime) {
            time = DateUtil.formatTimeHours(System.currentTimeMillis());
        }
        if (mLogBuffer == null) {
            mLogBuffer = new StringBuffer();
        }
        String verifyLog = String.format("%s %s", time, content);

        mLogBuffer.append(verifyLog).append("\n");

        mTvVerifyLog.setText(mLogBuffer.toString());

        mScroll.scrollTo(mTvVerifyLog.getWidth(), mTvVerifyLog.getHeight());
    }

    /**
     * 复制日志到剪贴板
     */
    private void copyLogToClipboard() {
        // A null buffer after a reset copies as an empty log.
        String log = mLogBuffer == null ? "" : mLogBuffer.toString();

        String info = String.format("工单号:%s\nSN:%s\n日志:\n%s", mModel.getWorkerNo(),mModel.getSn(), log);

        Tools.getInstance().copyToClipboard(getContext(), info);

        ((BaseActivity) getContext()).doToast("日志已复制到剪贴板");
    }


    /**
     * Posts message 0 to mHandler about once a second. The loop ends on success, on stop, or when
     * another thread has replaced it in mTimeThread.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isGPSSuccess && !isStopTime && mTimeThread == this) {
                try {
                    // An interrupt only cuts this sleep short; the loop condition still decides
                    // whether to go on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
            Logger.d(tag, "bye~");
        }
    }

    /**
     * Static, with a weak reference, so queued ticks do not keep the view alive after it is gone.
     */
    static class MHandler extends Handler {

        private final String tag = DeviceActivationItemView.class.getSimpleName() + " - " + MHandler.class.getSimpleName();

        private final WeakReference<DeviceActivationItemView> reference;

        public MHandler(DeviceActivationItemView mView) {
            reference = new WeakReference<>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceActivationItemView view = reference.get();
            if (view != null) {
                // Counting runs only while a check is pending; -1 means stopped or succeeded.
                // Example: checkDevicePoint sets 0, ticks raise it 1, 2 and on up to 30, and at 30
                // checkDevicePoint resets it to 0 and sends again, so checks repeat about every 30
                // seconds.
                if (msg.what == 0) {
                    // A network error ends the verification on the first tick through
                    // setCheckGPSFailed, which stops the timer.
                    if (view.isNetError) {
                        view.setCheckGPSFailed("网络连接失败");
                    } else {
                        if (view.mGPSTime == -1) {
                            return;
                        } else if (!view.isGPSSuccess) {
                            view.mGPSTime++;
                            if (view.mGPSTime == 30) {
                                view.checkDevicePoint();
                            }
                        }
                    }
                }
            } else {
                Logger.e(tag, "view为空！");
            }
        }
    }


    /**
     * Exposes the model, which holds the SN, code and address only after a successful
     * verifyBindParams.
     */
    public DeviceBindModel getBindMode() {
        return mModel;
    }

    /**
     * 请求网络，根据SN获取验证码
     */
    private void getCodeFromSn(final String sn) {
        // The response goes to callback_get_code; with the network flag set nothing is sent, and
        // the code must be typed.
        if (!isNetError) {
            Logger.d(tag, "获取验证码：" + sn);
            Map<String, String> params = ParamsUtil.getDeviceCode(sn);
            ((BaseActivity) getContext()).httpPost(params, DeviceCodeModel.class, callback_get_code);
        } else {
            Logger.e(tag, "无网络连接，不请求网络");
        }
    }

    /**
     * On code 0 it fills the code field and puts the cursor after the code; any other code or a
     * failed request only shows a toast asking for manual entry.
     */
    RequestResultCallBack callback_get_code = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            DeviceCodeModel model = (DeviceCodeModel) result;
            if (model.getCode() == 0) {
                String code = model.getCheckCode();
                Logger.d(tag, "自动获取到的验证码为：" + code);
                mEdList[1].setText(code);
                mEdList[1].setFocusable(true);
                mEdList[1].requestFocus();
                mEdList[1].setSelection(code.length());
                ((BaseActivity) getContext()).doToast("已自动获取到验证码");
            } else {
                Logger.e(tag, "自动获取验证码失败:" + model.getMessage());
                ((BaseActivity) getContext()).doToast("自动获取验证码失败,请手动输入验证码");
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            ((BaseActivity) getContext()).doToast("自动获取验证码失败,请手动输入验证码");
        }
    };

    /**
     * 请求定位点检测
     */
    private void checkDevicePoint() {
        // Resetting to 0 both starts the next 30-tick wait and marks a check as pending for
        // MHandler. The request is given 30 seconds, the same as the retry interval.
        mGPSTime = 0;
        Logger.d(tag, "检查定位点");
        Map<String, String> params = null;
        // For GH orders, a non-primary device copies the latest primary SN from GLApplication into
        // mModel on every check, so a primary SN bound after the first attempt is still sent. The
        // primary device sends whatever mModel already holds.
        if (mModel.getOrderType().equals("GH")) {
            Logger.d(tag, "汇通的单");
            GLApplication instance = GLApplication.getInstance();
            String primarySn = instance.getFirstDeviceSN();//每次检测的时候去获取最新的值
            Logger.d(tag, "primarySn:" + primarySn);
            if (mModel.getDeviceId().equals(instance.getFirstDeviceID())) {
                Logger.d(tag, "当前是主设备，不传递SN");
            } else {
                Logger.d(tag, "当前不是主设备，传递SN");
                mModel.setPrimarySn(primarySn);
            }
            params = ParamsUtil.getSingleDeviceCheckForHT(mModel.getSn(), mModel.getCode(), mModel.getDeviceName(), mModel.getWorkerId(), mModel.getPrimarySn());
        } else {
            Logger.d(tag, "不是汇通的单");
            params = ParamsUtil.getSingleDeviceCheck(mModel.getSn(), mModel.getCode(), mModel.getDeviceName(), mModel.getWorkerId());
        }

        ((BaseActivity) getContext()).httpPost(params, BaseEntity.class, callback_check_device_point, 30 * 1000);
    }

    /**
     * Codes 9023-9026, 9036 and 9039, and failed requests, are logged and left to the timer to
     * retry. Code 9038 stops only for a GH order where GT700, GT700B or GT701 exists and this
     * device name contains GT702 or GT703; otherwise it is retried with no log line. Any other
     * nonzero code ends the verification.
     */
    RequestResultCallBack callback_check_device_point = new RequestResultCallBack() {
        @Override
        public void onSuccess(BaseEntity result, String json) {
            if (result.getCode() == 0) {
                setCheckGPSSuccess("检测通过");
            } else {
                //对于一些特殊的错误，记录日志后继续等待下次检测
                if (result.getCode() >= 9023 && result.getCode() <= 9026) {
                    saveToLog(true, result.getMessage());
                    saveToLog(false, " 30秒后再次自动检测。");
                } else if (result.getCode() == 9039) {
                    saveToLog(true, result.getMessage());
                    saveToLog(false, " 30秒后再次自动检测。");
                } else if (result.getCode() == 9036) {
                    saveToLog(true, result.getMessage());
                    saveToLog(false, " 30秒后再次自动检测。");
                } else if (result.getCode() == 9038) {
                    if (mModel.getOrderType().equals("GH")) {
                        GLApplication instance = GLApplication.getInstance();
                        boolean isOK = instance.isExistsDevice("GT700")
                                || instance.isExistsDevice("GT700B")
                                || instance.isExistsDevice("GT701");

                        if (isOK) {//如果存在母设备
                            //1、GT702/GT703/GT703B是子设备
                            //2、不用再轮训
                            if (mModel.getDeviceName().contains("GT702")
                                    || mModel.getDeviceName().contains("GT703")
                                    || mModel.getDeviceName().contains("GT703B")) {
                                Logger.d(tag, "汇通的单并且当前是子设备，不再进行30秒一次的校验");
                                setCheckGPSFailed(result.getMessage());
                            }

                        } else {
                            Logger.d(tag, "不存在母设备");
                        }
                    }
                } else {
                    //其他错误，直接抛出提示
                    setCheckGPSFailed(result.getMessage());
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            saveToLog(true, msg);
            saveToLog(false, " 30秒后再次自动检测。");
        }
    };

    /**
     * Logs the reason and stops the timer; the verify panel stays shown until stop is pressed.
     */
    public void setCheckGPSFailed(String msg) {
        Logger.d(tag, "调用setCheckGPSFailed");
        saveToLog(true, msg);
        stopDeviceVerify();
    }

    /**
     * mGPSTime -1 and isGPSSuccess true both end the checks: the handler ignores ticks and
     * TimeThread leaves its loop.
     */
    public void setCheckGPSSuccess(String msg) {
        mGPSTime = -1;
        Logger.d(tag, "调用setCheckGPSSuccess");
        isGPSSuccess = true;
        saveToLog(true, msg);
    }

    /**
     * True only after a code-0 check, until the next start or stop clears it.
     */
    public boolean getIsVerifySuccess() {
        return isGPSSuccess;
    }
}

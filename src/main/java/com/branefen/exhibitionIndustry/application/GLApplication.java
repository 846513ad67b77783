/*
 * Application subclass that, at creation, decides the shared log switch from the device's
 * ANDROID_ID, records itself as the singleton, creates its SN collections and builds the Config
 * helper. It then serves as an in-memory registry for the running process: a set of SNs for
 * duplicate checks, a list of device names to install, and a map from device ID to SN whose entry
 * with the smallest key is read back. It also prepares the image directories and builds a
 * device-info JSON string. The SN set and map exist only after onCreate, so their methods rely on
 * it having run.
 */
package com.branefen.exhibitionIndustry.application;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.common.Config;
import com.branefen.exhibitionIndustry.common.DeviceUtil;
import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.solbelio.gullinkambi.File.FileTools;
import me.solbelio.gullinkambi.Log.Gugugu;

import org.json.JSONObject;

public class GLApplication extends Application {

    public static Map<String, Long> map;
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static GLApplication instance;
    private final String tag = GLApplication.class.getSimpleName();
    /**
     * Directories that checkEnvironment creates and marks with a .nomedia file, in this order.
     */
    private final String[] EnvironmentPath = {
            AppConstants.SDCARD_TEMP_IMG_PATH,    //临时图片文件夹
            AppConstants.SDCARD_IMG_CACHE_PATH,   //图片缓存文件夹
    };
    public Config mConfigHelper = null;
    // SN 集合
    private Set<String> mSnSet = null;
    /**
     * Device ID to SN. addDeviceSN registers an ID with an empty SN, and setDeviceSN only updates
     * IDs registered that way.
     */
    private HashMap<String, String> mSnMap = null;
    /**
     * Matched by substring in isExistsDevice, not by equality.
     */
    private ArrayList<String> mNeedInstallDeviceList = new ArrayList<>();      // 需要安装的设备集合

    public static GLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //判断当前的环境，如果是开发环境而且日志全部关闭，则强制打开日志开关，方便查找问题
        setDebugStatus();
        instance = this;
        // Created here rather than at declaration, so calls made before onCreate would hit null.
        mSnSet = new HashSet<String>();
        mSnMap = new HashMap<String, String>();
        //初始化配置文件
        mConfigHelper = new Config(this, "YOUR_CONFIG_KEY");
        mConfigHelper.convertToNewConfig(this);
    }

    /**
     * 检查当前DeivceID和日志开关是否打开
     */
    private void setDebugStatus() {
        // Compared against AppConstants.DEV_ANDROID_ID to recognise developer devices.
        String DevID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Gugugu.d(tag, "DeviceID:" + DevID);
        // Can only switch logging on: when LOG is already true the ID check is skipped, and
        // nothing here sets it to false.
        if (!Logger.LOG) {
            for (String id : AppConstants.DEV_ANDROID_ID) {
                if (id.equals(DevID)) {
                    Log.d(tag, "开发者设备，强制打开日志输出");
                    Logger.LOG = true;
                    break;
                }
            }
        }
        // Gugugu receives the same final switch value as Logger.
        Gugugu.setLog(Logger.LOG);
        if (Logger.LOG) {
            Logger.d(tag, "日志开关已打开");
        }
    }

    /**
     * 建立必要文件路径
     */
    public void checkEnvironment() {
        // Missing directories are created with their parents. The mkdirs result is not checked,
        // and the .nomedia step runs for each path either way.
        for (String path : EnvironmentPath) {
            Logger.d(tag, "检查环境:" + path);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            makreNoMedia(path);
        }
    }

    /**
     * 往指定文件夹中插入 .nomedia 文件
     */
    private void makreNoMedia(String path) {
        FileTools tools = FileTools.getInstance();
        // The boolean result is only logged and does not stop the loop in checkEnvironment.
        if (tools.makeNomediaFile(path)) {
            Logger.d(tag, "创建.nomedia文件成功");
        } else {
            Logger.e(tag, "创建.nomedia文件失败");
        }
    }

    /**
     * 清理临时的缓存文件
     */
    private void clearFolderCache() {
        // Clears both cache directories, whereas clearTempImgCache clears only the temp image one.
        FileTools tools = FileTools.getInstance();
        //删除tempImg文件夹
        tools.clearFolder(AppConstants.SDCARD_TEMP_IMG_PATH);
        //删除图片缓存文件夹
        tools.clearFolder(AppConstants.SDCARD_IMG_CACHE_PATH);
    }

    /**
     * 清理缓存图片的文件夹
     */
    private void clearTempImgCache() {
        FileTools tools = FileTools.getInstance();
        //删除tempImg文件夹
        tools.clearFolder(AppConstants.SDCARD_TEMP_IMG_PATH);
    }

    /**
     * Builds JSON with "mac" and "device_id". The ID falls back from DeviceUtil's ID to the Wi-Fi
     * MAC, then to ANDROID_ID, each used only when the previous one is empty. For example, if
     * DeviceUtil returns "" and the MAC is non-empty, device_id equals the MAC.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = DeviceUtil.getDeviceId(context);
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null Wi-Fi service or connection info throws here, and the catch turns that into a
            // null result.
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure
                        .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * 清空SN集合
     */
    public void clearSnSet() {
        mSnSet.clear();
    }

    /**
     * 添加一个SN以便做重复检测
     */
    public boolean addSn(String sn) {
        Logger.d(tag, "添加SN为:" + sn);
        // Follows Set.add: the first addSn("A") returns true and a repeated call returns false,
        // which is what the duplicate check relies on.
        return mSnSet.add(sn);
    }

    /**
     * 查询该sn是否已经加入到Set中
     *
     * @return true: 已存在   false:不存在
     */
    public boolean isSnExists(String sn) {
        boolean reuslt = mSnSet.contains(sn);
        return reuslt;
    }

    /**
     * 移除一个sn
     */
    public void removeSn(String sn) {
        mSnSet.remove(sn);
    }

    /**
     * 将需要安装设备的高级名称添加到集合中
     *
     * @param deviceName 设备的高级名称
     */
    public void addDeviceName(String deviceName) {
        mNeedInstallDeviceList.add(deviceName);
    }

    /**
     * 判断是否包含指定的设备
     */
    public boolean isExistsDevice(String deviceName) {
        Logger.d(tag, "mNeedInstallDeviceList长度为:" + mNeedInstallDeviceList.size());
        for (String devName : mNeedInstallDeviceList) {
            Logger.d(tag, "检查:" + devName);
            // The stored name must contain the query: a stored "GPS-100A" matches the query
            // "GPS-100", but a stored "GPS-100" does not match "GPS-100A".
            if (devName.contains(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空设备名称的集合
     */
    public void clearDeviceName() {
        Logger.d(tag, "调用clearDeviceName");
        mNeedInstallDeviceList.clear();
    }

    /**
     * 添加设置ID和对应SN码
     */
    public void addDeviceSN(String deviceID) {
        Logger.d(tag, "addDeviceSN 添加设备ID :" + deviceID);
        // Re-adding an existing ID resets its SN to "".
        mSnMap.put(deviceID, "");
    }

    /**
     * 设置对应的设备的SN
     */
    public void setDeviceSN(String deviceID, String DeviceSN) {
        // Unregistered IDs are only logged and are never added, so addDeviceSN must come first.
        if (mSnMap.containsKey(deviceID)) {
            mSnMap.put(deviceID, DeviceSN);
        } else {
            Logger.e(tag, "addDeviceSN没有找到对应的viewId:" + deviceID);
        }
    }

    /**
     * 情况SN对应的缓存集合
     */
    public void clearDeviceSN() {
        mSnMap.clear();
    }

    /**
     * 获取TreeMap中的第一个SN
     */
    public String getFirstDeviceSN() {
        // Sorting uses the natural String order of device IDs, so with IDs "b2" and "a1" the SN of
        // "a1" is returned. The result is "" when the map is empty and also when that ID has no SN
        // set yet.
        Map<String, String> deviceSNMap = sortSNMap(mSnMap);
        for (Map.Entry<String, String> entry : deviceSNMap.entrySet()) {
            String sn = entry.getValue();
            String device_id = entry.getKey();
            Logger.d(tag, "DeviceID:" + device_id + " --- SN:" + sn);
            return sn;
        }
        return "";
    }

    /**
     * 获取TreeMap中第一个设备id
     */
    public String getFirstDeviceID() {
        // Uses the same ordering as getFirstDeviceSN, so both methods describe the same entry
        // while the map is unchanged.
        Map<String, String> deviceSNMap = sortSNMap(mSnMap);
        for (Map.Entry<String, String> entry : deviceSNMap.entrySet()) {
            String sn = entry.getValue();
            String device_id = entry.getKey();
            Logger.d(tag, "DeviceID:" + device_id + " --- SN:" + sn);
            return device_id;
        }
        return "";
    }

    /**
     * 排序设备的sn码
     *  key : DeviceID  ；  Value: SN
     */
    private Map<String, String> sortSNMap(Map<String, String> deviceSNMap) {
        //先将map的key转成treeMap
        Map<String, String> tempMap = new TreeMap<String, String>(deviceSNMap);
        // The copy leaves mSnMap itself unordered. Device IDs must be non-null, because natural
        // ordering cannot compare a null key.
        return tempMap;
    }

}

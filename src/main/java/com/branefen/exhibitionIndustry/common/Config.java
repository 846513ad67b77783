/*
 * Persists the app's small settings (the logged-in account as Gson JSON, the remember-password and
 * first-launch flags, a version code and per-work upload-image info) as strings through the
 * inherited save and get. It also keeps per-area upload status objects as Java-serialized files
 * under the temp image directory. Booleans and numbers go in as strings and are parsed back, and
 * an empty value stands for each getter's default. convertToNewConfig copies values from separate
 * preference files, one named after each key, into this store. It then writes a migration marker
 * so later calls skip the copy.
 */
package com.branefen.exhibitionIndustry.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.constants.AppConstants;
import com.branefen.exhibitionIndustry.modules.account.model.AccountModel;
import com.branefen.exhibitionIndustry.modules.activation.model.LocalUploadImgInfoModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Log.Gugugu;
import me.solbelio.gullinkambi.Persistence.SharedPreferencesTools;

/**
 *     desc   : SharedPreferences的封装,持久化某些基本
 */
public class Config extends SharedPreferencesTools {
    /**
     * Preference file name handed to the parent constructor; every instance is built on this same
     * name, and the constructor's key argument is passed along with it unchanged.
     */
    private static String XML_NAME = Config.class.getSimpleName();
    private final String tag = Config.class.getSimpleName();

    /**
     * Holds the Gson JSON of AccountModel written by saveUserInfo and parsed back by getUserInfo.
     */
    private final String XML_USER_INFO = "user_info";
    private final String XML_REMEMBER_PWD = "remember_pwd";//保存是否自动输入密码
    private final String XML_IS_FIRST = "is_first";//是否是第一次登录
    private final String XML_VERSION_CODE = "version_code";//本地保存的版本版本号
    /**
     * 保存需要上传的图片的一些信息
     */
    private final String XML_UPLOAD_IMG_INFO = "upload_image_info";
    /**
     * 如果该Key值代表的版本变了,则对老的SharedPreferences中的数据进行迁移
     */
    private final String XML_MIGRATE_KEY = "migrate_status";
    /**
     * Value written under the migration key once convertToNewConfig finishes; while the stored
     * value equals it, migration is skipped, so changing this string makes the next call migrate
     * again.
     */
    private final String XML_MIGRATE_VERSION = "1";
    /**
     * Names of the separate preference files read during migration; each file is opened under the
     * same name as its key, and its value is copied into this store under that key.
     */
    private String[] oldKey = new String[]{
            "user_info",
            "remember_pwd",
            "is_first",
            "version_code",
    };

    public Config(Context context, String key) {
        super(context, XML_NAME, key);
    }

    public void saveUserInfo(AccountModel userInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(userInfo);
        Gugugu.d(tag, "保存用户信息:" + json);
        save(XML_USER_INFO, json);
    }

    public AccountModel getUserInfo() {
        // Nothing stored, or an empty string, yields null rather than an empty AccountModel, so
        // callers must check for null.
        String json = get(XML_USER_INFO);
        Gugugu.d(tag, "获取到的登录信息为:" + json);
        if (FormatValidationTools.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, AccountModel.class);
    }

    /**
     * 应用中保存的登录用户信息
     */
    public static AccountModel getUserInfo(Context context) {
        // Reads through the Config held by the application object, which requires the context's
        // application to be a GLApplication; any other application class makes this cast throw
        // ClassCastException.
        return ((GLApplication) context.getApplicationContext()).mConfigHelper.getUserInfo();
    }

    public void saveRemberPwd(boolean flag) {
        // Stored as the strings "true" or "false" because the store holds only strings;
        // getRemberPwd compares against "true" to read it back.
        if (flag) {
            save(XML_REMEMBER_PWD, "true");
        } else {
            save(XML_REMEMBER_PWD, "false");
        }
    }

    public boolean getRemberPwd() {
        String remeberPwd = get(XML_REMEMBER_PWD);
        Logger.d(tag, "XML_REMEMBER_PWD?" + remeberPwd);
        // An empty value counts as true, so remembering the password is on until false is saved;
        // any stored text other than "true" reads as false.
        return remeberPwd.isEmpty() || remeberPwd.equals("true");
    }

    public void saveFirst(boolean flag) {
        if (flag) {
            save(XML_IS_FIRST, "true");
        } else {
            save(XML_IS_FIRST, "false");
        }
    }

    public boolean getFirst() {
        String isFirst = get(XML_IS_FIRST);
        // As with the password flag, empty means first launch: the result stays true until
        // saveFirst(false) has been stored.
        return isFirst.isEmpty() || isFirst.equals("true");
    }

    public void saveVersionCode(int code) {
        save(XML_VERSION_CODE, String.valueOf(code));
    }

    public int getVersionCode() {
        String Code = get(XML_VERSION_CODE);
        // Empty falls back to 1, the same default migration uses for a missing version_code; a
        // non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        if (Code.isEmpty()) {
            return 1;
        }
        return Integer.valueOf(Code);
    }

    /**
     * 保存添加企业图片时保存的Model
     *
     * @param workId                 作品Id
     * @param stringLocalImgInfoList 存放在本地Model的json字段
     */
    public void saveUploadImgInfo(String workId, String stringLocalImgInfoList) {
        // One entry per work: workId 42 gives the key upload_image_info_42, and getUploadImgInfo
        // builds the identical key to read it back.
        String key = String.format("%s_%s", XML_UPLOAD_IMG_INFO, workId);
        Logger.d(tag, "Key = " + key);
        save(key, stringLocalImgInfoList);
    }

    /**
     * 获取上传图片的Model
     *
     * @param workId 作品Id
     * @return 没有保存过时返回null
     */
    public LocalUploadImgInfoModel getUploadImgInfo(String workId) {
        String key = String.format("%s_%s", XML_UPLOAD_IMG_INFO, workId);
        Logger.d(tag, "Key = " + key);
        String stringLocalImgInfoList = get(key);
        // Empty means nothing was saved for this work; otherwise the whole string is parsed as one
        // LocalUploadImgInfoModel JSON object.
        if (stringLocalImgInfoList.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(stringLocalImgInfoList, LocalUploadImgInfoModel.class);
    }

    /**
     * 保存上传Model,model为null时删除对应文件
     *
     * @param workId 作品名
     * @param index  区域
     * @param model  图片上传详细信息Model
     * @return model为null时返回删除结果,否则返回是否保存成功
     */
    public boolean saveUploadImgName(String workId, int index, LocalUploadImgInfoModel.UploadImgStatusModel model) {
        // Each area of a work gets its own file: workId 42 and index 3 give SDCARD_TEMP_IMG_PATH
        // followed by 42/3.out, and Locale.CHINA formats the index with plain ASCII digits.
        String path = String.format("%s%s/", AppConstants.SDCARD_TEMP_IMG_PATH, workId);
        String fileName = String.format(Locale.CHINA, "%s%d.out", path, index);
        Logger.d(tag, "保存图片Model:" + fileName);
        File ef = new File(fileName);
        // A null model means delete; the result comes from File.delete, which is false when the
        // file was not there.
        if (model == null) {
            Logger.d(tag, "删除对象：" + fileName);
            return ef.delete();
        }
        OutputStream fOut = null;
        ObjectOutputStream oOut = null;
        try {
            // The workId directory is not created here, so it must already exist, otherwise
            // opening the stream throws and false is returned; writeObject also needs the model to
            // be Serializable and fails with an IOException otherwise.
            fOut = new FileOutputStream(ef);
            oOut = new ObjectOutputStream(fOut);
            oOut.writeObject(model);
            oOut.close();
            fOut.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oOut != null) {
                try {
                    oOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取上传Model
     *
     * @param workId 作品名
     * @param index  区域
     * @return model  图片上传详细信息Model
     */
    public LocalUploadImgInfoModel.UploadImgStatusModel getUploadImgName(String workId, int index) {
        // The path is built exactly as in saveUploadImgName, so both methods address the same file
        // for a given workId and index.
        String path = String.format("%s%s/", AppConstants.SDCARD_TEMP_IMG_PATH, workId);
        String fileName = String.format(Locale.CHINA, "%s%d.out", path, index);
        Logger.d(tag, "获取图片Model:" + fileName);
        File ef = new File(fileName);
        // A missing file is the normal never-saved case and returns null without printing an
        // error.
        if (!ef.exists()) {
            return null;
        }
        LocalUploadImgInfoModel.UploadImgStatusModel model = null;
        FileInputStream fIn = null;
        ObjectInputStream oIn = null;
        try {
            fIn = new FileInputStream(ef);
            oIn = new ObjectInputStream(fIn);
            model = (LocalUploadImgInfoModel.UploadImgStatusModel) oIn.readObject();
            oIn.close();
            fIn.close();
            return model;
        } catch (Exception e) {
            // Any failure, such as serialized data that no longer matches the class or a failed
            // cast, is only printed; model stays null unless reading and casting already
            // succeeded, so callers usually get null here.
            e.printStackTrace();
            return model;
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oIn != null) {
                try {
                    oIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 需要转移老版本的SharedPreference
     */
    public void convertToNewConfig(Context context) {
        String migrateValue = get(XML_MIGRATE_KEY);
        // Only the exact string "1" marks a finished migration; an empty value or any other value
        // goes on to copy the old data.
        if (!migrateValue.equals(XML_MIGRATE_VERSION)) {
            Logger.d(tag, "需要迁移：" + migrateValue);
        } else {
            Logger.d(tag, "不需要迁移SharedPreference");
            return;
        }
        if (migrateValue.equals(XML_MIGRATE_VERSION) || migrateValue.isEmpty()) {
            for (String key : oldKey) {
                // Each old value sits in its own preference file named after its key, so the file
                // name and the entry name are the same string.
                SharedPreferences preferences = context.getSharedPreferences(key,
                        Context.MODE_PRIVATE);
                String value = "";
                if (key.equals("is_autologin")) {
                    value = String.valueOf(preferences.getBoolean(key, true));
                } else if (key.equals("user_info")) {
                    value = preferences.getString(key, "");
                } else if (key.equals("remember_pwd")) {
                    // Booleans default to true and version_code to 1 when absent, matching the
                    // defaults getRemberPwd, getFirst and getVersionCode give an empty value, so
                    // migrating an empty file changes nothing the getters report.
                    value = String.valueOf(preferences.getBoolean(key, true));
                } else if (key.equals("is_first")) {
                    value = String.valueOf(preferences.getBoolean(key, true));
                } else if (key.equals("version_code")) {
                    value = String.valueOf(preferences.getInt(key, 1));
                }
                Logger.d("debug", "key = " + key + " -- value = " + value);
                // The value is stored under the same key before the old file is cleared, so the
                // data is written to the new store before its only other copy is removed; apply
                // commits the clear asynchronously.
                save(key, value);
                preferences.edit().clear().apply();
                Logger.d(tag, "清空旧版本的SharedPreferences:" + key);
            }
        }
        // The marker is written only after the loop, and from then on calls return at the early
        // check above.
        save(XML_MIGRATE_KEY, XML_MIGRATE_VERSION);
        Logger.d(tag, "迁移完毕～");
    }
}

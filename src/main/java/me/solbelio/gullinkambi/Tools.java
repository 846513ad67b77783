package me.solbelio.gullinkambi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.solbelio.gullinkambi.DataValidation.FormatValidationTools;
import me.solbelio.gullinkambi.Log.Gugugu;

/**
 * Lazily created singleton. The constructor is protected, so subclasses can be made.
 */
public class Tools {
    private static Tools instance;

    protected Tools() {

    }

    private final String tag = Tools.class.getSimpleName();

    public static Tools getInstance() {
        if (instance == null) {
            instance = new Tools();
        }

        return instance;
    }

    private Random random = new Random();

    public String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns one "name|number" entry per contact that has a phone number. Only the first number
     * of each contact is used, and contacts without one are skipped.
     */
    public ArrayList<String> getAllContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String name;
        String number;
        ArrayList<String> fianlResult = new ArrayList<>();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    int hasPhone = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                    // HAS_PHONE_NUMBER is read as a string and parsed: "0" means no number.
                    if (hasPhone > 0) {
                        Cursor phones = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = ?", new String[]{contactId},
                                null);
                        if (phones != null) {
                            // 只取每个联系人的第一个号码
                            if (phones.moveToNext()) {
                                number = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                name = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                // For example, "123 456-789" becomes "123456789".
                                number = number.replace(" ", "").replace("-", "");
                                String contactInfo = String.format("%s|%s", name, number);

                                fianlResult.add(contactInfo);
                            }
                            phones.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return fianlResult;
    }

    /**
     * 格式化版本号
     *
     * @param appVersionName 版本字符串
     */
    public int formatVersionToGLCode(String appVersionName) {
        // Dots and dashes both split the version string. "1.2.3" gives [1, 2, 3, 0], then
        // "1"+"2"+"03"+"00" = 120300. Parts after the fourth are ignored. A non-numeric part
        // throws NumberFormatException, and empty input returns 0.
        if (!TextUtils.isEmpty(appVersionName)) {
            String resultVersionName = appVersionName.replace(".", "-");
            String[] nums = resultVersionName.split("-");
            List<Integer> intNums = new ArrayList<>();
            for (int i = 0; i < nums.length; i++) {
                intNums.add(Integer.valueOf(nums[i]));
            }

            // Pads to four parts so that get(3) always exists.
            for (int i = intNums.size(); i < 4; i++) {
                intNums.add(0);
            }

            String formatString = String.format("%1$d%2$d%3$02d%4$02d", intNums.get(0), intNums.get(1), intNums.get(2), intNums.get(3));
            System.out.println(formatString);
            return Integer.valueOf(formatString);
        }

        return 0;
    }

    public void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void copyToClipboard(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("copy success", content));
    }

    public void installApk(Context context, File file, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            Gugugu.d(tag, "Android N以上的版本");
            // Lets the installer read the content URI that FileProvider hands out.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app.
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // context must be an Activity, because the result is requested with
        // startActivityForResult.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 取得指定范围的随机数
     *
     * @param min 最小数
     * @param max 最大数
     * @return 取到的随机数
     */
    public int randInt(int min, int max) {
        // 获得随机数
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 利用系统提供的方法得到html格式
     *
     * @param source 模板类型
     * @return 格式化好的html
     */
    public Spanned getHtmlFormat(String source) {
        if (FormatValidationTools.isEmpty(source)) {
            return null;
        }

        return Html.fromHtml(source);
    }

    /**
     * 从一段内容中获取所有中国的手机号码
     *
     * @param sourceString 原内容
     * @return 手机号码序列
     */
    public ArrayList<String> getChinaPhone(String sourceString) {
        if (FormatValidationTools.isEmpty(sourceString)) {
            return null;
        }

        FormatValidationTools formatValidationTools = new FormatValidationTools();
        // Matches any run of 11 digits. find continues after each match, so a 22-digit run yields
        // two candidates.
        String patternString = "\\d{11}";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(sourceString);
        ArrayList<String> re = new ArrayList<>();
        while (matcher.find()) {
            String group = matcher.group();
            if (formatValidationTools.isChinaTelephoneNum(group)) {
                re.add(matcher.group());
            } else {
                Gugugu.d(tag, "不是中国的手机号码:" + group);
            }
        }

        return re;
    }

    /**
     * 得到url中文件的名称
     *
     * @param url 文件的地址
     * @return 文件的名称
     */
    public String getNameFromUrl(String url) {
        if (FormatValidationTools.isEmpty(url)) {
            return "";
        }

        // For example, "a/b/c.apk" gives "c.apk". Trailing empty parts are dropped by split, so
        // "a/b/" gives "b". A string of only slashes splits to an empty array and returns null.
        String[] split = url.split("/");
        if (split.length >= 1) {
            return split[split.length - 1];
        }

        return null;
    }
}

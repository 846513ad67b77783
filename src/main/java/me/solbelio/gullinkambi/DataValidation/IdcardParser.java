package me.solbelio.gullinkambi.DataValidation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses a 15- or 18-character ID number. Checks run in order and stop at the first failure,
 * leaving that failure's message in error. Fields after the failing step stay null.
 */
public class IdcardParser {

    private static final int[] weights = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
    private static final char[] checkCodes = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
    private String error;
    private String idcard18; // 18位的身份证号码
    private String province; // 省份
    private String city; // 城市
    private String district; // 区县
    private Date birthday; // 出生日期
    private String policeStation; // 派出所
    private String gender; // 性别

    public IdcardParser(String idcard) {
        // Null and empty input end here with an error, and every parsed field stays null.
        if (idcard != null && idcard.length() != 0) {
            if (idcard.length() != 15 && idcard.length() != 18) {
                this.error = "身份证号长度不正确，必须是15位或者18位";
            } else {
                // Upper-casing lets a lowercase 'x' in the last position pass the character check.
                idcard = idcard.toUpperCase();
                if (this.verifyLength(idcard) && this.verifyCharLegal(idcard)) {
                    this.idcard18 = this.convertTo18Digits(idcard);
                    // Every field step reads a fixed substring of idcard18, so each needs the
                    // 18-character form built just above. The check digit is compared only after
                    // all of them pass.
                    if (this.verifyProvince() && this.verifyCity() && this.verifyDistrict() && this.verifyBirthday() && this.verifyPoliceStation() && this.verifyGender()) {
                        this.verifyVerifyDigit();
                    }
                }

            }
        } else {
            this.error = "身份证号为null";
        }
    }

    private boolean verifyLength(String idcard) {
        if (idcard != null && idcard.length() != 0) {
            if (idcard.length() != 15 && idcard.length() != 18) {
                this.error = "身份证号长度不正确，必须是15位或者18位";
                return false;
            } else {
                return true;
            }
        } else {
            this.error = "身份证号长度不正确，必须是15位或者18位";
            return false;
        }
    }

    private boolean verifyCharLegal(String idcard) {
        char[] cs = idcard.toCharArray();

        for (int i = 0; i < cs.length; ++i) {
            // Only the 18th position may be 'X'. A 15-character number must be all digits.
            if (i == 17) {
                if ((cs[i] < '0' || cs[i] > '9') && cs[i] != 'X') {
                    this.error = "第" + (i + 1) + "位包含非法字符";
                    return false;
                }
            } else if (cs[i] < '0' || cs[i] > '9') {
                this.error = "第" + (i + 1) + "位包含字母";
                return false;
            }
        }

        return true;
    }

    private String convertTo18Digits(String idcard) {
        if (idcard.length() == 18) {
            return idcard;
        } else {
            if (idcard.length() == 15) {
                this.verifyAllDigit(idcard);
            }

            StringBuilder idcard18 = new StringBuilder();
            // A 15-character number keeps a two-digit year at positions 7-12, so "19" is inserted
            // before it. For example, "850101" becomes "19850101", and the remaining digits shift
            // to positions 9-17.
            idcard18.append(idcard.substring(0, 6)).append("19");
            idcard18.append(idcard.substring(6, 15));
            // The appended check character is computed from these 17 characters, so a converted
            // 15-character number always passes verifyVerifyDigit.
            idcard18.append(this.calculateVerifyDigit(idcard18.toString()));
            return idcard18.toString();
        }
    }

    private boolean verifyAllDigit(String idcard) {
        return true;
    }

    private boolean verifyProvince() {
        this.province = this.idcard18.substring(0, 2);
        return true;
    }

    private boolean verifyCity() {
        this.city = this.idcard18.substring(2, 4);
        return true;
    }

    private boolean verifyDistrict() {
        this.district = this.idcard18.substring(4, 6);
        return true;
    }

    private boolean verifyBirthday() {
        try {
            birthdayFormat.setLenient(false); // 不存在的日期(如13月、32日)不顺延，算作错误
            this.birthday = birthdayFormat.parse(this.idcard18.substring(6, 14));
            return true;
        } catch (ParseException e) {
            this.error = "出生日期错误(15位身份证: 7-12位, 18位身份证: 7-14位)";
            return false;
        }
    }

    private boolean verifyPoliceStation() {
        this.policeStation = this.idcard18.substring(14, 16);
        return true;
    }

    public boolean verifyGender() {
        // An odd 17th digit gives "1" and an even one gives "2".
        this.gender = (Integer.parseInt(this.idcard18.substring(16, 17)) % 2 == 0) ? "2" : "1";
        return true;
    }

    private boolean verifyVerifyDigit() {
        if (this.idcard18.substring(17, 18).equals(this.calculateVerifyDigit(this.idcard18))) {
            return true;
        }
        this.error = "最末尾的数字验证码错误";
        return false;
    }

    public boolean isValid() {
        return this.error == null || this.error.length() == 0;
    }

    /**
     * Weighted sum of the first 17 digits, mod 11, used as an index into checkCodes. A sum of 23
     * gives 23 % 11 = 1, which is '0'. Input that is neither 17 nor 18 long leaves idz at 0 and
     * returns '1'.
     */
    private String calculateVerifyDigit(String idcard) {
        int[] iw = new int[18];
        int idz = 0;
        if (idcard.length() == 18) {
            idcard = idcard.substring(0, 17);
        }

        if (idcard.length() == 17) {
            for (int index = 0; index < 17; ++index) {
                iw[index] = Integer.parseInt(idcard.substring(index, index + 1));
            }

            for (int i = 0; i < 17; ++i) {
                idz += iw[i] * weights[i];
            }

            idz = idz % 11;
        }

        return String.valueOf(checkCodes[idz]);
    }

    public String getError() {
        return this.error;
    }

    public String getIdcard18() {
        return this.idcard18;
    }

    public String getProvince() {
        return this.province;
    }

    public String getCity() {
        return this.city;
    }

    public String getDistrict() {
        return this.district;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public String getPoliceStation() {
        return this.policeStation;
    }

    public String getGender() {
        return this.gender;
    }
}

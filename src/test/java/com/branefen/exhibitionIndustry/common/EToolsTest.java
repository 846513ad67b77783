package com.branefen.exhibitionIndustry.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EToolsTest {

    @Test
    public void checkSnMatchesAScannedSnToTheOrderedDevices() {
        // The serial's leading digits pick the device type: 8420000000 is a GT700 and 7420000000
        // is not.
        assertTrue(ETools.checkSn("8420000000", "GT700"));
        assertFalse(ETools.checkSn("7420000000", "GT700"));
        // 名称可以不带GT；多个设备以/分隔，任一匹配即可；只看最后十位
        assertTrue(ETools.checkSn("7420000000", "702"));
        assertTrue(ETools.checkSn("SN:7420000000", "GT700/702"));
        assertFalse(ETools.checkSn("4420000000", "GT700/702"));
        assertTrue(ETools.checkSn("1320000000", "GT700B"));
        assertFalse(ETools.checkSn("1420000000", "GT700B"));
        assertFalse(ETools.checkSn("8420000000", "GT999"));
        // An empty scan fails the match instead of throwing.
        assertFalse(ETools.checkSn("", "GT700"));
    }

    @Test
    public void filterSnKeepsTheLastTenDigitsOfAScan() {
        // Letters and spaces before the number are dropped and only the last ten digits are kept.
        assertEquals("8420000000", ETools.filterSn("ab c8420000000"));
        // Fewer than ten digits, or a non-digit among the last ten, gives an empty string and
        // never a partial number.
        assertEquals("", ETools.filterSn("SN:84200"));
        assertEquals("", ETools.filterSn("84200000x0"));
    }

    @Test
    public void getDeviceNameFromSNFollowsThePrefixesOfCheckSn() {
        assertEquals("GT700", ETools.getDeviceNameFromSN("8420000000"));
        assertEquals("GT700", ETools.getDeviceNameFromSN("2420000000"));
        assertEquals("GT702", ETools.getDeviceNameFromSN("6420000000"));
        // 两位的前缀比一位的前缀具体
        assertEquals("GT700B", ETools.getDeviceNameFromSN("2520000000"));
        assertEquals("GT703B", ETools.getDeviceNameFromSN("2320000000"));
        assertEquals("GT703B", ETools.getDeviceNameFromSN("6920000000"));
        assertEquals("GT700F", ETools.getDeviceNameFromSN("1120000000"));
        assertEquals("GT705", ETools.getDeviceNameFromSN("SN:1920000000"));
        // A prefix with no known device gives null, not an empty name.
        assertNull(ETools.getDeviceNameFromSN("1020000000"));
    }

    @Test
    public void dateUtilFormatsAnAfternoonIn24Hours() {
        // GregorianCalendar months start at 0, so 0 is January; hour 13 checks the 24-hour
        // pattern, where a 12-hour format would print 01.
        long afternoon = new GregorianCalendar(2016, 0, 1, 13, 5, 9).getTimeInMillis();
        assertEquals("2016-01-01 13:05:09", DateUtil.formatTimeDefault(afternoon));
    }
}

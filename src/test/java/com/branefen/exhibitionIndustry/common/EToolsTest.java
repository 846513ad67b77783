package com.branefen.exhibitionIndustry.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EToolsTest {

    @Test
    public void checkSnMatchesAScannedSnToTheOrderedDevices() {
        assertTrue(ETools.checkSn("8420000000", "GT700"));
        assertFalse(ETools.checkSn("7420000000", "GT700"));
        // 名称可以不带GT；多个设备以/分隔，任一匹配即可；只看最后十位
        assertTrue(ETools.checkSn("7420000000", "702"));
        assertTrue(ETools.checkSn("SN:7420000000", "GT700/702"));
        assertFalse(ETools.checkSn("4420000000", "GT700/702"));
        assertTrue(ETools.checkSn("1320000000", "GT700B"));
        assertFalse(ETools.checkSn("1420000000", "GT700B"));
        assertFalse(ETools.checkSn("8420000000", "GT999"));
        assertFalse(ETools.checkSn("", "GT700"));
    }

    @Test
    public void filterSnKeepsTheLastTenDigitsOfAScan() {
        assertEquals("8420000000", ETools.filterSn("ab c8420000000"));
        assertEquals("", ETools.filterSn("SN:84200"));
        assertEquals("", ETools.filterSn("84200000x0"));
    }
}

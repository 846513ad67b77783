package com.branefen.exhibitionIndustry.modules.login.ui;

import com.branefen.exhibitionIndustry.AppHost;
import com.branefen.exhibitionIndustry.application.GLApplication;
import com.branefen.exhibitionIndustry.common.ETools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void theLauncherShowsTheGuideOnAFirstRun() throws Exception {
        // With fresh preferences the launcher opens the guide.
        assertEquals(GuideActivity.class, AppHost.launch().getClass());
    }

    @Test
    public void afterTheGuideWithNobodyRememberedTheLauncherShowsTheLogin() throws Exception {
        GLApplication app = GLApplication.getInstance();
        // The first-run flag is cleared and the stored version code equals the installed one, so
        // the guide is skipped. With no saved user, the login screen follows.
        app.mConfigHelper.saveFirst(false);
        app.mConfigHelper.saveVersionCode(ETools.getLocalVersionCode(app));
        assertEquals(LoginActivity.class, AppHost.launch().getClass());
    }
}

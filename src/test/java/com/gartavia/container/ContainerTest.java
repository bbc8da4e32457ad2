package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.config.MCHConstant;

import org.junit.Test;

public class ContainerTest extends SdkTestBase {

	@Test
	public void versionIsTheSdks() {
		assertEquals(MCHConstant.getYouxinsdkVersion(), container.getChannelSdkVersion());
	}

	@Test
	public void fastGameLogsInAGuest() {
		assertEquals("init", events.get(0));
		container.doChannelLogin(loginCallback);
		LoginActivity login = next(next(activity, TransparencyActivity.class), LoginActivity.class);
		click(login, "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
		assertTrue(user.getChannel_username().startsWith("yk"));
		assertTrue(login.isFinishing());
	}
}

package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTest {

	@Test
	public void noWifiToasts() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("Wifi没有连接，请先手动开启！", ShadowToast.getTextOfLatestToast());
	}
}

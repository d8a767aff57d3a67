/*
 * Starts the app through AppHost and checks its start path. The splash screen leads to
 * MainActivity with EditMode 0 and the GPS service interface bound on CustomApplication, and
 * turning isSplashEnabled off opens the menu at once. The GPS service reports a location simulated
 * by AppHost.setLocation, including a later change of location.
 */
package com.galvador.mhdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvador.mhdroid.geo.GPXPoint;
import com.galvador.mhdroid.geo.IRemoteInterface;
import com.galvador.mhdroid.main.CustomApplication;
import com.galvador.mhdroid.main.MainActivity;
import com.galvador.mhdroid.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheMainMenuWithTheGpsServiceBound() {
		AppHost host = new AppHost();
		// open returns the first activity shown, and start then carries the app past the splash
		// screen.
		assertTrue(host.open() instanceof SplashActivity);
		host.start();
		assertTrue(host.top() instanceof MainActivity);
		// The default -1 makes the check fail if EditMode is absent rather than passing on a
		// missing extra.
		assertEquals(0, host.top().getIntent().getIntExtra("EditMode", -1));
		assertTrue(host.screen().contains("[Nowa ankieta]"));
		assertNotNull(((CustomApplication) host.app).getmRemoteInterface());
	}

	@Test
	public void splashSwitchedOffOpensTheMenuAtOnce() {
		AppHost host = new AppHost();
		host.setting("isSplashEnabled", false);
		assertTrue(host.open() instanceof MainActivity);
	}

	@Test
	public void gpsServiceGivesTheSimulatedLocation() throws Exception {
		AppHost host = new AppHost();
		host.start();
		IRemoteInterface gps = ((CustomApplication) host.app).getmRemoteInterface();
		host.setLocation(50.0614, 19.9366);
		// the first call registers for updates and takes the last known location
		assertNull(gps.getGPXPoint());
		// The second call returns the location set above, with a timestamp.
		GPXPoint point = gps.getGPXPoint();
		assertEquals(50.0614, point.latitude, 1e-9);
		assertEquals(19.9366, point.longitude, 1e-9);
		assertNotNull(point.timestamp);
		host.setLocation(52.2297, 21.0122);
		// A new simulated location reaches both getGPXPoint and getLastLocation.
		assertEquals(52.2297, gps.getGPXPoint().latitude, 1e-9);
		assertEquals(52.2297, gps.getLastLocation().getLatitude(), 1e-9);
	}
}

package com.galvador.mhdroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in Robolectric, its host here (README: "Start"). Left out of the plain test run;
 * mvn -q test -Dtest=AppLauncher [-Dserver=HOST:PORT] [-Dsteps="click:Zaloguj;type:...;..."]
 * The server address is written as the DEFAULT_SERVER_IP setting; each step is what a user does
 * (AppHost.step), and after each one the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		AppHost host = new AppHost();
		String server = System.getProperty("server", "");
		// When the property is empty, the app keeps its own server setting.
		if (!server.isEmpty())
			host.setting("DEFAULT_SERVER_IP", server);
		// A "lat,lon" pair, set before start so a location is available as soon as the app runs.
		String[] location = System.getProperty("location", "52.2297,21.0122").split(",");
		host.setLocation(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
		host.start();
		System.out.print(host.screen());
		// Steps are separated by ';'. Blank steps are skipped and surrounding spaces trimmed.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().isEmpty())
				continue;
			System.out.println("> " + step.trim());
			host.step(step.trim());
			System.out.print(host.screen());
		}
	}
}

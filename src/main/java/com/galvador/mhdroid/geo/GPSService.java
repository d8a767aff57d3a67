package com.galvador.mhdroid.geo;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.galvador.mhdroid.base.IDefine;

import java.util.Date;

public class GPSService extends Service implements IDefine {

	public static final String GPX_SERVICE = "com.galvador.mhdroid.geo.GPSService.SERVICE";

	private LocationManager locationManager = null;
	private NotificationManager notifier = null;
	private static final int GPS_NOTIFY = 0x2001; // definiuje notyfikacje

	// obsluga dodatkowych danych przekazywanych do usługi:
	public static final String EXTRA_UPDATE_RATE = "update-rate"; // czas miedzy odczytami
																	// pozycji [ms]

	private int updateRate = -1;

	private Location firstLocation = null; // pierwsze polozenie
	private Location lastLocation = null; // ost. polozenie
	private long lastTime = -1;
	private long firstTime = -1;

	@Override
	public void onCreate() {
		super.onCreate();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		notifier = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(DEBUG_TAG_APP, "Wywolano metode onStartCommand()");
		// Non-zero flags mean a redelivered or retried intent; the start still proceeds normally.
		if (flags != 0) { // ponowne dostarczenie intencji
			Log.w(DEBUG_TAG_APP, "Ponowna proba startu uslugi: " + flags);
		}
		doServiceStart(intent, startId);
		// po zabiciu uslugi system uruchomi ja ponownie z ostatnia intencja
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v(DEBUG_TAG_APP, "Wywołano metodę onStart()");
		doServiceStart(intent, startId);
	}

	/**
	 * Metoda umożliwiająca aktualizacjię aktualnej pozycji co updateRate milisekund
	 */
	private void doServiceStart(Intent intent, int startId) {
		// The extra is read without checking intent; with START_REDELIVER_INTENT the system
		// normally passes the last intent back, but a null intent would throw here.
		updateRate = intent.getIntExtra(EXTRA_UPDATE_RATE, -1); // -1 to wartoc ktora ma
																// zwrocic przy braku takiego
																// parametru
		if (updateRate == -1) {
			// Any missing extra falls back to one minute; an explicit -1 also becomes the default.
			updateRate = 60000; // domyslny kurs aktualizacji - co minute
		}

		// Pobieranie dostawcy
		String best = LocationManager.NETWORK_PROVIDER;
		// rejestruj nas do uaktualniania
		try {
			// Register the listener with the Location Manager to receive location updates
			locationManager.requestLocationUpdates(best, updateRate, 1.0f, trackListener);
			// Any failure here is only logged, so the service keeps running without location
			// updates.
			locationManager.sendExtraCommand(best, "delete_aiding_data", null);
		} catch (Exception e) {
			Log.e(DEBUG_TAG_APP, "GEO err " + e.getMessage());

		}

		Context ctx = getApplicationContext(); // pobieranie kontekstu
		if (ctx != null) {// komunikat dla domniemania ze wszytko wystartowalo
			Toast.makeText(ctx, "Uruchomiono serwis GPS. Dostawca: " + best, Toast.LENGTH_LONG)
					.show();
		}
	}

	private final IRemoteInterface.Stub mRemoteInterfaceBinder = new IRemoteInterface.Stub() {
		@Override
		public Location getLastLocation() {
			Log.v(DEBUG_TAG_APP, "interface Wywolano metde getLastLocation().");
			return lastLocation;
		}

		@Override
		public GPXPoint getGPXPoint() {
			// With no fix yet, re-registers for updates, stores the last known network location
			// for the next call, and still returns null this time.
			if(lastLocation == null) {
				Log.v(DEBUG_TAG_APP, "lastLocation == null");
				// rejestruj nas do uaktualniania
				try {
					// Register the listener with the Location Manager to receive location updates
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateRate, 1.0f, trackListener);
					locationManager.sendExtraCommand(LocationManager.NETWORK_PROVIDER, "delete_aiding_data", null);

					lastLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} catch (Exception e) {
					Log.e(DEBUG_TAG_APP, "GEO err " + e.getMessage());

				}
				return null;
			} else {
				Log.v(DEBUG_TAG_APP, "interface Wywolano metode getGPXPoint()");
				GPXPoint point = new GPXPoint();
				point.elevation = lastLocation.getAltitude();
				point.latitude = lastLocation.getLatitude();
				point.longitude = lastLocation.getLongitude();
				point.timestamp = new Date(lastLocation.getTime());
				return point;
			}
		}

		// ponowna rejestracja nasluchu u wskazanego dostawcy
		public void NeedRefresh(String inStr) {
			locationManager.requestLocationUpdates(inStr, updateRate, 1.0f,
					trackListener);
			if (DEBUG)
				Toast.makeText(getApplicationContext(), "Uruchomiono serwis GPS",
						 Toast.LENGTH_LONG).show();
		}

		@Override
		public void NeedRefresh() throws RemoteException {
			NeedRefresh(LocationManager.NETWORK_PROVIDER);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mRemoteInterfaceBinder;
	}

	/**
	 * Registered for every start, so calls from repeated starts reuse the same listener object.
	 */
	private LocationListener trackListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			long thisTime = System.currentTimeMillis(); // bierzemy akt. system time
			// First call: lastTime is -1, so diffTime is huge and the fix is always accepted.
			long diffTime = thisTime - lastTime; // roznica czasow
			if(DEBUG)
				Log.v(DEBUG_TAG_APP, "diffTime == " + diffTime + ", updateRate = "+updateRate);
			// aby zapis do bazy odbywal sie co czas okreslony w updateRate
			if (diffTime < updateRate)
				return;
			lastTime = thisTime;

			String more = String.format("Aktualne polozenie = (%f, %f) na wysokosci: %.1f metrow.",
					location.getLatitude(), location.getLongitude(), location.getAltitude());

			float distance = -1;

			if (lastLocation != null) {

				distance = location.distanceTo(lastLocation);

				// First, metres travelled:
				more += String.format("\n Odleglosc od poprzedniego = %.1f metrow", distance);

				// Two ways of calculating our current speed:
				float manualSpeed = distance / (diffTime / 1000f);
				more += String.format("\n\tPredkosc: %.1fm/s", manualSpeed);

				if (location.hasSpeed()) {
					float travelSpeed = location.getSpeed();
					more += String.format(" (lub %.1fm/s)", travelSpeed);
				}

			}
			// If available, also calculated average speeds:
			if (firstLocation != null && firstTime != -1) {// jezeli mamy pierwsza lokalizacje oraz
															// pierwszy czas
				distance = location.distanceTo(firstLocation);
				// Metres divided by the seconds elapsed since the first accepted fix.
				float distanceSpeed = distance / ((thisTime - firstTime) / 1000f);
				more += String.format("\n\tPredkosc srednia: %.1fm/s na %.1f metrach", distanceSpeed,
						distance);
			}


			// Remember our most recent location for next time:
			lastLocation = location;
			// The first accepted fix becomes the fixed start point for the average speed.
			if (firstLocation == null) {
				firstLocation = location;
				firstTime = thisTime;
			}

			Log.v(DEBUG_TAG_APP, String.format("Aktualne polozenie = (%f, %f)", location.getLatitude(),
					location.getLongitude()));
		}

		public void onProviderDisabled(String provider) {
			Log.v(DEBUG_TAG_APP, "Dostawca wylaczony " + provider);

		}

		public void onProviderEnabled(String provider) {
			Log.v(DEBUG_TAG_APP, "Dostawca wlaczony " + provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			String showStatus = "";
			if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
				showStatus = "Chwilowo niedostępny";
			if (status == LocationProvider.AVAILABLE && lastLocation != null)
				showStatus = String.format("Aktualnie dostępna (%f, %f)",
						lastLocation.getLatitude(), lastLocation.getLongitude());

			Log.v(DEBUG_TAG_APP, "Zmiana statusu GPS - " + provider + " - " + showStatus);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		Log.v(DEBUG_TAG_APP, "onDestroy() called");
		if (locationManager != null) {
			// Unregisters before dropping the manager so the listener no longer holds the service.
			locationManager.removeUpdates(trackListener);
			locationManager = null;
		}
		
		if (DEBUG)
			Toast.makeText(getApplicationContext(), "Zakonczono serwis GPS", Toast.LENGTH_LONG).show();

		notifier.cancel(GPS_NOTIFY);
		super.onDestroy();
	}

}

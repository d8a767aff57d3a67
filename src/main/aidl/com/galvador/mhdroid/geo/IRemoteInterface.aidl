package com.galvador.mhdroid.geo;

import android.location.Location;
import com.galvador.mhdroid.geo.GPXPoint;

// Interfejs uslugi GPSService udostepniany aktywnosciom przez bindService
interface IRemoteInterface {
	Location getLastLocation();
	GPXPoint getGPXPoint();
	void NeedRefresh();
}

/*
 * A location point, with a nullable timestamp, that is flattened into a Parcel so it can cross
 * process boundaries. writeToParcel and the private Parcel constructor must read and write the
 * same fields in the same order.
 */
package com.galvador.mhdroid.geo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Punkt polozenia przekazywany przez GPSService (IRemoteInterface.getGPXPoint).
 */
public class GPXPoint implements Parcelable {

	public double latitude;
	public double longitude;
	public double elevation;
	public Date timestamp;

	public GPXPoint() {
	}

	private GPXPoint(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		elevation = in.readDouble();
		// The timestamp is stored as epoch milliseconds, and -1 stands for null. Any negative time
		// therefore reads back as null.
		long time = in.readLong();
		timestamp = time < 0 ? null : new Date(time);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// This order (latitude, longitude, elevation, time) must match the reads in the Parcel
		// constructor.
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeDouble(elevation);
		out.writeLong(timestamp == null ? -1 : timestamp.getTime());
	}

	public static final Parcelable.Creator<GPXPoint> CREATOR = new Parcelable.Creator<GPXPoint>() {
		public GPXPoint createFromParcel(Parcel in) {
			return new GPXPoint(in);
		}

		public GPXPoint[] newArray(int size) {
			return new GPXPoint[size];
		}
	};
}

parcelable android.location.Location;

package com.galvador.mhdroid.geo;

parcelable GPXPoint;

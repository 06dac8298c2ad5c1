// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

public enum DatabaseColumnType {
    PKInteger, Integer, Long, Double, Real, Float, Varchar, Char, Text, Html, Url, Color, Phone, Email, Password,
    Image, File, LocalFile, Audio, Date, DateTime, Time, Boolean
}

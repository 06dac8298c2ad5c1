// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

public enum TableSyncMode {
    TableSyncModeNone
}

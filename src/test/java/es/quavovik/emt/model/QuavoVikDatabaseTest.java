/*
 * Robolectric tests that fill the app's database only through the app's own parsers and save
 * methods, then read it back through the table classes. saveStops parses a fixed three-stop XML
 * and writes every stop inside one transaction. Most tests call it first, so stops 9, 10 and 100
 * exist before they are searched, deleted or parcelled. The incidence test saves a parsed JSON
 * tree level by level, giving each child its parent before it is saved. Counts asserted here, such
 * as the number of tables, follow from the schema the application creates.
 */
package es.quavovik.emt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponse;
import es.quavovik.emt.webservice.services.incidences.IncidencesResponseParser;
import es.quavovik.emt.webservice.services.linestops.LineStopsResponse;
import es.quavovik.emt.webservice.services.linestops.LineStopsResponseParser;

/**
 * The app's database as EMTApplication opens it at the start, filled through the app's parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class QuavoVikDatabaseTest {

    /**
     * Ids 10 and 100 both contain "10", which the number search relies on. Only stop 10 carries a
     * map point, and the parcel test reads its y back as the latitude. The accented names let the
     * name search be tried with plain lowercase text.
     */
    private static final String STOPS_XML = "<paradas>"
            + "<paradaInfo><id>100</id><denominacion>Xàtiva - Colón</denominacion></paradaInfo>"
            + "<paradaInfo><id>9</id><denominacion>Àngel Guimerà - Sant Josep</denominacion></paradaInfo>"
            + "<paradaInfo><id>10</id><denominacion>Plaza del Ayuntamiento</denominacion><mappoint x=\"-0.3763\" y=\"39.4699\"/></paradaInfo>"
            + "</paradas>";

    /**
     * There are two messages, with importance 2 and 7. Stop 10 is named under both and stop 9 only
     * under the second, which gives the counts of 2 and 1 asserted later.
     */
    private static final String INCIDENCES_JSON = "{\"men\":["
            + "{\"cod\":1,\"imp\":2,\"alc\":[{\"cod\":11,\"par\":[{\"cod\":10}]}]},"
            + "{\"cod\":2,\"imp\":7,\"alc\":[{\"cod\":12,\"par\":[{\"cod\":10},{\"cod\":9}]}]}]}";

    /** Saves the parsed stops the way SplashActivity does. */
    private void saveStops() {
        LineStopsResponse response = new LineStopsResponseParser().parseResponse(STOPS_XML);
        // Every save falls between one begin and one commit, so the three stops are written as a
        // single transaction.
        QuavoVikDatabase.getCurrent().beginTransaction();
        for (LineStop lineStop : response.getLineStops()) {
            lineStop.save(Long.valueOf(0));
        }
        QuavoVikDatabase.getCurrent().commit();
    }

    private LineStop stop(long id) {
        // The primary key of a saved stop equals its parsed id: the parcel test confirms that
        // getOid() is 10 for stop 10.
        return (LineStop) LineStopTable.getCurrent().findOneByPk(id);
    }

    @Test
    public void theStartOpensTheDatabaseWithItsTables() {
        // SQLite's own sequence table and Android's locale table are excluded, so 38 counts only
        // the tables the app's schema creates.
        Cursor cursor = QuavoVikDatabase.getCurrent().executeSelect("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('sqlite_sequence', 'android_metadata')");
        assertTrue(cursor.moveToNext());
        assertEquals(38, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void parsedStopsComeBackByNameOrNumber() {
        saveStops();

        // "10" matches id 10 and id 100 alike, and the exact id is expected first.
        List<LineStop> byNumber = LineStopTable.getCurrent().findByNameOrNumber("10", null);
        assertEquals(2, byNumber.size());
        assertEquals("10", byNumber.get(0).getLineStopId());
        assertEquals("100", byNumber.get(1).getLineStopId());

        // A lowercase query without accents finds "Àngel Guimerà", so the search ignores both case
        // and accents.
        List<LineStop> byName = LineStopTable.getCurrent().findByNameOrNumber("angel guimera", null);
        assertEquals(1, byName.size());
        assertEquals("Àngel Guimerà - Sant Josep", byName.get(0).getDenominacion());
    }

    @Test
    public void parsedIncidencesOfAStopComeBackJoinedAndByImportance() {
        saveStops();
        IncidencesResponse response = new IncidencesResponseParser().parseResponse(INCIDENCES_JSON);
        // Saved the way SplashActivity does.
        QuavoVikDatabase.getCurrent().beginTransaction();
        for (IncidenceDescription incidence : response.getListMessages()) {
            incidence.save();
            for (IncidenceLine incidenceLine : incidence.getLineIncidences()) {
                // The parent is set before each save so the stored incidence line refers to its
                // message; the stop incidences below are linked to their line in the same way.
                incidenceLine.setIncidenceDescription(incidence);
                incidenceLine.save();
                for (IncidenceLineStop incidenceLineStop : incidenceLine.getStopIncidences()) {
                    incidenceLineStop.setLineIncidence(incidenceLine);
                    incidenceLineStop.save();
                }
            }
        }
        QuavoVikDatabase.getCurrent().commit();

        // Stop 10 is reached through both messages. The results come ordered by the message's
        // importance, highest first: 7, then 2.
        ArrayList<IncidenceLineStop> incidences = stop(10).getActiveIncidences();
        assertEquals(2, incidences.size());
        assertEquals(Integer.valueOf(7), incidences.get(0).getLineIncidence().getIncidenceDescription().getImp());
        assertEquals(Integer.valueOf(2), incidences.get(1).getLineIncidence().getIncidenceDescription().getImp());
        // Stop 9 appears only under the importance-7 message.
        assertEquals(1, stop(9).getActiveIncidences().size());
    }

    @Test
    public void aRemovedCardFavouriteIsNoLongerFound() {
        CardFavTable.getCurrent().saveNew("12345678");
        assertTrue(FavoriteManager.isCardFav("12345678"));

        CardFavTable.getCurrent().removeCard("12345678");

        assertFalse(FavoriteManager.isCardFav("12345678"));
        // Once the only card is removed, a lookup with an empty filter finds nothing.
        assertTrue(CardFavTable.getCurrent().getCards("").isEmpty());
    }

    @Test
    public void deletingAStopDeletesItsFavourite() {
        saveStops();
        LineStop plaza = stop(10);
        // The favourite's alias "Casa" then replaces the stop's name in getTranslatedDenominacion.
        assertTrue(FavoriteManager.addLineStopFav(new LineStopFav(plaza.getOid(), plaza.getDenominacion(), null, "Casa")));
        assertEquals("Casa", plaza.getTranslatedDenominacion());

        // Deleting the stop also removes its favourite, while the other two stops remain.
        plaza.delete();

        assertFalse(FavoriteManager.isLineStopFav(10L));
        assertTrue(LineStopFavTable.getCurrent().findAll().isEmpty());
        assertEquals(2, LineStopTable.getCurrent().countAll());
    }

    @Test
    public void aStopSurvivesAParcel() {
        saveStops();
        LineStop plaza = stop(10);

        Parcel parcel = Parcel.obtain();
        plaza.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is rewound before the copy is read back.
        parcel.setDataPosition(0);
        LineStop copy = LineStop.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(plaza, copy);
        assertEquals(Long.valueOf(10), copy.getOid());
        assertEquals("Plaza del Ayuntamiento", copy.getDenominacion());
        assertEquals(39.4699, copy.getLocation().latitude, 0);
    }
}

/*
 * Static rules for checking a ticket code against the two titles read from a card, comparing
 * tariff numbers, testing whether a title's validity date has passed, and building zone and
 * category labels for display. Dates travel as packed ints that WalletUtils.decodeDate25B splits
 * into year offset from 2000, 1-based month, day, hour and minute. isTitleUsable relies on
 * isValidityExpired, which recomputes the end date through updateValidityDate whenever temporal
 * units are set. isTitleVisible relies on isCoordinated. The only shared state is a static call
 * counter, which is written to the log.
 */
package app.card2;

import app.card.CardReader;
import app.card.TicketRecord;
import app.text.IntLogWriter;
import app.text.LogWriter;
import app.text.LogUtils2;
import app.text.StringConcat;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public abstract class CardValidity {
    /**
     * Incremented on every updateValidityDate call and shared by all callers; it is only logged
     * and never used in a decision.
     */
    private static int validationPassCount = 0;

    /**
     * Decides whether ticketCode is accepted against the card's titles; slot selects which stored
     * title is the active one, and mode 3 relaxes several checks. title1 must be non-null because
     * its balance is read first. A non-numeric operator field makes parseInt throw
     * NumberFormatException.
     */
    public static boolean isTicketAllowed(Context ctx, CardReader reader, int ticketCode, int slot, int mode) {
        TicketRecord title2 = reader.getTitle2();
        TicketRecord title1 = reader.getTitle1();
        int tb1 = title1.getTripBalance();
        int tmf = reader.getMifareInfo().getMode();
        int flagL = reader.getMifareInfo().getFlagL();
        int flagK = reader.getMifareInfo().getFlagK();
        // Field 5 of the operator data for this ticket code is the mode the card's own mode is
        // compared with below.
        int recordMode = Integer.parseInt(TitleRepository.getOperatorData(ctx, ticketCode, 5));
        // With both card flags set and a card mode that differs from the record's mode, a card in
        // mode 2 accepts the ticket before any title comparison.
        if (((flagL == 1) && (flagK == 1)) && (tmf != recordMode)) {
            if (tmf == 2) {
                return true;
            }
        }
        int tipo2 = 0;
        int tb2 = 0;
        // tipo2 marks that a second title exists. Without one, mode 3 accepts straight away.
        if (title2 != null) {
            tb2 = title2.getTripBalance();
            tipo2 = 1;
        } else if (mode == 3) {
            return true;
        }
        int tA = 0;
        int tT = 0;
        // tA is the title the request is compared with for equality and tT is the other one: slot
        // 0 takes tA from title1 and tT from title2; any other slot swaps them, and tA stays 0
        // when there is no second title.
        if (slot == 0) {
            tA = title1.getTicketCode();
            if (tipo2 == 1) {
                tT = title2.getTicketCode();
            }
        } else {
            if (title2 != null) {
                tA = title2.getTicketCode();
            }
            tT = title1.getTicketCode();
        }
        // Requesting the same code as tA succeeds only in mode 3; e.g. ticket 96 against tA 96 in
        // mode 1 returns false.
        if (ticketCode == tA) {
            return mode == 3;
        } else {
            Logger.log("tituloID: " + ticketCode + ", tituloT: " + tA + ", sv1: " + tb1 + ", sv2: " + tb2);
            //If tituloID = tT -> no
            if (ticketCode == tT) {
                return false;
            }
            //Code 1552 and codes 1003, 96 and 2111 only replace each other when there is a second title and one of the balances is 0
            boolean allowed = (ticketCode != 1552) || ((tA != 1003) && (tA != 96) && (tA != 2111)) ||
                    ((tipo2 == 1) && ((tb1 == 0) || (tb2 == 0)));
            // The expression above covers 1552 requested over 1003, 96 or 2111. This test sends
            // the reverse case, tA 1552 with one of those codes requested, to the same balance
            // condition. Every other pairing returns allowed, which is then true.
            if ((tA != 1552) || ((ticketCode != 1003) && (ticketCode != 96) && (ticketCode != 2111))) {
                return allowed;
            }
            // E.g. ticket 1003 over tA 1552 with a second title and tb2 = 0 gives true; the same
            // request with no second title gives false.
            return (tipo2 == 1) && ((tb1 == 0) || (tb2 == 0));
        }
    }

    /**
     * True when the offered tariff is exactly one above the card's, or in the wrap case offer 1
     * with card 7. E.g. (4,3) → true, (1,7) → true, (3,3) → false, (5,3) → false.
     */
    public static boolean isTariffExchangeable(int tarifaOferta, int tarT) {
        boolean tarifaCanjeable = ((tarifaOferta - tarT) == 1 || (tarifaOferta == 1 && tarT == 7));
        Logger.log("tarifaOferta: " + tarifaOferta + ", tarifaTarjeta: " + tarT + " => tarifaCanjeable: " + tarifaCanjeable);
        return tarifaCanjeable;
    }

    /**
     * Returns true when the validity end lies strictly before the current time. When
     * unidadesTemporales is non-zero, fechaISO is treated as a start date and replaced by the end
     * date that updateValidityDate computes, which also bumps the pass counter.
     */
    public static boolean isValidityExpired(int fechaISO, int unidadesTemporales, int tipoUnidades) {
        //With temporal units the validity date is first recalculated from them
        if (unidadesTemporales != 0) {
            Logger.log("comprobarCadT - LLamada actualizarFechaValidez");
            fechaISO = updateValidityDate(fechaISO, unidadesTemporales, tipoUnidades);
        }
        int[] iso = WalletUtils.decodeDate25B(fechaISO);
        Logger.log("Año: " + (iso[0] + 2000) + ", mes: " + (iso[1] - 1) + ", día: " + iso[2] + ", hora: " + iso[3] + ", min: " + iso[4]);
        // Only year to minute are set, so cad keeps the seconds and milliseconds of the moment
        // this Calendar was created.
        Calendar fecha1 = Calendar.getInstance();
        fecha1.set(Calendar.YEAR, iso[0] + 2000);
        // The packed month is 1-based and Calendar months are 0-based, hence the -1.
        fecha1.set(Calendar.MONTH, iso[1] - 1);
        fecha1.set(Calendar.DATE, iso[2]);
        fecha1.set(Calendar.HOUR_OF_DAY, iso[3]);
        fecha1.set(Calendar.MINUTE, iso[4]);
        long cad = fecha1.getTime().getTime();
        Calendar fecha2 = Calendar.getInstance();
        long ahora = fecha2.getTime().getTime();
        Logger.log("************** Fecha1: " + Logger.formatDate(fecha1, "/") + ", Fecha2: " + Logger.formatDate(fecha2, "/"));
        return cad < ahora;
    }

    /**
     * Environment 0 gives a letter offset from 'A', any other environment gives a digit offset
     * from '1'; e.g. zona 2 gives "C" or "3".
     */
    public static String getZoneLetter(int zona, int entornoI) {
        if (entornoI == 0) {
            //If zonas is 0 -> A and if 1 -> B
            return "" + (char)(1 * zona + 'A');
        }
        return "" + (char)(1 * zona + '1');
    }

    /**
     * In environment 0, unlisted values such as 5 fall back to "0". Other environments map the
     * value to a digit offset from '1', e.g. 3 gives "4".
     */
    public static String getTitleCategory(int categoria, int entornoI) {
        if (entornoI == 0) {
            switch (categoria) {
                case 0:
                    return "A";
                case 1:
                    return "B";
                case 2:
                    return "Aeropuerto";
                case 3:
                    return "D";
                case 4:
                    return "AB";
                case 6:
                    return "C";
                default:
                    return "0";
            }
        } else {
            return "" + (char)(1 * categoria + '1');
        }
    }

    /**
     * Builds a label from the zone bitmask. In environment 0 the bits map as 0x01 A, 0x02 B, 0x10
     * C, 0x08 D and 0x04 "+", so vz 0x13 gives "ABC". Otherwise bits 0x01 to 0x10 give " 1" to "
     * 5", each with a leading space, so vz 0x05 gives " 1 3". No set bit gives "".
     */
    public static String getZoneLabel(int vz, int entornoI) {
        String zonas = "";
        Logger.log("VZ: " + vz + ", entornoI: " + entornoI);
        if (entornoI == 0) {
            int ValorConBit = vz & 0x01;
            if (ValorConBit == 1) {
                zonas = "A";
            }
            ValorConBit = vz & 0x02;
            if (ValorConBit == 2) {
                zonas = StringConcat.concat(zonas, "B");
            }
            ValorConBit = vz & 0x10;
            if (ValorConBit == 16) {
                zonas = StringConcat.concat(zonas, "C");
            }
            ValorConBit = vz & 0x08;
            if (ValorConBit == 8) {
                zonas = StringConcat.concat(zonas, "D");
            }
            ValorConBit = vz & 0x04;
            if (ValorConBit == 4) {
                zonas = StringConcat.concat(zonas, "+");
            }
        } else {
            int ValorConBit = vz & 0x01;
            if (ValorConBit == 1) {
                zonas = " 1";
            }
            ValorConBit = vz & 0x02;
            if (ValorConBit == 2) {
                zonas = StringConcat.concat(zonas, " 2");
            }
            ValorConBit = vz & 0x04;
            if (ValorConBit == 4) {
                zonas = StringConcat.concat(zonas, " 3");
            }
            ValorConBit = vz & 0x08;
            if (ValorConBit == 8) {
                zonas = StringConcat.concat(zonas, " 4");
            }
            ValorConBit = vz & 0x10;
            if (ValorConBit == 16) {
                zonas = StringConcat.concat(zonas, " 5");
            }
        }
        return zonas;
    }

    /**
     * A title is hidden only when isCoordinated is true and its code is not one of the three
     * listed exceptions. Codes 96, 1003, 4023 and 0 are never coordinated, so they stay visible.
     */
    public static boolean isTitleVisible(int codigoTitulo) {
        boolean titEnVentaA = true;
        //Coordinated titles are hidden, except codes 112, 1648 and 1904
        if (isCoordinated(codigoTitulo) && (codigoTitulo != 112) && (codigoTitulo != 1648) && (codigoTitulo != 1904)) {
            titEnVentaA = false;
        }
        LogWriter.appendAndLog(new StringBuilder("esVisible - codigoTitulo: ").append(codigoTitulo), titEnVentaA ? " true" : " false");
        return titEnVentaA;
    }

    /**
     * Same as getZoneLabel except in environment 0, where 0x04 maps to C and 0x10 to "+". So vz
     * 0x13 gives "AB+" here but "ABC" there. The numeric branch is identical.
     */
    public static String getZoneLabelSecondary(int vz, int entornoI) {
        String zonas = "";
        Logger.log("VZ: " + vz + ", entornoI: " + entornoI);
        if (entornoI == 0) {
            int ValorConBit = vz & 0x01;
            if (ValorConBit == 1) {
                zonas = "A";
            }
            ValorConBit = vz & 0x02;
            if (ValorConBit == 2) {
                zonas = StringConcat.concat(zonas, "B");
            }
            ValorConBit = vz & 0x04;
            if (ValorConBit == 4) {
                zonas = StringConcat.concat(zonas, "C");
            }
            ValorConBit = vz & 0x08;
            if (ValorConBit == 8) {
                zonas = StringConcat.concat(zonas, "D");
            }
            ValorConBit = vz & 0x10;
            if (ValorConBit == 16) {
                zonas = StringConcat.concat(zonas, "+");
            }
        } else {
            int ValorConBit = vz & 0x01;
            if (ValorConBit == 1) {
                zonas = " 1";
            }
            ValorConBit = vz & 0x02;
            if (ValorConBit == 2) {
                zonas = StringConcat.concat(zonas, " 2");
            }
            ValorConBit = vz & 0x04;
            if (ValorConBit == 4) {
                zonas = StringConcat.concat(zonas, " 3");
            }
            ValorConBit = vz & 0x08;
            if (ValorConBit == 8) {
                zonas = StringConcat.concat(zonas, " 4");
            }
            ValorConBit = vz & 0x10;
            if (ValorConBit == 16) {
                zonas = StringConcat.concat(zonas, " 5");
            }
        }
        return zonas;
    }

    /**
     * False for the wrap pair (1,7). Otherwise true when the tariffs differ by two or more in
     * either direction, or when the offer is below the card's. E.g. (4,3) → false, (3,3) → false,
     * (3,4) → true, (5,3) → true.
     */
    public static boolean isTariffExpired(int tarifaOferta, int tarT) {
        boolean tarifaCaducada = ((tarifaOferta != 1 || tarT != 7) && (Math.abs(tarifaOferta - tarT) >= 2 || tarifaOferta < tarT));
        Logger.log("tarifaOferta: " + tarifaOferta + ", tarifaTarjeta: " + tarT + " => tarifaCaducada: " + tarifaCaducada);
        return tarifaCaducada;
    }

    /**
     * Every code is coordinated except 96, 1003, 4023 and 0.
     */
    public static boolean isCoordinated(int codigoTitulo) {
        boolean esCoordinado = ((codigoTitulo != 96) && (codigoTitulo != 1003) && (codigoTitulo != 4023) && (codigoTitulo != 0));
        LogWriter.appendAndLog(new StringBuilder("esCoordinado - codigoTitulo: ").append(codigoTitulo), esCoordinado ? " true" : " false");
        return esCoordinado;
    }

    /**
     * Adds unidadesTemporales fixed-length units as raw milliseconds and re-packs the result. An
     * unknown tipoUnidad leaves nMilSumar at 0, so the date comes back unchanged. Because whole
     * days are added in milliseconds, the local hour can move by one across a daylight-saving
     * change.
     */
    public static int incrementValidityDate(int isoTiempoMas, int unidadesTemporales, int tipoUnidad) {
        long nMilSumar = 0;
        //Milliseconds per unit: 0 = 360 days, 1 = hour, 2 = day, 3 = 29 days
        switch (tipoUnidad) {
            case 3:
                nMilSumar = 29L * 86400000L;
                break;
            case 2:
                nMilSumar = 86400000L;
                break;
            case 1:
                nMilSumar = 3600000L;
                break;
            case 0:
                nMilSumar = 360L * 86400000L;
                break;
        }
        int[] iso = WalletUtils.decodeDate25B(isoTiempoMas);
        IntLogWriter.appendIntAndLog(new StringBuilder("Año: " + (iso[0] + 2000) + ", mes: " + (iso[1] - 1) + ", día: " + iso[2] + ", hora: " + iso[3] + ", min: "), iso[4]);
        Date date;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, iso[0] + 2000);
        calendar.set(Calendar.MONTH, iso[1] - 1);
        calendar.set(Calendar.DATE, iso[2]);
        calendar.set(Calendar.HOUR_OF_DAY, iso[3]);
        calendar.set(Calendar.MINUTE, iso[4]);

        date = calendar.getTime();
        long nMilis1 = date.getTime();
        // nMilSumar is long, so the product is computed in long and a large unit count does not
        // overflow int.
        nMilis1 = nMilis1 + unidadesTemporales * nMilSumar;
        date.setTime(nMilis1);
        calendar.setTime(date);
        int m = (int)(calendar.get(Calendar.MINUTE)) & 0xff;
        int h = (int)(calendar.get(Calendar.HOUR_OF_DAY)) & 0xff;
        int d = (int)(calendar.get(Calendar.DATE)) & 0xff;
        int mes = (int)(calendar.get(Calendar.MONTH) + 1) & 0xff;
        int a = (int)(calendar.get(Calendar.YEAR) - 2000) & 0xff;
        // Packing layout: year offset in bits 0-4, month from bit 5, day from bit 9, hour from bit
        // 14, minute from bit 19. E.g. hour 10 and minute 30 contribute (30<<19)|(10<<14) =
        // 15728640 + 163840 = 15892480.
        int isoTiempoMasDevolver = (m << 19) | (h << 14) | (d << 9) | (mes << 5) | a;
        iso = WalletUtils.decodeDate25B(isoTiempoMasDevolver);
        IntLogWriter.appendIntAndLog(new StringBuilder("-- Nueva fecha incrementada 30 días -- " + "\n" + "Año: " + (iso[0] + 2000) + ", mes: " + (iso[1] - 1) + ", día: " + iso[2] + ", hora: " + iso[3] + ", min: "), iso[4]);
        return isoTiempoMasDevolver;
    }

    /**
     * Computes a validity end from a packed start date TVFIV, a unit count TFNUVT and a unit type
     * TFTUVT. It adds the count to the matching Calendar field and lets Calendar normalize any
     * overflow, then re-packs the result. An unknown unit type adds nothing.
     */
    public static int updateValidityDate(int TVFIV, int TFNUVT, int TFTUVT) {
        validationPassCount++;
        Logger.log("actualizarFechaValidez::contadorPasadas: " + validationPassCount);
        int aSumar = 0;
        int mSumar = 0;
        int dSumar = 0;
        int hSumar = 0;

        //Decode the date into year, month, day, hour and minute
        int[] iso = WalletUtils.decodeDate25B(TVFIV);
        Integer año = iso[0];
        Integer mes = iso[1];
        Integer dia = iso[2];
        Integer hora = iso[3];
        Integer minuto = iso[4];
        String cadena = "Año: " + (iso[0] + 2000) + ", mes: " + mes + ", día: " + dia + ", hora: " + hora + ", min: " + minuto;
        Logger.log("actualizarFechaValidez:: " + cadena);
        LogUtils2.log("actualizarFechaValidez:: ", "TVFIV: " + TVFIV + ", TFNUVT: " + TFNUVT + ", TFTUVT: " + TFTUVT);
        //TFTUVT: 0 = years, 1 = hours, 2 = days, 3 = months
        switch (TFTUVT) {
            case 0:
                aSumar = TFNUVT;
                break;
            case 1:
                hSumar = TFNUVT;
                break;
            case 2:
                //Days, counting the starting day
                dSumar = TFNUVT - 1;
                break;
            case 3:
                mSumar = TFNUVT;
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so out-of-range fields roll over: hour 22 plus 5 hours
        // becomes hour 3 of the next day, and a month index past 11 moves into the following year.
        calendar.set(Calendar.YEAR, año + 2000 + aSumar);
        calendar.set(Calendar.MONTH, mes - 1 + mSumar);
        calendar.set(Calendar.DATE, dia + dSumar);
        calendar.set(Calendar.HOUR_OF_DAY, hora + hSumar);
        calendar.set(Calendar.MINUTE, minuto);
        Logger.log("actualizarFechaValidez:: nMilis1: " + calendar.getTimeInMillis());
        int añoO = (int)(calendar.get(Calendar.YEAR));
        int a = (int)(calendar.get(Calendar.YEAR) - 2000) & 0xff;
        int m = (int)(calendar.get(Calendar.MINUTE)) & 0xff;
        int h = (int)(calendar.get(Calendar.HOUR_OF_DAY)) & 0xff;
        int d = (int)(calendar.get(Calendar.DATE)) & 0xff;
        int mesO = (int)(calendar.get(Calendar.MONTH) + 1) & 0xff;
        calendar.clear();

        //Days: validity ends at 23:59
        if (TFTUVT == 2) {
            // A day-based validity lasts until the last minute of its final day, whatever the
            // start time was.
            m = 59;
            h = 23;
        }
        //Hours: validity ends at minute 59
        if (TFTUVT == 1) {
            // An hour-based validity keeps the computed hour but runs to the end of it; e.g. a
            // start at 10:15 plus 2 hours ends at 12:59.
            m = 59;
        }

        int isoTiempoMas = (m << 19) | (h << 14) | (d << 9) | (mesO << 5) | a;
        cadena = "Año: " + añoO + ", mes: " + mesO + ", día: " + d + ", hora: " + h + ", min: " + m;
        Logger.log("actualizarFechaValidez:: " + cadena);
        iso = WalletUtils.decodeDate25B(isoTiempoMas);
        LogUtils2.log("actualizarFechaValidez:: ", "-- Nueva fecha incrementada -- \n" +
                "Año: " + (iso[0] + 2000) + ", mes: " + iso[1] + ", día: " + iso[2] + ", hora: " + iso[3] + ", min: " + iso[4]);
        return isoTiempoMas;
    }

    /**
     * When the trip-balance field is in use, returns true only when the balance is 0. Otherwise
     * returns true when the validity date, extended by any temporal units, has passed and the
     * status bit is 0.
     */
    public static boolean isTitleUsable(TicketRecord title) {
        //Based on the ticket type we determine if the date or the balance should be used as validation value.
        if (title.getTripBalanceFieldUse() == 1) {
            return (title.getTripBalance() == 0);
        } else {
            return (isValidityExpired(title.getValidityDateTime(), title.getTemporalUnitCount(), title.getTemporalUnitType()) && (title.getTicketStatusBit() == 0));
        }
    }
}

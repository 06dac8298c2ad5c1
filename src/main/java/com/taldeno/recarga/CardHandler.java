/*
 * Reads and checks a transit card image held in the inherited rawData buffer. initSession builds a
 * CardReader over rawData, and it must run before validateCard, checkCard or readCardData use
 * cardSession or tuin. checkCard checks the card type and picks the map state from the copies in
 * blocks 5 and 6. When the copies in rawData disagree it overwrites one from the other, then calls
 * initSession again so the reader is rebuilt over the repaired buffer. validateCard returns 1 for
 * cards exempt from expiry; otherwise it returns WalletUtils.isCardExpired's result.
 * createCardRecord packs a ticket, timestamp, title code and phone into a RechargeInfo.
 */
package com.taldeno.recarga;

import app.card.CardInfo;
import app.card.CardReader;
import app.card.TicketRecord;
import app.card2.AppLog;
import app.card2.WalletUtils;
import app.text.AppSettings2;
import app.text.IntLogWriter;
import app.text.IntLogger;
import app.transit.RechargeInfo;
import app.transit.Timestamp;

import java.util.Arrays;
import java.util.Calendar;

public final class CardHandler extends CardSessionBase {
    /**
     * Created in initSession. Every method here except createCardRecord and isMapEmpty
     * dereferences it, so calling them before initSession fails.
     */
    CardReader cardSession;
    /**
     * Copied from cardSession.isTuin() in initSession. In checkCard it selects the seeded checksum
     * for sector 9.
     */
    boolean tuin = false;
    /**
     * Set to 1 by initSession. Until then isMapEmpty does not inspect rawData and reports the map
     * as empty.
     */
    int cardState = 0;

    /**
     * Builds a fresh RechargeInfo: first the ticket code, then the description and price are
     * reset, then the timestamp value, ticket, title code and phone are stored.
     */
    static RechargeInfo createCardRecord(TicketRecord ticketRecord, Timestamp timestamp,
                                  int titleCode, String phone) {
        RechargeInfo rechargeInfo = new RechargeInfo();
        int ticketCode = ticketRecord.getTicketCode();
        AppLog.log("Código título: " + ticketCode);
        rechargeInfo.setTfct(ticketCode);
        rechargeInfo.resetDescription();
        rechargeInfo.clearPrice();
        rechargeInfo.setTns(timestamp.getValue());
        rechargeInfo.setTicket(ticketRecord);
        rechargeInfo.setTitleCode(titleCode);
        rechargeInfo.setPhone(phone);
        return rechargeInfo;
    }

    /**
     * Creates the card reader over the raw card data and sets tuin.
     */
    final void initSession() {
        // The reader gets a copy of the card's UID as its cardData (this.data is the map).
        // readCard must run before isTuin is queried.
        CardReader reader = new CardReader(this.rawData);
        this.cardSession = reader;
        byte[] data = this.uid;
        // copyOfRange over the full length gives the reader its own array, so later writes to uid
        // do not reach cardData.
        reader.cardData = Arrays.copyOfRange(data, 0, data.length);
        this.cardSession.readCard();
        // checkCard calls this method again after its repairs, so a new reader is built and
        // readCard runs over rawData as it then stands.
        this.cardState = 1;
        this.tuin = this.cardSession.isTuin();
    }

    /**
     * Checks card expiry.
     */
    final int validateCard() {
        // 1. Inicio y Extracción de Datos de la Tarjeta
        AppLog.log("Entra en comprobarCadTarjeta()");
        // Every value is read from cardSession, so initSession must have run first. Exempt cards
        // return 1 before any date is examined.
        int cardType = cardSession.getMifareInfo().getCardType();
        int cardSubtype = cardSession.getMifareInfo().getCardSubtype();
        int ownerCompany = cardSession.getMifareInfo().getOwnerCompany();
        int expiryDate = cardSession.getMifareInfo().getExpiryDate();
        // Despite the variable's name, this holds the document issue date. It is formatted for the
        // log and, for type 2 cards, decoded again to derive the expiry.
        int operatorScope = cardSession.getDocumentInfo().getIssueDate();
        String issueDate = WalletUtils.formatShortDate(operatorScope);

        // 2. Empresas propietarias exentas de caducidad
        if (ownerCompany == 20) {
            return 1;
        }
        // Owner 30 is exempt only for the type 15, subtype 5 combination. Other owner-30 cards
        // fall through to the date checks.
        if (ownerCompany == 30 && cardType == 15 && cardSubtype == 5) {
            return 1;
        }
        if (ownerCompany == 2 || ownerCompany == 3) {
            IntLogger.logInt("Empresa Propietaria Tarjeta: ", ownerCompany);
            return 1;
        }

        // 3. Caducidad
        int[] maxTransGeneral = WalletUtils.decodeDateParts(cardSession.getDocumentInfo().getManufactureDate());
        int retDef = 0;

        if (cardType == 1 && cardSubtype == 3 && maxTransGeneral[0] == 1) {
            return 1;
        }
        if (cardType == 2 && (cardSubtype == 5 || cardSubtype == 6)) {
            // Tarjeta Jove: la caducidad es la fecha de emisión + 5 años
            AppLog.log("TarjetaMobilis", "FechaEmis: " + issueDate);

            int[] fechaEFEjove = WalletUtils.decodeDateParts(operatorScope);

            // Loggeo detallado de la descomposición de la fecha de emisión
            AppLog.log("TarjetaMobilis", "fechaEFE[0]: " + fechaEFEjove[0] + ",fechaEFE[1]: " + fechaEFEjove[1] + ", fechaEFE[2]: " + fechaEFEjove[2]);

            int time = 0;

            // Packs the date with the day from bit 9, the month from bit 5 and the year in the low
            // bits. For example, day 14, month 3 and year 20 give 14<<9 | 3<<5 | 25 = 7168 + 96 +
            // 25 = 7289. The year plus five must stay below 32, or its upper bits fall into the
            // month field.
            time |= ((fechaEFEjove[2] & 0xFF) << 9); // Día
            time |= ((fechaEFEjove[1] & 0xFF) << 5); // Mes
            time |= (fechaEFEjove[0] + 5) & 0xFF;    // Año + 5

            // Today's date in the same layout, using a two-digit year and Calendar.MONTH + 1
            // because Calendar months start at 0. It is only written to the log.
            Calendar calendar = Calendar.getInstance();
            int currentDate = 0;
            currentDate |= (calendar.get(Calendar.YEAR) - 2000) & 0xFF;

            currentDate |= ((calendar.get(Calendar.MONTH) + 1) & 0xFF) << 5;

            currentDate |= (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF) << 9;

            AppLog.log("TarjetaMobilis", "Fecha Hoy: " + WalletUtils.formatShortDate(currentDate));
            AppLog.log("TarjetaMobilis", "Fecha Emisión (Jove) + 5 Años: " + WalletUtils.formatShortDate(time));

            retDef = WalletUtils.isCardExpired(time);
            AppLog.log("TarjetaMobilis", "comprobarCadTarjeta::ret: " + retDef);
        } else {
            // Caducidad general de la tarjeta (expiryDate)
            retDef = WalletUtils.isCardExpired(expiryDate);
        }

        // Reached only by non-exempt cards. retDef holds isCardExpired's result, either for the
        // issue date plus five years or for the card's own expiry date.
        return retDef;
    }


    // Devuelve 1 si el bloque 0 del mapa coincide con RechargeConfig.zeroPad16
    final int isMapEmpty() {
        int mapaVacio = 1;

        // Without a prior initSession the buffer is never compared, and the map counts as empty.
        if (this.cardState == 1) {
            byte[] bufferBloque = new byte[16];
            // Only block 0, the first 16 bytes of rawData, is compared, so rawData must hold at
            // least 16 bytes.
            System.arraycopy(this.rawData, 0, bufferBloque, 0, 16);

            if (!Arrays.equals(bufferBloque, RechargeConfig.zeroPad16)) {
                mapaVacio = 0;
            }
        }

        IntLogger.logInt("mapaVacio: ", mapaVacio);
        return mapaVacio;
    }

    // Comprueba el tipo de tarjeta y la coherencia de las copias de los bloques del mapa
    final int checkCard() {
        // Holds bytes 0 to 14 of a data block; byte 15 of the block is read separately as the
        // stored check byte.
        byte[] sectorPayload = new byte[15];
        byte storedCRC, calculatedCRC; // Variables para comparación
        int sectorEntry = 0;
        byte[] card_buffer = this.rawData; // El buffer de datos de la tarjeta completo

        // Recorrer los bloques 1..63 de la tarjeta
        for (int sector = 1; sector < 64; sector++) {
            calculatedCRC = 0; // Inicializar CRC a 0

            // Blocks 3, 7, 11 and so on are sector trailers. For them calculatedCRC stays 0 and
            // only the log line runs.
            if ((sector % 4) != 3) { //no es trailer
                System.arraycopy(card_buffer, sector * 16, sectorPayload, 0, 15);
                // Four blocks make a sector, so block 37 gives sectorEntry 37 / 4 = 9, the sector
                // that uses the seeded checksum on TUIN cards.
                sectorEntry = sector / 4;
                AppLog.log("TUIN: " + this.tuin);
                // On TUIN cards, sector 9 seeds its CRC with the XOR of the first four bytes of
                // block 0. Other sectors listed in AppSettings2.sectoresOmitidos are skipped.
                if (sectorEntry == 9 && this.tuin) {
                    byte[] bloque0 = new byte[4];
                    byte[] mifareUID = AppLog.decodeBlock(readBlock(0));
                    AppLog.log(AppLog.dumpBytes(mifareUID.length, "Bloque0", mifareUID));
                    System.arraycopy(mifareUID, 0, bloque0, 0, 4);
                    byte xorEinitial = 0;
                    // Folds the four bytes together. For example, 0x12, 0x34, 0x56 and 0x78 give
                    // 0x12^0x34 = 0x26, then 0x26^0x56 = 0x70, then 0x70^0x78 = 0x08 as the seed.
                    for (byte b : bloque0) xorEinitial ^= b;
                    AppLog.log("xorMifareUID: " + String.format("%02X", xorEinitial));
                    calculatedCRC = AppLog.computeCrc(sectorPayload, xorEinitial);
                    AppLog.log("Sector 9 >> TUIN: " + this.tuin);
                } else {
                    // The skip list holds sector numbers as strings, so the index is converted
                    // before the lookup. A skipped block also skips the log line below.
                    if (AppSettings2.sectoresOmitidos.contains(String.valueOf(sectorEntry))) {
                        continue;
                    }
                    calculatedCRC = AppLog.checksum(sectorPayload);
                }
            }
            // Obtener el CRC almacenado en el último byte del bloque
            storedCRC = card_buffer[sector * 16 + 15];

            // Log de comparación
            AppLog.log("[" + sector + "] => CRCmapa: " + String.format("%02x", storedCRC) + " / CRCcalc: " + String.format("%02x", calculatedCRC));
            int ctOp = cardSession.getMifareInfo().getCardType();
            int ctSt = cardSession.getMifareInfo().getCardSubtype();
        }

        // rT becomes 1 when block 12 fails in state 0, 2 to 5 for the unrepairable cases below,
        // and 8 for a blacklisted card. A rejected card type returns 7 before this is used.
        int rT = 0;
        int tarjetaInvalida;

        CardInfo cardInfo = cardSession.getMifareInfo();
        int tipoTarjeta = cardInfo.getVersion(); //mifare data Version
        int tipo = cardInfo.getCardType(); //mifare data Type
        int prod = cardInfo.getCardSubtype(); //mifare data Prod
        IntLogWriter.appendIntAndLog(new StringBuilder("Tipo tarjeta: ").append(tipo).append("\nSubtipo tarjeta: ").append(prod).append("\nVersión:"), tipoTarjeta);

        if (tipo != 1 && tipo != 2) {
            tarjetaInvalida = 1;
        } else {
            tarjetaInvalida = 0;
        }
        // Each later test can only clear the flag. So 7 results only when the type is neither 1
        // nor 2, the subtype is 1 or 3 and the version is 0. For example, type 4, subtype 3,
        // version 0 is rejected, while type 4, subtype 2 passes on.
        if (prod != 1 && prod != 3) {
            tarjetaInvalida = 0;
        }
        if (tipoTarjeta != 0) {
            tarjetaInvalida = 0;
        }

        if (tarjetaInvalida != 0) {
            AppLog.log("Tarjeta no válida [" + tarjetaInvalida + "]");
            if (tarjetaInvalida != 0) {
                return 7;
            }
        }

        byte[] bloque12;
        byte[] bloque0;

        int retComprobarBloque12 = 0;
        // Stays at state 0 when neither block 5 nor block 6 passes its check.
        byte[] estadoBienestado = {0};

        // Lectura de los bloques 5 y 6 para obtener el estado del mapa
        bloque0 = AppLog.decodeBlock(cardSession.readBlock(5));
        retComprobarBloque12 = WalletUtils.checkCrc(bloque0);
        bloque12 = AppLog.decodeBlock(cardSession.readBlock(6));
        // Block 6 is preferred: its state bits are used whenever it passes. Block 5's bits are
        // used only when block 6 fails and block 5 passes.
        if (WalletUtils.checkCrc(bloque12) == 1)
            estadoBienestado = WalletUtils.extractBits(bloque12, 5, 2);
        else if (retComprobarBloque12 == 1)
            estadoBienestado = WalletUtils.extractBits(bloque0, 5, 2);

        // Only states 0 and 1 have branches. Any other value skips all repairs and leaves rT at 0.
        switch (estadoBienestado[0]) {
            case 0:
                // This uses the inherited readBlock rather than cardSession's. If block 12 fails
                // its check, rT becomes 1 and the block 5 and 6 copies are left alone.
                rT = WalletUtils.checkCrc(AppLog.decodeBlock(readBlock(12))) == 0 ? 1 : 0;
                if (rT == 0) {
                    bloque0 = AppLog.decodeBlock(readBlock(5));
                    retComprobarBloque12 = WalletUtils.checkCrc(bloque0);
                    bloque12 = AppLog.decodeBlock(readBlock(6));
                    int retBloque12 = WalletUtils.checkCrc(bloque12);
                    // verificar que bloque0 y bloque12 son iguales
                    if (!Arrays.equals(bloque0, bloque12)) {
                        if (retBloque12 == 1) {
                            // Offset 80 is block 5 (5 × 16), so a valid block 6 overwrites block
                            // 5. Otherwise a valid block 5 overwrites block 6 at offset 96, and if
                            // neither is valid rT becomes 2.
                            System.arraycopy(bloque12, 0, this.rawData, 80, 16);
                        } else if (retComprobarBloque12 == 1) {
                            System.arraycopy(bloque0, 0, this.rawData, 96, 16);
                        } else {
                            rT = 2;
                        }
                    }
                }
                break;

            case 1:
                // State 1 also involves blocks 16 and 17, at offsets 256 and 272, which are
                // repaired together with blocks 5 and 6.
                byte[] recargaBloqueo0 = AppLog.decodeBlock(readBlock(16));
                int retR0 = WalletUtils.checkCrc(recargaBloqueo0);
                byte[] recargaBloqueo1 = AppLog.decodeBlock(readBlock(17));
                int retR1 = WalletUtils.checkCrc(recargaBloqueo1);
                bloque0 = AppLog.decodeBlock(readBlock(5));
                bloque12 = AppLog.decodeBlock(readBlock(6));
                boolean b0B1 = Arrays.equals(bloque0, bloque12);
                boolean rB0rB1 = Arrays.equals(recargaBloqueo0, recargaBloqueo1);
                retComprobarBloque12 = WalletUtils.checkCrc(bloque0);
                int retB1 = WalletUtils.checkCrc(bloque12);
                // When blocks 5 and 6 differ, the 6/17 pair is copied down if valid; otherwise the
                // 5/16 pair is copied up. For example, if 16 and 17 differ, 17 fails and blocks 5
                // and 16 pass, then 5 goes to offset 96 and 16 goes to offset 272.
                if (!b0B1) {
                    if (rB0rB1) {
                        if (retB1 != 1) {
                            rT = 3;
                        } else {
                            System.arraycopy(bloque12, 0, this.rawData, 80, 16);
                            System.arraycopy(recargaBloqueo1, 0, this.rawData, 256, 16);
                        }
                    } else if (retB1 == 1 && retR1 == 1) {
                        System.arraycopy(bloque12, 0, this.rawData, 80, 16);
                        System.arraycopy(recargaBloqueo1, 0, this.rawData, 256, 16);
                    } else if (retComprobarBloque12 != 1 || retR0 != 1) {
                        rT = 4;
                    } else {
                        System.arraycopy(bloque0, 0, this.rawData, 96, 16);
                        System.arraycopy(recargaBloqueo0, 0, this.rawData, 272, 16);
                    }
                } else if (!rB0rB1) {
                    if (retR0 != 1) {
                        rT = 5;
                    } else {
                        System.arraycopy(recargaBloqueo0, 0, this.rawData, 272, 16);
                        System.arraycopy(bloque0, 0, this.rawData, 96, 16);
                    }
                }
                break;
        }

        // Lógica final de inicialización y verificación
        initSession();

        // cardSession was just rebuilt over the possibly repaired rawData, so the blacklist checks
        // below read the new reader.
        IntLogger.logInt("comprobarTarjeta() - rT: ", rT);

        if (rT == 0) {
            // A null extendedInfo counts as no blacklist bit. Only a set blacklist bit together
            // with an unlock flag of 0 turns a passing card into code 8.
            int updateInfo = (this.cardSession.extendedInfo != null) ? this.cardSession.extendedInfo.getBlacklistBits() : 0;
            int listaNegra = this.cardSession.personalData.getUnlockBlackList();
            if (updateInfo == 1 && listaNegra == 0) {
                rT = 8;
            }
        }

        return rT;
    }

    // Lee el número de serie, el número de tarjeta, los títulos activos, los bits de lista negra
    // y la fecha de caducidad; devuelve el número de serie
    final Timestamp readCardData() {

        byte[] nSerie, em, t, nt, horaA, nSerieT, bloque5;
        int f;
        long nSerieL;

        // Decodes a copy of uid, so this.uid is left unchanged whatever decodeBlock does.
        nSerie = AppLog.decodeBlock(Arrays.copyOfRange(this.uid, 0, this.uid.length));
        // The mask keeps only the low 32 bits, read as unsigned. For example, 0xF0000001 becomes
        // 4026531841 rather than a negative number.
        nSerieL = AppLog.bytesToLong(nSerie) & 0xFFFFFFFFL;
        AppLog.log("nSerieL: " + nSerieL);
        nSerieT = WalletUtils.extractBits(readBlock(1), 1, 40);
        AppLog.log(AppLog.dumpBytes(nSerieT.length, "Número tarjeta", nSerieT));

        // Block 5 is read once and shared by the active-titles field and the blacklist bit.
        bloque5 = cardSession.readBlock(5);
        t = WalletUtils.extractBits(bloque5, 1, 4);
        AppLog.log(AppLog.dumpBytes(t.length, "Títulos activos", t));

        em = WalletUtils.extractBits(bloque5, 114, 1);
        AppLog.dumpBytes(em.length, "Bits de Lista Negra", em);

        nt = cardSession.readBlock(10);
        nt = WalletUtils.extractBits(nt, 45, 1);
        AppLog.log(AppLog.dumpBytes(nt.length, "Bits de Desbloqueo Lista Negra", nt));

        // Extraer fecha del bloque 4
        horaA = cardSession.readBlock(4);
        horaA = WalletUtils.extractBits(horaA, 19, 14);
        AppLog.log(AppLog.dumpBytes(horaA.length, "Fecha caducidad", horaA));

        // Its value becomes the serial number; createCardRecord stores a Timestamp's value through
        // setTns.
        Timestamp tns = new Timestamp();


        f = WalletUtils.readUint16(horaA);

        tns.setValue(nSerieL);
        byte titulos = t[0];
        byte listaNegra = em[0];
        byte desbloqueo = nt[0];
        return tns;
    }


}

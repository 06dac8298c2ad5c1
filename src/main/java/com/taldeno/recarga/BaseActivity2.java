package com.taldeno.recarga;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;

import app.card2.AppLog;
import app.transit.RankedItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lector de la tarjeta: lee y graba los bloques del mapa (MIFARE Classic 1K, 64 bloques de 16
 * bytes) a través de android.nfc.tech.MifareClassic, y guarda el mapa leído y el UID.
 * Los bloques se graban en el orden del mapa: el dato recibido en orden de campos se invierte con
 * AppLog.encodeBlock.
 */
abstract class BaseActivity2 {

    static final int TAMANO_MAPA = 1024;

    byte[] data = new byte[TAMANO_MAPA];
    byte[] rawData = new byte[TAMANO_MAPA];
    byte[] uid = new byte[4];
    // Claves B de los 16 sectores (6 bytes cada una) que da la respuesta del pago para grabar
    byte[] keyBytes = new byte[96];
    int externalReader = 0;
    private int typeCode = 0;
    private long readTime = 0L;
    private long writeTime = 0L;

    public abstract void setState(int state);

    // Crea la sesión de la tarjeta sobre el mapa leído
    abstract void initSession();

    /**
     * Lee los 64 bloques autenticando cada sector con la clave A de transporte. Los trailers se
     * devuelven como los da la tarjeta.
     */
    final byte[] readCard(Tag tag, int mode) throws IOException {
        uid = Arrays.copyOf(tag.getId(), tag.getId().length);
        typeCode = getCardType(tag);
        byte[] mapa = new byte[TAMANO_MAPA];
        MifareClassic mfc = MifareClassic.get(tag);
        mfc.connect();
        try {
            for (int sector = 0; sector < mfc.getSectorCount(); sector++) {
                if (!mfc.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT)) {
                    throw new IOException("Autenticación fallida en sector " + sector);
                }
                int first = mfc.sectorToBlock(sector);
                for (int b = 0; b < mfc.getBlockCountInSector(sector); b++) {
                    System.arraycopy(mfc.readBlock(first + b), 0, mapa, (first + b) * 16, 16);
                }
            }
        } finally {
            mfc.close();
        }
        AppLog.log("readCard - UID: " + AppLog.toHex(uid) + ", tipo: " + typeCode);
        return mapa;
    }

    final byte[] readTag(Tag tag, int mode) throws IOException {
        return readCard(tag, mode);
    }

    final byte[] readBlocks(Tag tag, int mode) throws IOException {
        return readCard(tag, mode);
    }

    /**
     * Lee un bloque; devuelve null si la tarjeta no lo da.
     */
    static byte[] readBlock(Tag tag, int block, int mode) {
        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();
            if (!mfc.authenticateSectorWithKeyA(mfc.blockToSector(block), MifareClassic.KEY_DEFAULT)) {
                return null;
            }
            return mfc.readBlock(block);
        } catch (IOException e) {
            AppLog.log("readBlock[" + block + "]: " + e);
            return null;
        } finally {
            try {
                mfc.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Graba un bloque (dato en orden de campos) autenticando su sector con la clave B de keyBytes;
     * verificar lee el bloque tras grabarlo y lo compara.
     */
    final boolean writeBlock(Tag tag, int block, byte[] bloque, int keySel, boolean verificar) {
        byte[] mapaBloque = AppLog.encodeBlock(bloque);
        MifareClassic mfc = MifareClassic.get(tag);
        try {
            mfc.connect();
            int sector = mfc.blockToSector(block);
            if (!mfc.authenticateSectorWithKeyB(sector, Arrays.copyOfRange(keyBytes, sector * 6, sector * 6 + 6))) {
                return false;
            }
            mfc.writeBlock(block, mapaBloque);
            return !verificar || Arrays.equals(mfc.readBlock(block), mapaBloque);
        } catch (IOException e) {
            AppLog.log("writeBlock[" + block + "]: " + e);
            return false;
        } finally {
            try {
                mfc.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Graba la lista de bloques (rank = bloque, detail = dato nuevo en hexadecimal).
     */
    final boolean writeBlocks(Tag tag, ArrayList<RankedItem> bloques) {
        boolean ok = true;
        for (RankedItem item : bloques) {
            if (item.rank % 4 != 3) {
                ok &= writeBlock(tag, item.rank, AppLog.hexToBytes(item.detail), 0, true);
            }
        }
        return ok;
    }

    /**
     * Código de tipo de NfcTypeMapper: 1 MIFARE Classic, 2 ISO-DEP (SAK 0x20), 4 NfcA con SAK
     * 0x30, 3 otro NfcA.
     */
    static int getCardType(Tag tag) throws IOException {
        if (Arrays.asList(tag.getTechList()).contains(MifareClassic.class.getName())) {
            return 1;
        }
        NfcA nfcA = NfcA.get(tag);
        if (nfcA == null) {
            throw new IOException("Tecnología no soportada");
        }
        int sak = nfcA.getSak();
        return sak == 0x20 ? 2 : (sak == 0x30 ? 4 : 3);
    }

    final void parseData() {
        rawData = Arrays.copyOf(data, TAMANO_MAPA);
        initSession();
    }

    final int getTypeCode() {
        return typeCode;
    }

    final int getTagInfo() {
        return typeCode;
    }

    final int getCardType() {
        return typeCode;
    }

    final void setReadTime(long time) {
        readTime = time;
    }

    final long getLastReadTime() {
        return readTime;
    }

    final void setWriteTime(long time) {
        writeTime = time;
    }
}

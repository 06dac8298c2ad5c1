/*
 * Decodes a raw card memory image, kept as consecutive 16-byte blocks, into typed records for
 * cardholder, tickets, loads, wallets, last journey and validation history. The constructor only
 * stores the image. readCard walks a fixed set of blocks and fills the record fields, and the
 * getters expose them. Every block goes through readBlock, which slices rawData and unscrambles
 * it; fields are then cut out with WalletUtils.extractBits using bit offsets that start at 1.
 * Until readCard runs, the record getters return null, getDocType returns 0 and isTuin returns
 * false; cardData must be set before that call.
 */
package app.card;

import app.card2.AppLog;
import app.card2.WalletUtils;
import app.text.ExceptionLogger;
import app.text.IntFormatter;
import app.text.IntLogWriter;
import app.text.IntLogger;

import java.nio.charset.StandardCharsets;

/** Lectura e interpretación de la tarjeta de transporte.
 */
public final class CardReader implements Cloneable {
	/**
	 * Cardholder name, surnames, birth year, document and traveler code; assigned as the very last
	 * step of readCard by buildPersonalData.
	 */
	public PersonRecord personalData;
	/**
	 * UID bytes of the card, set by the caller before readCard. That method reads its length and
	 * bytes with no null check, so a null value throws. A length of 1 to 8 is needed for the UID
	 * switch, and unscramble must yield at least four bytes for the session-time XOR.
	 */
	public byte[] cardData;
	/**
	 * Validation history with 4 or 8 entries, depending on the TH8 bit in block 4. An entry is
	 * null when readValidation found a zero CRC for its block.
	 */
	private ValidationRecord[] validations;
	/**
	 * Load record decoded from block 8.
	 */
	private LoadRecord historyBlock;
	/**
	 * Second load record decoded from block 13, read at different bit offsets than the first.
	 */
	private LoadRecord secondBlock;
	private TicketRecord title1=null;
	private TicketRecord title2=null;
	private CardInfo mifareInfo=null;
	private CardProductionRecord documentInfo=null;
	/**
	 * Title flags and title, wallet and bonus priorities from blocks 5 and 4.
	 */
	private CardPriorities cardInfo=null;
	/**
	 * Last-journey data from block 5, including list flags and transfer counters.
	 */
	public JourneyRecord extendedInfo=null;
	/**
	 * Wallet and bonus balances and owners from blocks 24 and 20.
	 */
	private WalletBalances securityData=null;
	/**
	 * Extra balance and movement data from blocks 36 and 38; only filled when the first title's
	 * code selects it, otherwise it stays as it was.
	 */
	public TuinData tuinData=null;
	/**
	 * Whole memory image: block n occupies bytes n*16 to n*16+15, and byte 5 is read directly as
	 * the SAK.
	 */
	public byte[] rawData;
	/**
	 * Set during readCard when title 1's 12-bit code is 1271 or 1274, and cleared again if not.
	 */
	boolean tuinPresent = false;
	/**
	 * Holds the 3-bit value at bits 118 to 120 of block 5, or the TUIN sign bit when TUIN data was
	 * read.
	 */
	private int docType = 0;
	
	/**
	 * Stores the reference without copying or checking its length; nothing is decoded until
	 * readCard.
	 */
	public CardReader(byte[] rawData) {
		this.rawData = rawData;
	}
	
	/**
	 * Decodes blocks 9, 14, 10 and 4 into a PersonRecord. Name and surnames are unscrambled a
	 * second time after extraction and read as ISO-8859-1. If that fails, the exception is logged
	 * and the value stays "". The document string and type code depend on two single bits of block
	 * 10.
	 */
	private PersonRecord buildPersonalData() {
		// Block 9
		byte[] data09 = readBlock(9);

		// 112 bits give 14 bytes of name.
		byte[] unOfusc = WalletUtils.extractBits(data09, 1, 112);
		String nombre=""; 
		try { 
			// readBlock already unscrambled the block; this second pass applies only to the
			// extracted name bits.
			nombre = new String(AppLog.unscramble(unOfusc),StandardCharsets.ISO_8859_1);
		} catch (Exception ex) {
			ExceptionLogger.logException("Exception: ", ex);
		}
		
		// Seven bits hold 0 to 127, so the value fits in a byte without going negative.
		byte[] fecNac = WalletUtils.extractBits(data09, 113, 7);
		AppLog.log("Año nacimiento: " + fecNac[0]);
		
		//Bloque 14
		byte[] data14 = readBlock(14);
		
		// Surnames use 120 bits (15 bytes) of block 14, leaving only the first bit unused.
		unOfusc = WalletUtils.extractBits(data14, 1, 120);
		String apellidos="";

		try {
			apellidos = new String(AppLog.unscramble(unOfusc), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			ExceptionLogger.logException("Exception: ", e);
		}
		
		// Bloque 10
		byte[] data10 = readBlock(10);
		// UBDD bit selects the branch below: 0 means a DNI or NIE stored as BCD, 1 means the
		// foreign-document layout.
		byte[] ubdd = WalletUtils.extractBits(data10, 1, 1);
		byte[] tipoDoc = WalletUtils.extractBits(data10, 2, 1);
		byte[] data3BitsOfusc =  WalletUtils.extractBits(data10, 3, 40);
		byte[] uas = WalletUtils.extractBits(data10, 43, 2);
		byte[] ubbl = WalletUtils.extractBits(data10, 45, 1);
		byte[] ubbp = WalletUtils.extractBits(data10, 46, 1);
		byte[] ubtp = WalletUtils.extractBits(data10, 47, 1);
		byte[] ubtv = WalletUtils.extractBits(data10, 48, 1);
		byte[] ufc = WalletUtils.extractBits(data10, 51, 9);
		byte[] ucpin = WalletUtils.extractBits(data10, 60, 20);
		// 40 bits at bit 80 carry the scrambled document number; a further 40 bits at bit 3 hold
		// its tail for foreign documents.
		byte[] data11 = WalletUtils.extractBits(data10, 80, 40);
		
		byte[] uDDinv;
		
		AppLog.log(data10.length, "Bloque 10", data10); 
		AppLog.log("UBDD: " + String.format("%02X", tipoDoc[0]));
		AppLog.log("UAS: " + String.format("%02X", uas[0]));
		AppLog.log("UBTP: " + String.format("%02X", ubtp[0]));
		AppLog.log("UBTV: " + String.format("%02X", ubtv[0]));
		AppLog.log("UFC: " + String.format("%02X", AppLog.toUnsignedInt(ufc)));
		AppLog.log("UCPIN: " + String.format("%04X", AppLog.toUnsignedInt(ucpin)));
		AppLog.log(data11.length, "UD", data11); 
		AppLog.log("UD: " +  AppLog.toHex(data11));
		
		int type;
		byte[] arrDNI;
		byte[] dniBCD;
		String dniCad = "";
		
		// Every branch below reads from this unscrambled copy, not from data11 itself.
		uDDinv = AppLog.unscramble(data11);
		AppLog.log("UDinv: " + AppLog.toHex(uDDinv));
		
		// Document types set below: 0 DNI, 1 NIE, 2 passport, 3 foreign NIE, chosen by UBDD and
		// then the UBBP bit.
		if ((ubdd[0] & 1) == 0) { // DNI/NIE
			int letterByte = 0;
			// All bytes except the last are BCD digits; with five bytes, four digit bytes give
			// eight digits.
			arrDNI = new byte[uDDinv.length - 1];
			System.arraycopy(uDDinv, 0, arrDNI, 0, uDDinv.length - 1);
			
			// Ahora hay que poner el dni
			dniBCD = WalletUtils.swapNibbles(arrDNI);

			AppLog.log("dniBCD: " +  AppLog.toHex(dniBCD));
			
			// The last byte is the control letter and is cast directly to a char.
			letterByte = uDDinv[uDDinv.length - 1];
			AppLog.log("letra: " + letterByte + ", letraS: " + Integer.toHexString(letterByte & 0XFF));

			char letra = (char) letterByte;
						
			try {
				// Result has the form "digits - letter". On an exception it stays "", while the
				// type is still set below.
				dniCad = WalletUtils.bytesToDecimalString(dniBCD) + " - " + letra; 				 
			} catch (Exception e) {
				ExceptionLogger.logException("Exception: ", e);
			}
			
			if ((ubbp[0] & 1) == 1) { // Es NIE
				type = 1;
			} else { // es DNI
				type = 0;
			}
			
		} else { // Extranjeros
			
			// Unscrambles the 40 bits taken at bit 3; its first byte becomes the trailing
			// character of a foreign NIE.
			byte[] arr2our = AppLog.unscramble(data3BitsOfusc);
			
			if ((ubbp[0] & 1) == 1) { // Es NIE
				type = 3;
				byte[] dnibcd;
				int letterByte;
			
				// El primer byte es la letra, el resto los dígitos
				letterByte = uDDinv[0];
				// For a foreign NIE the layout is reversed: the letter comes first and the BCD
				// digits follow it.
				dnibcd = new byte[uDDinv.length - 1];
				System.arraycopy(uDDinv, 1, dnibcd, 0, uDDinv.length - 1);
				
				dniBCD = WalletUtils.swapNibbles(dnibcd);
				char letra = (char) letterByte;
				
				// Built as letter, digits and then a final character taken from the second field,
				// with no separators.
				dniCad = letra + WalletUtils.bytesToDecimalString(dniBCD) + (char) arr2our[0];
				
			} else { // es Pasaporte
				type = 2;

				// Passport bytes are decoded with the platform default charset, unlike the
				// ISO-8859-1 used for the names.
				String arrLetras = new String(uDDinv);
				// Primero la cadena de letras.
				String arr1=arrLetras + new String(arr2our); // Cadena final
				
				dniCad = arr1;				
			}
		}
		
		// Bloque 4
		byte[] data04 = readBlock(4);
		byte[] ucnv = WalletUtils.extractBits(data04, 33, 24); // 24 bits.
		
		// Big-endian join of three bytes: {0x01,0x02,0x03} gives 0x010203 = 66051.
		int traveler = ((ucnv[0] & 0xFF) << 16) | ((ucnv[1] & 0xFF) << 8) | ((ucnv[2] & 0xFF));
			
		// The 20 bits from bit 57 are only logged here and are not stored in the record.
		byte[] data15 = WalletUtils.extractBits(data04, 57, 20);
		
		AppLog.log("UCNV: " + String.format("%04X", AppLog.toUnsignedInt(data15)));

		PersonRecord data = new PersonRecord();
		data.setFirstName(nombre.trim());
		data.setSurnames(apellidos.trim());
		// Only the raw 7-bit year value is stored; it is not converted to a full year.
		data.setBirthYear(fecNac[0]);
		
		data.setTravelerCode(traveler);
		data.setDni(dniCad);
		data.setDocumentType(type); 
		data.setUnlockBlackList(ubbl[0]);
		
		AppLog.log("Apellidos: " + apellidos);
		AppLog.log("nombre: " + nombre);
		AppLog.log("tipoDoc: " + type);
		IntLogWriter.appendIntAndLog(new StringBuilder("UCVI: "), traveler);
		
		return data;
	}

	/**
	 * Returns an unscrambled copy of one 16-byte block. The block must lie wholly inside rawData,
	 * otherwise arraycopy throws; reaching block 46 takes at least 752 bytes.
	 */
	public final byte[] readBlock(int blockNumber) {
		byte[] blockData = new byte[16];
		// Copying first leaves rawData unchanged by the unscrambling that follows.
		System.arraycopy(rawData, blockNumber * 16, blockData, 0, 16);
		
		return AppLog.unscramble(blockData);
	}
	
	public final CardPriorities getCardInfo() {
		return cardInfo;
	}
	
	public final WalletBalances getSecurityData() {
		return securityData;
	}
	
	/**
	 * Object.clone is shallow, so the clone shares rawData, cardData and every record object with
	 * the original.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public final int getDocType() {
		return docType;
	}
	
	public final ValidationRecord[] getValidations() {
		return validations;
	}

	public final LoadRecord getHistoryBlock() {
		return historyBlock;
	}
	
	public final LoadRecord getSecondBlock() {
		return secondBlock;
	}
	
	public final TicketRecord getTitle1() {
		return title1;
	}
	
	public final TicketRecord getTitle2() {
		return title2;
	}
	
	public final CardProductionRecord getDocumentInfo() {
		return documentInfo;
	}
	
	public final boolean isTuin() {
		return tuinPresent;
	}
	
	/**
	 * Builds production data from block 13 (maker, assembler) and block 8 (personalizer). readCard
	 * also calls it and stores the result in documentInfo.
	 */
	public final CardProductionRecord readDocumentInfo() {
		CardProductionRecord data = new CardProductionRecord();
		
		// Block 13 also carries the second load record, decoded at bit 37 and beyond in readCard.
		byte[] dataBytes = readBlock(13);

		byte[] manufacturer = WalletUtils.extractBits(dataBytes, 1, 3);
		byte[] manuDate = WalletUtils.extractBits(dataBytes, 4, 14);
		byte[] assemblerCode = WalletUtils.extractBits(dataBytes, 18, 5);
		byte[] assemblyDate = WalletUtils.extractBits(dataBytes, 23, 14);

		// Reads block 8 again; readCard takes the first load record from bit 32 onward of the same
		// block.
		dataBytes = readBlock(8);

		byte[] agentCode = WalletUtils.extractBits(dataBytes, 1, 5);
		byte[] recordingDate = WalletUtils.extractBits(dataBytes, 6, 14);
		byte[] recOperationCode = WalletUtils.extractBits(dataBytes, 20, 12);

		data.setManufacturerCompany(manufacturer[0]);
		data.setIssueDate(WalletUtils.readUint16(manuDate)); 
		data.setIssuerCompany(assemblerCode[0]); 
		data.setManufactureDate(WalletUtils.readUint16(assemblyDate)); 
		data.setPersonalizerCompany(agentCode[0]);		
		data.setPersonalizationDate(WalletUtils.readUint16(recordingDate));
		// Joins 12 bits, keeping only the low nibble of the first byte: {0x13,0x45} gives 0x345 =
		// 837.
		data.setPersonalizationOperationType(((recOperationCode[0] << 8) & 0x00000F00) | (recOperationCode[1] & 0x000000FF));
		
		return data;
	}

	/**
	 * Decodes the whole card in a fixed order. tuinData, mifareInfo, documentInfo and extendedInfo
	 * are assigned along the way, while the other records and docType are assigned together at the
	 * end. If a step throws, the fields set earlier in the call stay updated and the rest keep
	 * their old values. personalData is decoded last.
	 */
	public final void readCard() {
		// Leer datos de la tarjeta
		AppLog.log("Entra en leerDatosTarjeta");
		CardPriorities data = new CardPriorities();
		
		// Block 5 is read several times below; each readBlock call returns a fresh unscrambled
		// copy.
		byte[] dataBytes = readBlock(5);

		byte[] tittags = WalletUtils.extractBits(dataBytes, 1, 4);
		byte[] titact = WalletUtils.extractBits(dataBytes, 5, 2);
		dataBytes = readBlock(4);

		// Four 2-bit priority fields lie next to each other at bits 77 to 84 of block 4.
		byte[] prior1 = WalletUtils.extractBits(dataBytes, 77, 2);
		byte[] prior2 = WalletUtils.extractBits(dataBytes, 79, 2);
		byte[] prioMonederos = WalletUtils.extractBits(dataBytes, 81, 2);
		byte[] prioVentajas = WalletUtils.extractBits(dataBytes, 83, 2);

		data.setActiveTitles(tittags[0]); 
		data.setTitleInUse(titact[0]);
		data.setTitle1Priority(prior1[0]); 
		data.setTitle2Priority(prior2[0]);
		data.setWalletPriority(prioMonederos[0]);
		data.setBonusPriority(prioVentajas[0]);
		
		// Leemos el checksum del bloque 5
		
		byte[] bloque5 = readBlock(5);
		
		byte[] checksumBytes = WalletUtils.extractBits(bloque5, 118, 3);
		// Later passed to docType, unless TUIN data replaces it with the sign bit.
		int checksum = checksumBytes[0];

		// Miramos si la tarjeta está validada, y accedemos al bloque 5 para leer la fecha
		
		byte[] fechaVal = WalletUtils.extractBits(bloque5, 63, 25);
		// This 25-bit date is only used for logging here; the same bits are stored again in the
		// journey record.
		int fechaValInt = WalletUtils.bytesToInt(fechaVal);
		
		// A zero date means the card was never validated, so there is nothing to format.
		if (fechaValInt != 0) {
			String fVal = WalletUtils.formatDate25B(fechaValInt);
			AppLog.log("Fecha validación: " + fVal + "\n");
		} else {
			AppLog.log("*Tarjeta no validada");
		}
		
		AppLog.log("Entra en leerTitulo1");
		// Title 1 is decoded mainly from block 12, with its balance, status and date taken from
		// block 5 and one bit from block 16.
		TicketRecord data2 = new TicketRecord();
		
		byte[] block12 = readBlock(12);

		byte[] compruz = WalletUtils.extractBits(block12, 1, 5);

		byte[] codTRAL = WalletUtils.extractBits(block12, 6, 12);
		// Masking with 0xF00 keeps only the low nibble of the first byte, so {0x13,0x45} gives
		// 0x345 = 837.
		int codTRAInt = ((codTRAL[0]<<8) & 0x00000F00) | (codTRAL[1] & 0x000000FF); //(4+8)=12 bits
		byte[] valdurac = WalletUtils.extractBits(block12, 18, 4);
		byte[] valdiaria = WalletUtils.extractBits(block12, 22, 4);
		byte[] tipoTarifa = WalletUtils.extractBits(block12, 26, 4);
		byte[] jerarquia = WalletUtils.extractBits(block12, 30, 3);
		byte[] alcance = WalletUtils.extractBits(block12, 33, 32);
		byte[] validContOpe = WalletUtils.extractBits(block12, 65, 1);
		byte[] tipoInfo = WalletUtils.extractBits(block12, 66, 2);
		byte[] validMRTFTInt = WalletUtils.extractBits(block12, 68, 10);
		// 10-bit value: mask 0x300 keeps two bits of the first byte, so {0x07,0x10} gives 0x310 =
		// 784.
		int validMRTFTLong =  ((validMRTFTInt[0]<<8) & 0x00000300) | (validMRTFTInt[1] & 0x000000FF);
		byte[] validZMRT = WalletUtils.extractBits(block12, 78, 5);
		byte[] tipoUnidades = WalletUtils.extractBits(block12, 83, 2);
		byte[] numUnidades = WalletUtils.extractBits(block12, 85, 8);
		byte[] ntc = WalletUtils.extractBits(block12, 93, 2);
		byte[] ntp = WalletUtils.extractBits(block12, 95, 4);
		byte[] tiempoTras = WalletUtils.extractBits(block12, 99, 8);
		byte[] usoSaldo = WalletUtils.extractBits(block12, 107, 1);
		byte[] indicadorUso = WalletUtils.extractBits(block12, 120, 1);
			
		data2.setOwnerCompany(compruz[0]);
		data2.setTicketCode(codTRAInt);
		data2.setTimeValidity(valdurac[0]);
		data2.setDailyValidity(valdiaria[0]);
		data2.setFareType(tipoTarifa[0]);
		data2.setFareControl(jerarquia[0]);
		
		// 32-bit operator scope, converted as unsigned so the top bit does not make the value
		// negative.
		data2.setOperatorScope(AppLog.toUnsignedInt(alcance)); // Alcance
		data2.setOperatorValidityBit(validContOpe[0]);
		data2.setInformationType(tipoInfo[0]);
		data2.setOperatorValidity(validMRTFTLong);
		data2.setZoneValidity(validZMRT[0]);
		
		data2.setTemporalUnitType(tipoUnidades[0]);
		data2.setTemporalUnitCount(numUnidades[0]);
		data2.setMaxExternalTransfers(ntc[0]);
		data2.setMaxPersonsInTransfer(ntp[0]);
		// Masking to 0 to 255 keeps times above 127 from turning negative.
		data2.setMaxTransferTime(tiempoTras[0] & 0xFF);
		
		data2.setTripBalanceFieldUse(usoSaldo[0]);
		data2.setStatusFlag(indicadorUso[0]);
		
		byte[] bloque = readBlock(5);
		AppLog.log("Bloque 5: " + AppLog.hexDump(bloque.length, bloque));
		
		// Trip balance is the 8 bits at bit 33 of block 5, stored as a signed byte.
		byte[] saldoViaje = WalletUtils.extractBits(bloque, 33, 8);
		
		data2.setTripBalance(saldoViaje[0]);
				
		byte[] tVBTA = WalletUtils.extractBits(bloque, 7, 1);
		
		IntLogWriter.appendIntAndLog(new StringBuilder("TVBTA: "), tVBTA[0]);
		
		data2.setTicketStatusBit(tVBTA[0]);
		
		// Title 1's validity date is the 25 bits at bit 8 of block 5, stored without conversion.
		byte[] fechaVal_Fech1 = WalletUtils.extractBits(bloque, 8, 25);
		int fecha1ValInt = WalletUtils.bytesToInt(fechaVal_Fech1);
		AppLog.log(fechaVal_Fech1.length, "fecha1 - fechaVal: " + fecha1ValInt, fechaVal_Fech1);
		AppLog.log(AppLog.toHex(fechaVal_Fech1) + " - fecha1 - fechaVal: " + fecha1ValInt);
		
		data2.setValidityDateTime(fecha1ValInt);
				
		byte[] terciario = WalletUtils.extractBits(bloque, 117, 1);
		data2.setTertiaryValue(terciario[0]);

		// Block 16 holds title 2 and also supplies title 1's secondary bit below.
		byte[] block16 = readBlock(16);
		
		byte[] block4 = readBlock(4);
		
		// The history index and the block 18 date are only logged; the history itself is read near
		// the end of this method.
		byte[] indhist = WalletUtils.extractBits(block4, 118, 3);
		AppLog.log(indhist.length, "Indice Históricos ", indhist);		
		
		byte[] d25BHist1 = WalletUtils.extractBits(readBlock(18), 23, 25);
		AppLog.log(d25BHist1.length, "Datos de fecha Histórico validación1", d25BHist1);
		
		byte[] secundario = WalletUtils.extractBits(block16, 111, 1);
		data2.setSecondaryValue(secundario[0]);
		
		// Gives 1 only when the secondary bit is 0 and the tertiary bit is 1; any other pair gives
		// 0.
		data2.setReservedS((secundario[0]==0 && terciario[0]==1) ? 1 : 0);
		
		// Only these two title 1 codes cause blocks 36 and 38 to be read below.
		if (codTRAInt == 1271 || codTRAInt == 1274) {
			tuinPresent = true;
		}
		
		// Leer datos del segundo título
		AppLog.log("Entra en leerTitulo2");
		
		// Title 2 uses block 16 at offsets that differ from title 1's block 12, and takes its
		// operator scope from block 4.
		TicketRecord data3 = new TicketRecord();
		byte[] title2Block = readBlock(16);

		byte[] tRAL2 = WalletUtils.extractBits(title2Block, 6, 12);
		
		data3.setTicketCode(((tRAL2[0] << 8) & 0x00000F00) | (tRAL2[1] & 0x000000FF));
				
		byte[] jerarquia2 = WalletUtils.extractBits(title2Block, 30, 3);
		
		data3.setFareControl(jerarquia2[0]);
		
		byte[] valZonas2 = WalletUtils.extractBits(title2Block, 46, 5);
		
		data3.setZoneValidity(valZonas2[0]);
		
		byte[] tipUnidTiempo2 = WalletUtils.extractBits(title2Block, 51, 2);
		
		data3.setTemporalUnitType(tipUnidTiempo2[0]);
		
		byte[] valTiempo2 = WalletUtils.extractBits(title2Block, 53, 8);
		
		data3.setTemporalUnitCount(valTiempo2[0]);
		
		data3.setStatusFlag(WalletUtils.extractBits(title2Block, 120, 1)[0]);
		
		// Same 10-bit join as title 1: two bits from the first byte and eight from the second.
		byte[] validMRTFT2Int = WalletUtils.extractBits(title2Block, 36, 10);
		int validMRTFT2Long = ((validMRTFT2Int[0]<<8) & 0x00000300) | (validMRTFT2Int[1] & 0x000000FF);
		
		data3.setInformationType(WalletUtils.extractBits(title2Block, 34, 2)[0]);
		data3.setOperatorValidity(validMRTFT2Long);
		data3.setTripBalanceFieldUse(WalletUtils.extractBits(title2Block, 75, 1)[0]);
		data3.setTripBalance(WalletUtils.extractBits(title2Block, 102, 8)[0]);
		
		byte[] tVBTA2 = WalletUtils.extractBits(title2Block, 76, 1);

		byte[] fechaVal2 = WalletUtils.extractBits(title2Block, 77, 25);
		int fechaValInt2 = WalletUtils.bytesToInt(fechaVal2);
		
		
		data3.setReservedS(WalletUtils.extractBits(title2Block, 110, 1)[0]);
		data3.setValidityDateTime(fechaValInt2);
		data3.setTicketStatusBit(tVBTA2[0]);
		
		byte[] bloque4 = readBlock(4);
		
		// Title 2's 32-bit scope lies at bits 85 to 116 of block 4, next to the priority fields.
		byte[] validacionAlcance = WalletUtils.extractBits(bloque4, 85, 32);
		
		data3.setOperatorScope(AppLog.toUnsignedInt(validacionAlcance));
		
		// The TUIN blocks are read only after tuinPresent was set from title 1's code above.
		if (tuinPresent) {
			TuinData data3tuin = new TuinData();
			
			// datos de la tuin del bloque 36
			AppLog.log("Entra en leerDatosTUIN");
			byte[] block36 = readBlock(36);

			byte[] signo = WalletUtils.extractBits(block36, 1, 1);
			
			data3tuin.setSign(signo[0]);
			
			// Balance magnitude: 20 bits after the sign bit stored at bit 1.
			byte[] saldoTUIN = WalletUtils.extractBits(block36, 2, 20);
			
			int saldoTuinInt = AppLog.toSignedInt(saldoTUIN);
			
			data3tuin.setBalance(saldoTuinInt);
			
			AppLog.log("Saldo TUIN: " + saldoTuinInt);
			
			byte[] mvtvc = WalletUtils.extractBits(block36, 22, 4);
			
			data3tuin.setMvtvCode(mvtvc[0]);
			
			byte[] mvfde = WalletUtils.extractBits(block36, 26, 8);
			
			data3tuin.setMveDate(mvfde[0]);
			
			// 25-bit date field, converted with toSignedInt like the other multi-byte TUIN fields.
			byte[] mvfhe = WalletUtils.extractBits(block36, 34, 25);
			
			int fechaFh = AppLog.toSignedInt(mvfhe);
			
			data3tuin.setMvfhCode(fechaFh);
			
			byte[] codOperador = WalletUtils.extractBits(block36, 59, 6);
			
			data3tuin.setMvnpv(codOperador[0]);
			
			byte[] mvcti = WalletUtils.extractBits(block36, 65, 2);
			
			data3tuin.setMvcti(mvcti[0]);
			
			byte[] mvtvc2 = WalletUtils.extractBits(block36, 67, 8);
			
			data3tuin.setMvtvc(mvtvc2[0]);
			
			byte[] mvfIE = WalletUtils.extractBits(block36, 75, 8);
			
			data3tuin.setMveIni(mvfIE[0]);
			
			byte[] mvtt = WalletUtils.extractBits(block36, 83, 5);
			
			data3tuin.setMvtt(mvtt[0]);
			
			byte[] nscv = WalletUtils.extractBits(block36, 88, 14);

			int nscvInt = AppLog.toSignedInt(nscv);
			
			data3tuin.setMvnccv(nscvInt);
			
			byte[] mvca1v = WalletUtils.extractBits(block36, 102, 16);

			int mvca1vInt = AppLog.toSignedInt(mvca1v);
			
			data3tuin.setMvca1v(mvca1vInt);

			byte[] mvsn = WalletUtils.extractBits(block36, 118, 2);

			data3tuin.setMvsN(mvsn[0]);

			// datos de tuin en el bloque 38
			
			byte[] block38 = readBlock(38);

			// Block 38 carries the remaining TUIN fields, starting at bit 1.
			byte[] mtti = WalletUtils.extractBits(block38, 1, 4);
			
			data3tuin.setMtti(mtti[0]);
			
			byte[] mvc = WalletUtils.extractBits(block38, 5, 3);
			
			data3tuin.setMvc(mvc[0]);
			
			byte[] mth8 = WalletUtils.extractBits(block38, 8, 1);
			
			data3tuin.setMt8h(mth8[0]);
			
			byte[] mhita = WalletUtils.extractBits(block38, 9, 3);
			
			data3tuin.setMhita(mhita[0]);
			
			byte[] mvnp = WalletUtils.extractBits(block38, 15, 6);

			data3tuin.setMvnpIni(mvnp[0]);

			byte[] mvnscv = WalletUtils.extractBits(block38, 21, 12);
			
			int mvnscvInt = AppLog.toSignedInt(mvnscv);

			data3tuin.setMvncc1v(mvnscvInt);
			
			byte[] mvnscbv = WalletUtils.extractBits(block38, 33, 12);
			
			int mvnsbvInt = AppLog.toSignedInt(mvnscbv);

			data3tuin.setMvncb1v(mvnsbvInt);

			// Replaces tuinData only on this branch; when the card has no TUIN, any earlier
			// tuinData is kept.
			tuinData = data3tuin;
			
			AppLog.log(tuinData.toString());
			// Overrides the block 5 value, so docType ends up holding the TUIN sign bit.
			checksum = tuinData.getSign();
			tuinPresent = true;
		} else {
			tuinPresent = false;
		}

		// Datos de carga del bloque 8.
		byte[] block08 = readBlock(8);

		LoadRecord data5 = new LoadRecord();

		// The operator code is the single bit at bit 32 of block 8, just before the recharge
		// company.
		byte[] codOperador2 = WalletUtils.extractBits(block08, 32, 1); 
		
		data5.setOperatorCode(codOperador2[0]);

		byte[] tEER = WalletUtils.extractBits(block08, 33, 5);
		
		data5.setRechargeCompany(tEER[0]);

		byte[] tipoDisposEquip = WalletUtils.extractBits(block08, 38, 2);
		
		data5.setEquipmentType(tipoDisposEquip[0]);

		byte[] uCCM = WalletUtils.extractBits(block08, 40, 24);
		
		// 24-bit terminal location joined big-endian from three bytes.
		int uCMInt = ((uCCM[0] & 0xFF) << 16) | ((uCCM[1] & 0xFF) << 8) | ((uCCM[2] & 0xFF));
		data5.setTerminalLocation(uCMInt);

		byte[] fechaHora = WalletUtils.extractBits(block08, 64, 14);
				
		data5.setLoadDateTime(WalletUtils.readUint16(fechaHora));
				
		byte[] tipoOperacion = WalletUtils.extractBits(block08, 78, 5);
		
		data5.setOperationType(tipoOperacion[0]);

		byte[] medioPago = WalletUtils.extractBits(block08, 83, 4);
		
		data5.setPaymentMethod(medioPago[0]);

		byte[] codTra = WalletUtils.extractBits(block08, 87, 12);
		
		int codTraInt = ((codTra[0] & 0xFF) << 8) | ((codTra[1] & 0xFF));
		
		data5.setTicketCode(codTraInt);

		byte[] importe = WalletUtils.extractBits(block08, 99, 18);
		
		// 18 bits in three bytes: {0x01,0x86,0xA0} gives 0x0186A0 = 100000.
		int importeInt = ((importe[0] & 0xFF) << 16) | ((importe[1] & 0xFF) << 8) | ((importe[2] & 0xFF));
		
		data5.setAmount(importeInt);

		// Datos de carga segunda
		LoadRecord data6 = new LoadRecord();
		// The second load record starts at bit 37 of block 13, after the production fields read by
		// readDocumentInfo.
		byte[] block13 = readBlock(13);

		// TEER2, 5 bits, bit 37, 1 byte
		byte[] teer2 = WalletUtils.extractBits(block13, 37, 5);
		data6.setRechargeCompany(teer2[0]);

		byte[] tipoDisCauCar2 = WalletUtils.extractBits(block13, 42, 2);
		data6.setEquipmentType(tipoDisCauCar2[0]);

		// UCCM2, 24 bits, 3 bytes
		byte[] uCMet2 = WalletUtils.extractBits(block13, 44, 24);
		
		int uCMet2Int = ((uCMet2[0] & 0xFF) << 16) | ((uCMet2[1] & 0xFF) << 8) | ((uCMet2[2] & 0xFF));
		data6.setTerminalLocation(uCMet2Int);
		
		byte[] fechaHora2 = WalletUtils.extractBits(block13, 68, 14);
		data6.setLoadDateTime(WalletUtils.readUint16(fechaHora2));
		
		// TOP2, 5 bits, bit 82, 1 byte
		byte[] tOP2Sem = WalletUtils.extractBits(block13, 82, 5);
			
		data6.setOperationType(tOP2Sem[0]);

		// MP2, 4 bits, bit 87, 1 byte
		byte[] mP2Met = WalletUtils.extractBits(block13, 87, 4);

		data6.setPaymentMethod(mP2Met[0]);

		// CODTRA2, 12 bits, bit 91, 2 bytes
		byte[] coSem = WalletUtils.extractBits(block13, 91, 12);
			
		int coSemInt = ((coSem[0] & 0xFF) << 8) | ((coSem[1] & 0xFF));
		
		data6.setTicketCode(coSemInt);
		
		// IMPORTE2, 18 bits, bit 103, 3 bytes
		byte[] iMporte2 = WalletUtils.extractBits(block13, 103, 18);
		
		int importe2Int = ((iMporte2[0] & 0xFF) << 16) | ((iMporte2[1] & 0xFF) << 8) | ((iMporte2[2] & 0xFF));
		
		data6.setAmount(importe2Int);

		// Card identity: the UID from cardData, the SAK from raw byte 5, and type, version and
		// expiry fields from blocks 4 and 1.
		CardInfo data7 = new CardInfo();
		
		// Datos de identificación de la tarjeta MIFARE					
		data7.setAtr(cardData);
		// SAK del bloque 0 del fabricante (UID, BCC, SAK, ATQA)
		data7.setSak(rawData[5] & 0xFF);

		// UID en big-endian según su longitud
		long uIDLLong=0;
		// Joins cardData big-endian for lengths 1 to 8; any other length leaves 0.
		// {0x04,0xA1,0x2B,0x7C} gives 0x04A12B7C.
		switch (cardData.length) {
			case 1:
				uIDLLong =  cardData[0] & 0xFF;
				break;
				
			case 2:
				uIDLLong = (long) ((cardData[0] & 0xFF) << 8)
				            | (long) (cardData[1] & 0xFF);
				break;
				
			case 3:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 16
				            | (long) ((cardData[1] & 0xFF)) << 8
				            | (long) ((cardData[2] & 0xFF));
				break;
		
			case 4:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 24
				            | (long) ((cardData[1] & 0xFF)) << 16
				            | (long) ((cardData[2] & 0xFF)) << 8
				            | (long) ((cardData[3] & 0xFF));
				break;
		
			case 5:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 32
				            | (long) ((cardData[1] & 0xFF)) << 24
				            | (long) ((cardData[2] & 0xFF)) << 16
				            | (long) ((cardData[3] & 0xFF)) << 8
				            | (long) ((cardData[4] & 0xFF));
				break;
		
			case 6:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 40
				            | (long) ((cardData[1] & 0xFF)) << 32
				            | (long) ((cardData[2] & 0xFF)) << 24
				            | (long) ((cardData[3] & 0xFF)) << 16
				            | (long) ((cardData[4] & 0xFF)) << 8
				            | (long) ((cardData[5] & 0xFF));
				break;
		
			case 7:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 48
				            | (long) ((cardData[1] & 0xFF)) << 40
				            | (long) ((cardData[2] & 0xFF)) << 32
				            | (long) ((cardData[3] & 0xFF)) << 24
				            | (long) ((cardData[4] & 0xFF)) << 16
				            | (long) ((cardData[5] & 0xFF)) << 8
				            | (long) ((cardData[6] & 0xFF));
				break;
		
			case 8:
				uIDLLong = (long) ((cardData[0] & 0xFF))  << 56
				            | (long) ((cardData[1] & 0xFF)) << 48
				            | (long) ((cardData[2] & 0xFF)) << 40
				            | (long) ((cardData[3] & 0xFF)) << 32
				            | (long) ((cardData[4] & 0xFF)) << 24
				            | (long) ((cardData[5] & 0xFF)) << 16
				            | (long) ((cardData[6] & 0xFF)) << 8
				            | (long) ((cardData[7] & 0xFF));
				break;
		}
		
		// Temporary value: it is replaced below by the byte-reversed UID.
		data7.setMifareUid(uIDLLong);
		
		AppLog.log("MifareUIDL: " + data7.getMifareUid());
		
		// Leer datos en el bloque 4
		byte[] block04 = readBlock(4);

		// Block 4 fields are spread out: bits 1 to 17 hold type, subtype, version and owner, bit
		// 18 the family bit, and bit 119 TH8.
		data7.setFamilyGroupBit(WalletUtils.extractBits(block04, 18, 1)[0]);
		
		byte[] subcodExplotacion = WalletUtils.extractBits(block04, 19, 14);
		
		data7.setExpiryDate(WalletUtils.readUint16(subcodExplotacion));   
		
		// TH8 later sets the history size: 0 gives 4 entries, anything else 8.
		data7.setTh8Value(WalletUtils.extractBits(block04, 119, 1)[0]);

		// Serial number is cardData in reversed byte order, packed into an int.
		int uIDLASIntI = WalletUtils.bytesToInt(AppLog.reverseBytes(cardData));
				
		byte[] sumaUIDL = AppLog.unscramble(cardData);
		
		
		// Needs at least four bytes from unscramble, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		byte sumaUIDLint = (byte) (sumaUIDL[0]^sumaUIDL[1]^sumaUIDL[2]^sumaUIDL[3]);
		String convCadena = IntFormatter.appendInt("", sumaUIDLint & 0xFF);
		
		// Normalizes the text to two characters: "200" keeps "00" and "7" becomes "07";
		// two-character text passes through unchanged.
		if (convCadena.length() > 2) convCadena = convCadena.substring(1,3);
		if (convCadena.length() == 1) convCadena = "0" + convCadena; 				
		
		// CALCULAMOS EL VALOR DEL SESSION TIME
		
		long uIDLASLongEnt = AppLog.toUnsignedInt(AppLog.reverseBytes(cardData));
		
		// Keeps only the low 32 bits, so the UID value is treated as unsigned.
		long uIDLASLong = uIDLASLongEnt & 0xFFFFFFFFL;
		
		// Session time is the decimal UID followed by the two characters: UID 305419896 with "07"
		// gives 30541989607.
		String sesTime = String.valueOf(uIDLASLong) + convCadena;
		
		data7.setSessionTime(Long.parseLong(sesTime));

		// From here on the stored UID is the reversed, unsigned value, not the big-endian one from
		// the switch.
		data7.setMifareUid(uIDLASLong);
		
		data7.setSerialNumber(uIDLASIntI);
		data7.setVersion(WalletUtils.extractBits(block04, 9, 4)[0]);

		data7.setCardType(WalletUtils.extractBits(block04, 1, 4)[0]);
		data7.setCardSubtype(WalletUtils.extractBits(block04, 5, 4)[0]);
		data7.setOwnerCompany(WalletUtils.extractBits(block04, 13, 5)[0]);

		byte[] block01 = readBlock(1);

		data7.setRawData(WalletUtils.extractBits(block01, 1, 40));
		
		data7.setEnvironmentCode(WalletUtils.extractBits(block01, 41, 8)[0]);

		// Stored before the remaining steps, so it stays updated even if a later step throws.
		mifareInfo = data7;
		
		documentInfo = readDocumentInfo();
		
		// Wallet and bonus blocks share a layout: a 32-bit balance at bit 1 and an 8-bit owner at
		// bit 97.
		WalletBalances data19 = new WalletBalances();
		byte[] block24 = readBlock(24);

		byte[] saldoMonedero = WalletUtils.extractBits(block24, 1, 32);
		
		byte[] propMonedero = WalletUtils.extractBits(block24, 97, 8);

		byte[] block20 = readBlock(20);

		byte[] saldoVentajas = WalletUtils.extractBits(block20, 1, 32);
		
		byte[] propVentajas = WalletUtils.extractBits(block20, 97, 8);
		data19.setWalletBalance(WalletUtils.bytesToInt(saldoMonedero));
		data19.setWalletOwner(propMonedero[0]);
		data19.setBonusBalance(WalletUtils.bytesToInt(saldoVentajas));
		data19.setBonusOwner(propVentajas[0]);

		// Datos del último viaje en el bloque 5
		dataBytes = readBlock(5);
		
		WalletUtils.checkCrc(AppLog.reverseBytes(dataBytes));
		
		// Last journey is taken from block 5. Its bit ranges do not overlap title 1's fields at
		// bits 7 to 40 or the checksum at bits 118 to 120.
		JourneyRecord data8 = new JourneyRecord();
				
		byte[] eOCV = WalletUtils.extractBits(dataBytes, 41, 5);
		data8.setValidatingOperator(eOCV[0]);

		byte[] tipoValidacion = WalletUtils.extractBits(dataBytes, 46, 4);
		data8.setValidationType(tipoValidacion[0]);
		
		// 13-bit station or stop, joined from two bytes.
		byte[] paroEstacion = WalletUtils.extractBits(dataBytes, 50, 13);
		
		int paroEstacionInt = ((paroEstacion[0] & 0xFF) << 8) | ((paroEstacion[1] & 0xFF));
		
		data8.setStationStop(paroEstacionInt);
			
		byte[] fechaValHist = WalletUtils.extractBits(dataBytes, 63, 25);
		
		int fecha1ValIntHist = WalletUtils.bytesToInt(fechaValHist);
		
		data8.setValidationDateTime(fecha1ValIntHist);
	
		// NUVIEV 4 bits, 88 número de viajeros
		byte[] nuvieV = WalletUtils.extractBits(dataBytes, 88, 4);
		data8.setTravellersCount(nuvieV[0]);

		// NUVIET 4 bits, 94 número de viajeros
		byte[] nuviet = WalletUtils.extractBits(dataBytes, 94, 4);
		data8.setTransferPersonsCount(nuviet[0]);

		// NUGETR 2 bits, 98 número de grupos
		byte[] nugetr = WalletUtils.extractBits(dataBytes, 98, 2);
		data8.setExternalTransfersDone(nugetr[0]);

		// NUGIVT 2 bits, 92 número de grupos intento transferencia
		byte[] nugivt = WalletUtils.extractBits(dataBytes, 92, 2);
		data8.setMaxInternalTransfers(nugivt[0]);

		// NUTRAI 2 bits, 100 número de transferencias interiores
		byte[] nutrai = WalletUtils.extractBits(dataBytes, 100, 2);
		data8.setInternalTransferCounter(nutrai[0]);

		// NUVIER 4 bits, 102 número de viajeros en proceso salida
		byte[] nuvier = WalletUtils.extractBits(dataBytes, 102, 4);
		data8.setExitTravellerCounter(nuvier[0]);

		// TEVRST8 8 bits, 106 tiempo estimado para fin de validez transferencia
		byte[] tevrst8 = WalletUtils.extractBits(dataBytes, 106, 8);
		data8.setRemainingTransferTime(tevrst8[0]);

		// IBL 1 bits, 114 incluido en lista negra
		byte[] iBL = WalletUtils.extractBits(dataBytes, 114, 1);
		data8.setBlacklistBits(iBL[0]);

		// ILG 1 bits, 115 incluido en lista gris
		byte[] iLG = WalletUtils.extractBits(dataBytes, 115, 1);
		data8.setGreyListBits(iLG[0]);

		// ILB 1 bits, 116 incluido en lista blanca
		byte[] iLB = WalletUtils.extractBits(dataBytes, 116, 1);
		data8.setWhiteListBits(iLB[0]);

		// ped, 1 bit, 117
		byte[] ped = WalletUtils.extractBits(dataBytes, 117, 1);
		data8.setDegradedModeFlag(ped[0]);

		extendedInfo = data8;
		
		// Con TH8 a 0 hay 4 históricos de validación; si no, 8
		int hisvalNumber = (data7.getTh8Value()==0) ? 4 : 8;
		IntLogger.logInt("Número de validaciones: ", hisvalNumber);
		
		// Array length follows TH8; entries 4 to 7 exist only when it is 8.
		ValidationRecord[] hisVal = new ValidationRecord[hisvalNumber];
		
		ValidationRecord private_hv;

		// Leer bloque histórico validación 1, bloque 18
		private_hv = readValidation(readBlock(18));
		// Slots 0 to 3 come from blocks 18, 28, 29 and 30 in that order, and slots 4 to 7 from
		// blocks 22, 44, 45 and 46.
		hisVal[0] = private_hv;
		
		// Leer bloque histórico validación 2, bloque 28
		private_hv = readValidation(readBlock(28));
		hisVal[1] = private_hv;

		// Leer bloque histórico validación 3, bloque 29
		private_hv = readValidation(readBlock(29));
		hisVal[2] = private_hv;

		// Leer bloque histórico validación 4, bloque 30
		private_hv = readValidation(readBlock(30));
		hisVal[3] = private_hv;

		AppLog.log("Leído Histórico validación hasta [3]");
		
		if (hisvalNumber == 8){
			// Leer bloque histórico validación 5, bloque 22
			private_hv = readValidation(readBlock(22));
			hisVal[4] = private_hv;
			
			// Leer bloque histórico validación 6, bloque 44
			private_hv = readValidation(readBlock(44));
			hisVal[5] = private_hv;
			
			// Leer bloque histórico validación 7, bloque 45
			private_hv = readValidation(readBlock(45));
			hisVal[6] = private_hv;
			
			// Leer bloque histórico validación 8, bloque 46
			private_hv = readValidation(readBlock(46));
			hisVal[7] = private_hv;
			
			AppLog.log("Leído Histórico validación hasta [7]");
		}
		
		IntLogger.logInt("Longitud hV: ", hisVal.length);

		// Assigned together so these getters switch to the new card values at the same point.
		title1 = data2;
		title2 = data3;
		historyBlock = data5;
		secondBlock = data6;
		validations = hisVal;
		// Either the block 5 three-bit value or the TUIN sign, whichever the TUIN branch left in
		// checksum.
		docType = checksum;
		cardInfo = data;
		securityData = data19;
		// Runs last and reads only rawData, so it does not depend on any of the fields assigned
		// above.
		personalData = buildPersonalData();
	}

	/**
	 * Decodes one history block, or returns null when checkCrc on the byte-reversed block gives 0;
	 * callers must handle null entries.
	 */
	private static ValidationRecord readValidation(byte[] bloqueHistorico) {
		ValidationRecord private_hv = new ValidationRecord();
		int crc = WalletUtils.checkCrc(AppLog.reverseBytes(bloqueHistorico));
		
		// A zero result means no usable entry, so the object created above is dropped.
		if(crc == 0) {		
			AppLog.log("hV será null");
			private_hv = null;
		} else {
			byte[] tipVal = WalletUtils.extractBits(bloqueHistorico, 1, 4);
			private_hv.setValidationType(tipVal[0]);
			
			byte[] valMul = WalletUtils.extractBits(bloqueHistorico, 5, 4);
			private_hv.setMultipleValidation(valMul[0]);
			
			byte[] usoMonedero = WalletUtils.extractBits(bloqueHistorico, 9, 2);
			private_hv.setWalletBonusUse(usoMonedero[0]);
			
			byte[] codTra = WalletUtils.extractBits(bloqueHistorico, 11, 12);
			
			// Two-byte join for the 12-bit ticket code, with no extra mask on the high byte.
			int codTraInt = ((codTra[0] & 0xFF) << 8) | ((codTra[1] & 0xFF));
			private_hv.setTicketCode(codTraInt);
					
			byte[] fechaValHist = WalletUtils.extractBits(bloqueHistorico, 23, 25);
			
			int fechaValInt = WalletUtils.bytesToInt(fechaValHist);
			private_hv.setValidationDateTime(fechaValInt);				
			
			byte[] eOCV = WalletUtils.extractBits(bloqueHistorico, 48, 5);
			private_hv.setValidatingOperator(eOCV[0]);
			
			byte[] paroEstOSup = WalletUtils.extractBits(bloqueHistorico, 53, 3);
			private_hv.setStationStop(paroEstOSup[0]);
			
			// 13-bit second title code; the machine number and equipment number follow it at bits
			// 69 and 75.
			byte[] codTra2 = WalletUtils.extractBits(bloqueHistorico, 56, 13);
			
			int codTra2Int = ((codTra2[0] & 0xFF) << 8) | ((codTra2[1] & 0xFF));
			private_hv.setSecondTitleCode(codTra2Int);
			
			byte[] nCauVal = WalletUtils.extractBits(bloqueHistorico, 69, 6);
			private_hv.setMachineNumber(nCauVal[0]);
			
			byte[] idEVal = WalletUtils.extractBits(bloqueHistorico, 75, 13);
			
			int idEValInt = ((idEVal[0] & 0xFF) << 8) | ((idEVal[1] & 0xFF));
			private_hv.setEquipmentNumber(idEValInt);
			
			byte[] uCons = WalletUtils.extractBits(bloqueHistorico, 88, 12);
			
			int uConsInt = ((uCons[0] & 0xFF) << 8) | ((uCons[1] & 0xFF));
			private_hv.setUnitsConsumed(uConsInt);
			
			byte[] nVEnt = WalletUtils.extractBits(bloqueHistorico, 100, 8);
			private_hv.setAccumulatedEntries(nVEnt[0]);
			
			byte[] nVSal = WalletUtils.extractBits(bloqueHistorico, 108, 8);
			private_hv.setAccumulatedExits(nVSal[0]);			
			AppLog.log("hV no es null");
		}
		// Either a fully filled record or null; there are no partially filled records.
		return private_hv;
	}

	public final CardInfo getMifareInfo() {
		return mifareInfo;
	}
	
	/**
	 * Replaces title 1 only until the next readCard call, which overwrites it.
	 */
	public final void setTitle1(TicketRecord title1) {
		this.title1 = title1;
	}
}

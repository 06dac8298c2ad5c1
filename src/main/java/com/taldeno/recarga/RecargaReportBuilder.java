/*
 * Turns the data a CardReader has read from a transport card into HTML pages for display. The
 * pages cover titles with wallet balances, a raw field-by-field dump, the validation history, the
 * two load records, general card data, personal data and TUIN data. Each package-visible builder
 * writes a head with inline CSS, appends rows made by buildRow, and closes the body. Repeated
 * sections are delegated to buildTitleInfo, buildRechargeBlock, buildTipoValidacion and
 * buildTuinDetails. Every builder looks up strings through the static resources field, so
 * setResources must run before any of them. Global switches change the output:
 * RechargeConfig.developmentMode == 1 adds red diagnostic rows, AppSettings2.pendingFlag picks the
 * alternative zone naming, and AppSettings2.debugMode colours row spans white.
 */
package com.taldeno.recarga;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.material.color.MaterialColors;

import java.util.Calendar;
import java.util.Locale;

import app.card.CardInfo;
import app.card.CardPriorities;
import app.card.CardProductionRecord;
import app.card.CardReader;
import app.card.JourneyRecord;
import app.card.LoadRecord;
import app.card.PersonRecord;
import app.card.TicketRecord;
import app.card.TuinData;
import app.card.ValidationRecord;
import app.card.WalletBalances;
import app.text.AppSettings2;
import app.card2.AppLog;
import app.card2.CardValidity;
import app.card2.TitleRepository;
import app.card2.WalletUtils;

/**
 * Reports Builder
 * - RecargaReportBuilder:get---/build--: 得到显示报表
 */
abstract class RecargaReportBuilder {

    /**
     * Shared by every builder and helper for string lookups. It stays null until setResources
     * runs, and any getString call before that throws NullPointerException. Because it is static,
     * the last Resources passed in is used by every later report.
     */
    private static Resources resources;

    /**
     * Stores the Resources object used by every builder. Call it before the first report is built.
     */
    static void setResources(Resources res) {
        resources = res;
    }

    /**
     * 构建显示标题信息
     * 输出内容包括标题和储蓄卡信息
     */
    static String buildTitlesInfo(Context context, CardReader card) {
        // 获取标题
        TicketRecord title1;
        TicketRecord title2;
        // title1 is read without any condition and may be null; the null case is handled further
        // down, where the first title's rows are skipped.
        title1 = card.getTitle1();
        // The wallet data may be null. In that case the wallet and bonus section headers are still
        // written when their conditions hold, but no balance or owner rows follow them.
        WalletBalances wallet = card.getSecurityData();
        // title2 is read only when bit 1 (value 2) of the active-titles byte is set. For example,
        // an active-titles value of 3 gives 3 & 2 = 2, so title2 is read. A value of 1 gives 0, so
        // title2 stays null and no second title section is drawn.
        if ((card.getCardInfo().getActiveTitles() & 2) == 2) {
            title2 = card.getTitle2();
        } else title2 = null;
        // 输出内容
        String cad =
                "<html><head>" +
                        "<title>Info titulos</title>" +
                        "<style type=\"text/css\">" + //自定义css样式
                        ".titulo {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head><body>";
        // The head above pulls in both the inline style block and raw/css_style.css. The page
        // header and section titles come from AppLog, so this page matches the other pages built
        // with the same helpers.
        cad += AppLog.pageHeader(context);
        cad += AppLog.sectionTitle(context, resources.getString(R.string.str_titulo1));
        // saldo1 and saldo2 stay 0 for an absent title. Their only role is to decide below whether
        // the wallet section is drawn. Each one is column 13 of that title's data, parsed as an
        // int. If that text is not a plain integer, Integer.parseInt throws NumberFormatException
        // and no report is returned.
        int saldo1 = 0;
        int saldo2 = 0;
        if (title1 != null) { // 有标题1
            // buildTitleInfo returns this title's rows. If the title is near or past its end, a
            // warning sentence is placed in front of those rows.
            cad += buildTitleInfo(context, title1);
            saldo1 = Integer.parseInt(TitleRepository.getTitleData(context, title1.getTicketCode(), 13));
        }
        // The second title gets its own section title and column-13 value only when it was read,
        // that is, when the active-titles bit was set and getTitle2 returned an object.
        if (title2 != null) { // 有标题2
            cad += AppLog.sectionTitle(context, resources.getString(R.string.str_titulo2));
            cad += buildTitleInfo(context, title2);
            saldo2 = Integer.parseInt(TitleRepository.getTitleData(context, title2.getTicketCode(), 13));
        }
        // The wallet section appears when at least one present title has a positive column-13
        // value. For example, 0 for title 1 and 5 for title 2 still shows it.
        if (saldo1 > 0 || saldo2 > 0) {
            cad += AppLog.sectionTitle(context, resources.getString(R.string.str_monedero));//monedero
            if (wallet != null) {
                // Both rows use flag 0, so they appear as label/value paragraphs. The wallet
                // balance goes through AppLog.formatAmount before the euro sign is added, while
                // the owner is printed as the raw number.
                cad +=
                        buildRow(0, resources.getString(R.string.saldo) + " " + resources.getString(R.string.str_monedero),
                                AppLog.formatAmount(wallet.getWalletBalance() + "") + " €") +
                                buildRow(0, resources.getString(R.string.str_propietario) + " " + resources.getString(R.string.str_monedero),
                                        wallet.getWalletOwner() + "");
            }
            // The bonus header is nested inside the wallet condition. It therefore needs both a
            // positive column-13 value and modeFlag equal to 3. The bonus balance is printed raw,
            // without amount formatting or a currency sign.
            if (RechargeConfig.modeFlag == 3) {
                cad += AppLog.sectionTitle(context, resources.getString(R.string.str_bonus)); //bonus
                if (wallet != null) {
                    cad +=
                            buildRow(0, resources.getString(R.string.saldo) + " " + resources.getString(R.string.str_bonus),
                                    wallet.getBonusBalance() + "") +
                                    buildRow(0, resources.getString(R.string.str_propietario) + " " + resources.getString(R.string.str_bonus),
                                            wallet.getBonusOwner() + "");
                }
            }
        }

        cad += "</body></html>";

        return cad;
    }

    /**
     * 构建校验信息
     *
     */
    static String buildValidationsInfo(Context context, CardReader card) {
        //读取卡信息
        CardInfo info = card.getMifareInfo();
        // Produces a raw dump in which each field is printed after its bracketed code. Most fields
        // appear as the bare number read from the card, and only a few are also formatted. The
        // CardInfo from getMifareInfo supplies the card header fields; the title priorities come
        // later from getCardInfo, a different object.
        int entorno = info.getEnvironmentCode();//环境代码
        int ownerCompany = info.getOwnerCompany();//业主公司
        int dateExp = info.getExpiryDate();//过期日期
        int th8 = info.getTh8Value();
        int serial = info.getSerialNumber();
        byte[] rawData = info.getRawData();
        int cardSubtype = info.getCardSubtype();
        int cardType = info.getCardType();
        int version = info.getVersion();
        // This report takes the production record from readDocumentInfo, whereas buildCardInfo
        // uses getDocumentInfo. The production record, title1, the person, both load blocks, the
        // wallet data and the journey record are all dereferenced below without a null check. This
        // report therefore needs a card whose reads produced all of them.
        CardProductionRecord prod = card.readDocumentInfo();//读取卡片生产记录
        //获取标题
        TicketRecord title1 = card.getTitle1();
        // title2 is fetched here regardless of the active-titles bit, unlike in buildTitlesInfo.
        // The title 2 sections further down are guarded by a null check instead.
        TicketRecord title2 = card.getTitle2();
        // 输出内容
        StringBuilder cad = new StringBuilder();
        // A StringBuilder collects this long report. The inline style block matches the other
        // builders, but no external stylesheet link is added here, and the body carries its own
        // background image styling.
        cad.append("<html><head><title>Info validaciones</title><style type=\"text/css\">");
        cad.append(".titulo {");
        cad.append("text-align:center;");
        cad.append("background-color:#b0c4de");
        cad.append(";}");
        cad.append("table,th{");
        cad.append("border:1px solid green;");
        cad.append("font-size:4px");
        cad.append("}");
        cad.append("th{");
        cad.append("background-color:green;");
        cad.append("color:white;");
        cad.append("font-weight:bold");
        cad.append("}");
        cad.append("td{");
        cad.append("color:blue;");
        cad.append("font-size:4px");
        cad.append("}");
        cad.append("</style></head>");
        cad.append("<body style=background-image:url('eige_fondo_400x400_10t.png');background-repeat:no-repeat;background-attachment:fixed;background-position:center;>");

        // Sections are separated by h3 headings of class titulo, which the inline style centres on
        // a light blue background.
        cad.append("<h3 class=\"titulo\">DATOS TARJETA</h3>");
        cad.append("[TNS] N&uacute;mero de serie: "); // TNS Tarjeta Número de Serie
        // The expiry date uses the short date format here, while buildCardInfo renders the same
        // field with formatDate25B.
        String sDateExp = WalletUtils.formatShortDate(dateExp);
        // The serial int is split into four bytes and reordered by AppLog, then printed with
        // formatBytes. The session time is appended first under the same [TNS] label, so two
        // values share that heading on separate lines.
        byte[] serialBytes = AppLog.reorderBytes(AppLog.intToBytes(serial));
        cad.append(info.getSessionTime());
        cad.append("<br/>");
        cad.append(AppLog.formatBytes(4, serialBytes));
        cad.append("<br/>");
        cad.append("[TNT] N&uacute;mero de tarjeta: "); // TNT Tarjeta Número de Tarjeta

        // The card number is cut from the raw card data, passed through WalletUtils.swapNibbles,
        // and then rendered as a decimal string. buildCardInfo wraps the last step in a try/catch
        // and shows an error text instead. Here, an exception from that step leaves the method.
        byte[] numTarConNibblesInvertidos = AppLog.cardNumberBytes(rawData);
        byte[] swapNibbles = WalletUtils.swapNibbles(numTarConNibblesInvertidos);
        cad.append(WalletUtils.bytesToDecimalString(swapNibbles));
        cad.append("<br/>");
        cad.append("[TCET] Código de entorno de la tarjeta: "); // TCET Tarjeta Código Entorno Tarjeta
        cad.append(entorno);
        cad.append("<br/>");
        cad.append("[TT] Tipo de tarjeta: "); // TT Tarjeta Tipo Tarjeta
        cad.append(cardType);
        cad.append("<br/>");
        cad.append("[TST] Subtipo de tarjeta: "); // TST Tarjeta Subtipo Tarjeta
        cad.append(cardSubtype);
        cad.append("<br/>");
        cad.append("[TV] Versión: "); // TV Tarjeta Versión
        cad.append(version);
        cad.append("<br/>");
        cad.append("[TEP] Empresa propietaria tarjeta: "); // TEP Tarjeta Empresa Propietaria
        cad.append(ownerCompany);
        cad.append("<br/>");
        cad.append("[TFC] Fecha de caducidad: "); // TFC Tarjeta Fecha Caducidad
        cad.append(sDateExp);
        cad.append("<br/>");
        cad.append("[TBGF] Bit de Grupo-Familia: "); // TBGF Tarjeta Bit de Grupo-Familia
        cad.append(info.getFamilyGroupBit());
        cad.append("<br/>");
        cad.append("[TH8] Históricos: "); // Históricos
        cad.append(th8);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">DATOS PRODUCCIÓN</h3>");
        cad.append("[PEF] Empresa fabricante: "); // PEF Producción Empresa Fabricante
        int manufacturerCompany = prod.getManufacturerCompany();
        cad.append(manufacturerCompany);
        cad.append("<br/>");
        cad.append("[PFF] Fecha de fabricación de tarjeta: "); // PFF Producción Fecha Fabricación
        cad.append(WalletUtils.formatShortDate(prod.getManufactureDate()));
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">EMISIÓN</h3>");
        cad.append("[EEE] Empresa emisora: ");//  EEE EMPRESA EMISORA
        int emisora = prod.getIssuerCompany();
        cad.append(emisora);
        cad.append("<br/>");
        cad.append("[EFE] Fecha de emisión: "); // EFE EMISIÓN FECHA EMISIÓN
        cad.append(WalletUtils.formatShortDate(prod.getIssueDate()));
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">PERSONALIZACIÓN</h3>");
        cad.append("[PREP] Empresa personalizadora: "); //   PREP PERSONALIZACIÓN EMPRESA PERSONALIZADORA
        cad.append(prod.getPersonalizerCompany());
        cad.append("<br/>");
        cad.append("[PRFP] Fecha personalización: "); //   PRFP PERSONALIZACIÓN FECHA PERSONALIZACIÓN
        // The personalization date and the operation type are each shown twice: first in readable
        // form, then as the hex of the four bytes AppLog.intToBytes makes from them. This lets the
        // stored bits be compared with the formatted value.
        int pdate = prod.getPersonalizationDate();
        cad.append(WalletUtils.formatShortDate(pdate));
        cad.append(" [");
        cad.append(AppLog.bytesToHex(AppLog.intToBytes(pdate)));
        cad.append("]");
        cad.append("<br/>");
        cad.append("[PRTO] Tipo operación personalización: "); //   PRTO Personalización Tipo operación personalización
        cad.append(prod.getPersonalizationOperationType());
        cad.append(" [");
        cad.append(AppLog.bytesToHex(AppLog.intToBytes(prod.getPersonalizationOperationType())));
        cad.append("]");
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">DATOS USUARIO</h3>");
        cad.append("Nombre: ");
        // Names are trimmed and HTML-escaped, so characters such as < or & in stored text display
        // as text rather than markup. The document number is escaped as well, while the numeric
        // traveller code is appended as is.
        PersonRecord person = card.personalData;
        int ulnp = person.getUnlockBlackList();
        cad.append(TextUtils.htmlEncode(person.getFirstName().trim()));
        cad.append("<br/>");
        cad.append("Apellidos");
        cad.append(TextUtils.htmlEncode(person.getSurnames().trim()));
        cad.append("<br/>");
        cad.append("Tipo Documento: ");
        String doc = "";
        // Only codes 0, 1 and 4 get a label (NIF, NIE, CIF). Code 2 and every other value leave
        // the text empty, so only the label line appears. buildPersonalDataInfo repeats the same
        // mapping.
        switch (person.getDocumentType()) {
            case 0:
                doc = "NIF";
                break;
            case 1:
                doc = "NIE";
                break;
            case 2:
                break;
            case 4:
                doc = "CIF";
                break;
        }
        cad.append(doc);
        cad.append("<br/>");
        cad.append(resources.getString(R.string.str_documento));
        cad.append(":");
        cad.append(TextUtils.htmlEncode(person.getDni()));
        cad.append("<br/>");
        cad.append("Nº abonado: ");
        cad.append(person.getTravelerCode());
        cad.append("<br/>");
        cad.append("[UDLN] Desbloqueo de Lista Negra: "); // UDLN Usuario Desbloqueo Lista Negra
        cad.append(ulnp);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">CABECERA CARGA/RECARGA</h3>");
        cad.append("[CRP] Posición última Carga/Recarga: "); // CRP Cabecera Última Carga Posición
        // The [CRP] line shows the history block's operator code. That same block object is then
        // reused as load 1. Load 2 comes from getSecondBlock and overwrites the same local
        // variables.
        LoadRecord history = card.getHistoryBlock();
        cad.append(history.getOperatorCode());
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">CARGA/RECARGA 1</h3>");
        LoadRecord c1 = history;
        cad.append("[CE] Empresa que realiza la carga: "); // CE Carga Empresa
        int ce, ctec, cle, cfc, cto, ccf, cct, ci;
        ce = c1.getRechargeCompany();
        cad.append(ce);
        cad.append("<br/>");
        cad.append("[CTEC] Tipo de equipo de carga: "); // CTEC Carga Tipo Equipo Carga
        ctec = c1.getEquipmentType();
        cad.append(ctec);
        cad.append("<br/>");
        cad.append("[CLE] Localización e identificación de expendedor: "); // CLE Carga Localización Expendedor
        cle = c1.getTerminalLocation();
        cad.append(cle);
        cad.append("<br/>");
        cad.append("[CFC] Fecha de carga/recarga: "); // CFC Carga Fecha Carga
        cfc = c1.getLoadDateTime();
        String sCfc;
        sCfc = WalletUtils.formatShortDate(cfc);
        cad.append(sCfc);
        cad.append("<br/>");

        cad.append("[CTO] Tipo de operación de carga: "); // CTO Carga Tipo Operación
        cto = c1.getOperationType();
        cad.append(cto);
        cad.append("<br/>");
        cad.append("[CFP] Forma de pago: ");
        ccf = c1.getPaymentMethod();
        cad.append(ccf);
        cad.append("<br/>");
        cad.append("[CCT] Código de título: ");
        cct = c1.getTicketCode();
        cad.append(cct);
        cad.append("<br/>");
        cad.append("[CI] Importe (céntimos de euro): "); // CI Carga Importe
        ci = c1.getAmount();
        cad.append(ci);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">CARGA/RECARGA 2</h3>");
        cad.append("[CE] Empresa que realiza la carga: "); // CE Carga Empresa

        // Reassigning c1 lets the second section reuse the exact row layout of the first. From
        // here on, every value printed belongs to the second block.
        c1 = card.getSecondBlock();
        ce = c1.getRechargeCompany();
        cad.append(ce);
        cad.append("<br/>");
        cad.append("[CTEC] Tipo de equipo de carga: "); // CTEC Carga Tipo Equipo Carga
        ctec = c1.getEquipmentType();
        cad.append(ctec);
        cad.append("<br/>");
        cad.append("[CLE] Localización e identificación de expendedor: "); // CLE Carga Localización Expendedor
        cle = c1.getTerminalLocation();
        cad.append(cle);
        cad.append("<br/>");
        cad.append("[CFC] Fecha de carga/recarga: "); // CFC Carga Fecha Carga
        cfc = c1.getLoadDateTime();
        sCfc = WalletUtils.formatShortDate(cfc);
        cad.append(sCfc);
        cad.append("<br/>");

        cad.append("[CTO] Tipo de operación de carga: "); // CTO Carga Tipo Operación
        cto = c1.getOperationType();
        cad.append(cto);
        cad.append("<br/>");
        cad.append("[CFP] Forma de pago: ");
        ccf = c1.getPaymentMethod();
        cad.append(ccf);
        cad.append("<br/>");
        cad.append("[CCT] Código de título: ");
        cct = c1.getTicketCode();
        cad.append(cct);
        cad.append("<br/>");
        cad.append("[CI] Importe (céntimos de euro): "); // CI Carga Importe
        ci = c1.getAmount();
        cad.append(ci);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">DATOS GENERALES TÍTULOS</h3>");
        cad.append("[TGTA] Títulos activos: ");
        // The six priority fields are bytes, and StringBuilder.append widens them to int. A stored
        // 0xFF therefore shows as -1, not 255.
        CardPriorities pr = card.getCardInfo();
        byte flTGTA, TGP1, TGP2, TGPM, TGPB, TGTU;
        flTGTA = pr.getActiveTitles();
        TGP1 = pr.getTitle1Priority();
        TGP2 = pr.getTitle2Priority();
        TGPM = pr.getWalletPriority();
        TGPB = pr.getBonusPriority();
        TGTU = pr.getTitleInUse();
        cad.append(flTGTA);
        cad.append("<br/>");
        cad.append("[TGP1] Título 1 prioridad: ");
        cad.append(TGP1);
        cad.append("<br/>");
        cad.append("[TGP2] Título 2 prioridad: ");
        cad.append(TGP2);
        cad.append("<br/>");
        cad.append("[TGPM] Monedero prioridad: ");
        cad.append(TGPM);
        cad.append("<br/>");
        cad.append("[TGPB] Bonus prioridad: ");
        cad.append(TGPB);
        cad.append("<br/>");
        cad.append("[TGTU] Título o valor en uso: ");
        cad.append(TGTU);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">DATOS FIJOS TÍTULO 1</h3>");
        cad.append("[TF1EP] Empresa propietaria del título: ");
        // Title 1 fields are read with no null check, so the card must hold a first title for this
        // report. Each value is printed as the raw number returned by TicketRecord.
        int tf1ep = title1.getOwnerCompany();// TF1EP Título Fijo Empresa Propietaria
        cad.append(tf1ep);
        cad.append("<br/>");
        cad.append("[TF1CT] Código del título: ");
        int tf1ct = title1.getTicketCode();// TF1CT Título Fijo Código Título
        cad.append(tf1ct);
        cad.append("<br/>");
        cad.append("[TF1VH] Validez horaria: ");
        int tf1vh = title1.getTimeValidity();// TF1VH Título Fijo Validez Horaria
        cad.append(tf1vh);
        cad.append("<br/>");
        cad.append("[TF1VD] Validez diaria: ");
        int tf1vd = title1.getDailyValidity();// TF1VD Título Fijo ValidezDiaria
        cad.append(tf1vd);
        cad.append("<br/>");
        cad.append("[TF1TT] Tipo de tarifa: "); // TF1TT Título Fijo Tipo de Tarifa
        int tt1tt = title1.getFareType();
        cad.append(tt1tt);
        cad.append("<br/>");
        cad.append("[TF1TF] Control tarifa: "); // TF1TF Título Fijo Control Tarifa
        int tf1tf = title1.getFareControl();
        cad.append(tf1tf);
        cad.append("<br/>");
        cad.append("[TF1AO] Ambito de operadores: ");
        int tf1ao = title1.getOperatorScope();// TF1AO Título Fijo Ambito de Operadores
        cad.append(tf1ao);
        cad.append("<br/>");
        cad.append("[TF1VO] Bit de validez operador: ");
        int tf1vo = title1.getOperatorValidityBit();// TF1VO Título Fijo Bit de Validez del Operador
        cad.append(tf1vo);
        cad.append("<br/>");
        cad.append("[TF1VOTT] Tipo de información: "); // TF1VOTT Título Fijo Validez Operador Tipo de información
        int tf1vott = title1.getInformationType();
        cad.append(tf1vott);
        cad.append("<br/>");
        cad.append("[TF1VOT] Validez operador...: "); // TF1VOT Título Fijo Validez Operador
        int tf1vot = title1.getOperatorValidity();
        cad.append(tf1vot);
        cad.append("<br/>");
        cad.append("[TF1VZ] Validez zonal: ");
        int tf1vz = title1.getZoneLabel();// TF1VZ Título Fijo Validez Zonal
        cad.append(tf1vz);
        cad.append("<br/>");
        cad.append("[TF1TUVT] Tipo de unidades de validez temporal-viajes: ");
        int tf1tuvt = title1.getTemporalUnitType();// TF1TUVT Título Fijo Tipo Unidades Validez Temporal-Viajes
        cad.append(tf1tuvt);
        cad.append("<br/>");
        cad.append("[TF1NUVT] Nº unidades validez temporal-viajes: ");
        int tf1nuvt = title1.getTemporalUnitCount();// TF1NUVT Título Fijo Nº Unidades Validez Temporal-Viajes
        cad.append(tf1nuvt);
        cad.append(" ");
        // The unit count is printed in decimal and then as uppercase hex with at least two digits.
        // For example, 12 becomes "12 0C" and 255 becomes "255 FF". A negative int would show all
        // eight hex digits.
        cad.append(String.format(Locale.getDefault(), "%02X", tf1nuvt));
        cad.append("<br/>");
        cad.append("[TF1MTEA] Max. transbordos externos autorizados: ");
        int tf1mtea = title1.getMaxExternalTransfers();//TF1MTEA Título Fijo Máximo Transbordos Externos Autorizados
        cad.append(tf1mtea);
        cad.append("<br/>");
        cad.append("[TF1MPT] Max. personas en transbordo: ");
        int tf1mpt = title1.getMaxPersonsInTransfer();//TF1MPT Título Fijo Máximo de Personas en Transbordo
        cad.append(tf1mpt);
        cad.append("<br/>");
        cad.append("[TF1MTT] Max. tiempo de transbordo: ");
        int tf1mtt = title1.getMaxTransferTime();//TF1MTT Título Fijo Máximo Tiempo de Transbordo
        cad.append(tf1mtt);
        cad.append("<br/>");
        cad.append("[TF1UC] Uso del campo saldo viajes TV1SV del título: ");
        int TF1UC = title1.getTripBalanceFieldUse();//TF1UC Título Fijo Uso Campo TV1SV
        cad.append(TF1UC);
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">DATOS VARIABLES TÍTULO 1</h3>");
        cad.append("[TVBTA] Bit título en estado de ampliación: ");
        int tv1bta = title1.getStatusFlag();
        cad.append(tv1bta);
        cad.append("<br/>");
        cad.append("[TVFIV] Fecha validez (minutos)(inicio/final): ");
        int tv1fiv = title1.getValidityDateTime();// TV1FIV Título Variable Fecha Inicio/Fin Validez
        // The validity field is a minutes-based timestamp rendered with formatDate25B, the same
        // formatter used for the validation dates further down.
        String sTv1fiv = WalletUtils.formatDate25B(tv1fiv);
        cad.append(sTv1fiv);
        cad.append("<br/>");
        cad.append("[TVSV] Saldo en viajes: ");
        int tv1sv = title1.getTripBalance();// TV1SV Título Variable Saldo Viajes
        cad.append(tv1sv);
        cad.append("<br/>");
        // The second title's sections are written only when getTitle2 returned an object. Their
        // layout repeats title 1 under TF2/TV2 codes.
        if (title2 != null) {
            cad.append("<h3 class=\"titulo\">DATOS FIJOS TÍTULO 2</h3>");
            cad.append("[TF2EP] Empresa propietaria del título: ");
            int tf2ep = title2.getOwnerCompany();
            cad.append(tf2ep);
            cad.append("<br/>");
            cad.append("[TF2CT] Código del título: ");
            int tf2ct = title2.getTicketCode();
            cad.append(tf2ct);
            cad.append("<br/>");
            cad.append("[TF2VH] Validez horaria: ");
            int tf2vh = title2.getTimeValidity();
            cad.append(tf2vh);
            cad.append("<br/>");
            cad.append("[TF2VD] Validez diaria: ");
            int tf2vd = title2.getDailyValidity();
            cad.append(tf2vd);
            cad.append("<br/>");
            cad.append("[TF2TT] Tipo de tarifa: ");
            int tt2tt = title2.getFareType();
            cad.append(tt2tt);
            cad.append("<br/>");
            cad.append("[TF2TF] Control tarifa: ");
            int tf2tf = title2.getFareControl();
            cad.append(tf2tf);
            cad.append("<br/>");
            cad.append("[TF2AO] Ambito de operadores: ");
            int tf2ao = title2.getOperatorScope();
            cad.append(tf2ao);
            cad.append("<br/>");
            cad.append("[TF2VO] Bit de validez operador: ");
            int tf2vo = title2.getOperatorValidityBit();
            cad.append(tf2vo);
            cad.append("<br/>");
            cad.append("[TF2VOTT] Tipo de información: ");
            int tf2vott = title2.getInformationType();
            cad.append(tf2vott);
            cad.append("<br/>");
            cad.append("[TF2VOT] Validez operador...: ");
            int tf2vot = title2.getOperatorValidity();
            cad.append(tf2vot);
            cad.append("<br/>");
            cad.append("[TF2VZ] Validez zonal: ");
            int tf2vz = title2.getZoneLabel();
            cad.append(tf2vz);
            cad.append("<br/>");
            cad.append("[TF2TUVT] Tipo de unidades de validez temporal-viajes: ");
            int tf2tuvt = title2.getTemporalUnitType();
            cad.append(tf2tuvt);
            cad.append("<br/>");
            cad.append("[TF2NUVT] Nº unidades validez temporal-viajes: ");
            int tf2nuvt = title2.getTemporalUnitCount();
            cad.append(tf2nuvt);
            cad.append(" ");
            cad.append(String.format(Locale.getDefault(), "%02X", tf2nuvt));
            cad.append("<br/>");
            cad.append("[TF2MTEA] Max. transbordos externos autorizados: ");
            int tf2mtea = title2.getMaxExternalTransfers();
            cad.append(tf2mtea);
            cad.append("<br/>");
            cad.append("[TF2MPT] Max. personas en transbordo: ");
            int tf2mpt = title2.getMaxPersonsInTransfer();
            cad.append(tf2mpt);
            cad.append("<br/>");
            cad.append("[TF2MTT] Max. tiempo de transbordo: ");
            int tf2mtt = title2.getMaxTransferTime();
            cad.append(tf2mtt);
            cad.append("<br/>");
            cad.append("[TF2UC] Uso del campo saldo viajes TV1SV del título: ");
            int TF2UC = title2.getTripBalanceFieldUse();
            cad.append(TF2UC);
            cad.append("<br/>");
            cad.append("<h3 class=\"titulo\">DATOS VARIABLES TÍTULO 2</h3>");
            cad.append("[TVB2TA] Bit título en estado de ampliación: ");
            int tv2bta = title2.getStatusFlag();
            cad.append(tv2bta);
            cad.append("<br/>");
            cad.append("[TV2FIV] Fecha validez (minutos)(inicio/final): ");
            int tv2fiv = title2.getValidityDateTime();
            String sTv2fiv = WalletUtils.formatDate25B(tv2fiv);
            cad.append(sTv2fiv);
            cad.append("<br/>");
            cad.append("[TV2SV] Saldo en viajes: ");
            int tv2sv = title2.getTripBalance();
            cad.append(tv2sv);
            cad.append("<br/>");
        }

        // Owner and balance of the bonus and the wallet come from the same security data used by
        // buildTitlesInfo. Only the wallet balance goes through AppLog.formatAmount and gets a
        // euro sign; the bonus balance is the bare number.
        cad.append("<h3 class=\"titulo\">MONEDERO - BONUS</h3>");
        cad.append("Propietario Bonus: ");
        WalletBalances wd = card.getSecurityData();
        int ownerBonus = wd.getBonusOwner();
        int saldoBonus = wd.getBonusBalance();
        int propMonedero = wd.getWalletOwner();
        int saldoMonedero = wd.getWalletBalance();
        cad.append(ownerBonus);
        cad.append("<br/>Saldo Bonus: ");
        cad.append(saldoBonus);
        cad.append("<br/>Propietario Monedero: ");
        cad.append(propMonedero);
        cad.append("<br/>Saldo Monedero: ");
        cad.append(AppLog.formatAmount(saldoMonedero + ""));
        cad.append(" €");
        cad.append("<br/>");
        cad.append("<h3 class=\"titulo\">VALIDACIÓN</h3>");
        cad.append("[VEO] Empresa Operadora Valida: ");
        // extendedInfo holds the header fields of the latest validation printed in this section.
        // getValidations returns the array of validation blocks listed after it. A null entry in
        // that array is reported as a block with errors.
        JourneyRecord jrv = card.extendedInfo;
        ValidationRecord[] summary = card.getValidations();
        cad.append(jrv.getValidatingOperator());
        cad.append("<br/>");
        cad.append("[VTV] Tipo Validación: ");
        cad.append(jrv.getValidationType());
        cad.append("<br/>");
        cad.append("[VLEPS] Estación/Vestíbulo[F] - Línea/Parada/Sentido[B]: ");
        cad.append(jrv.getStationStop());
        cad.append("<br/>");

        cad.append("[VFH] Fecha y Hora validación: ");
        // The validation time is printed both as the stored integer and through formatDate25B, so
        // the formatted text can be checked against the raw value.
        cad.append(jrv.getValidationDateTime());
        cad.append(" ");
        String sVFH = WalletUtils.formatDate25B(jrv.getValidationDateTime());
        cad.append(sVFH);
        cad.append("<br/>");
        cad.append("[VNPV] Nº Personas viajando: ");
        cad.append(jrv.getTravellersCount());
        cad.append("<br/>");
        cad.append("[VMTIA] Max. Transbordos Internos Autorizados: ");
        cad.append(jrv.getMaxInternalTransfers());
        cad.append("<br/>");
        cad.append("[VNPT] Nº Personas en transbordo: ");
        cad.append(jrv.getTransferPersonsCount());
        cad.append("<br/>");
        cad.append("[VCTE] Contador Transbordos Externos: ");
        cad.append(jrv.getExternalTransfersDone());
        cad.append("<br/>");
        cad.append("[VCTI] Contador Transbordos Internos: ");
        cad.append(jrv.getInternalTransferCounter());
        cad.append("<br/>");
        cad.append("[VCVS] Contador Viajeros en Salida: ");
        cad.append(jrv.getExitTravellerCounter());
        cad.append("<br/>");
        cad.append("[VTRT] Tiempo Restante de Transbordo: ");
        cad.append(jrv.getRemainingTransferTime());
        cad.append("<br/>");
        cad.append("[VBLN] Bits de Lista Negra: ");
        cad.append(jrv.getBlacklistBits());
        cad.append("<br/>");
        cad.append("[VBLB] Bits de Lista Gris: ");
        cad.append(jrv.getGreyListBits());
        cad.append("<br/>");
        cad.append("[VBS] Bits de Lista Blanca: ");
        cad.append(jrv.getWhiteListBits());
        cad.append("<br/>");
        cad.append("[VFD] Posible Funcionamiento Degradado o Cambio Tarifa Modo Ampliación: ");
        cad.append(jrv.getDegradedModeFlag());
        cad.append("<br/>");

        // hita debe dar la posicion del ultimo bloque de validacion
        int hita = card.getDocType();
        // The loop prints exactly summary.length blocks, starting at hita and stepping backwards.
        // hita must be a valid index into summary; otherwise the first array access throws
        // ArrayIndexOutOfBoundsException.
        int nBloquesValidacion = summary.length;

        for (int i = 0; i < nBloquesValidacion; i++) {
            cad.append("<div class=\"margen_inferior\"><h3 class=\"titulo\">Validaci&oacute;n ");
            cad.append(i + 1);
            cad.append(" [V");
            cad.append(hita);
            cad.append("]</h3>");
            ValidationRecord v;
            // Each block is taken from summary[hita], not summary[i]. The counter i only numbers
            // the headings 1, 2, 3 and so on, while [Vn] shows the physical block index.
            v = summary[hita];
            if (v != null) {
                int tipoValidacion, valMultiple, usaMonBon, entorno1;
                String sValidMul;
                int zona, lepS, maquina, equipo, unidades, accVE, accVS;
                int operador;
                String[] sTipoValidacion;
                String sCodTit, sCodOperador, sZona, sFecha, sLepS;
                tipoValidacion = v.getValidationType();
                valMultiple = summary[hita].getMultipleValidation();
                usaMonBon = summary[hita].getWalletBonusUse();
                operador = summary[hita].getValidatingOperator();
                zona = summary[hita].getStationStop();
                lepS = summary[hita].getSecondTitleCode();
                maquina = summary[hita].getMachineNumber();
                equipo = summary[hita].getEquipmentNumber();
                unidades = summary[hita].getUnitsConsumed();
                accVE = summary[hita].getAccumulatedEntries();
                accVS = summary[hita].getAccumulatedExits();
                // buildTipoValidacion decodes the type bits. It reads the block's second title
                // code either as station/vestibule or as line/convoy, depending on the rail bit,
                // and returns both texts.
                sTipoValidacion = buildTipoValidacion(tipoValidacion, lepS);
                sValidMul = sTipoValidacion[0];
                sLepS = sTipoValidacion[1];
                // Column 2 of the title data supplies the title name. Column 4, parsed as an int,
                // supplies the environment, which then selects the operator name and the zone
                // text. A non-numeric column 4 throws NumberFormatException here.
                sCodTit = TitleRepository.getTitleData(context, summary[hita].getTicketCode(), 2);
                sFecha = WalletUtils.formatDate25B(summary[hita].getValidationDateTime());
                entorno1 = Integer.parseInt(TitleRepository.getTitleData(context, summary[hita].getTicketCode(), 4));
                sCodOperador = TitleRepository.getOperatorData(context, operador, entorno1);
                // pendingFlag switches the zone text between CardValidity.getTitleCategory and
                // getZoneLetter. buildValidationsView uses the same switch for its header and
                // blocks.
                sZona = AppSettings2.pendingFlag ? (CardValidity.getTitleCategory(zona, entorno1)) : (CardValidity.getZoneLetter(zona, entorno1));
                cad.append("[HVTV] Tipo Validación: ");
                cad.append(tipoValidacion);
                cad.append(" - ");
                cad.append(sValidMul);
                cad.append("<br/>");
                cad.append("[HVM] Validación Múltiple: ");
                cad.append(valMultiple);
                cad.append("<br/>");
                cad.append("[HVMB] Uso de Monedero y Bonus: ");
                cad.append(usaMonBon);
                cad.append("<br/>");
                cad.append("[HVCT] Código del Título: ");
                cad.append(summary[hita].getTicketCode());
                cad.append(" - ");
                cad.append(sCodTit);
                cad.append("<br/>");
                cad.append("[HVFH] Fecha y Hora: ");
                cad.append(summary[hita].getValidationDateTime());
                cad.append(" - ");
                cad.append(sFecha);
                cad.append("<br/>");
                cad.append("[HVEO] Empresa Operadora Valida: ");
                cad.append(operador);
                cad.append(" - ");
                cad.append(sCodOperador);
                cad.append("<br/>");
                cad.append("[HVZV] Zona Validación: ");
                cad.append(zona);
                cad.append(" - ");
                cad.append(sZona);
                cad.append("<br/>");
                cad.append("[HVLEPS] Estación/Vestíbulo[F]-Línea/Parada/Sentido: ");
                cad.append(lepS);
                cad.append(" - ");
                cad.append(sLepS);
                cad.append("<br/>");
                cad.append("[HVMQ] Nº máquina: ");
                cad.append(maquina);
                cad.append("<br/>");
                cad.append("[HVLNE] Nº Equipo Validación: ");
                cad.append(equipo);
                cad.append("<br/>");
                cad.append("[HVLUCV] Unidades Consumidas Validación: ");
                cad.append(unidades);
                cad.append("<br/>");
                cad.append("[HVAVE] Acumulado Validaciones Entradas: ");
                cad.append(accVE);
                cad.append("<br/>");
                cad.append("[HVAVS] Acumulado Validaciones Salidas: ");
                // Exits are shown as an absolute value, so a stored -3 prints as 3, formatted with
                // the default locale.
                cad.append(String.format(Locale.getDefault(), "%d", Math.abs(accVS)));
                cad.append("<br/>");

            } else {
                cad.append("<br/><div><p>Bloque con errores</p></div>");
            }
            cad.append("</div>");

            // recorre los bloques hacia atras, volviendo al ultimo al pasar de 0
            if (--hita < 0) {
                // Wrapping jumps to index 3 for a four-block array and to 7 for any other size.
                // Example with 8 blocks and hita = 2: the headings show V2, V1, V0, V7, V6, V5,
                // V4, V3.
                if (nBloquesValidacion == 4) hita = 3;
                else hita = 7;
            }
        }

        //datos TUIN
        if (title1.getTicketCode() == 1271 || title1.getTicketCode() == 1274) {
            TuinData tuin = card.tuinData;
            cad.append("<h3 class=\"titulo\">Datos TUIN</h3>");
            cad.append(buildTuinDetails(tuin, 2));
        }

        cad.append("</body></html>");

        return cad.toString();
    }

    /**
     * 构建模式查看有效信息
     */
    static String buildValidationsView(Context context, CardReader card) {
        // The theme's primary colour, with transparent as the fallback, is turned into the hex of
        // its four bytes. substring(2) drops the first two hex digits, and the remainder is used
        // as the CSS colour of each validation heading below.
        int ck_color = MaterialColors.getColor(context, R.color.primaryColor, Color.TRANSPARENT);
        String color1S;
        color1S = AppLog.bytesToHex(AppLog.intToBytes(ck_color));
        AppLog.log("Color recuperado: color: " + ck_color + ", colorS: " + color1S.substring(2));

        // displayBonSat is true only in development mode. It is one of the two conditions for the
        // large-group reading of the counters.
        boolean displayBonSat = RechargeConfig.developmentMode == 1;

        ValidationRecord[] summary = card.getValidations();
        JourneyRecord jrv = card.extendedInfo;
        int nBloquesValidacion = summary.length;
        String cad =
                "<html><head><title>" + resources.getString(R.string.info_validaciones) + //info validaciones
                        "</title><style type=\"text/css\">" + //自定义css样式
                        ".titulo {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head>";
        cad += "<body>";

        int codTitulo = 0;
        byte TGTU = card.getCardInfo().getTitleInUse();//titulo  en uso?
        AppLog.log("TGTU: " + TGTU);
        // codTitulo is used only to look up the environment for the header's operator and zone
        // texts. Title in use 0 or 1 takes that title's ticket code when the title is present.
        // Values 2 and 3 use the literal codes 2 and 3. Any other value, or an absent title,
        // leaves 0.
        switch (TGTU) {
            case 0:
                TicketRecord titulo1 = card.getTitle1();
                if (titulo1 != null) codTitulo = titulo1.getTicketCode();
                break;
            case 1:
                TicketRecord titulo2 = card.getTitle2();
                if (titulo2 != null) codTitulo = titulo2.getTicketCode();
                break;
            case 2:
                codTitulo = 2;
                break;
            case 3:
                codTitulo = 3;
                break;
        }

        // The newest block is looked up separately so that its zone and ticket code can head the
        // page. When that block is null, the zone falls back to 0.
        int hita = card.getDocType();
        AppLog.log("Ver Validaciones - HITA: " + hita);
        ValidationRecord ultima = card.getValidations()[hita];
        int vZ;
        if (ultima != null) {
            vZ = ultima.getStationStop();
        } else {
            vZ = 0;
        }

        cad +=
                AppLog.pageHeader(context) +
                        AppLog.sectionTitle(context, resources.getString(R.string.ultima_validacion)); //ULTIMA VALIDACION

        if (jrv != null) {
            // The title name comes from the newest validation block's ticket code (0 when that
            // block failed its CRC), while the other header fields come from jrv.
            String sCodTit = TitleRepository.getTitleData(context, ultima != null ? ultima.getTicketCode() : 0, 2);
            String sFecha = WalletUtils.formatDate25B(jrv.getValidationDateTime());
            int vTV = jrv.getValidationType();
            int vLEPS = jrv.getStationStop();
            int vEO = jrv.getValidatingOperator();
            int vNPV = jrv.getTravellersCount();// Campo Nº Personas viajando
            int vNPT = jrv.getTransferPersonsCount();// Campo Nº Personas en transbordo
            int vCTE = jrv.getExternalTransfersDone();// Campo Contador Transbordos Externos
            int vMTIA = jrv.getMaxInternalTransfers();// Campo Max. Transbordos Internos Autorizados
            int vCTI = jrv.getInternalTransferCounter();// Campo Contador Transbordos Internos
            int vCVS = jrv.getExitTravellerCounter();// Campo Contador Viajeros en Salida
            int vTRT = jrv.getRemainingTransferTime();// Campo Tiempo Restante de Transbordo
            int vBLN = jrv.getBlacklistBits();// Campo Bits de Lista Negra
            int vBLB = jrv.getGreyListBits();// Campo Bits de Lista Gris
            int vBS = jrv.getWhiteListBits();// Campo Bits de Lista Blanca
            int dgrd = jrv.getDegradedModeFlag();
            // validacion de gran grupo: los contadores llevan parte alta del numero de personas
            boolean granGrupo = (vMTIA & 3) == 3 && displayBonSat;
            // The header decodes the journey record's type and station fields. The per-block loop
            // below instead decodes each block's type together with its second title code.
            String[] sTipoValidacion = buildTipoValidacion(vTV, vLEPS);
            String orstv = sTipoValidacion[0];
            String vLEPSs = sTipoValidacion[1];
            // The environment is column 4 of the title data for the codTitulo chosen above. With
            // title in use 2 or 3, the lookup therefore runs on code 2 or 3.
            int entorno = Integer.parseInt(TitleRepository.getTitleData(context, codTitulo, 4));
            String sCodOperador = TitleRepository.getOperatorData(context, vEO, entorno);
            AppLog.log("entorno: " + entorno + ", operador:" + sCodOperador + ", VEO:" + vEO + ", cod: " + codTitulo);
            String sZona = AppSettings2.pendingFlag ? (CardValidity.getTitleCategory(vZ, entorno)) : (CardValidity.getZoneLetter(vZ, entorno));

            if (granGrupo) {
                cad += buildRow(0, "", resources.getString(R.string.validacion_gran_grupo));
            }
            cad += buildRow(0, resources.getString(R.string.str_titulo), sCodTit);//TITULO
            cad += buildRow(0, resources.getString(R.string.zona), sZona);// ZONA
            cad += buildRow(0, resources.getString(R.string.str_operador), sCodOperador);//OPERADOR
            cad += buildRow(0, "", orstv);//TIPO DE VALIDACION
            cad += buildRow(0, "", vLEPSs);// AQUI viene la informacion de paradas
            cad += buildRow(0, resources.getString(R.string.fecha_validacion), "" + sFecha);//FECHA

            // In large-group mode the transfer-persons field carries the high part of the count.
            // For example, vNPT = 1 and vNPV = 5 give 1 * 16 + 5 = 21 travellers. Otherwise vNPV
            // is shown as stored.
            int personasViajando = granGrupo ? vNPT * 16 + vNPV : vNPV;
            cad += buildRow(0, resources.getString(R.string.personas_viajando), "" + personasViajando);
            // Likewise, the transfer count is rebuilt from three fields as vCVS * 16 + vCTI * 4 +
            // vCTE. For example, vCVS = 1, vCTI = 2 and vCTE = 3 give 16 + 8 + 3 = 27. Outside
            // that mode, vNPT is shown.
            int personasTransbordo = granGrupo ? vCVS * 16 + (vCTI * 4 + vCTE) : vNPT;
            cad += buildRow(0, resources.getString(R.string.personas_transbordo), "" + personasTransbordo);
            // The external-transfers row is left out in large-group mode, because vCTE is then
            // part of the rebuilt person count.
            if (!granGrupo) {
                cad += buildRow(0, resources.getString(R.string.transbordos_externos), "" + vCTE);
            }

            // These counters and list bits are shown only in development mode. They use flag 1, so
            // their labels are red.
            if (RechargeConfig.developmentMode == 1) {
                cad += buildRow(1, "Contador de Transbordos Internos", "" + vCTI);
                cad += buildRow(1, "Contador Viajeros Salida", "" + vCVS);
                cad += buildRow(1, "Tiempo Restante Transbordo", "" + vTRT);
                cad += buildRow(1, "Bit Lista Negra", "" + vBLN);
                cad += buildRow(1, "Bit Lista Gris", "" + vBLB);
                cad += buildRow(1, "Bit Lista Blanca", "" + vBS);
                cad += buildRow(1, "Posible Funcionamiento Degradado...", "" + dgrd);
            }

        } else {
            cad += "<br/><div>" +
                    "<p>" + resources.getString(R.string.bloque_errores) + "</p>" +
                    "</div>";  // Mostrar si no son correctos los datos
        }
        cad += "</div>";
        //Mostrar Validaciones
        for (int i = 0; i < nBloquesValidacion; i++) {
            // The heading colour is the primary colour hex without its first two digits. The [Vn]
            // part shows which physical block is printed, while i + 1 numbers the blocks from the
            // newest.
            cad += "<div class=\"margen_inferior\"><h1 class=\"titulo\" style=\"color:" + color1S.substring(2) + "\">" + resources.getString(R.string.str_modo_validacion) + (i + 1) + " [V" + hita + "]</h1>";
            ValidationRecord v;
            v = summary[hita];
            if (v != null) {
                int vTV = v.getValidationType();
                int vMultiple = summary[hita].getMultipleValidation();
                int vUsoM = summary[hita].getWalletBonusUse();
                int vEO = summary[hita].getValidatingOperator();
                int vZona = summary[hita].getStationStop();
                String[] sTipoValidacion = buildTipoValidacion(vTV, summary[hita].getSecondTitleCode());
                String orstv = sTipoValidacion[0];
                String vLEPSs = sTipoValidacion[1];
                int vNumM = summary[hita].getMachineNumber();
                int vNEqVal = summary[hita].getEquipmentNumber();
                int vUnCon = summary[hita].getUnitsConsumed();
                int vAcVE = summary[hita].getAccumulatedEntries();
                int vAcVS = summary[hita].getAccumulatedExits();
                String sCodTit = TitleRepository.getTitleData(context, summary[hita].getTicketCode(), 2);
                String sFecha = WalletUtils.formatDate25B(summary[hita].getValidationDateTime());
                int entorno = Integer.parseInt(TitleRepository.getTitleData(context, summary[hita].getTicketCode(), 4));
                String sCodOperador = TitleRepository.getOperatorData(context, vEO, entorno);
                String sZona = AppSettings2.pendingFlag ? (CardValidity.getTitleCategory(vZona, entorno)) : (CardValidity.getZoneLetter(vZona, entorno));

                cad += buildRow(0, resources.getString(R.string.str_titulo), "" + sCodTit);
                cad += buildRow(0, resources.getString(R.string.fecha_validacion), "" + sFecha);
                cad += buildRow(0, "", orstv);
                cad += buildRow(0, "", vLEPSs);
                cad += buildRow(0, resources.getString(R.string.zona), "" + sZona);

                // con monedero las unidades consumidas son importe
                cad += vUsoM == 1 ? buildRow(0, resources.getString(R.string.unidades_consumidas), AppLog.formatAmount("" + vUnCon) + " €")
                        : buildRow(0, resources.getString(R.string.unidades_consumidas), "" + vUnCon);

                cad += buildRow(0, resources.getString(R.string.str_operador), "" + sCodOperador);
                // Development mode adds the raw block fields as red-labelled rows, including the
                // units consumed as a bare number even when the wallet was used.
                if (RechargeConfig.developmentMode == 1) {
                    cad += buildRow(1, "Val. múltiple", "" + vMultiple);
                    cad += buildRow(1, "Uso monedero/bonus", "" + vUsoM);
                    cad += buildRow(1, "Empresa operadora", "" + vEO);
                    cad += buildRow(1, "Zona", "" + sZona);
                    cad += buildRow(1, "Nº máquina", "" + vNumM);
                    cad += buildRow(1, "Equipo val", "" + vNEqVal);
                    cad += buildRow(1, "Ud.consumidas: ", "" + vUnCon);
                    cad += buildRow(1, "Acum. val Entrada: ", "" + vAcVE);
                    cad += buildRow(1, "Acum val Salida: ", "" + vAcVS);
                }
            } else {
                cad += "<br/><div><p>" + resources.getString(R.string.bloque_errores) + "</p></div>";
            }
            cad += "</div>";

            // This is the same backward walk as in buildValidationsInfo. With 4 blocks and hita =
            // 0, the order is V0, V3, V2, V1.
            if (--hita < 0) {
                if (nBloquesValidacion == 4) hita = 3;
                else hita = 7;
            }
        }
        cad += "</div></body></html>";

        return cad;
    }

    /**
     * 构建充值信息
     */
    static String buildRechargesInfo(Context context, CardReader card) {
        // Both load records are read first and then rendered by buildRechargeBlock under numbered
        // section titles. The finished HTML is also written to AppLog before it is returned.
        LoadRecord c1, c2;
        c1 = card.getHistoryBlock();
        c2 = card.getSecondBlock();
        // 输出内容
        String cad =
                "<html><head><title>Info recargas</title><style type=\"text/css\">" + //自定义css样式
                        ".titulo {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head>";
        cad += "<body>";
        cad += AppLog.pageHeader(context);
        cad += AppLog.sectionTitle(context, resources.getString(R.string.str_recarga) + " 1");
        cad += buildRechargeBlock(context, c1); // 创建 recarga 1
        cad += AppLog.sectionTitle(context, resources.getString(R.string.str_recarga) + " 2");
        cad += buildRechargeBlock(context, c2); // 创建 recarga 2
        cad += "</body></html>";
        AppLog.log(cad);
        return cad;
    }

    /**
     * 构建卡片通用数据信息
     */
    static String buildCardInfo(Context context, CardReader card) {
        // Builds the general card view, which has fewer fields than buildValidationsInfo.
        // Production, environment and list-bit fields appear only in development mode, and that is
        // where prod, jrv and person are dereferenced.
        CardInfo info = card.getMifareInfo();
        CardProductionRecord prod = card.getDocumentInfo();
        JourneyRecord jrv = card.extendedInfo;
        PersonRecord person = card.personalData;
        String sDateExp = WalletUtils.formatDate25B(info.getExpiryDate());
        if (sDateExp.length() >= 10) {
            sDateExp.substring(0, 10);
        }
        // 输出内容
        String cad =
                "<html><head><title>Info validaciones</title><style type=\"text/css\">" + //自定义css样式
                        ".titulo {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head><body>";
        cad += AppLog.pageHeader(context);
        cad += AppLog.sectionTitle(context, resources.getString(R.string.datos_generales_tarjeta));
        long serial = info.getSessionTime();
        // The session time is zero-padded to 12 digits and split into groups of 4, 4 and the rest.
        // For example, 123456789 becomes "000123456789" and is shown as "0001 2345 6789". A value
        // with more than 12 digits keeps all extra digits in the last group.
        String sSerial = String.format(Locale.getDefault(), "%012d", serial);
        // numero de serie en grupos de 4 cifras
        cad += buildRow(0, resources.getString(R.string.str_numero_serie),
                sSerial.substring(0, 4) + " " + sSerial.substring(4, 8) + " " + sSerial.substring(8));
        byte[] swapNibbles = WalletUtils.swapNibbles(AppLog.cardNumberBytes(info.getRawData()));
        String sNumTarjeta;
        // If the decimal conversion throws, the card-number row shows the str_ERROR text instead
        // of ending the report.
        try {
            sNumTarjeta = WalletUtils.bytesToDecimalString(swapNibbles);
        } catch (Exception e) {
            sNumTarjeta = resources.getString(R.string.str_ERROR);
        }
        cad += buildRow(0, resources.getString(R.string.numero_tarjeta), sNumTarjeta);
        cad += buildRow(0, resources.getString(R.string.str_tipo) + " " + resources.getString(R.string.str_Tarjeta), "" + info.getCardType());
        cad += buildRow(0, resources.getString(R.string.str_subtipo) + " " + resources.getString(R.string.str_Tarjeta), "" + info.getCardSubtype());
        cad += buildRow(0, resources.getString(R.string.empresa_propietaria), "" + info.getOwnerCompany());
        // Manufacturing, issue and personalization data are displayed only in development mode.
        // They appear as red-labelled rows, with dates in the short format.
        if (RechargeConfig.developmentMode == 1) {
            int manufacturerCompany = prod.getManufacturerCompany();
            String sManufactureDate = WalletUtils.formatShortDate(prod.getManufactureDate());
            int emisora = prod.getIssuerCompany();
            String sIssueDate = WalletUtils.formatShortDate(prod.getIssueDate());
            int personalizer = prod.getPersonalizerCompany();
            String sPersonalizationDate = WalletUtils.formatShortDate(prod.getPersonalizationDate());
            int operationType = prod.getPersonalizationOperationType();
            cad += buildRow(1, "[PEF] Empresa fabricante", "" + manufacturerCompany);
            cad += buildRow(1, "[PFF] Fecha fabricación", "" + sManufactureDate);
            cad += buildRow(1, "[EEE] Empresa emisora", "" + emisora);
            cad += buildRow(1, "[EFE] Fecha emisión", "" + sIssueDate);
            cad += buildRow(1, "[PREP] Empresa personalizadora", "" + personalizer);
            cad += buildRow(1, "[PRFP] Fecha perso.", "" + sPersonalizationDate);
            cad += buildRow(1, "[PRTO] Tipo op. personalización", "" + operationType);
            cad += buildRow(1, "Entorno", "" + info.getEnvironmentCode());
            cad += buildRow(1, "T8H", "" + info.getTh8Value());
            cad += buildRow(1, "Versión", "" + info.getVersion());
            cad += buildRow(1, "VBLN", "" + jrv.getBlacklistBits());
            cad += buildRow(1, "VBLB", "" + jrv.getGreyListBits());
            cad += buildRow(1, "UDLN", "" + person.getUnlockBlackList());
        }
        cad += "</div>";
        cad += "</body></html>";

        return cad;
    }

    /**
     * 构建个人数据信息
     */
    static String buildPersonalDataInfo(Context context, PersonRecord person) {
        int color = MaterialColors.getColor(context, R.color.primaryColor, Color.TRANSPARENT);
        String color1S = AppLog.bytesToHex(AppLog.intToBytes(color));
        AppLog.log("Color recuperado: color: " + color + ", colorS: " + color1S.substring(2));

        // 输出内容
        String cad =
                "<html><head><title>Info validaciones</title><style type=\"text/css\">" + //自定义css样式
                        ".tituloF {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head>";
        cad += "<body>";
        cad +=
                AppLog.pageHeader(context) +
                        AppLog.sectionTitle(context, resources.getString(R.string.datos_personales));
        // First name and surnames are trimmed and HTML-escaped before being placed in the row
        // value, so stored markup characters display literally.
        cad += buildRow(0, resources.getString(R.string.str_nombre), TextUtils.htmlEncode(person.getFirstName().trim()));
        cad += buildRow(0, resources.getString(R.string.str_apellidos), TextUtils.htmlEncode(person.getSurnames().trim()));
        int doc = person.getDocumentType();
        String documento = "";
        switch (doc) {
            case 0:
                documento = "NIF";
                break;
            case 1:
                documento = "NIE";
                break;
            case 2:
                break;
            case 4:
                documento = "CIF";
                break;
        }
        AppLog.log("doc: " + documento);
        // documento enmascarado: solo se muestran 4 caracteres centrales
        String dni = person.getDni();
        // Example masks: a 9-character value ABCDEFGHI becomes ***DEFG**, an 8-character ABCDEFGH
        // becomes **CDEF**, and a 7-character ABCDEFG becomes *BCDE**. Any other length, including
        // an empty value, is shown unmasked.
        switch (dni.length()) {
            case 7:
                dni = "*" + dni.substring(1, 5) + "**";
                break;
            case 8:
                dni = "**" + dni.substring(2, 6) + "**";
                break;
            case 9:
                dni = "***" + dni.substring(3, 7) + "**";
                break;
        }
        // The masked value is HTML-escaped before display. The traveller code is shown unmasked as
        // a number.
        cad += buildRow(0, resources.getString(R.string.str_documento), TextUtils.htmlEncode(dni));
        cad += buildRow(0, resources.getString(R.string.numero_abonado), "" + person.getTravelerCode());

        cad += "</div>";
        cad += "</body></html>";

        return cad;
    }

    /**
     * 构建卡片信息
     * Datos TUIN
     */
    static String buildTuinInfo(Context context, TuinData tuin) {
        int color = MaterialColors.getColor(context, R.color.primaryColor, Color.TRANSPARENT);
        String color1S = AppLog.bytesToHex(AppLog.intToBytes(color));
        AppLog.log("Color recuperado: color: " + color + ", colorS: " + color1S.substring(2));

        // 输出内容
        String cad =
                "<html><head><title>" + resources.getString(R.string.info_tuin) +
                        "</title><style type=\"text/css\">" + //自定义css样式
                        ".titulo {" +
                        "text-align:center;" +
                        "background-color:#b0c4de" +
                        ";}" +
                        "table,th{" +
                        "border:1px solid green;" +
                        "font-size:4px" +
                        "}" +
                        "th{" +
                        "background-color:green;" +
                        "color:white;" +
                        "font-weight:bold" +
                        "}" +
                        "td{" +
                        "color:blue;" +
                        "font-size:4px" +
                        "}" +
                        "</style>" + //引入自定义css样式文件
                        "<link href=\"raw/css_style.css\" rel=\"stylesheet\" type=\"text/css\" media=\"all\" />" +
                        "</head>";
        cad += "<body>";
        cad += AppLog.pageHeader(context);
        cad += AppLog.sectionTitle(context, resources.getString(R.string.datos_tuin));
        // Format 0 renders the TUIN rows in the paragraph layout. buildValidationsInfo calls the
        // same helper with format 2 to get plain lines.
        cad += buildTuinDetails(tuin, 0);
        cad += "</body></html>";

        return cad;
    }

    //region Report Basis

    private static final int OPTION_LEFT = 1; // label shown in red
    private static final int OPTION_MARK = 2; // plain "key: value" line

    /**
     * 获取显示行数据
     *
     * @param flags OPTION_LEFT: 红色标签
     *              OPTION_MARK: 简单格式
     * @param key 标签
     * @param value 值
     */
    private static String buildRow(int flags, String key, String value) {
        String out;
        // Compose style string
        String styleL = "";
        // Only bit 0 picks the red label style, tested as (1 & flags) == OPTION_LEFT, and bit 1
        // picks simple mode. Flags 0 give a plain slide row, 1 a red-labelled slide row, and 2 a
        // key: value line. With 3, the simple branch wins and the red style is not applied.
        styleL = (1 & flags) == OPTION_LEFT ? "style=\"color:red;\"" : "";
        String styleR = "";

        // Simple mode ignores both styles. It writes the key, a colon, the value and a line break,
        // so an empty key still leaves a leading ": ".
        if ((flags & OPTION_MARK) == OPTION_MARK) // Compose in simple mode
            out = key + ": " + value + "<br/>";
        else { // Compose in slide mode
            // debugMode adds a white colour style to both spans. The label span can then carry it
            // alongside the red style from OPTION_LEFT.
            if (AppSettings2.debugMode) {
                styleR = "style=\"color:white;\"";
            }
            // Slide rows are two spans inside a paragraph, with classes left and rigth, followed
            // by an empty clear paragraph. The inline style block defines none of these classes,
            // so their layout comes from the linked stylesheet on pages that include it.
            out = "<p class=\"parrafo\">" +
                    "<span class=\"left\" " + styleR + " " + styleL + ">" + key + "</span>" +
                    "<span class=\"rigth\"" + styleR + ">" + value + "</span>" +
                    "</p>" +
                    "<p class=\"clear\"></p>";
        }

        return out;
    }

    /**
     * 构建充值报表块
     */
    private static String buildRechargeBlock(Context context, LoadRecord block) {
        String tarjetaS;
        String sfecha;
        int cod;
        int cfc, ci;

        // The title name is column 2 of the title data for the block's ticket code. A load date of
        // 0 is shown as an empty value rather than formatted.
        cod = block.getTicketCode();
        tarjetaS = TitleRepository.getTitleData(context, cod, 2);
        String sFPago = "";
        String cad = "";
        cad += buildRow(0, resources.getString(R.string.str_titulo), tarjetaS);
        cfc = block.getLoadDateTime();
        if (cfc != 0) {
            sfecha = WalletUtils.formatShortDate(cfc);
        } else
            sfecha = "";
        cad += buildRow(0, resources.getString(R.string.fecha_recarga), sfecha);
        ci = block.getAmount();
        // The amount is in cents and is split with integer arithmetic. For example, 1250 gives 12
        // and 50, shown as "12,50 &euro;". The %02d padding turns 705 into "7,05 &euro;".
        String sImporte = ci / 100 + "," + String.format(Locale.getDefault(), "%02d", ci % 100) + " &euro;";
        cad += buildRow(0, resources.getString(R.string.str_importe), sImporte);

        if (RechargeConfig.developmentMode == 1) {
            cad += buildRow(1, resources.getString(R.string.empresa_realiza_carga), "" + block.getRechargeCompany());
            cad += buildRow(1, resources.getString(R.string.tipo_equipo_carga), "" + block.getEquipmentType());
            cad += buildRow(1, resources.getString(R.string.localizacion_expendedor), "" + block.getTerminalLocation());
            //MOSTRAR CADENA CON TIPO OPERACION EN BITS
            int optype = block.getOperationType();
            // Bits 2–4 of the operation type hold the operation, and bits 0–1 hold its target.
            // Example optype 0x0D: 0x0D & 0x1C = 12, shifted right by 2 gives 3, and 0x0D & 0x03 =
            // 1. The row then shows "0x0D [0b011 0b01]".
            int isuso = (optype & 0x1C) >> 2;//binary 11100
            int opEntorno = (optype & 0x03);//binary 00011

            // Integer.toBinaryString gives no leading zeros. The values are therefore
            // right-aligned with %3s and %2s, and the padding spaces are replaced by zeros; for
            // example, 1 becomes "001" for the three-bit part.
            String tipoBinary = String.format(Locale.getDefault(), "0b%3s", Integer.toBinaryString(isuso)).replace(" ", "0") + " " + String.format(Locale.getDefault(), "0b%2s", Integer.toBinaryString(opEntorno)).replace(" ", "0");
            cad += buildRow(1, resources.getString(R.string.tipo_op_carga), String.format(Locale.getDefault(), "0x%02X", optype) + " [" + tipoBinary + "]");
            String isuso_s = "";
            // opEntorno (the low two bits) selects the target text stored in isuso_s. isuso (bits
            // 2–4) selects the operation text stored in opEntorno_s. For 0x0D this gives the
            // trip-extension text and the title 2 text. Each switch covers every value its mask
            // allows.
            switch (opEntorno) {
                case 0:
                    isuso_s = resources.getString(R.string.str_titulo1);
                    break;
                case 1:
                    isuso_s = resources.getString(R.string.str_titulo2);
                    break;
                case 2:
                    isuso_s = resources.getString(R.string.str_monedero);
                    break;
                case 3:
                    isuso_s = resources.getString(R.string.str_bonus) + resources.getString(R.string.otras_opciones);
                    break;
            }
            String opEntorno_s = "";
            switch (isuso) {
                case 0:
                    opEntorno_s = resources.getString(R.string.str_carga);
                    break;
                case 1:
                    opEntorno_s = resources.getString(R.string.str_recarga);
                    break;
                case 2:
                    opEntorno_s = resources.getString(R.string.ampliacion_temporal);
                    break;
                case 3:
                    opEntorno_s = resources.getString(R.string.ampliacion_viajes);
                    break;
                case 4:
                    opEntorno_s = resources.getString(R.string.cambio_operadores);
                    break;
                case 5:
                    opEntorno_s = resources.getString(R.string.cambio_zonal);
                    break;
                case 6:
                    opEntorno_s = resources.getString(R.string.anulacion_carga);
                    break;
                case 7:
                    opEntorno_s = resources.getString(R.string.str_libre);
                    break;
            }
            // The combined row has an empty value. Its red label reads operation, dash, target.
            cad += buildRow(1, opEntorno_s + " - " + isuso_s, "");
            int formaPago = block.getPaymentMethod();
            // Payment codes 0 to 10 have a text, and any other code leaves it empty. In every case
            // the raw code is appended in brackets.
            switch (formaPago) {
                case 0:
                    sFPago = resources.getString(R.string.str_efectivo);
                    break;
                case 1:
                    sFPago = resources.getString(R.string.str_Tarjeta) + " " + resources.getString(R.string.str_debito);
                    break;
                case 2:
                    sFPago = resources.getString(R.string.str_Tarjeta) + " " + resources.getString(R.string.str_credito);
                    break;
                case 3:
                    sFPago = resources.getString(R.string.str_cheque);
                    break;
                case 4:
                    sFPago = resources.getString(R.string.str_monedero) + " " + resources.getString(R.string.str_externo);
                    break;
                case 5:
                    sFPago = resources.getString(R.string.str_movil);
                    break;
                case 6:
                    sFPago = resources.getString(R.string.str_monedero) + " de la " + resources.getString(R.string.str_Tarjeta);
                    break;
                case 7:
                    sFPago = resources.getString(R.string.str_bonus) + " de la " + resources.getString(R.string.str_Tarjeta);
                    break;
                case 8:
                    sFPago = resources.getString(R.string.domicialicion);
                    break;
                case 9:
                    sFPago = resources.getString(R.string.pago_internet);
                    break;
                case 10:
                    sFPago = resources.getString(R.string.pagos_mixtos);
                    break;
            }
            cad += buildRow(1, resources.getString(R.string.forma_pago), sFPago + " [" + formaPago + "]");
        }
        cad += "</div>";
        return cad;
    }

    /// TIPO VALIDACION ///

    /**
     * 构建验证信息
     * 返回 {tipo de validacion, estacion/vestibulo o linea/convoy}
     */
    private static String[] buildTipoValidacion(int TERV, int STVo) {
        // Bit 0 of the type selects exit (1) or entry (0), bit 1 selects rail or bus, and bit 2
        // selects transfer or normal. FLEV remembers the rail bit, because it also decides how
        // STVo is split. Example: TERV = 6 reads as entry, rail, transfer.
        String sValidMul, sLINEA;

        if ((TERV & 1) == 1) // 1(SALIDA) - 0(ENTRADA)
            sValidMul = resources.getString(R.string.str_salida);
        else
            sValidMul = resources.getString(R.string.str_entrada);
        int FLEV = 1;
        if ((TERV & 0x02) == 2) // 1(Ferrocarril) - 0(Autobus)
            sValidMul += " - " + (resources.getString(R.string.str_ferrocarril));
        else {
            FLEV = 0;
            sValidMul += " - " + (resources.getString(R.string.str_autobus));
        }

        if ((TERV & 0x04) == 4)
            sValidMul += " - " + (resources.getString(R.string.str_transbordo));
        else
            sValidMul += " - " + (resources.getString(R.string.str_normal));

        if (FLEV == 0) {
            sLINEA = (resources.getString(R.string.str_linea)) + ": " + (STVo & 0x7F) + ", " + (resources.getString(R.string.str_convoy)) + ": " + (STVo >> 7 & 0x1F);
        } else {
            sLINEA = (resources.getString(R.string.str_estacion)) + ": " + (STVo & 0xFF) + ", " + (resources.getString(R.string.str_vestibulo)) + ": " + (STVo >> 8 & 3);
        }

        // Index 0 carries the type text and index 1 the stop text. Every caller in this class
        // reads both entries.
        return new String[]{sValidMul, sLINEA};
    }

    //region TuinData
    static private String buildTuinDetails(TuinData tuin, int format) {
        // The format value is passed straight to buildRow for every row, so 0 gives paragraph rows
        // and 2 gives plain key: value lines. All values are shown raw except the last-validation
        // time, which goes through formatDate25B.
        String cad = "";
        // A "-" is put in front when getSign() returns 1, and the value shown after it is
        // getBalance().
        cad += buildRow(format, "Saldo[MTVSCE]", (tuin.getSign() == 1 ? "-" : "") + tuin.getBalance());
        cad += buildRow(format, "Tipo validación última[MVTVn]", "" + tuin.getMvtvCode());
        cad += buildRow(format, "Estación última validación[MVEn]", "" + tuin.getMveDate());
        cad += buildRow(format, "Fecha/hora últ. val.[MVFHn]", "" + WalletUtils.formatDate25B(tuin.getMvfhCode()));
        cad += buildRow(format, "Nº personas viajando[MVNPV]", "" + tuin.getMvnpv());
        cad += buildRow(format, "[MVCTI]", "" + tuin.getMvcti());
        cad += buildRow(format, "Tiempo viaje consumido(min.)[MVTVC]", "" + tuin.getMvtvc());
        cad += buildRow(format, "Estación inicio viaje[MVEini]", "" + tuin.getMveIni());
        cad += buildRow(format, "Tipo de tarifa[MVTT]", "" + tuin.getMvtt());
        cad += buildRow(format, "Céntimos cobrados viaje act.[MVNCCV]", "" + tuin.getMvnccv());
        cad += buildRow(format, "Consumo acc. primer viajero(céntimos €)[MVCA1V]", "" + tuin.getMvca1v());
        cad += buildRow(format, "Sentido[MVSn]", "" + tuin.getMvsN());
        cad += buildRow(format, "Temporalidad Título[MTTI]", "" + tuin.getMtti());
        cad += buildRow(format, "Versión claves[MVC]", "" + tuin.getMvc());
        cad += buildRow(format, "[MT8H]", "" + tuin.getMt8h());
        cad += buildRow(format, "[MHITA]", "" + tuin.getMhita());
        cad += buildRow(format, "Nº personas inician viaje[MVNPini]", "" + tuin.getMvnpIni());
        cad += buildRow(format, "Céntimos cobrados primer viajero[MVNCC1V]", "" + tuin.getMvncc1v());
        cad += buildRow(format, "Céntimos bonificados primer viajero[MVNCB1V]", "" + tuin.getMvncb1v());
        return cad;
    }

    //endregion

    /**
     * 构建标题信息块
     */
    private static String buildTitleInfo(Context context, TicketRecord title) {
        // Builds one title's block: name, fare control, zone, then temporal or trip validity, then
        // development-mode raw fields. If the title expires within three days or has already
        // expired, a warning is placed in front of the block.
        int codTitulo = title.getTicketCode();
        String sCodTit = TitleRepository.getTitleData(context, codTitulo, 2);
        String cad = "" + buildRow(0, resources.getString(R.string.str_titulo), "" + sCodTit);
        // The environment (column 4 of the title data, parsed as an int) chooses how the zonal
        // validity number is named. A non-numeric value throws NumberFormatException.
        int entorno = Integer.parseInt(TitleRepository.getTitleData(context, codTitulo, 4));
        int controlTarifa = title.getFareControl();
        int validezZonal = title.getZoneLabel();
        String sZona;
        // pendingFlag picks CardValidity.getZoneLabelSecondary instead of getZoneLabel. When bit 0
        // of the reserved field is set, " 6" is added to the zone text.
        if (AppSettings2.pendingFlag) {
            sZona = CardValidity.getZoneLabelSecondary(validezZonal, entorno);
        } else {
            sZona = CardValidity.getZoneLabel(validezZonal, entorno);
        }
        if ((title.getReservedS() & 1) == 1) {
            sZona = sZona + " 6";
        }
        // tipo de unidades y campo del calendario que las suma
        int tipoUnidades = title.getTemporalUnitType();
        String sUnidades;
        int campoCalendario;
        // Unit types 0 to 3 map to years, hours, days and months. Any other type shows no unit
        // name and counts in days when the end date is computed.
        switch (tipoUnidades) {
            case 0:
                sUnidades = resources.getString(R.string.str_anios);
                campoCalendario = Calendar.YEAR;
                break;
            case 1:
                sUnidades = resources.getString(R.string.str_horas);
                campoCalendario = Calendar.HOUR;
                break;
            case 2:
                sUnidades = resources.getString(R.string.str_dias);
                campoCalendario = Calendar.DAY_OF_MONTH;
                break;
            case 3:
                sUnidades = resources.getString(R.string.str_meses);
                campoCalendario = Calendar.MONTH;
                break;
            default:
                sUnidades = "";
                campoCalendario = Calendar.DAY_OF_MONTH;
                break;
        }
        int numUnidades = title.getTemporalUnitCount();
        cad += buildRow(0, resources.getString(R.string.control_tarifa), "" + controlTarifa);
        cad += buildRow(0, resources.getString(R.string.validez_zonal), "" + sZona);
        // Only the low byte of the unit count is used to choose the case. 255 means the title is
        // valid until the end of the fare and is handled as trip-based. Any other value makes it a
        // temporal title, shown for example as "30" plus the unit name.
        int unidades = numUnidades & 0xFF;
        boolean temporal;
        if (unidades == 255) {
            cad += buildRow(0, resources.getString(R.string.validez_temporal), resources.getString(R.string.hasta_fin_tarifa));
            temporal = false;
        } else {
            cad += buildRow(0, resources.getString(R.string.unidades_validez_temporal), unidades + " " + sUnidades);
            temporal = true;
        }
        // ampliado selects between the start-date and end-date readings of the validity field. For
        // trip titles it selects between the plain and the extended balance rows.
        int ampliado = title.getStatusFlag();
        int fechaValidez = title.getValidityDateTime();
        AppLog.log("TVFIV: " + fechaValidez);
        AppLog.log("TFNUVT: " + numUnidades);
        if (temporal) {
            String aviso;
            // For a title that is not extended, the stored date is the start of validity, and the
            // end is the start plus count - 1 units. For example, 30 units of type 2 end 29 days
            // after the start, at the same hour and minute. A zero date means no start has been
            // set, and no warning is produced.
            if (ampliado == 0) {
                String sInicio;
                if (fechaValidez != 0) {
                    sInicio = WalletUtils.formatDate25B(fechaValidez);
                    Calendar fin = Calendar.getInstance();
                    int[] partes = WalletUtils.decodeDate25B(fechaValidez);
                    AppLog.log("Año: " + partes[0] + ", mes: " + partes[1] + ", dia: " + partes[2] + ", hora: " + partes[3] + ", min: " + partes[4]);
                    // decodeDate25B returns the year offset, month, day, hour and minute. The year
                    // gets 2000 added, and the month gets 1 subtracted because Calendar months
                    // start at 0. Seconds and milliseconds keep the current time's values from
                    // getInstance.
                    fin.set(partes[0] + 2000, partes[1] - 1, partes[2], partes[3], partes[4]);
                    fin.add(campoCalendario, numUnidades - 1);
                    Calendar ahora = Calendar.getInstance();
                    int estado;
                    // Status 2 means the end has passed. Otherwise the current time is moved three
                    // days ahead: status 1 means the end falls within those three days, for
                    // example an end two days away, and status 0 means more time remains.
                    if (ahora.compareTo(fin) > 0) {
                        estado = 2;
                    } else {
                        ahora.add(Calendar.DAY_OF_MONTH, 3);
                        if (ahora.compareTo(fin) >= 0) {
                            estado = 1;
                        } else {
                            estado = 0;
                        }
                    }
                    AppLog.log("cal: " + fin + "\n now:" + ahora + "\nret: " + estado);
                    aviso = buildExpiryWarning(estado, sCodTit);
                } else {
                    sInicio = "[0] - No fijada";
                    aviso = "";
                }
                cad += buildRow(0, resources.getString(R.string.inicio_validez), sInicio);
            } else {
                String sFin;
                if (fechaValidez != 0) {
                    Calendar fin = Calendar.getInstance();
                    int[] partes = WalletUtils.decodeDate25B(fechaValidez);
                    AppLog.log("Año: " + partes[0] + ", mes: " + partes[1] + ", dia: " + partes[2] + ", hora: " + partes[3] + ", min: " + partes[4]);
                    fin.set(partes[0] + 2000, partes[1] - 1, partes[2], partes[3], partes[4]);
                    int estado = 2;
                    // twoDigits pads day, month, hour and minute. The month gets 1 added back, and
                    // HOUR_OF_DAY gives a 24-hour clock, so the text reads dd/MM/yyyy HH:mm.
                    sFin = AppLog.twoDigits(fin.get(Calendar.DAY_OF_MONTH)) + "/" + AppLog.twoDigits(fin.get(Calendar.MONTH) + 1) + "/" + fin.get(Calendar.YEAR) + " "
                            + AppLog.twoDigits(fin.get(Calendar.HOUR_OF_DAY)) + ":" + AppLog.twoDigits(fin.get(Calendar.MINUTE));
                    Calendar ahora = Calendar.getInstance();
                    if (ahora.compareTo(fin) <= 0) {
                        ahora.add(Calendar.DAY_OF_MONTH, 3);
                        if (ahora.compareTo(fin) >= 0) {
                            estado = 1;
                        } else {
                            estado = 0;
                        }
                    }
                    AppLog.log("cal: " + fin + "\n now:" + ahora + "\nret: " + estado);
                    aviso = buildExpiryWarning(estado, sCodTit);
                } else {
                    sFin = "[0] - " + resources.getString(R.string.no_fijada);
                    aviso = "";
                }
                cad += buildRow(0, resources.getString(R.string.fin_validez), sFin);
            }
            // The extended row shows yes for value 1 and no otherwise.
            cad += buildRow(0, resources.getString(R.string.ampliado), resources.getString(ampliado == 1 ? R.string.si : R.string.no));
            // A non-empty warning from buildExpiryWarning is placed in front of all rows,
            // separated by a newline, so it appears first in the title block.
            if (!"".equals(aviso)) {
                cad = aviso + "\n" + cad;
            }
        } else {
            // Trip-based titles show the low byte of the trip balance when not extended. When
            // extended, rows appear only if the status bit is 1 and the information type is 1. In
            // that case the low byte of the operator validity field is the balance under the new
            // fare, and the trip balance is the balance under the previous fare; otherwise no
            // balance row is written.
            int saldoViajes = title.getTripBalance();
            if (ampliado == 0) {
                cad += buildRow(0, resources.getString(R.string.saldo_viajes), "" + (saldoViajes & 0xFF));
            } else {
                int tipoInformacion = title.getInformationType();
                int validezOperador = title.getOperatorValidity();
                if (title.getTicketStatusBit() == 1 && tipoInformacion == 1) {
                    cad += buildRow(0, resources.getString(R.string.saldo_viajes_ampliacion_tarifa), "" + (validezOperador & 0xFF));
                    cad += buildRow(0, resources.getString(R.string.saldo_viajes_tarifa_anterior), "" + (saldoViajes & 0xFF));
                }
            }
        }
        // Development mode appends the raw fields of the title as red-labelled rows, with the
        // validity date shown both raw and formatted.
        if (RechargeConfig.developmentMode == 1) {
            String fechaS = WalletUtils.formatDate25B(title.getValidityDateTime());
            cad += "" + buildRow(1, "TFEP", "" + title.getOwnerCompany())
                    + buildRow(1, "TFCT", "" + title.getTicketCode())
                    + buildRow(1, "TFTF", "" + title.getFareControl())
                    + buildRow(1, "TFVZ", "" + title.getZoneLabel())
                    + buildRow(1, "TFTUVT", "" + title.getTemporalUnitType())
                    + buildRow(1, "TFNUVT", "" + title.getTemporalUnitCount())
                    + buildRow(1, "TFUC", "" + title.getTripBalanceFieldUse())
                    + buildRow(1, "TFVOTT", "" + title.getInformationType())
                    + buildRow(1, "TFVOT", "" + title.getOperatorValidity())
                    + buildRow(1, "TFAO", "" + title.getOperatorScope())
                    + buildRow(1, "TFMTEA", "" + title.getMaxExternalTransfers())
                    + buildRow(1, "TFMPT", "" + title.getMaxPersonsInTransfer())
                    + buildRow(1, "TFMTT", "" + title.getMaxTransferTime())
                    + buildRow(1, "TFMPT", "" + title.getMaxPersonsInTransfer())
                    + buildRow(1, "TVBTA", "" + title.getStatusFlag())
                    + buildRow(1, "TVCTA", "" + title.getTicketStatusBit())
                    + buildRow(1, "TVFIV", "" + title.getValidityDateTime())
                    + buildRow(1, "fechaS", fechaS)
                    + buildRow(1, "TVSV", "" + title.getTripBalance())
                    + buildRow(1, "ATFLIB", "" + title.getReservedS())
                    + buildRow(1, "VFD", "" + title.getTertiaryValue())
                    + buildRow(1, "VFDA", "" + title.getSecondaryValue());
        }
        cad += "</div>";
        return cad;
    }

    /**
     * 构建标题过期提示
     *
     * @param estado 1: caduca en tres dias, 2: caducado
     */
    private static String buildExpiryWarning(int estado, String titulo) {
        // Status 1 and 2 each produce a sentence built from two strings around the title name.
        // Status 0, or any other value, returns an empty string, which buildTitleInfo treats as no
        // warning.
        if (estado == 1) {
            return resources.getString(R.string.atencion_su_titulo) + " " + titulo + " " + resources.getString(R.string.caducidad_tres_dias);
        }
        if (estado == 2) {
            return resources.getString(R.string.atencion_su_titulo) + " " + titulo + " " + resources.getString(R.string.ha_caducado);
        }
        return "";
    }
}

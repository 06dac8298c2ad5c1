/*
 * Turns the XML answer of a route-planning web service into a CalculateRouteResponse that holds
 * either an error message or a PlanRuta with its itineraries, legs, walking steps, intermediate
 * stops and Valenbisi bike actions. parseResponse makes a fresh instance of this class the SAX
 * content handler. startElement creates model objects and moves a single state field deeper into
 * the tree. endElement stores the buffered text into whichever object that state points at, then
 * moves the state back out when a container closes. Same-named elements such as duration, from or
 * name reach different objects depending on that state, and a few fields carry context from one
 * leg to the next to pair Valenbisi boarding legs.
 */
package es.quavovik.emt.webservice.services.calculateroute;

import com.cuatroochenta.commons.utils.GeoUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.commons.utils.WebserviceUtils;
import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.DireccionEnum;
import es.quavovik.emt.model.custom.calculateroute.DireccionRelativaEnum;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.model.custom.calculateroute.PasoAndando;
import es.quavovik.emt.model.custom.calculateroute.PlanRuta;
import es.quavovik.emt.model.custom.calculateroute.PuntoRuta;
import es.quavovik.emt.model.custom.calculateroute.ValenbisiBoardLink;
import es.quavovik.emt.utils.GenericUtils;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * startDocument resets only the response and the status, so the leg-to-leg fields would carry over
 * if one instance parsed two documents; parseResponse avoids that by creating a new instance for
 * every call.
 */
public class CalculateRouteResponseParser extends BaseServiceHandler {

	/**
	 * Static, so shared by every instance. This fallback pattern has milliseconds between the
	 * seconds and the zone, and is tried only after the plain pattern below has failed.
	 */
	private static SimpleDateFormat wsFormatWithMilis = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss.SSSz");
	/**
	 * Primary pattern: seconds followed directly by the zone. When parsing, the z field also
	 * accepts a numeric offset such as +0100, which is the form parseDateTime rewrites values
	 * into.
	 */
	private static SimpleDateFormat wsFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ssz");

	/**
	 * Every element and attribute name below is compared with equalsIgnoreCase against the local
	 * name (the reader is namespace aware), so case differences and prefixes in the service's XML
	 * do not change which branch runs.
	 */
	private static final String NODO_PLAN = "plan";
	private static final String NODO_ERROR = "error";
	private static final String NODO_NAME = "name";
	private static final String NODO_STOPID = "stopId";
	private static final String NODO_LAT = "lat";
	private static final String NODO_LON = "lon";
	private static final String NODO_ITINERARIES = "itineraries";
	private static final String NODO_ITINERARY = "itinerary";
	private static final String NODO_DURATION = "duration";
	private static final String NODO_TRANSFERS = "transfers";
	private static final String NODO_CO2 = "CO2";
	private static final String NODO_LEG = "leg";
	private static final String ATTR_MODE = "mode";
	private static final String ATTR_NUM_INTERMEDIATE_STOPS = "numIntermediateStops";
	private static final String ATTR_FREQUENCY = "frequency";
	private static final String ATTR_ROUTE_COLOR = "routeColor";
	private static final String ATTR_ROUTE = "route";
	private static final String ATTR_HEADSIGN = "headsign";
	private static final String NODO_SWT = "SWT";
	private static final String NODO_FROM = "from";
	private static final String NODO_TO = "to";
	private static final String NODO_LEGS = "legs";
	private static final String NODO_STEPS = "steps";
	private static final String NODO_WALK_STEPS = "walkSteps";
	private static final String NODO_DISTANCE = "distance";
	private static final String NODO_RELATIVE_DIRECTION = "relativeDirection";
	private static final String NODO_ABSOLUTE_DIRECTION = "absoluteDirection";
	private static final String NODO_STREET_NAME = "streetName";
	private static final String NODO_START_TIME = "startTime";
	private static final String NODO_END_TIME = "endTime";
	private static final String NODO_LEG_GEOMETRY = "legGeometry";
	private static final String NODO_POINTS = "points";
	private static final String NODO_STOP = "stop";
	private static final String NODO_INTERMEDIATE_STOPS = "intermediateStops";
	private static final String NODO_STAY_ON = "stayOn";
	private static final String NODO_BECOMES = "becomes";
	private static final String NODO_TRANSIT_TIME = "transitTime";
	private static final String NODO_WAITING_TIME = "waitingTime";
	private static final String NODO_WALK_TIME = "walkTime";
	private static final String NODO_VBSTOP = "vbStop";
	private static final String NODO_TOTAL_DISTANCE = "totalDist";
	private static final String NODO_WALK_DISTANCE = "walkDistance";
	private static final String NODO_LENGTH = "length";
	private static final String NODO_ELEVATION_LOST = "elevationLost";
	private static final String NODO_ELEVATION_GAINED = "elevationGained";
	private static final String NODO_ELEVATION = "elevation";
	private static final String NODO_HTML = "htmlMobile";
	private static final String NODO_MSG = "msg";
	private static final String NODO_MSG_ERROR= "errorMessage";
	private static final String NODO_DESCRIPTION_VBSTOP= "description";

	/**
	 * Where the handler sits in the document tree; the value decides which object receives the
	 * text of a closing element. Most states are entered by a container's start tag and left by
	 * its matching end tag, but neither ESTADO_EN_ERROR nor ESTADO_EN_DESCRIPCION_PLAN ever
	 * returns to ESTADO_INICIO.
	 */
	enum RutaParserStatus {
		ESTADO_INICIO, ESTADO_EN_ERROR, ESTADO_EN_DESCRIPCION_PLAN, ESTADO_EN_ITINERARIO, ESTADO_EN_LEG, ESTADO_EN_WALK_STEP, ESTADO_EN_BUS_STOP, ESTADO_EN_MAQUINA_STOP, ESTADO_EN_LEG_FROM, ESTADO_EN_LEG_TO, ESTADO_EN_LEG_VBSTOP
	}

	/**
	 * Read at the top of startElement and endElement to pick a branch, and changed only through
	 * setCurrentStatus.
	 */
	private RutaParserStatus currentStatus;
	/**
	 * Text collected by characters since the last start or end tag; both kinds of tag empty it.
	 */
	private StringBuilder text;

	private CalculateRouteResponse response;
	/**
	 * Each current object is replaced when its start tag arrives and then filled by the end tags
	 * that follow, so values always land on the most recently opened object of that kind.
	 */
	private PlanRuta ruta;
	private Itinerario currentItinerario;
	private BaseParteItinerario currentParteItinerario;
	private LineStop currentParada;
	private PasoAndando currentPasoAndando;
	private PuntoRuta currentPuntoInteres;
	private ValenbisiBoardLink currentValenbisiLink;
	/**
	 * Mode attribute of the latest leg. It is set at the end of a leg's start handling, so while
	 * the next leg's start tag is processed it still holds the previous leg's mode. It starts
	 * empty so that a first BICYCLE leg builds an ordinary bike part.
	 */
	private String currentLegMode = "";
	/**
	 * The Valenbisi part opened by a BOARDING_VALENBICI leg. While it is non-null, further
	 * boarding legs add actions to it instead of creating another part. It is cleared when the
	 * second vbStop description closes the pair.
	 */
	private BaseParteItinerario currentParteItinerarioValenbisi;
	/**
	 * Description of the first vbStop for the open pair: null means the next description is taken
	 * as the origin code, non-null means the next one is the destination.
	 */
	private String codigoParadaOrigen;

	public void setCurrentStatus(RutaParserStatus paramStatus) {
		this.currentStatus = paramStatus;
	}

	/**
	 * Starts in ESTADO_INICIO with an empty buffer; startDocument sets the status again when a
	 * parse begins.
	 */
	public CalculateRouteResponseParser() {
		super();
		this.currentStatus = RutaParserStatus.ESTADO_INICIO;
		this.text = new StringBuilder();
	}

	/**
	 * Parses a whole response held in memory. Returns null when the parser cannot be built, or
	 * when the XML, a number or a cast fails; the exception is only printed. Well-formed input
	 * with neither a plan nor an error element yields a response with no route and no error
	 * message.
	 */
	public CalculateRouteResponse parseResponse(String responseData) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// No resolver entidades externas del XML recibido
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// A reader that rejects either feature name throws SAXException, which is
				// swallowed, so parsing goes ahead with that reader's own defaults.
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}

			// A new handler, not this one, receives the events, so the pairing and mode fields
			// start from their initial values on every call and this instance keeps nothing from
			// the parse.
			CalculateRouteResponseParser parser = new CalculateRouteResponseParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource(new StringReader(responseData));
			xr.parse(inStream);
			return parser.getResponse();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Null until startDocument has run on this instance.
	 */
	private CalculateRouteResponse getResponse() {
		return this.response;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each document gets a fresh response; a route is attached only if a plan element appears.
		this.response = new CalculateRouteResponse();
		setCurrentStatus(RutaParserStatus.ESTADO_INICIO);
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Start tags also clear the buffer, so indentation before a leaf element never becomes
		// part of its content.
		this.text.setLength(0);

		// Only the first plan or error element takes effect; other top-level elements leave the
		// state at ESTADO_INICIO.
		if (this.currentStatus == RutaParserStatus.ESTADO_INICIO) {
			if (localName.equalsIgnoreCase(NODO_PLAN)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_DESCRIPCION_PLAN);
				this.ruta = new PlanRuta();
				this.response.setRuta(this.ruta);
			} else if (localName.equalsIgnoreCase(NODO_ERROR)) {
				// No end tag leads out of this state, so from here on only msg or errorMessage
				// elements are read.
				setCurrentStatus(RutaParserStatus.ESTADO_EN_ERROR);
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_DESCRIPCION_PLAN) {
			// Plan-level from and to keep the plan state; the name, stopId, lat and lon that
			// follow are written by endElement into whichever point was created last.
			if (localName.equalsIgnoreCase(NODO_FROM)) {
				this.currentPuntoInteres = new PuntoRuta();
				this.ruta.setPuntoOrigen(currentPuntoInteres);
			} else if (localName.equalsIgnoreCase(NODO_TO)) {
				this.currentPuntoInteres = new PuntoRuta();
				this.ruta.setPuntoDestino(currentPuntoInteres);
			} else if (localName.equalsIgnoreCase(NODO_ITINERARY)) {
				// Once inside an itinerary, its duration, times and distances go to the itinerary
				// rather than to a plan point.
				setCurrentStatus(RutaParserStatus.ESTADO_EN_ITINERARIO);
				this.currentItinerario = new Itinerario();
				this.ruta.getItinerarios().add(currentItinerario);
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_ITINERARIO) {
			if (localName.equalsIgnoreCase(NODO_LEG)) {
				// A leg without a mode attribute leaves modoParte null, and the comparison below
				// throws, failing the whole parse. A mode not listed here adds no part to the
				// itinerary: its data goes to a part of its own.
				String modoParte= attributes.getValue(ATTR_MODE);
				String rutaColor = attributes.getValue(ATTR_ROUTE_COLOR);
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
				if (modoParte.equalsIgnoreCase("WALK")) {
					currentParteItinerario = new ParteItinerarioAPie();
					currentItinerario.getParteItinerario().add(currentParteItinerario);
				} else if (modoParte.equalsIgnoreCase("BICYCLE")) {
					// currentLegMode still holds the previous leg's mode here. A BICYCLE leg right
					// after a BOARDING_VALENBICI leg creates no bike part; it adds one more action
					// link. Because currentParteItinerario still points at the Valenbisi part,
					// this leg's from, to, timings, steps and points are written onto that part
					// too. The link is attached only if the current part really is a Valenbisi
					// part.
					if (currentLegMode.equals("BOARDING_VALENBICI")) {
						currentValenbisiLink= new ValenbisiBoardLink();
						if (currentParteItinerario instanceof ParteItinerarioValenbisi) {
							((ParteItinerarioValenbisi) currentParteItinerario).getValenbisiActions().add(currentValenbisiLink);
						}						
					} else {
						currentParteItinerario = new ParteItinerarioBici();
						currentItinerario.getParteItinerario().add(currentParteItinerario);
					}
				} else if (modoParte.equalsIgnoreCase("BOARDING_VALENBICI")) {
					// The first boarding leg of a pair opens a Valenbisi part and adds it to the
					// itinerary; a later one finds it still open and reuses it. Every boarding leg
					// gets its own ValenbisiBoardLink for its duration, times, distance and vbStop
					// data. For legs BOARDING_VALENBICI, BICYCLE, BOARDING_VALENBICI, the part
					// ends up with three actions and a single entry in the itinerary.
					if (currentParteItinerarioValenbisi == null) {
						currentParteItinerarioValenbisi = currentParteItinerario = new ParteItinerarioValenbisi();
						currentItinerario.getParteItinerario().add(currentParteItinerario);
					}
					currentValenbisiLink= new ValenbisiBoardLink();
					if (currentParteItinerario instanceof ParteItinerarioValenbisi) {
						((ParteItinerarioValenbisi) currentParteItinerario).getValenbisiActions().add(currentValenbisiLink);
					}			
				} else if (modoParte.equalsIgnoreCase("BUS")
						|| modoParte.equalsIgnoreCase("TRAM")
						|| modoParte.equalsIgnoreCase("SUBWAY")) {
					if (modoParte.equalsIgnoreCase("BUS")) {
						currentParteItinerario = new ParteItinerarioBus();
					} else if (modoParte.equalsIgnoreCase("TRAM")) {
						currentParteItinerario = new ParteItinerarioTram();
					} else if (modoParte.equalsIgnoreCase("SUBWAY")) {
						currentParteItinerario = new ParteItinerarioMetro();
					}

					// En este tipo de parte hay datos adicionales
					ParteItinerarioMaquina parteAux = (ParteItinerarioMaquina) currentParteItinerario;
					// These attributes come from the leg start tag itself, so they are set before
					// any child element is read; an absent attribute leaves its field unset.
					String vFrequency = attributes.getValue(ATTR_FREQUENCY);
					String vNumIntermediateStops = attributes.getValue(ATTR_NUM_INTERMEDIATE_STOPS);
					String vRoute= attributes.getValue(ATTR_ROUTE);
					String vHeadsign= attributes.getValue(ATTR_HEADSIGN);

					if (vFrequency != null) {
						// A frequency or stop count that is not an integer throws
						// NumberFormatException, which ends the whole parse and makes
						// parseResponse return null.
						parteAux.setFrecuencia(Integer.parseInt(vFrequency));
					}
					if (vNumIntermediateStops != null) {
						parteAux.setNumeroParadasIntermedias(Integer.parseInt(vNumIntermediateStops));
					}
					if (vRoute != null) {
						parteAux.setNumeroLinea(vRoute);
					}
					if (vHeadsign != null) {
						parteAux.setHeadSign(vHeadsign);
					}

					currentItinerario.getParteItinerario().add(currentParteItinerario);
				} else {
					currentParteItinerario = new ParteItinerarioMaquina();
				}
				// Comprobar si traía color para la ruta
				if (!StringUtils.isEmpty(rutaColor)) {
					currentParteItinerario.setRouteColor(rutaColor);
				}
				
				// Recorded last, so the checks above saw the previous leg's mode. From here on it
				// also selects which branches in startElement and endElement handle this leg's
				// children.
				currentLegMode = modoParte;
				
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG) {
			// For a boarding leg, from and to are skipped and the state stays ESTADO_EN_LEG, so
			// the name, lat and lon inside them reach no branch that stores them.
			if (localName.equalsIgnoreCase(NODO_FROM)) {
				// La estructura de boarding valenbici BOARDING_VALENBICI es diferente 
				if (!currentLegMode.equalsIgnoreCase("BOARDING_VALENBICI")) {
					currentPuntoInteres = new PuntoRuta();
					this.currentParteItinerario.setPuntoOrigen(currentPuntoInteres);
					setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG_FROM);
				}
			} else if (localName.equalsIgnoreCase(NODO_TO)) {
				if (!currentLegMode.equalsIgnoreCase("BOARDING_VALENBICI")) {
					currentPuntoInteres = new PuntoRuta();
					this.currentParteItinerario.setPuntoDestino(currentPuntoInteres);
					setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG_TO);
				}
			} else if (localName.equalsIgnoreCase(NODO_STEPS)) {
				// steps is the container; each walkSteps element inside it becomes one
				// PasoAndando.
				setCurrentStatus(RutaParserStatus.ESTADO_EN_WALK_STEP);
			}
			else if (localName.equalsIgnoreCase(NODO_VBSTOP)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG_VBSTOP);
			}
			else if (localName.equalsIgnoreCase(NODO_INTERMEDIATE_STOPS)) {
				// Puede ser el de un BUS (LineStop), TREN, TRANVIA (PuntoRuta)
				if (this.currentParteItinerario instanceof ParteItinerarioBus) {
					setCurrentStatus(RutaParserStatus.ESTADO_EN_BUS_STOP);
				} else {
					setCurrentStatus(RutaParserStatus.ESTADO_EN_MAQUINA_STOP);
				}
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_WALK_STEP) {
			if (localName.equalsIgnoreCase(NODO_WALK_STEPS)) {
				// The step is created for every part type but attached only to walking, bike or
				// Valenbisi parts.
				currentPasoAndando = new PasoAndando();
				if (this.currentParteItinerario instanceof ParteItinerarioAPie) {
					// Para andando
					((ParteItinerarioAPie) currentParteItinerario).getPasos().add(currentPasoAndando);
				} else if (this.currentParteItinerario instanceof ParteItinerarioBici) {
					// Para la bici
					((ParteItinerarioBici) currentParteItinerario).getPasos().add(currentPasoAndando);
				}
				else if (this.currentParteItinerario instanceof ParteItinerarioValenbisi) {
					// Para la bici
					((ParteItinerarioValenbisi) currentParteItinerario).getPasos().add(currentPasoAndando);
				}
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_BUS_STOP) {
			if (localName.equalsIgnoreCase(NODO_STOP)) {
				// Each stop element appends a new LineStop; the closing name, stopId, lat and lon
				// elements then fill it.
				this.currentParada = new LineStop();
				((ParteItinerarioBus) this.currentParteItinerario).getParadas().add(this.currentParada);
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_MAQUINA_STOP) {
			if (localName.equalsIgnoreCase(NODO_STOP)) {
				this.currentPuntoInteres = new PuntoRuta();
				((ParteItinerarioMaquina) this.currentParteItinerario).getPuntos().add(this.currentPuntoInteres);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The buffer is cleared at start and end tags. Content is therefore the text since this
		// element's start tag, or since the last end tag inside it.
		String content = this.text.toString();

		// Nothing is stored while the state is still ESTADO_INICIO, so text outside plan and error
		// is ignored. The points handling and the state exits further down still run.
		if (this.currentStatus != RutaParserStatus.ESTADO_INICIO) {
			if (this.currentStatus == RutaParserStatus.ESTADO_EN_ERROR) {
				// Con el mensaje de error
				if (localName.equalsIgnoreCase(NODO_MSG) || localName.equalsIgnoreCase(NODO_MSG_ERROR)) {
					// msg and errorMessage write the same field, so whichever closes last wins.
					this.response.setErrorMessage(content);
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_DESCRIPCION_PLAN) {
				if (localName.equalsIgnoreCase(NODO_NAME)) {
					this.currentPuntoInteres.setNombre(content);
				}
				else if (localName.equalsIgnoreCase(NODO_STOPID)) {
					this.currentPuntoInteres.setIdParada(content);
				}
				else if (localName.equalsIgnoreCase(NODO_LAT)) {
					this.currentPuntoInteres.setLatitud(WebserviceUtils.parseDouble(content));
				}
				else if (localName.equalsIgnoreCase(NODO_LON)) {
					this.currentPuntoInteres.setLongitud(WebserviceUtils.parseDouble(content));
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_ITINERARIO) {
				// These names also occur inside legs, but by then the state is ESTADO_EN_LEG, so a
				// leg's duration or startTime never overwrites the itinerary's.
				if (localName.equalsIgnoreCase(NODO_DURATION)) {
					this.currentItinerario.setDuracion(WebserviceUtils.parseInt(content));
				} else if (localName.equalsIgnoreCase(NODO_START_TIME)) {
					this.currentItinerario.setTiempoInicio(parseDateTime(content));
				} else if (localName.equalsIgnoreCase(NODO_END_TIME)) {
					this.currentItinerario.setTiempoFin(parseDateTime(content));
				} else if (localName.equalsIgnoreCase(NODO_WALK_TIME)) {
					this.currentItinerario.setTiempoAndando(WebserviceUtils.parseInt(content));
				} else if (localName.equalsIgnoreCase(NODO_TRANSIT_TIME)) {
					this.currentItinerario.setTiempoTransito(WebserviceUtils.parseInt(content));
				} else if (localName.equalsIgnoreCase(NODO_WAITING_TIME)) {
					this.currentItinerario.setTiempoEsperando(WebserviceUtils.parseInt(content));
				} else if (localName.equalsIgnoreCase(NODO_WALK_DISTANCE)) {
					this.currentItinerario.setDistanciaAndando(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_TOTAL_DISTANCE)) {
					this.currentItinerario.setDistanciaTotal(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_CO2)) {
					this.currentItinerario.setCO2(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_ELEVATION_LOST)) {
				} else if (localName.equalsIgnoreCase(NODO_ELEVATION_GAINED)) {
				} else if (localName.equalsIgnoreCase(NODO_TRANSFERS)) {
				} else if (localName.equalsIgnoreCase(NODO_HTML)) {
					this.currentItinerario.setHtml(content);
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG) {
				// La estructura de boarding valenbici BOARDING_VALENBICI es diferente 
				if (currentLegMode.equalsIgnoreCase("BOARDING_VALENBICI")) {
					if (localName.equalsIgnoreCase(NODO_DURATION)) {
						this.currentValenbisiLink.setDuracion(WebserviceUtils.parseInt(content));
					} 
					else if ( localName.equalsIgnoreCase(NODO_START_TIME)) {
						this.currentValenbisiLink.setTiempoInicio(parseDateTime(content));
					} else if (localName.equalsIgnoreCase(NODO_END_TIME)) {
						this.currentValenbisiLink.setTiempoFin(parseDateTime(content));
					} else if (localName.equalsIgnoreCase(NODO_DISTANCE)) {
						this.currentValenbisiLink.setDistancia(WebserviceUtils.parseDouble(content));
					}
				} else {
					if (localName.equalsIgnoreCase(NODO_DURATION)) {
						this.currentParteItinerario.setDuracion(WebserviceUtils.parseInt(content));
					} else if ( localName.equalsIgnoreCase(NODO_START_TIME)) {
						this.currentParteItinerario.setTiempoInicio(parseDateTime(content));
					} else if (localName.equalsIgnoreCase(NODO_END_TIME)) {
						this.currentParteItinerario.setTiempoFin(parseDateTime(content));
					} else if (localName.equalsIgnoreCase(NODO_DISTANCE)) {
						this.currentParteItinerario.setDistancia(WebserviceUtils.parseDouble(content));
					} else if (localName.equalsIgnoreCase(NODO_SWT)) {
						this.currentParteItinerario.setSwt(WebserviceUtils.parseInt(content));
					}
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_FROM) {
				if (!currentLegMode.equalsIgnoreCase("BOARDING_VALENBICI")) {
					if (localName.equalsIgnoreCase(NODO_NAME)) {
						this.currentParteItinerario.getPuntoOrigen().setNombre(content);
					} 
					else if (localName.equalsIgnoreCase(NODO_LAT)) {
						this.currentParteItinerario.getPuntoOrigen().setLatitud(WebserviceUtils.parseDouble(content));
					} else if (localName.equalsIgnoreCase(NODO_LON)) {
						this.currentParteItinerario.getPuntoOrigen().setLongitud(WebserviceUtils.parseDouble(content));
					} else if (localName.equalsIgnoreCase(NODO_STOPID)) {
						this.currentParteItinerario.getPuntoOrigen().setIdParada(content);
					}
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_TO) {
				if (!currentLegMode.equalsIgnoreCase("BOARDING_VALENBICI")) {
					if (localName.equalsIgnoreCase(NODO_NAME)) {
						this.currentParteItinerario.getPuntoDestino().setNombre(content);
					} 
					else if (localName.equalsIgnoreCase(NODO_LAT)) {
						this.currentParteItinerario.getPuntoDestino().setLatitud(WebserviceUtils.parseDouble(content));
					} else if (localName.equalsIgnoreCase(NODO_LON)) {
						this.currentParteItinerario.getPuntoDestino().setLongitud(WebserviceUtils.parseDouble(content));
					} else if (localName.equalsIgnoreCase(NODO_STOPID)) {
						this.currentParteItinerario.getPuntoDestino().setIdParada(content);
					}
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_VBSTOP) {
				if (localName.equalsIgnoreCase(NODO_DESCRIPTION_VBSTOP)) {
					// Every description names the stop of the current link. The first one after
					// the pairing fields were cleared is kept as the origin code. The next one
					// closes the pair: the Valenbisi part takes the origin and destination points
					// of currentParteItinerario (after boarding and bicycle legs, that is the
					// Valenbisi part itself), stamped with the two codes. Both fields are then
					// cleared so the next boarding leg opens a new part. With descriptions A then
					// B, the origin gets id A and the destination id B.
					this.currentValenbisiLink.setIdParada(content);	
					// Buscar la parte de valenbisi original a partir de la descripción
					if (codigoParadaOrigen == null) {
						codigoParadaOrigen = content;
					}
					else {
						this.currentParteItinerarioValenbisi.setPuntoOrigen(currentParteItinerario.getPuntoOrigen());
						this.currentParteItinerarioValenbisi.getPuntoOrigen().setIdParada(codigoParadaOrigen);
						this.currentParteItinerarioValenbisi.setPuntoDestino(currentParteItinerario.getPuntoDestino());
						this.currentParteItinerarioValenbisi.getPuntoDestino().setIdParada(content);
						codigoParadaOrigen=null;
						currentParteItinerarioValenbisi=null;						
					}
								
				} else if (localName.equalsIgnoreCase(NODO_LON)) {							
					this.currentValenbisiLink.setLongitude(WebserviceUtils.parseDouble(content));
				}
				else if (localName.equalsIgnoreCase(NODO_LAT)) {					
					this.currentValenbisiLink.setLatitude(WebserviceUtils.parseDouble(content));
				}
				else if (localName.equalsIgnoreCase(NODO_NAME)) {					
					this.currentValenbisiLink.setName(content);
				}
				else if (localName.equalsIgnoreCase(NODO_STOPID)) {
					// Inside vbStop, stopId carries the action text. Take bike and Left bike are
					// compared ignoring case; any other text leaves the action unset.
					if ("Take bike".equalsIgnoreCase(content)) 
						this.currentValenbisiLink.setAction(ValenbisiBoardLink.ValenbisiAction.VALENBISI_TAKE_BIKE);
					else if ("Left bike".equalsIgnoreCase(content)) 
						this.currentValenbisiLink.setAction(ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE);
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_WALK_STEP) {
				if (localName.equalsIgnoreCase(NODO_DISTANCE)) {
					this.currentPasoAndando.setDistancia(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_STREET_NAME)) {
					this.currentPasoAndando.setNombreCalle(content);
				} else if (localName.equalsIgnoreCase(NODO_ABSOLUTE_DIRECTION)) {
					this.currentPasoAndando.setDireccion(parseDireccion(content));
				} else if (localName.equalsIgnoreCase(NODO_RELATIVE_DIRECTION)) {
					this.currentPasoAndando.setDireccionRelativa(parseDireccionRelativa(content));
				} else if (localName.equalsIgnoreCase(NODO_STAY_ON)) {
					this.currentPasoAndando.setStayOn(WebserviceUtils.parseBoolean(content));
				} else if (localName.equalsIgnoreCase(NODO_BECOMES)) {
					this.currentPasoAndando.setBecomes(WebserviceUtils.parseBoolean(content));
				} else if (localName.equalsIgnoreCase(NODO_LON)) {
					this.currentPasoAndando.setLongitud(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_LAT)) {
					this.currentPasoAndando.setLatitud(WebserviceUtils.parseDouble(content));
				}
			} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_BUS_STOP) {
				if (localName.equalsIgnoreCase(NODO_NAME)) {
					// The same name fills both denominacion fields of the stop.
					this.currentParada.setDenominacion(content);
					this.currentParada.setDenominacionCa(content);
				} else if (localName.equalsIgnoreCase(NODO_STOPID)) {
					this.currentParada.setLineStopId(content);
				} else if (localName.equalsIgnoreCase(NODO_LON)) {
					this.currentParada.setLocationLongitude(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_LAT)) {
					this.currentParada.setLocationLatitude(WebserviceUtils.parseDouble(content));
				}
			}
			else if (this.currentStatus == RutaParserStatus.ESTADO_EN_MAQUINA_STOP) {
				if (localName.equalsIgnoreCase(NODO_NAME)) {
					this.currentPuntoInteres.setNombre(content);
				} 
				else if (localName.equalsIgnoreCase(NODO_STOPID)) {
					this.currentPuntoInteres.setIdParada(content);
				}
				else if (localName.equalsIgnoreCase(NODO_LON)) {
					this.currentPuntoInteres.setLongitud(WebserviceUtils.parseDouble(content));
				} else if (localName.equalsIgnoreCase(NODO_LAT)) {
					this.currentPuntoInteres.setLatitud(WebserviceUtils.parseDouble(content));
				}
			}
		}

		// Tratamiento cuando los puntos están terminados
		if (localName.equalsIgnoreCase(NODO_POINTS)) {
			// Runs in every state, so a polyline always goes to the current part. A non-Valenbisi
			// part, or a Valenbisi part whose geometry isEmptyArray reports empty, takes the
			// decoded points as its geometry. A Valenbisi part that already has points gets them
			// appended, so it ends up with the lines of all its legs in order.
			if (this.currentParteItinerario != null) {
				if ( ! (this.currentParteItinerario instanceof ParteItinerarioValenbisi) || GenericUtils.isEmptyArray(this.currentParteItinerario.getGeometry()) )
					this.currentParteItinerario.setGeometry(GeoUtils.decodePolyline(content));
				else
					this.currentParteItinerario.getGeometry().addAll(GeoUtils.decodePolyline(content));
			}
		}

		// Por si ha acabado un itinerario, una parte o un paso de andando y
		// vuelve a poder anidar
		if (this.currentStatus == RutaParserStatus.ESTADO_EN_ITINERARIO) {
			// The state is popped only after the store step above, so an end tag is always handled
			// in the state its element was opened in.
			if (localName.equalsIgnoreCase(NODO_ITINERARY)) {
				// Closing an itinerary returns to the plan state, where the next itinerary can
				// open; nothing leads from the plan state back to ESTADO_INICIO.
				setCurrentStatus(RutaParserStatus.ESTADO_EN_DESCRIPCION_PLAN);
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG) {
			if (localName.equalsIgnoreCase(NODO_LEG)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_ITINERARIO);
			}
		}
		else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_FROM) {
			if (localName.equalsIgnoreCase(NODO_FROM)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		}
		else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_TO) {
			if (localName.equalsIgnoreCase(NODO_TO)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		}
		else if (this.currentStatus == RutaParserStatus.ESTADO_EN_LEG_VBSTOP) {
			if (localName.equalsIgnoreCase(NODO_VBSTOP)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		}
		else if (this.currentStatus == RutaParserStatus.ESTADO_EN_WALK_STEP) {
			if (localName.equalsIgnoreCase(NODO_STEPS)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		} else if (this.currentStatus == RutaParserStatus.ESTADO_EN_BUS_STOP) {
			if (localName.equalsIgnoreCase(NODO_INTERMEDIATE_STOPS)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		}
		else if (this.currentStatus == RutaParserStatus.ESTADO_EN_MAQUINA_STOP) {
			if (localName.equalsIgnoreCase(NODO_INTERMEDIATE_STOPS)) {
				setCurrentStatus(RutaParserStatus.ESTADO_EN_LEG);
			}
		}

		// Cleared again so the text after this end tag starts fresh content for the enclosing
		// element.
		this.text.setLength(0);
	}

	// Hemos de transformar el String de Direccion relativa que viene del webservice con formato SLIGHTLY_LEFT... en el enum asociado
	private DireccionRelativaEnum parseDireccionRelativa(String texto) {

		// Null or empty text gives null, as does any value none of the checks below match.
		if (texto == null || texto.length() == 0)
			return null;

		// Matching is by substring on the upper-cased text, so the SLIGHTLY_ variants must be
		// tested before plain LEFT and RIGHT. HARD_LEFT contains LEFT and gives IZQUIERDA,
		// slightly_right gives LIGERAMENTE_DERECHA, and DEPART matches nothing and gives null.
		if (texto.toUpperCase().contains("SLIGHTLY_LEFT"))
			return DireccionRelativaEnum.LIGERAMENTE_IZQUIERDA;
		else if (texto.toUpperCase().contains("SLIGHTLY_RIGHT"))
			return DireccionRelativaEnum.LIGERAMENTE_DERECHA;
		else if (texto.toUpperCase().contains("LEFT"))
			return DireccionRelativaEnum.IZQUIERDA;
		else if (texto.toUpperCase().contains("RIGHT"))
			return DireccionRelativaEnum.DERECHA;
		else if (texto.toUpperCase().contains("CONTINUE"))
			return DireccionRelativaEnum.CONTINUE;
		else 
			return null;

	}

	// Hemos de transformar el String de Direccion que viene del webservice con formato NORTHWEST... en el enum asociado
	private DireccionEnum parseDireccion(String texto) {

		if (texto == null || texto.length() == 0)
			return null;

		// Unlike relative directions, absolute ones must match a whole name, ignoring case;
		// NORTH_WEST or a blank string gives null.
		if (texto.equalsIgnoreCase("EAST"))
			return DireccionEnum.ESTE;
		else if (texto.equalsIgnoreCase("WEST"))
			return DireccionEnum.OESTE;
		else if (texto.equalsIgnoreCase("NORTH"))
			return DireccionEnum.NORTE;
		else if (texto.equalsIgnoreCase("SOUTH"))
			return DireccionEnum.SUR;
		else if (texto.equalsIgnoreCase("NORTHWEST"))
			return DireccionEnum.NOROESTE;
		else if (texto.equalsIgnoreCase("NORTHEAST"))
			return DireccionEnum.NORESTE;
		else if (texto.equalsIgnoreCase("SOUTHWEST"))
			return DireccionEnum.SUROESTE;
		else if (texto.equalsIgnoreCase("SOUTHEAST"))
			return DireccionEnum.SURESTE;
		else
			return null;

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so the chunks are appended here and
		// read whole in endElement.
		this.text.append(new String(ch, start, length));
	}

	protected Date parseDateTime(String value) {
		try {
			// Cuts the value at its last colon and appends 00, so an offset such as +01:00 becomes
			// +0100, a form the z field accepts; T08:30:00+01:00 becomes T08:30:00+0100. value is
			// reassigned before parsing, so the millisecond fallback also sees the rewritten text.
			value = value.substring(0, value.lastIndexOf(":")) + "00";
			// A value with a fractional second, such as T08:30:00.250+0100 after the rewrite,
			// fails here because the zone field meets the dot, and is retried with the millisecond
			// pattern.
			return wsFormat.parse(value);
		} catch (Exception ex) {
			try {
				// A null value, or one without a colon, fails inside the rewrite, so the fallback
				// parses the untouched value. If that also fails, the caller gets null rather than
				// an exception.
				return wsFormatWithMilis.parse(value);
			} catch (Exception ex1) {
				return null;
			}
		}
	}

}

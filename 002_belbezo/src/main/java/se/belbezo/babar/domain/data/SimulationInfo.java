/*
 * Holds the record of one simulation run: its ID, date, type, group-by and data column settings,
 * optional MCMC settings with maximum R and MCSE values, and, per label, a data GUID with the list
 * of Statistics used for that label. putData fills the label map. createString renders that map as
 * text and toHTML as an HTML table. toXml hands the whole object to SimulationInfoXMLPersistance
 * and returns a single-line string, which toString caches. Three static parsers rebuild an
 * instance from such XML by walking SimulationInfo, Data and Stats elements, and each sends every
 * parsed Statistics through putData; valueOf uses only parseXML. DataInfo objects share the outer
 * object's cached string and clear it when their contents change.
 */
package se.belbezo.babar.domain.data;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import se.belbezo.babar.domain.DirectSimulationSettings;
import se.belbezo.babar.domain.data.simulationType.SimulationType;
import se.belbezo.babar.domain.settings.HierarchicalSimulationSettings;
import se.belbezo.babar.domain.settings.MCMCSettings;
import se.belbezo.babar.domain.settings.PoolSimulationSettings;
import se.belbezo.babar.domain.settings.RegressionUpdateSettings;
import se.belbezo.babar.domain.settings.ResamplingSettings;
import se.belbezo.babar.domain.settings.SimulationSettings;
import se.belbezo.babar.io.writers.datamodel.SimulationInfoXMLPersistance;
import se.belbezo.babar.simulation.BayesianPointEstimationMethod;
import se.belbezo.babarlib.domain.data.ColumnBasedData;
import se.belbezo.babarlib.statistics.Statistic;
import se.belbezo.babarlib.statistics.Statistics;
import se.belbezo.facilialib.domain.common.GUID;

public class SimulationInfo {

  // data GUIDs and statistics used in the simulation, keyed by label
  private final HashMap<String, DataInfo> dataInfos;
  /**
   * Optional label that createString and toHTML show in place of the simulation type's name;
   * toHTML also skips it when it is empty.
   */
  private String shortDesc;
  /**
   * Read once from the buildNum system property at construction, so it is null when that property
   * is unset; nothing shown here changes it afterwards.
   */
  private final String buildNum;
  /**
   * Cache of toXml used by toString, where null means it must be rebuilt; DataInfo methods reset
   * it to null whenever an entry changes.
   */
  private String asString;

  private String simulationGUID;
  /**
   * Kept as formatted text rather than a Date; the parsers overwrite the construction-time value
   * with the stored attribute text exactly as found.
   */
  private String simDate;
  private String groupByCol;
  private String dataColumnValue;
  private String dataColName;
  private SimulationType simulationType;
  private MCMCSettings mcmcSettings;

  /**
   * Filled by parseXML from the maxR and maxMCSE attributes or by the setters; toHTML prints them
   * only when MCMC settings are present.
   */
  private Double maxR,maxMCSE;

  /**
   * A null simulationGUID gets a freshly generated GUID string. The date is the current time in
   * the pattern day, short month name, year and 12-hour clock with AM/PM marker, in the default
   * locale.
   */
  public SimulationInfo(String simulationGUID, SimulationType simType, String groupByCol) {
    if (simulationGUID == null) {
      this.simulationGUID = new GUID().toString();

    } else {
      this.simulationGUID = simulationGUID;
    }
    this.simulationType = simType;
    this.simDate = new SimpleDateFormat("d MMM, yyyy hh:mm a").format(new Date());
    this.dataInfos = new HashMap<String, DataInfo>();


    buildNum = System.getProperty("buildNum");

    this.groupByCol = groupByCol;
  }

  public SimulationInfo(SimulationType simType, String groupByCol) {
    this(null,simType,groupByCol);
  }
  /**
   * Chains through the two-argument constructor to the three-argument one, so a GUID is generated
   * and no group-by column is set.
   */
  public SimulationInfo(SimulationType simType) {
    this(simType,null);
  }
  private SimulationInfo(String groupByCol) {
    this(null,null,groupByCol);
  }

  /**
   * Returns the live map, not a copy, so a caller that changes it changes this object; iteration
   * follows HashMap order, not insertion order.
   */
  public HashMap<String, DataInfo> getDataInfos() {
    return dataInfos;
  }

  public void setShortDesc(String shortDesc) {
    this.shortDesc = shortDesc;
  }

  public String getShortDesc() {
    return shortDesc;
  }

  /**
   * Appends stats to the entry for statName, creating that entry with uniqueId if the label is
   * new. For an existing label uniqueId is ignored: putData("a", g1, s1) then putData("a", g2, s2)
   * leaves one entry with GUID g1 and stats [s1, s2]. Because addStatistics always runs, every
   * entry made here has a non-null stats list.
   */
  public void putData(String statName, GUID uniqueId, Statistics stats) {
    DataInfo dataInfo = dataInfos.get(statName);
    if (dataInfo == null) {
      dataInfo = new DataInfo(uniqueId);
    }
    dataInfo.addStatistics(stats);
    // For a new label this is what registers the entry; putting back an existing entry just
    // replaces it with itself.
    dataInfos.put(statName, dataInfo);
  }

  /**
   * Stores an MCMCSettings constructed from the argument rather than the argument reference
   * itself; null clears the settings, which also hides the MCMC block and the max R and MCSE lines
   * in toHTML.
   */
  public void setMCMCStats(MCMCSettings mcmcStats) {
    if (mcmcStats != null) {
      this.mcmcSettings = new MCMCSettings(mcmcStats);
    } else {
      this.mcmcSettings = null;
    }
  }

  public void setSimulationType(SimulationType simType) {
    this.simulationType = simType;
  }

  public SimulationType getSimulationType() {
    return simulationType;
  }

  @Override
  public String toString() {
    // Built on the first call only; later changes through DataInfo set asString back to null and
    // so force a rebuild here.
    if (asString == null) {
      asString = toXml();
    }
    return asString;
  }

  public MCMCSettings getMCMCSettings() {
    return mcmcSettings;
  }


  /**
   * Lets SimulationInfoXMLPersistance write a header and then this object, and reads the result
   * back as a string.
   */
  public String toXml() {
    SimulationInfoXMLPersistance persistance = new SimulationInfoXMLPersistance();
    persistance.createHeader();
    persistance.store(this);

    String xmlString = persistance.toString();
    // remove newlines
    xmlString = xmlString.replace(System.getProperty("line.separator"), " ");
    return xmlString;
  }

  public void setGroupByColumn(String groupByColName) {
    this.groupByCol = groupByColName;
  }

  public String getGroupByCol() {
    return groupByCol;
  }


  public void setDataColumnName(String dataColName) {
    this.dataColName = dataColName;
  }

  public void setDataColumnValue(String dataColValue) {
    this.dataColumnValue = dataColValue;
  }

  public String getDataColumnName() {
    return dataColName;
  }

  public String getDataColumnValue() {
    return dataColumnValue;
  }

  /**
   * Plain-text summary: description or type name, then date and ID, then for each label its name,
   * its data GUID and one line per Statistics with name: value pairs each followed by a semicolon.
   * Example: label a with one Statistics of MEAN 5 and SD 10 gives a line "a", a Data GUID line,
   * then "a: " followed by each statistic's name with ": 5; " and ": 10; ". Lines end with the
   * platform separator.
   */
  public String createString() {
    StringBuffer buff = new StringBuffer();
    String delim = System.getProperty("line.separator");
    if (getShortDesc() != null) {
      buff.append("SimulationType: " + getShortDesc());
    } else {
      // Reached only when the description is null; unlike toHTML, an empty description is still
      // printed here.
      buff.append("SimulationType: " + getSimulationType().getName());
    }
    buff.append(delim);
    buff.append("SimulationDate: " + getSimulationDate());
    buff.append(delim);
    buff.append("SimulationID: " + getSimulationGUID());
    buff.append(delim);

    for (Entry<String, DataInfo> entry : dataInfos.entrySet()) {
      buff.append(entry.getKey() + delim);
      buff.append("Data GUID: " + entry.getValue().getDataGUID() + delim);
      buff.append(entry.getKey() + ": ");
      // Entries added through putData always have a stats list, so the iterator has something to
      // walk.
      Iterator<Statistics> iterator = entry.getValue().getStats().iterator();
      while (iterator.hasNext()) {
        Statistics stats = iterator.next();
        for (Statistic stat : stats.getStatistics()) {
          String name = stat.getName();
          buff.append(name + ": " + stats.getValue(stat) + "; ");
        }
        buff.append(delim);
      }
    }
    return buff.toString();

  }

  // used for loading old results
  public static SimulationInfo parseXMLOld(String xmlString) throws IOException, Exception {
    // parse the xml str with help of some Java library
    SimulationInfo simInfo = new SimulationInfo(null, null);
    // Reads the oldest layout: only the date, GUID and description attributes of each
    // SimulationInfo element. The type stays null because the instance is built with null. A null
    // or empty string returns that blank instance with a generated GUID and the current date.
    if (xmlString != null && !xmlString.isEmpty()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // keep external entities and DTDs out of the parsed string
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      // The string is turned into UTF-8 bytes for the parser; malformed XML makes parse throw, and
      // that exception reaches the caller.
      Document document = factory.newDocumentBuilder().
              parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

      // getElementsByTagName searches the whole tree, so every SimulationInfo element is visited;
      // each one overwrites the scalar attributes while adding its data to the same instance.
      NodeList firstLevelNodes = document.getElementsByTagName("SimulationInfo");

      String currName = "";
      for (int i = 0; i < firstLevelNodes.getLength(); i++) {

        Node tnode = firstLevelNodes.item(i);
        if (tnode.getNodeType() == Node.ELEMENT_NODE) {
          Element testElement = (Element) tnode;

          if (testElement.getNodeName().equals("SimulationInfo")) {
            String attributeSimDate = testElement.getAttribute("SimulationDate");
            String attributeGUID = testElement.getAttribute("SimulationGUID");
            String shortDesc = testElement.getAttribute("SimulationDescription");
            // DOM returns an empty string for an absent attribute, so an element without
            // SimulationDescription sets an empty description rather than null.
            simInfo.setShortDesc(shortDesc);

            simInfo.setSimulationDate(attributeSimDate);
            simInfo.setSimulationGUID(attributeGUID);

            // fetch stat - data info
            NodeList statInfoNodes = testElement.getChildNodes();
            for (int j = 0; j < statInfoNodes.getLength(); j++) {
              tnode = statInfoNodes.item(j);
              if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) tnode;
                if (e.getNodeName().equals("Data")) {
                  // stats for one column
                  String cur_label = e.getAttribute("Label");
                  String cur_guid = e.getAttribute("GUID");
                  // move down in depth to retrieve list of stats
                  Map<String, Statistics[]> statsLabelMap = new LinkedHashMap<String, Statistics[]>();
                  NodeList allStatsNodes = e.getChildNodes();
                  for (int k = 0; k < allStatsNodes.getLength(); k++) {
                    tnode = allStatsNodes.item(k);
                    if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                      Element singleStatsNode = (Element) tnode;
                      if (singleStatsNode.getNodeName().equals("Stats")) {
                        ArrayList<Statistics> statsLabelList = new ArrayList<Statistics>();

                        String statsLabel = singleStatsNode.getAttribute("Name");

                        // In this layout each Stats element is stored under its own Name
                        // attribute, with the enclosing Data element's GUID. Example: a Data
                        // element with GUID g holding Stats named s1 and s2 yields entries s1 and
                        // s2, both with GUID g; a later Data element reusing s1 appends to s1 and
                        // keeps g.
                        statsLabelList.add(parseDataStats(singleStatsNode));
                        Statistics[] labelStatsArray = statsLabelList.toArray(new Statistics[statsLabelList.size()]);
                        statsLabelMap.put(statsLabel, labelStatsArray);

                        // statsLabelMap holds only the current Stats element of this Data
                        // element. It is cleared after this loop, so each entry is added once.
                        for (String statName : statsLabelMap.keySet()) {
                          Statistics[] statsArray = statsLabelMap.get(statName);
                          for (int iStats = 0; iStats < statsArray.length; iStats++) {
                            simInfo.putData(statName.toString(),
                                    new GUID(cur_guid), statsArray[iStats]);
                          }
                        }
                        statsLabelMap.clear();
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return simInfo;
  }
  /**
   * Parser for the layout with type, group-by and data column attributes. It first checks the
   * BuildNum attribute and hands the whole string to parseXMLOld when that value is empty, the
   * text "null", or reported smaller than "188" by VersionChecker.checkSmaller. Otherwise each
   * Stats element is added under its Data element's Label.
   */
  public static SimulationInfo parseXMLbefore23feb(String xmlString) throws IOException, Exception {
    // parse the xml str with help of some Java library
    SimulationInfo simInfo = new SimulationInfo(null, null);
    if (xmlString != null && !xmlString.isEmpty()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // keep external entities and DTDs out of the parsed string
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      Document document = factory.newDocumentBuilder().
              parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

      NodeList firstLevelNodes = document.getElementsByTagName("SimulationInfo");

      String currName = "";
      for (int i = 0; i < firstLevelNodes.getLength(); i++) {

        Node tnode = firstLevelNodes.item(i);
        if (tnode.getNodeType() == Node.ELEMENT_NODE) {
          Element testElement = (Element) tnode;

          if (testElement.getNodeName().equals("SimulationInfo")) {
            // An absent BuildNum comes back from DOM as an empty string and so takes the old path.
            String buildNum = testElement.getAttribute("BuildNum");
            if (buildNum == null || buildNum.equals("null") || buildNum.isEmpty() || VersionChecker.checkSmaller(buildNum, "188")) {
              // The partly built instance is dropped; parseXMLOld starts over from the original
              // string.
              return parseXMLOld(xmlString);
            } else {
              String attributeSimDate = testElement.getAttribute("SimulationDate");
              String attributeGUID = testElement.getAttribute("SimulationGUID");
              String simType = testElement.getAttribute("SimulationType");
              String groupByCol = testElement.getAttribute("GroupByCol");
              String dataColName = testElement.getAttribute("DataColumnName");
              String dataColValue = testElement.getAttribute("DataColumnValue");
              simInfo.setSimulationDate(attributeSimDate);
              simInfo.setSimulationGUID(attributeGUID);
              // SimulationType.valueOf receives the raw attribute text, which is an empty string
              // when the attribute is absent.
              simInfo.setSimulationType(SimulationType.valueOf(simType));
              simInfo.setGroupByColumn(groupByCol);

              simInfo.setDataColumnName(dataColName);
              simInfo.setDataColumnValue(dataColValue);

              // fetch stat - data info
              NodeList statInfoNodes = testElement.getChildNodes();
              for (int j = 0; j < statInfoNodes.getLength(); j++) {
                tnode = statInfoNodes.item(j);
                if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                  Element e = (Element) tnode;
                  if (e.getNodeName().equals("Data")) {
                    // stats for one column
                    String cur_label = e.getAttribute("Label");
                    String cur_guid = e.getAttribute("GUID");
                    // move down in depth to retrieve list of stats
                    Map<String, Statistics[]> statsLabelMap = new LinkedHashMap<String, Statistics[]>();
                    NodeList allStatsNodes = e.getChildNodes();
                    for (int k = 0; k < allStatsNodes.getLength(); k++) {
                      tnode = allStatsNodes.item(k);
                      if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                        Element singleStatsNode = (Element) tnode;
                        if (singleStatsNode.getNodeName().equals("Stats")) {
                          ArrayList<Statistics> statsLabelList = new ArrayList<Statistics>();

                          String statsLabel = singleStatsNode.getAttribute("Name");

                          statsLabelList.add(parseDataStats(singleStatsNode));
                          Statistics[] labelStatsArray = statsLabelList.toArray(new Statistics[statsLabelList.size()]);
                          statsLabelMap.put(statsLabel, labelStatsArray);

                          // As in the old layout, the map holds only the current Stats element.
                          // This loop adds its first Statistics under cur_label, then the map is
                          // cleared.
                          for (Entry<String, Statistics[]> statEntry : statsLabelMap.entrySet()) {
                            // The array always holds exactly one element, built from the single
                            // Stats element just parsed, so index 0 is that element's Statistics.
                            Statistics stat = statEntry.getValue()[0];
                            // Unlike parseXMLOld, the key is the Data element's Label, so all
                            // Stats of one Data element collect under a single entry: Label x with
                            // three Stats gives one entry x holding three Statistics.
                            simInfo.putData(cur_label,
                                    new GUID(cur_guid), stat);
                          }
                          statsLabelMap.clear();
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return simInfo;
  }

  /**
   * Parser for the current layout, and the only one valueOf calls. Besides the attributes of the
   * previous layout it needs Iterations, Burnin, Thin, Dispersion, Chains,
   * PosteriorEstimationMethod, maxR and maxMCSE. parseInt and parseDouble throw
   * NumberFormatException on an absent (empty) or non-numeric value, so such strings fail rather
   * than falling back to defaults. No BuildNum check is made.
   */
  public static SimulationInfo parseXML(String xmlString) throws IOException, Exception {
    // parse the xml str with help of some Java library
    SimulationInfo simInfo = new SimulationInfo(null, null);
    if (xmlString != null && !xmlString.isEmpty()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // keep external entities and DTDs out of the parsed string
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      Document document = factory.newDocumentBuilder().
              parse(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

      NodeList firstLevelNodes = document.getElementsByTagName("SimulationInfo");

      String currName = "";
      for (int i = 0; i < firstLevelNodes.getLength(); i++) {

        Node tnode = firstLevelNodes.item(i);
        if (tnode.getNodeType() == Node.ELEMENT_NODE) {
          Element testElement = (Element) tnode;

          if (testElement.getNodeName().equals("SimulationInfo")) {
              String attributeSimDate = testElement.getAttribute("SimulationDate");
              String attributeGUID = testElement.getAttribute("SimulationGUID");
              String simType = testElement.getAttribute("SimulationType");
              String groupByCol = testElement.getAttribute("GroupByCol");
              String dataColName = testElement.getAttribute("DataColumnName");
              String dataColValue = testElement.getAttribute("DataColumnValue");
              // read mcmc stats

              MCMCSettings mcmcSettings = new MCMCSettings();
              String iterationsStr = testElement.getAttribute("Iterations");
              String burninStr = testElement.getAttribute("Burnin");
              String thinStr = testElement.getAttribute("Thin");
              String dispersionStr = testElement.getAttribute("Dispersion");
              String chainsStr = testElement.getAttribute("Chains");
              String estimationMethod = testElement.getAttribute("PosteriorEstimationMethod");
              mcmcSettings.setIterations(Integer.parseInt(iterationsStr));
              mcmcSettings.setNumberOfChains(Integer.parseInt(chainsStr));
              mcmcSettings.setBurnin(Integer.parseInt(burninStr));
              mcmcSettings.setThin(Integer.parseInt(thinStr));
              mcmcSettings.setDispersion(Double.parseDouble(dispersionStr));
              mcmcSettings.setEstimationType(BayesianPointEstimationMethod.valueOf(estimationMethod));

              simInfo.setMCMCStats(mcmcSettings);

              String maxRStr = testElement.getAttribute("maxR");
              String maxMCSEStr = testElement.getAttribute("maxMCSE");
              // The parsed doubles are autoboxed into the Double fields that toHTML prints.
              simInfo.setMaxMCSE(Double.parseDouble(maxMCSEStr));
              simInfo.setMaxR(Double.parseDouble(maxRStr));

              // These setters replace the generated GUID and the current date set by the
              // constructor with the stored values.
              simInfo.setSimulationDate(attributeSimDate);
              simInfo.setSimulationGUID(attributeGUID);
              simInfo.setSimulationType(SimulationType.valueOf(simType));
              simInfo.setGroupByColumn(groupByCol);

              simInfo.setDataColumnName(dataColName);
              simInfo.setDataColumnValue(dataColValue);

              // fetch DataInfo-n
              NodeList statInfoNodes = testElement.getChildNodes();
              for (int j = 0; j < statInfoNodes.getLength(); j++) {
                tnode = statInfoNodes.item(j);
                if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                  Element e = (Element) tnode;
                  if (e.getNodeName().equals("Data")) {
                    // stats for one column
                    String cur_label = e.getAttribute("Label");
                    String cur_guid = e.getAttribute("GUID");
                    // move down in depth to retrieve list of stats
                    Map<String, Statistics[]> statsLabelMap = new LinkedHashMap<String, Statistics[]>();
                    NodeList allStatsNodes = e.getChildNodes();
                    for (int k = 0; k < allStatsNodes.getLength(); k++) {
                      tnode = allStatsNodes.item(k);
                      if (tnode.getNodeType() == Node.ELEMENT_NODE) {
                        Element singleStatsNode = (Element) tnode;
                        if (singleStatsNode.getNodeName().equals("Stats")) {
                          ArrayList<Statistics> statsLabelList = new ArrayList<Statistics>();

                          String statsLabel = singleStatsNode.getAttribute("Name");

                          // Each Stats element becomes one Statistics appended under the Data
                          // Label, with no intermediate map; three Stats under one Data element
                          // give one entry with three Statistics in document order.
                          Statistics stat = parseDataStats(singleStatsNode);
                          simInfo.putData(cur_label,
                                  new GUID(cur_guid), stat);
                        }
                      }
                    }
                  }
                }
              }
          }
        }
      }
    }
    return simInfo;
  }

  /**
   * Builds one Statistics from the Statistic children of a Stats element. Children with other
   * names, including whitespace text nodes, fail the name check and are skipped. Each Name
   * attribute selects the Statistic through valueOf, and that Statistic converts the element's
   * text content into the stored value.
   */
  private static Statistics parseDataStats(Element statsElement) throws ParseException {
    Statistics stats = new Statistics();
    NodeList statChildNodes = statsElement.getChildNodes();
    for (int i = 0; i < statChildNodes.getLength(); i++) {
      Node currNode = statChildNodes.item(i);

      if (currNode.getNodeName().equals("Statistic")) {
        Node nameNode = currNode.getAttributes().getNamedItem("Name");
        String nameStr = nameNode.getNodeValue();
        String valueStr = currNode.getTextContent();
        Statistic statType = Statistic.valueOf(nameStr);
        stats.put(statType, statType.getValue(valueStr));
      }
    }
    return stats;
  }

  /**
   * Record for one label, holding its data GUID and the Statistics collected for it. It is an
   * inner class, so each instance belongs to a SimulationInfo and resets that object's cached XML
   * whenever its contents change.
   */
  public class DataInfo {

    private GUID dataGUID;

    /**
     * Created by the first addStatistics call, so it stays null until then and getStats returns
     * null for an entry that never received statistics.
     */
    private ArrayList<Statistics> stats;

    public String getToolTipText(MouseEvent me) {
      return "siminfo";
    }

    public DataInfo(GUID dataGUID) {
      setDataGUID(dataGUID);
      // The owner's cache is cleared as soon as a new entry is created.
      asString = null;
    }

    public void setDataGUID(GUID dataGUID) {
      this.dataGUID = dataGUID;
      // A new GUID changes the serialised form, so the owner's cache is reset.
      asString = null;
    }

    public GUID getDataGUID() {
      return this.dataGUID;
    }

    public ArrayList<Statistics> getStats() {
      return this.stats;
    }

    @Override
    public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append(getStats().toString());
      buff.append("\n");
      return buff.toString();
    }

    /**
     * Appends in call order; createString and toHTML print one line or table row per element in
     * that order.
     */
    public void addStatistics(Statistics statistics) {
      if (stats == null) {
        stats = new ArrayList<Statistics>();
      }
      this.stats.add(statistics);
      asString = null;
    }
  }

  /**
   * Converts a loosely typed value. Null, an empty string or an object of any other type gives
   * null, and a SimulationInfo is returned as it is. Any other string goes only through parseXML;
   * the older layouts are not tried. An IOException is dropped silently, while every other
   * exception, such as a NumberFormatException from an absent MCMC attribute, is printed before
   * null is returned.
   */
  public static SimulationInfo valueOf(Object o) {
    if (o == null) {
      return null;
    } else if (o instanceof String && ((String) o).isEmpty()) {
      return null;
    } else {
      if (o instanceof SimulationInfo) {
        return (SimulationInfo) o;
      } else if (o instanceof String) {
        try {
          return SimulationInfo.parseXML((String) o);
        } catch (IOException ex) {
          return null;
        } catch (Exception ex) {
          ex.printStackTrace();
          return null;
        }
      } else {
        return null;
      }
    }
  }

  public String getSimulationGUID() {
    return simulationGUID;
  }

  public String getSimulationDate() {
    return simDate;
  }

  public void setSimulationDate(String simDate) {
    this.simDate = simDate;

  }

  public void setSimulationGUID(String simulationGUID) {
    this.simulationGUID = simulationGUID;
  }

  public void setSimulationSettings(SimulationSettings newSettings, MCMCSettings mcmcSettings) {

    if (newSettings == null) {
      return;
    } else if (newSettings instanceof HierarchicalSimulationSettings) {
    } else if (newSettings instanceof DirectSimulationSettings) {
    } else if (newSettings instanceof RegressionUpdateSettings) {
    } else if (newSettings instanceof ResamplingSettings) {
    } else if (newSettings instanceof PoolSimulationSettings) {
    }
  }

  /**
   * Manual round trip: stores two labels sharing one data GUID, each with MEAN and SD values,
   * serialises them with toXml, then parses the result with parseXML and prints any exception. The
   * parsed object is not kept.
   */
  public static void main(String[] args) {

    SimulationInfo simInfo = new SimulationInfo(null, null);
    ColumnBasedData data = new ColumnBasedData();
    data.setColumnFormat(new ParameterDBColumnFormat());
    data.setValueAt(4.3, 0, 0);
    data.setValueAt(1.3, 0, 1);
    data.setValueAt(2.3, 0, 2);
    data.setValueAt(3.3, 0, 3);
    Map<String, Statistics[]> statsLabelMap = new LinkedHashMap<String, Statistics[]>();

    Statistics stats = new Statistics();
    stats.put(Statistic.MEAN, 5);
    stats.put(Statistic.SD, 10);

    Statistics statistics2 = new Statistics();
    statistics2.put(Statistic.MEAN, 50);
    statistics2.put(Statistic.SD, 100);

    simInfo.putData("a", data.getGUID(), stats);
    simInfo.putData("b", data.getGUID(), statistics2);
    simInfo.setShortDesc("Weighted Resampling");

    String xmlStr = simInfo.toXml();

    try {
      SimulationInfo.parseXML(xmlStr);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Renders an HTML summary: header lines, an optional MCMC block, then a table with one column
   * per distinct Statistic found in any entry. The columns are gathered before any row is written
   * because entries may hold different statistics.
   */
  public String toHTML() {
    ArrayList<Statistic> allStats;
    String delim = "<br>";
    StringBuffer buff = new StringBuffer();
    buff.append("<html>");
    buff.append("<b>Simulation info</b>" +
            " <br><small>");
    // Unlike createString, an empty description falls back to the type name, and a null type
    // leaves the label text out.
    if (getShortDesc() != null && !getShortDesc().equals("")) {
      buff.append("SimulationType: " + getShortDesc());
    } else if (getSimulationType() != null) {
      buff.append("SimulationType: " + getSimulationType().getName());
    }
    buff.append(delim);

    buff.append("SimulationDate: " + getSimulationDate());
    buff.append(delim);
    buff.append("SimulationID: " + getSimulationGUID());
    buff.append(delim);

    // Max R and Max MCSE are printed only together with the MCMC settings, even when they were set
    // on their own.
    if (mcmcSettings != null) {
      buff.append("Number of iterations: " + mcmcSettings.getIterations());
      buff.append(delim);
      buff.append("Number of chains: " + mcmcSettings.getNumberChains());
      buff.append(delim);
      buff.append("Burnin: " + mcmcSettings.getBurnin());
      buff.append(delim);
      buff.append("Posterior Estimation Method: " + mcmcSettings.getEstimationMethod().toString());
      buff.append(delim);
      buff.append("Max R: " + getMaxR());
      buff.append(delim);
      buff.append("Max MCSE: " + getMaxMCSE());
    }

    buff.append(delim);

    buff.append("</small>");
    buff.append("<b>Data used in simulation</b> ");
    buff.append(delim);

    buff.append("<table border=1 >");

    // Columns follow first-seen order over HashMap iteration, and the contains check keeps each
    // Statistic once.
    allStats = new ArrayList<Statistic>();
    for (Entry<String, DataInfo> entry : dataInfos.entrySet()) {

      Iterator<Statistics> iterator = entry.getValue().getStats().iterator();

      // collect the distinct statistics
      while (iterator.hasNext()) {
        Statistics stats = iterator.next();
        for (Statistic stat : stats.getStatistics()) {
          if (!allStats.contains(stat)) {
            allStats.add(stat);
          }
        }
      }
    }

    // Header row: a Study column, one column per collected Statistic, then Data GUID.
    buff.append("<tr>");
    buff.append("<td>");
    hprint(buff, "Study");
    buff.append("</td>");
    for (Statistic stat : allStats) {
      buff.append("<td>");
      hprint(buff, stat.getName());
      buff.append("</td>");
    }
    buff.append("<td>");
    hprint(buff, "Data GUID");
    buff.append("</td>");
    buff.append("</tr>");

    for (Entry<String, DataInfo> entry : dataInfos.entrySet()) {

      Iterator<Statistics> iterator = entry.getValue().getStats().iterator();

      // print statistics
      while (iterator.hasNext()) {
        Statistics stats = iterator.next();
        buff.append("<tr>");
        buff.append("<td>");
        hprint(buff, entry.getKey());
        buff.append("</td>");
        // Example: with columns MEAN and SD, a Statistics holding only MEAN gets its value
        // followed by an empty SD cell; a statistic that is present with a null value shows "-".
        for (Statistic stat : allStats) {

          buff.append("<td>");
          if (stats.getStatistics().contains(stat)) {
            Object obj = stats.getValue(stat);
            hprint(buff, obj == null ? "-" : obj.toString());
          }
          buff.append("</td>");

        }
        buff.append("<td>");
        // The GUID cell also carries a trailing <br>.
        hprint(buff, entry.getValue().getDataGUID() + delim);
        buff.append("</td>");
        buff.append("</tr>");
      }
    }
    buff.append("</table>");
    buff.append(delim);
    buff.append(delim);

    buff.append("</html>");
    return buff.toString();
  }

  public Double getMaxMCSE() {
    return maxMCSE;
  }

  public Double getMaxR() {
    return maxR;
  }

  /**
   * Every header and cell text goes through here, so all of it is wrapped in small tags.
   */
  private void hprint(StringBuffer buff, String string) {
    buff.append("<small>" + string + "</small>");
  }

  public String getBuildNum() {
    return this.buildNum;
  }

  /**
   * Returns the entries whose label, split into key/value pairs by DataUtil.parseLegend, matches
   * every requested key with its value; moreKeys continues the request as alternating key, value
   * arguments. Example: ("sex", "F", "age", "30") gives keys [sex, age] and states [F, 30]. A
   * label giving pairs (sex,F), (age,30), (site,X) counts 2 matches, equal to the key count, so it
   * is kept, while one with age 40 counts 1 and is left out. Extra pairs in a label do not count
   * against it.
   */
  public ArrayList<SimulationInfo.DataInfo> getDataInfos(String keyName, String valName,String... moreKeys) {
    ArrayList<SimulationInfo.DataInfo> list = new ArrayList<SimulationInfo.DataInfo>();
    HashMap<String,SimulationInfo.DataInfo> infos = getDataInfos();
    for(String label : infos.keySet()) {
      ColumnValuePair[] parseLegend = DataUtil.parseLegend(label, null, null);
      int c = 0;
      // The key and state lists are rebuilt for each label, although they depend only on the
      // arguments.
      ArrayList<String> keys = new ArrayList<String>();
      keys.add(keyName);
      ArrayList<String> states = new ArrayList<String>();
      states.add(valName);
      if(moreKeys.length > 0) {
        for(int i=0;i<moreKeys.length;i+=2) {
          keys.add(moreKeys[i]);
        }
        for(int i=1;i<moreKeys.length;i+=2) {
          states.add(moreKeys[i]);
        }
      }
      for(int i=0;i<parseLegend.length;i++) {
        ColumnValuePair pair = parseLegend[i];
        String k = pair.getKey();
        String vl = pair.getValue();
        // indexOf gives the position of the key in keys, and states holds the expected value at
        // that same position.
        int ind = keys.indexOf(k);
        if(ind > -1) {
          String state = states.get(ind);
          if(state.equals(vl)) {
            c++;
          }
        }
      }
      if(c == keys.size()) {
        list.add(infos.get(label));
      }
    }
    return list;
  }
  public void setMaxR(Double maxR) {
    this.maxR = maxR;
  }

  public void setMaxMCSE(Double maxMCSE) {
    this.maxMCSE = maxMCSE;
  }
}

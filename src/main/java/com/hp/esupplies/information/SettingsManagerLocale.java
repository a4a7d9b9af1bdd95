package com.hp.esupplies.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.dalmelia.util.IOUtils;
import com.dalmelia.util.L;
import com.hp.esupplies.debugSupport.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Manages the application settings obtained from resources
 */
public final class SettingsManagerLocale 
{
    public static SettingsManagerLocale defaultManager = new SettingsManagerLocale();   // default instance
    
    private static final String kDEFAULT_LANGUAGE_KEY = "DEFAULT_LANGUAGE";
    private static final String kTRACKING_APPLIED_KEY_FORMAT = "UsageTrackingApplied%s";
    private static final String kFIRST_RUN_KEY = "FirstRun";
    private static final String kINITIALLY_INSTALLED_VERSION_KEY = "InitialVersion";
    private static final String kLAST_RUN_VERSION_KEY = "LastRunVersion";
    private static final String kPREFERENCES_SECTION = "com.hp.eSupplies.settings";
    private static final String kCI_US_REGION_CODE = "6590";  
    private static final String kCI_CA_REGION_CODE = "6591";
    private static final String kDEFAULT_LOCALE = "us_en";
        
    // XML tags
    private static final String kDICT_NODE_TAG = "dict";
    private static final String kKEY_NODE_TAG = "key";
    private static final String kTRUE_NODE_TAG = "true";
    private static final String kFALSE_NODE_TAG = "false";
    private static final String kSTRING_NODE_TAG = "string";
    /**
     * Searched with Arrays.binarySearch, which gives undefined results on an unsorted array. New
     * tags must keep this order.
     */
    private static final String[] kVALUE_ELEMENTS = new String[] { 
            kFALSE_NODE_TAG, kSTRING_NODE_TAG, kTRUE_NODE_TAG };    // must be sorted lexicographically
    
    /**
     * Splits "country_language" keys, e.g. "us_en" into "us" and "en".
     */
    private static Pattern sLocalePattern = Pattern.compile("_");
    
    /**
     * Maps a locale key such as "us_en" to its key/value settings. Loaded once per instance.
     */
    private Map<String, Map<String, String>> fLocalesInfo = null;
    private Locale fDefaultLocale = null;
    private String fLocale = null, fUserLocale = null;
    private Locale fLocaleInfo = null;
    private boolean fFirstRunFlag = true;
    private String fTrackingAppliedKey = null;
    private boolean fIsUpgraded = false;
    private String fInitiallyInstalledVersion = null;
        
    /**
     * Loads resources and user preferences.
     */
    public void loadResources(Context context)
    {
        // Derived locale values are cleared so they are recomputed. Loaded locale data is kept.
        fUserLocale = null;
        fLocale = null;
        fLocaleInfo = null;
        if (fLocalesInfo == null && context != null) {
            // load locales configuration
            Resources res = context.getResources();
            int resId = res.getIdentifier("locales", "raw", context.getPackageName());
            InputStream is = res.openRawResource(resId);
            if (is != null) {
                // The map is created before parsing, so a failed parse leaves whatever entries
                // were read, possibly none. It is not reloaded later because the map is no longer
                // null.
                fLocalesInfo = new HashMap<String, Map<String, String>>();
                // try parsing the data
                try {
                    readLocalesData(is);
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        if (context != null) {            
            SharedPreferences prefs = context.getSharedPreferences(kPREFERENCES_SECTION, Context.MODE_PRIVATE);
            // Counts as a first run for as long as the FirstRun key is absent from preferences.
            fFirstRunFlag = !prefs.contains(kFIRST_RUN_KEY);
            // initialize app version key
            String appVers = getCurrentVersion(context);
            // Built once per instance from the version name, e.g. "3.1" gives
            // "UsageTrackingApplied3.1".
            if (fTrackingAppliedKey == null && appVers != null) {
                fTrackingAppliedKey = String.format(kTRACKING_APPLIED_KEY_FORMAT, appVers);
            }
            // determine initially installed version
            fInitiallyInstalledVersion = prefs.getString(kINITIALLY_INSTALLED_VERSION_KEY, null);
            // The initial version is recorded only once. A first run records the current version,
            // and any other run records the fixed fallback.
            if (fInitiallyInstalledVersion == null) {
                if (fFirstRunFlag) {
                    fInitiallyInstalledVersion = appVers;
                } else {
                    fInitiallyInstalledVersion = "3.0.0";   // default value for upgraded apps
                }
                // Null when the version name could not be read on a first run. Nothing is stored
                // then, so a later load tries again.
                if (fInitiallyInstalledVersion != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(kINITIALLY_INSTALLED_VERSION_KEY, fInitiallyInstalledVersion);
                    editor.commit();
                }
            }
            // determine if an app upgrade is performed now
            if (fInitiallyInstalledVersion == null) {
                fIsUpgraded = false;
            } else {
                // True when the running version differs from the one that ran before, e.g.
                // "3.0.0" and running "3.2"; before the first upgrade that is the recorded initial
                // version. The running version is then recorded, so a later run of it is no
                // upgrade, while a later load in this run keeps the flag.
                String lastRunVersion = prefs.getString(kLAST_RUN_VERSION_KEY, fInitiallyInstalledVersion);
                if (!lastRunVersion.equals(appVers)) {
                    fIsUpgraded = true;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(kLAST_RUN_VERSION_KEY, appVers);
                    editor.commit();
                }
            }
        } else {
            // Without a context both flags are false.
            fFirstRunFlag = false;
            fIsUpgraded = false;
        }
    }
    
    /**
     * Returns application logical locale.
     */
    public String getLocale()
    {
        // Must run first so cached values are dropped after a device locale change.
        checkForLocaleChanges();
        if (fLocale == null) {
            String locale = getUserLocale();
            if (locale != null && fLocalesInfo != null) {
                // first look for locale name as-is
                if (fLocalesInfo.containsKey(locale)) {
                    fLocale = locale;
                } else {
                    // try getting only country part
                    String[] items = sLocalePattern.split(locale);
                    String country = items[0];
                    if (country != null) {
                        country = country + '_';
                        // search for a locale with same country code and 
                        // prefer default one
                        for (Map.Entry<String, Map<String, String>> entry : fLocalesInfo.entrySet()) {
                            String name = entry.getKey();
                            if (name.startsWith(country)) {
                                Map<String, String> info = entry.getValue();
                                String defaultFlag = info != null ? info.get(kDEFAULT_LANGUAGE_KEY) : null;
                                if (defaultFlag != null && defaultFlag.equals(kTRUE_NODE_TAG)) {
                                    fLocale = name;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Also reached when no locales data was loaded.
            if (fLocale == null) {
                // use default settings
                fLocale = kDEFAULT_LOCALE;
            }
            Logger.trace("Apply locale: " + fLocale);
        }
        return fLocale;
    }
    
    public Locale getUserLocale2() {
        // Note the argument order: the language comes second in this class's strings but first in
        // Locale.
        return new Locale(getUserLocaleLanguage(), getUserLocaleCountry());
    }
    
    /**
     * Returns user-specified locale (country_language).
     */
    public String getUserLocale()
    {
        checkForLocaleChanges();
        if (fUserLocale == null) {
            // Builds "country_language", the reverse of Locale's order, e.g. en_US gives "us_en".
            Locale userLocale = Locale.getDefault();    // "en_US"
            String country = userLocale != null ? userLocale.getCountry() : null;
            String language = userLocale != null ? userLocale.getLanguage() : null;
            // Locale returns empty strings rather than null, so a locale without a country gives
            // "_en".
            if (country == null || language == null)
                fUserLocale = kDEFAULT_LOCALE;
            else {
                // Lowercases with a fixed locale so the result does not depend on the device's
                // casing rules.
                country = country.toLowerCase(Locale.US);
                language = language.toLowerCase(Locale.US);
                L.E("theLanuage : " + language);
                L.E("theCountry : " + country);
                // Keys use "uk" rather than "gb". Language codes iw and nb are mapped to he and no
                // below.
                if (country.equals("gb")) {
                    country = "uk";
                }
                if (language.equals("iw"))
                    language = "he";
                else if (language.equals("nb"))
                    language = "no";
                fUserLocale = country + '_' + language;
            }
        }
        return fUserLocale;
    }
    
    /**
     * Returns country code of the user-specified locale (country_language).
     */
    public String getUserLocaleCountry()
    {
        String locale = getUserLocale();
        String[] items = sLocalePattern.split(locale);
        String country = items[0];
        return country;
    }
    
    /**
     * Returns language code of the user-specified locale (country_language).
     */
    public String getUserLocaleLanguage()
    {
        String locale = getUserLocale();
        String[] items = sLocalePattern.split(locale);
        // Requires an underscore followed by a language. Otherwise items has one entry and index 1
        // throws.
        String language = items[1];
        return language;
    }
    
    /**
     * Returns country code of the application logical locale (derived from user-specified locale).
     */
    public String getLocaleCountry()
    {
        String locale = getLocale();
        String[] items = sLocalePattern.split(locale);
        String country = items[0];
        return country;
    }
    
    /**
     * Returns language code of the application logical locale (derived from user-specified locale).
     */
    public String getLocaleLanguage()
    {
        String locale = getLocale();
        String[] items = sLocalePattern.split(locale);
        String language = items[1];
        return language;
    }
    
    /**
     * Returns region code for CI plug-in loading.
     */
    public String getCIRegionCode()
    {
        return getCIRegionCode(null);
    }
    
    /**
     * Returns region code for CI plug-in loading.
     */
    public String getCIRegionCode(final String locale) {
        // A null argument means the application logical locale. Only country "ca" (any case) gets
        // the CA code. Every other country, including an empty one, gets the US code.
        String loc = locale == null ? getLocale() : locale;
        String[] items = sLocalePattern.split(loc);
        String country = items[0];
        String region;
        if (country != null && country.compareToIgnoreCase("ca") == 0)
            region =  kCI_CA_REGION_CODE;
        else
            region = kCI_US_REGION_CODE;
        return region;
    }
    
    /**
     * Returns application logical locale which is used to match application  
     * string resources and customization during application start-up. 
     */
    public Locale getLocaleInfo()
    {
        checkForLocaleChanges();
        if (fLocaleInfo == null) {
            String country = getLocaleCountry();
            // "uk" is this class's own alias, not an ISO country code, so the device's country is
            // used instead.
            if (country.equals("uk")) {
                country = Locale.getDefault().getCountry();
            }
            fLocaleInfo = new Locale(getLocaleLanguage(), country);
        }
        return fLocaleInfo;
    }
    
    /**
     * Returns the current version name of the application, or null if it cannot be read.
     */
    private static String getCurrentVersion(Context context)
    {
        // Null on any failure. Callers treat null as an unknown version.
        String version = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null)
                version = pi.versionName; 
        } catch (Exception e) {
            // ignore
        }
        return version;
    }
        
    /**
     * Checks for locale changes.
     */
    private void checkForLocaleChanges()
    {
        L.I("LOCALE " + Locale.getDefault() + ", " + fDefaultLocale);
        // fDefaultLocale starts null, so the first call always clears the caches.
        if (!Locale.getDefault().equals(fDefaultLocale)) {
            fDefaultLocale = Locale.getDefault();
            fUserLocale = null;
            fLocale = null;
            fLocaleInfo = null;
        }
    }
    
    /**
     * Loads locales data from input stream.
     */
    private void readLocalesData(final InputStream is) 
            throws ParserConfigurationException, SAXException, IOException
    {
        // parse XML
        DocumentBuilderFactory dbf = IOUtils.getDocumentBuilderFactory();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(is);
        Element rootElement = doc.getDocumentElement();
        // locate the child dictionary
        Node firstChild = rootElement.getFirstChild();
        // Expects root > dict, whose children alternate key and dict elements.
        Element dictElement = getNextElementWithTag(firstChild, kDICT_NODE_TAG);
        readLocalesDictionary(dictElement);
    }
    
    /**
     * Loads data from the 'dict' tag.
     */
    private void readLocalesDictionary(Node rootNode)
    {
        // Reads key/dict pairs until a key lacks a following dict, then stops. Entries with empty
        // keys are skipped.
        Node firstChild = rootNode.getFirstChild();
        while (firstChild != null) {
            // locate key
            Element keyElement = getNextElementWithTag(firstChild, kKEY_NODE_TAG);
            // locate value dict
            Element dictElement = getNextElementWithTag(
                    keyElement != null ? keyElement.getNextSibling() : null, kDICT_NODE_TAG);
            // if the expected structure is not matched break the scan
            if (keyElement == null || dictElement == null)
                break;
            // Advanced before reading so the loop always moves past the current pair.
            firstChild = dictElement.getNextSibling();
            // read data
            String key = getElementText(keyElement);
            Map<String, String> value = getLocaleData(dictElement);
            // A later duplicate key replaces the earlier one.
            if (key.length() > 0 && value != null)
                fLocalesInfo.put(key, value);
        }
    }
    
    /**
     * Loads locale data from XML 'dict' tag.
     */
    private static Map<String, String> getLocaleData(Node rootNode)
    {
        // Values may be string, true or false. Booleans are stored as "true" or "false". Pairs
        // with an empty key or an empty value are dropped.
        Map<String, String> res = new HashMap<String, String>();
        Node firstChild = rootNode.getFirstChild();
        while (firstChild != null) {
            // locate key
            Element keyElement = getNextElementWithTag(firstChild, kKEY_NODE_TAG);
            // locate value
            Element valueElement = getNextElementWithTags(
                    keyElement != null ? keyElement.getNextSibling() : null, kVALUE_ELEMENTS);
            // if the expected structure is not matched break the scan
            if (keyElement == null || valueElement == null)
                break;
            firstChild = valueElement.getNextSibling();
            // read data
            String key = getElementText(keyElement);
            String value = getElementText(valueElement);    
            if (key.length() > 0 && value.length() > 0)
                 res.put(key, value);
        }
        return res;
    }
    
    /**
     * Returns first sibling that has specified tags or null if no matching element is found.
     */
    private static Element getNextElementWithTag(Node startNode, final String tagName)
    {
        if (startNode == null)
            return null;
        // find tag
        Element res = null;
        for (Node node = startNode; node != null; node = node.getNextSibling()) {
            // Whitespace text and other non-element nodes between siblings are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String tag = node.getNodeName();
                if (tagName.equals(tag)) {
                    res = (Element) node;
                    break;
                }
            }
        }
        return res;
    }
    
    /**
     * Returns first sibling that has one of specified tags or null if no matching element is found.
     */
    private static Element getNextElementWithTags(Node startNode, final String[] tagNames)
    {
        if (startNode == null)
            return null;
        // find tag
        Element res = null;
        for (Node node = startNode; node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String tag = node.getNodeName();
                // Relies on tagNames being sorted.
                if (Arrays.binarySearch(tagNames, tag) >= 0) {
                    res = (Element) node;
                    break;
                }
            }
        }
        return res;
    }
    
    /**
     * Returns value of the XML element converted into a string. 
     */
    private static String getElementText(Node node)
    {
        if (node == null) 
            return "";
        // special handling of boolean element - it has no subnodes in the data hierarchy
        String nodeName = node.getNodeName();
        // Boolean elements are empty, so their tag name stands in as the value.
        if (kTRUE_NODE_TAG.equals(nodeName))
            return kTRUE_NODE_TAG;
        else if (kFALSE_NODE_TAG.equals(nodeName))
            return kFALSE_NODE_TAG;
        StringBuilder builder = new StringBuilder();
        NodeList children = node.getChildNodes();
        for (int i=0, count =children.getLength(); i < count; ++i) {
            Node entry = children.item(i);
            // Only direct text children are read, each one trimmed and then joined, e.g. "  us_en
            // " gives "us_en".
            if (entry.getNodeType() == Node.TEXT_NODE) {    // read text
                String value = entry.getNodeValue();
                if (value != null)
                    builder.append(value.trim());
            }
        }
        return builder.toString();
    }

    /**
     * This flag is 'true' if the application performs upgrade now, false othrewise.
     */
    public boolean isUpgraded() {
        // Meaningful only after loadResources has run.
        return fIsUpgraded;
    }
}

/*
 * Keeps the client's settings in one static table of option rows and offers typed getters and
 * setters that find a row by its tag. Each row holds a section, a tag, several flags, a data type,
 * an optional choice list, the current value, a default and a description. reset() builds the
 * tag-to-row index and the cache of expanded strings, so it must run before most accessors;
 * getCurrentGlobals and setIniFile both call it. String values may contain $(name) tokens, which
 * are resolved from other options, session aliases, the clock, a random number and Java system
 * properties. A Globals instance links the table to an INI file: setIniFile loads a profile into
 * the table, and save writes the flagged rows back.
 */
package doc;

import debug.AppxDebug;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;

import view.CharView;

/**
 * Every member except the four instance fields near the INI methods is static, so all callers
 * share one option table. The single object kept in currentGlobals holds only the INI file name,
 * the loaded INIFile, a load flag and the server constants table.
 */
public class Globals {
    /**
     * Allowed values of the connectMode option, whose default row uses CONNECT_MODE_BOTH.
     * newInstance appends the literal strings "remote" and "local", which match the last two
     * constants.
     */
    public static final String CONNECT_MODE_BOTH = "both";

    public static final String CONNECT_MODE_LOCAL = "local";

    public static final String CONNECT_MODE_REMOTE = "remote";

    /**
     * Seventeen characters per stamp (4+2+2+2+2+2+3). now() cuts every result to 16 characters, so
     * a stamp in this format keeps only hundredths of a second.
     */
    public static final String DATE_FORMAT_APPX_RAW = "yyyyMMddHHmmssSSS";

    /**
     * Values for the scalingQuality option, whose default row uses SCALING_QUALITY_HIGH.
     */
    public static final String SCALING_QUALITY_HIGH = "high";

    public static final String SCALING_QUALITY_LOW = "low";

    /**
     * One shared Insets object. Insets exposes public mutable fields, so a caller that changes
     * this object changes it for every other user.
     */
    public static final Insets zeroInsets = new Insets(0, 0, 0, 0);

    /**
     * Joined to getClientUserHome() by getIniFileDefault when no INI path has been set on the
     * current instance.
     */
    private static final String DEFAULT_INI_FILENAME = "preferences.ini";

    // structure of master options list
    private static final int OPTION_SECTION = 0;

    /**
     * OPTION_SECTION and the constants below are column indices into each options row. Every row
     * must hold all 15 columns in this order, because the accessors index rows directly with these
     * constants. The tag column is the key in optionPointers and the keyword read from and written
     * to the INI file.
     */
    private static final int OPTION_TAG = 1;

    /**
     * Rows with Boolean.TRUE here are counted and mapped for the editor only while
     * showExperimental is true. The test is an identity comparison with Boolean.FALSE, so the
     * table must use the Boolean constants, not new Boolean objects.
     */
    private static final int OPTION_HIDDEN = 2;

    /**
     * Read by getOptionEditable(int): while a connected CharView is current, only rows with TRUE
     * in this column remain editable.
     */
    private static final int OPTION_EDIT_AT_RUNTIME = 3;

    /**
     * Each non-forced setter copies this flag into OPTION_FORCESAVE. For a row with FALSE here, a
     * later plain set therefore clears an earlier forced save.
     */
    private static final int OPTION_AUTOSAVE = 4;

    /**
     * Written by every setter and read by saveToIniFile. Once an INI file has loaded, only rows
     * with TRUE in this column are written back.
     */
    private static final int OPTION_FORCESAVE = 5;

    /**
     * When this is Boolean.TRUE (compared by identity), fetched string values go through
     * expandAppxString before they are cached or returned.
     */
    private static final int OPTION_EXPANDSTRING = 6;

    /**
     * When this is Boolean.TRUE, the computed, expanded value is passed to Secure.createDirs every
     * time the value is computed.
     */
    private static final int OPTION_CREATEDIRS = 7;

    /**
     * Holds String.class, Integer.class, Float.class or Boolean.class. Every converter branches on
     * identity with these four. A row with any other class yields null, 0 or false from the
     * getters, and the setters only update its flags and cache slot.
     */
    private static final int OPTION_DATATYPE = 8;

    /**
     * Choice list (String[]) for list-style options. For Integer-typed rows the stored value is an
     * index into this list. The list-string methods turn that index into the entry text, and
     * setOptionListValue turns the text back into an index.
     */
    private static final int OPTION_DATALIST = 9;

    /**
     * Current value in the row's data type. Null means unset, and the getters then fall back to
     * OPTION_DEFAULT. reset() does not clear this column.
     */
    private static final int OPTION_VALUE = 10;

    /**
     * Used when OPTION_VALUE is null. saveToIniFile also compares the raw value's text with this
     * default's text and skips values that match.
     */
    private static final int OPTION_DEFAULT = 11;

    /**
     * Alternative keyword kept per row. In this class it is only returned by getOptionOldTag.
     */
    private static final int OPTION_OLD_TAG = 12;

    /**
     * Copied into OPTION_VALUE when setOptionOldValue receives a null value. Only a few rows, such
     * as embedApplet and showDateScans, fill this column.
     */
    private static final int OPTION_OLD_VAL = 13;

    /**
     * Text shown beside the option. Section header rows use an empty string.
     */
    private static final int OPTION_DESC = 14;

    /**
     * Command-line arguments replayed by newInstance. dumpArgs iterates them, so this must hold a
     * non-null array before newInstance runs.
     */
    private static String[] args = null;

    /**
     * Program name placed, in quotes, at the start of the command that newInstance builds.
     */
    private static String launchName = null;

    // master list of option values
    private static Object[][] options;

    /**
     * One slot per options row, indexed like the table. A null slot means the string form has not
     * been computed yet. The string getters fill the slot with the expanded value, and each setter
     * clears only its own row's slot.
     */
    private static String[] expandedCache;

    /**
     * Built lazily by getDefaultEditInsets and dropped by reset(). Changes to the editInset
     * options therefore show only after the next reset.
     */
    private static Insets defaultEditInsets;

    /**
     * Shared generator behind rndByte and the $(rndByte) token.
     */
    private static final Random random = new Random();

    /**
     * Instance that holds the INI state. reset() creates a new one, and setCurrentGlobals replaces
     * it.
     */
    private static Globals currentGlobals;

    /**
     * Choice lists filled by populateScanLists. The static table block reads these fields while
     * they are still null, so the matching rows start with null lists until setOptionList installs
     * the real arrays.
     */
    private static String[] tileModeList = null;

    private static String[] iconSizeList = null;

    private static String[] iconStyleList = null;

    private static String[] fontList = null;

    private static String[] encodingList = null;

    private static String[] displayList = null;

    private static String[] SSLModeList = null;

    /**
     * Screen devices captured by populateScanLists. displayList gets one entry per device,
     * numbered from 1.
     */
    private static GraphicsDevice[] gDevs = null;

    /**
     * Maps each tag to its row index and is built by reset(). Before the first reset it is null;
     * only getClientUserHome and getOptionValueInteger check for that. When a tag appears on
     * several rows, the later row wins.
     */
    private static Hashtable<Object, Integer> optionPointers;

    /**
     * Fills the choice lists and installs them into their option rows. Both launchEditor variants
     * call it before opening the editor. It needs optionPointers, because setOptionList looks rows
     * up by tag and skips unknown tags without a message.
     */
    private static final void populateScanLists() {
        if (tileModeList != null) {
            return;
        }
        // Fixed lists. The toolbar height methods compare these spellings ignoring case.
        iconSizeList = new String[] { "Small", "Medium", "Large" };
        iconStyleList = new String[] { "Icons", "Text", "Both" };

        // The entries include the SSLMode row's default, "optional".
        SSLModeList = new String[] { "required", "optional", "disabled" };

        // Font family names and charset names come from the running JVM and desktop, so the
        // choices can differ between machines.
        fontList = getSystemFontNames();
        encodingList = getEncodingList();
        GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
        gDevs = localGE.getScreenDevices();
        // Display numbers are 1-based strings: two screens give {"1", "2"}, matching what
        // getGraphicsConfiguration expects from displayNumber.
        displayList = new String[gDevs.length];
        for (int i = 0; i < gDevs.length; i++) {
            displayList[i] = (i + 1) + "";
        }

        // setOptionList ignores any tag missing from optionPointers, so a renamed option would
        // lose its list without any message.
        setOptionList("baseTilingMode", tileModeList);
        setOptionList("toolbarIconSize", iconSizeList);
        setOptionList("toolbarStyle", iconStyleList);
        setOptionList("baseFontName", fontList);
        setOptionList("characterEncoding", encodingList);
        setOptionList("displayNumber", displayList);
        setOptionList("SSLMode", SSLModeList);
    }

    private static final String[] getEncodingList() {
        // Charset.availableCharsets returns a sorted map, so the names come out in its key order.
        // The raw Map and Iterator need the String cast on each key.
        Map charsets = Charset.availableCharsets();
        Iterator i = charsets.keySet().iterator();
        String[] result = new String[charsets.size()];
        int counter = 0;
        while (i.hasNext()) {
            result[counter++] = (String) i.next();
        }
        return result;
    }

    /**
     * Queried fresh on every call. getFontList also goes through here, so it does not reuse
     * fontList.
     */
    private static final String[] getSystemFontNames() {
        GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return localGE.getAvailableFontFamilyNames();
    }

    /**
     * Rebuilds AppxDebug.debugMask from the LogOptions flags. It starts at 0, so flags that were
     * turned off drop out. Each enabled flag adds a fixed value, and the sums act as bit ORs only
     * while every value is distinct. Example: with only logServerRequests and logKeyboardEvents
     * on, the mask is 2 + 256 = 258. Call it again after any of these options change.
     */
    public static final void updateDebugMask() {
        AppxDebug.debugMask = 0;
        if (getOptionValueBoolean("logClassCreation")) {
            AppxDebug.debugMask += 1;
        }
        if (getOptionValueBoolean("logServerRequests")) {
            AppxDebug.debugMask += 2;
        }
        if (getOptionValueBoolean("logObjectEvents")) {
            AppxDebug.debugMask += 4;
        }
        if (getOptionValueBoolean("logTokenScanList")) {
            AppxDebug.debugMask += 8;
        }
        if (getOptionValueBoolean("logGetFileList")) {
            AppxDebug.debugMask += 16;
        }
        if (getOptionValueBoolean("logGetFieldList")) {
            AppxDebug.debugMask += 32;
        }
        if (getOptionValueBoolean("logBitsSent")) {
            // This flag's value comes from the AppxDebug constant instead of a literal. A new flag
            // added here needs a value no other flag uses.
            AppxDebug.debugMask += AppxDebug.LOG_BITS_SENT;
        }
        if (getOptionValueBoolean("logBitsRecv")) {
            AppxDebug.debugMask += 128;
        }
        if (getOptionValueBoolean("logKeyboardEvents")) {
            AppxDebug.debugMask += 256;
        }
        if (getOptionValueBoolean("logTopBoxTitle")) {
            AppxDebug.debugMask += 512;
        }
        if (getOptionValueBoolean("logConsoleToFile")) {
            AppxDebug.debugMask += 1024;
        }
        if (getOptionValueBoolean("logKeyboardEventStack")) {
            AppxDebug.debugMask += 2048;
        }
        if (getOptionValueBoolean("logRawWidgetData")) {
            AppxDebug.debugMask += 4096;
        }
        if (getOptionValueBoolean("logRawEventData")) {
            AppxDebug.debugMask += 8192;
        }
        if (getOptionValueBoolean("logFileTransfers")) {
            AppxDebug.debugMask += 16384;
        }
    }

    /**
     * Toolbar content height is the icon height, plus 16 whenever the style is not "Icons".
     * Examples: Icons with Medium gives 24, Both with Large gives 32 + 16 = 48, and Text gives 0 +
     * 16 = 16.
     */
    public static final int getToolbarContentHeight() {
        // This style test is case-sensitive, while getToolbarIconHeight compares sizes ignoring
        // case.
        if (!getOptionValueString("toolbarStyle").equals("Icons")) {
            return getToolbarIconHeight() + 16;
        }
        return getToolbarIconHeight();
    }

    /**
     * Icon height in pixels: 0 for the "Text" style, otherwise 16, 24 or 32 for Small, Medium or
     * Large. Any other or missing size falls through to 24, the same as Medium.
     */
    public static final int getToolbarIconHeight() {
        if (getOptionValueString("toolbarStyle").equals("Text")) {
            return 0;
        }
        if (getOptionValueString("toolbarIconSize") != null) {
            // better check the user spelled it right, eh?
            String iSize = getOptionValueString("toolbarIconSize");
            // Sizes compare ignoring case, so an INI value of "large" still gives 32.
            if (iSize.equalsIgnoreCase("Small")) {
                return 16;
            }
            if (iSize.equalsIgnoreCase("Medium")) {
                return 24;
            }
            if (iSize.equalsIgnoreCase("Large")) {
                return 32;
            }
        }
        return 24;
    }

    /**
     * Random number from 0 to 127 as a three-digit, zero-padded string: 7 gives "007", 42 gives
     * "042", and 127 stays "127". It supplies the $(rndByte) token.
     */
    public static final String rndByteString() {
        String result = rndByte() + "";
        while (result.length() < 3) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * nextInt(128) returns 0 through 127 inclusive, so the value always fits in three digits.
     */
    public static final int rndByte() {
        return random.nextInt(128);
    }

    // used to expand strings containing $(<var>) into real values
    public static final String expandAppxString(String tokenizedString, boolean adjustSlashes) {
        // Null comes back as null, and text without "$(" comes back unchanged without running the
        // option and property scans. Otherwise tokens are replaced in a fixed order: aliases,
        // localhost, now, rndByte, option tags in table order, then Java system properties.
        // Matching ignores case because replace() lowercases both sides.
        if (tokenizedString == null) {
            return null;
        }
        if (tokenizedString.indexOf("$(") < 0) {
            return tokenizedString;
        }
        // some variables can appear as either value, only save one
        tokenizedString = replace(tokenizedString, "$(host)", "$(remoteHost)");
        // Short aliases are rewritten to the full option tags first, so the option loop below
        // resolves both spellings from one row. Example: windowTitle's default "APPX -
        // $(host):$(port)" becomes "APPX - $(remoteHost):$(remotePort)". With remoteHost "srv" and
        // remotePort 8060 it ends as "APPX - srv:8060".
        tokenizedString = replace(tokenizedString, "$(user)", "$(remoteUser)");
        tokenizedString = replace(tokenizedString, "$(pathname)", "$(enginePath)");
        tokenizedString = replace(tokenizedString, "$(pid)", "$(lastPid)");
        tokenizedString = replace(tokenizedString, "$(port)", "$(remotePort)");

        // replace remoteHost if Local mode
        if (getOptionValueString("lastTab") != null) {
            // In Local mode, $(remoteHost) is replaced by localhost before the option loop, so the
            // stored remoteHost value is not used. The comparison with "Local" is case-sensitive.
            if (getOptionValueString("lastTab").equals("Local")) {
                tokenizedString = replace(tokenizedString, "$(remoteHost)", "localhost");
            }
        }

        // check for "NOW" value, if requested
        if (tokenizedString.indexOf("$(now)") >= 0) {
            // now(DATE_FORMAT_APPX_RAW) gives 16 digits, down to hundredths of a second.
            tokenizedString = replace(tokenizedString, "$(now)", now(DATE_FORMAT_APPX_RAW));
        }
        // check for "RNDBYTE" value, if requested
        if (tokenizedString.indexOf("$(rndByte)") >= 0) {
            // The random string is computed once here, so every $(rndByte) in the text receives
            // the same digits.
            tokenizedString = replace(tokenizedString, "$(rndByte)", rndByteString());
        }

        // FIRST expand any Appx variables
        for (Object[] option : options) {
            // Each value comes from getOptionValueString through the cache, which expands that
            // option when its EXPANDSTRING flag is set. Nested references therefore resolve
            // depth-first: cacheRoot's default pulls in userClientRoot, which pulls in userHome.
            // An option whose value and default are both null replaces its token with an empty
            // string.
            if (tokenizedString.indexOf("$(" + option[OPTION_TAG] + ")") >= 0) {
                tokenizedString = replace(tokenizedString, "$(" + option[OPTION_TAG] + ")", getOptionValueString((String) option[OPTION_TAG]));
            }
        }
        // NEXT expand any Java system variables
        Properties sysProp = System.getProperties();
        // Remaining tokens are tried as Java system property names, such as $(user.dir) or
        // $(java.io.tmpdir). Option tags were replaced first, so a tag that also names a property
        // resolves to the option. Tokens that match nothing stay in the string as written.
        for (Enumeration keys = sysProp.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            String val = (String) sysProp.get(key);
            if (tokenizedString.indexOf("$(" + key + ")") >= 0) {
                tokenizedString = replace(tokenizedString, "$(" + key + ")", val);
            }
        }
        // With adjustSlashes, every slash of either kind becomes the platform separator: "a/b\c"
        // turns into "a\b\c" on Windows and "a/b/c" elsewhere. The option getters pass false, so
        // cached option values keep their slashes.
        if (adjustSlashes) {
            if (File.separatorChar == '/') {
                tokenizedString = tokenizedString.replace('\\', '/');
            } else {
                tokenizedString = tokenizedString.replace('/', '\\');
            }
        }
        // all done, return the string
        return tokenizedString;
    }

    /**
     * Returns the ".appx" folder under the home directory. Before the first reset() there is no
     * option index, so user.home is read through Secure.getSystemProperty. After reset the
     * userHome option is used instead, expanded and passed to Secure.createDirs on its first read.
     * Example: userHome "/home/u" on Unix gives "/home/u/.appx".
     */
    public static final String getClientUserHome() {
        if (optionPointers == null) {
            return getSysProp("user.home") + File.separatorChar + ".appx";
        }
        return getOptionValueString("userHome") + File.separatorChar + ".appx";
    }

    /**
     * Calls reset() lazily on first use. reset() also rebuilds the option index and empties the
     * expansion cache, so the first call here has those side effects too.
     */
    public static Globals getCurrentGlobals() {
        if (currentGlobals == null) {
            reset();
        }
        return currentGlobals;
    }

    /**
     * Returns the path set through setIniFile on the current instance, or <client user
     * home>/preferences.ini when none was set.
     */
    public static final String getIniFile() {
        return getCurrentGlobals().iniFile == null ? getIniFileDefault() : getCurrentGlobals().iniFile;
    }

    private static final String getIniFileDefault() {
        return getClientUserHome() + File.separatorChar + DEFAULT_INI_FILENAME;
    }

    /**
     * Unboxes the row's AUTOSAVE flag. The index is a raw row number and is not range-checked.
     */
    public static final boolean getOptionAutoSave(int index) {
        return (Boolean) options[index][OPTION_AUTOSAVE];
    }

    public static final int[] getOptionMapping() {
        return getOptionMapping(null);
    }

    /**
     * Returns the row numbers of the options the editor should list, in table order, limited to
     * one section or covering all when section is null. It applies the same three filters as
     * getOptionCount, which sizes the array, so the two must stay identical. Returns null rather
     * than an empty array when nothing qualifies. Example: with showExperimental off, section
     * "SSL" gives rows 50 to 55, header included.
     */
    public static final int[] getOptionMapping(String section) {
        int cnt = getOptionCount(section);
        if (cnt <= 0) {
            return null;
        }
        int[] result = new int[cnt];
        int idx = 0;
        for (int i = 0; i < options.length; i++) {
            if ((section == null) || options[i][OPTION_SECTION].equals(section)) {
                if ((options[i][OPTION_HIDDEN] == Boolean.FALSE) || getOptionValueBoolean("showExperimental")) {
                    // lastPassword is never listed, whatever the visibility setting.
                    if (!options[i][OPTION_TAG].equals("lastPassword")) {
                        result[idx++] = i;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts every row, including section headers and hidden rows, unlike getOptionCount.
     */
    public static final int getCompleteOptionCount() {
        return options.length;
    }

    public static final int getOptionCount() {
        return getOptionCount(null);
    }

    /**
     * Counts the rows the editor shows: rows in the section (or all rows when null), excluding
     * hidden rows unless showExperimental is on, and always excluding lastPassword. Section header
     * rows are counted too. showExperimental is looked up for each row, so optionPointers must
     * already exist.
     */
    public static final int getOptionCount(String section) {
        int cnt = 0;
        for (Object[] option : options) {
            if ((section == null) || option[OPTION_SECTION].equals(section)) {
                if ((option[OPTION_HIDDEN] == Boolean.FALSE) || getOptionValueBoolean("showExperimental")) {
                    if (!option[OPTION_TAG].equals("lastPassword")) {
                        cnt++;
                    }
                }
            }
        }
        return cnt;
    }

    /**
     * Raw column reads by row number. Callers receive the Class object or the String[] list and
     * must cast it themselves.
     */
    public static final Object getOptionDataType(int index) {
        return options[index][OPTION_DATATYPE];
    }

    public static final Object getOptionDataList(int index) {
        return options[index][OPTION_DATALIST];
    }

    /**
     * Finds the row by tag. An unknown tag prints the tag and a stack trace to standard error and
     * returns null instead of throwing.
     */
    public static final String getOptionDefaultValueString(String tag) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            return getOptionDefaultValueString(ptr.intValue());
        }
        System.err.println("Globals.getOptionDefaultValueString() failed.  Unknown Option Tag=" + tag);
        Thread.dumpStack();
        return null;
    }

    public static final String getOptionDescription(int index) {
        return (String) options[index][OPTION_DESC];
    }

    /**
     * An option is locked only while CharView.currentView is non-null, isConnected() returns true,
     * and the row's EDIT_AT_RUNTIME flag is FALSE. With no view or no connection, every row is
     * editable.
     */
    public static final boolean getOptionEditable(int idx) {
        if ((CharView.currentView != null) && CharView.currentView.isConnected()) {
            if (!(Boolean) options[idx][OPTION_EDIT_AT_RUNTIME]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unknown tags are logged to standard error with a stack trace and count as not editable.
     */
    public static final boolean getOptionEditable(String tag) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            return getOptionEditable(ptr.intValue());
        }
        System.err.println("Globals.getOptionEditable() failed.  Unknown Option Tag=" + tag);
        Thread.dumpStack();
        return false;
    }

    /**
     * Returns the default as list text. A String default comes back as is, and an Integer default
     * is used as an index into the row's choice list. Float and Boolean rows give null. A bad
     * index or missing list is caught, logged and gives null. Example: debugNotifyLevel's default
     * 6 returns entry 6 of AppxDebug.severityText.
     */
    public static final String getOptionDefaultValueListString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            if (options[idx][OPTION_DATATYPE] == String.class) {
                result = (String) obj;
            } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                String[] list = (String[]) options[idx][OPTION_DATALIST];
                result = list[((Integer) obj).intValue()];
            }
        } catch (Exception e) {
            System.err.println("Globals.getOptionDefaultValueString() failed.  Exception=" + e);
        }
        return result;
    }

    /**
     * Converts the default to text by data type: Integer 14 gives "14", Float 6.0 gives "6.0", and
     * Boolean TRUE gives "true". saveToIniFile compares raw values with this text, so both must
     * format values the same way.
     */
    public static final String getOptionDefaultValueString(int idx) {
        Object obj = options[idx][OPTION_DEFAULT];
        String result = null;
        if (obj == null) {
            return null;
        }
        try {
            if (options[idx][OPTION_DATATYPE] == String.class) {
                result = (String) obj;
            } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                result = ((Integer) obj).toString();
            } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                result = ((Float) obj).toString();
            } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                result = ((Boolean) obj).toString();
            }
        } catch (Exception e) {
            System.err.println("Globals.getOptionDefaultValueString() failed.  Exception=" + e);
        }
        return result;
    }

    /**
     * Unboxes FORCESAVE. The setters keep it non-null by assigning TRUE or the row's AUTOSAVE
     * value.
     */
    public static final boolean getOptionForceSave(int index) {
        return (Boolean) options[index][OPTION_FORCESAVE];
    }

    /**
     * Plain column reads by row number with no range check; an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String getOptionOldTag(int index) {
        return (String) options[index][OPTION_OLD_TAG];
    }

    public static final String getOptionSection(int index) {
        return (String) options[index][OPTION_SECTION];
    }

    public static final String getOptionTag(int index) {
        return (String) options[index][OPTION_TAG];
    }

    public static final Boolean getOptionHidden(int index) {
        return (Boolean) options[index][OPTION_HIDDEN];
    }

    /**
     * Returns the stored value object without falling back to the default, so an unset option
     * gives null. Unknown tags are logged and give null.
     */
    public static final Object getOptionValue(String tag) {
        Integer ptr = optionPointers.get(tag);
        Object result = null;
        if (ptr != null) {
            int idx = ptr.intValue();
            result = options[idx][OPTION_VALUE];
        } else {
            System.err.println("Globals.getOptionValue() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Reads the value, or the default when unset, as a boolean by data type. A String is true only
     * for "true" in any case, an Integer is true when non-zero, and a Float is truncated first, so
     * 0.5 gives false and 1.5 gives true. Conversion errors are caught and logged and leave false,
     * and an unknown tag also gives false.
     */
    public static final boolean getOptionValueBoolean(String tag) {
        Integer ptr = optionPointers.get(tag);
        boolean result = false;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    // new Boolean(String) gives true only for "true" in any case, so "yes" or "1"
                    // read as false.
                    result = new Boolean((String) obj);
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    result = (((Integer) obj).intValue() != 0);
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    result = (((Float) obj).intValue() != 0);
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    result = (Boolean) obj;
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueBoolean() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueBoolean() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Reads the value, or the default, as a float. A String is parsed with Float.parseFloat, an
     * Integer widens, and a Boolean maps to 1 or 0. A parse failure or a null value gives 0 after
     * logging.
     */
    public static final float getOptionValueFloat(String tag) {
        Integer ptr = optionPointers.get(tag);
        float result = 0;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = Float.parseFloat((String) obj);
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    result = ((Integer) obj).intValue();
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    result = ((Float) obj).floatValue();
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    result = (((Boolean) obj).booleanValue() ? 1 : 0);
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueFloat() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueFloat() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Unlike the other typed getters, this returns 0 before the first reset() instead of failing.
     * Float values are truncated toward zero, so screenAspect's 2.625 gives 2. A String such as
     * "3.5" fails parseInt and gives 0 after logging. displayNumber is a String row, so its "1" is
     * parsed here.
     */
    public static final int getOptionValueInteger(String tag) {
        if (optionPointers == null) {
            return 0;
        }
        Integer ptr = optionPointers.get(tag);
        int result = 0;
        if (ptr != null) {
            int idx = ptr.intValue();
            Object obj = options[idx][OPTION_VALUE];
            if (obj == null) {
                obj = options[idx][OPTION_DEFAULT];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = Integer.parseInt((String) obj);
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    result = ((Integer) obj).intValue();
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    result = ((Float) obj).intValue();
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    result = (((Boolean) obj).booleanValue() ? 1 : 0);
                }
            } catch (Exception e) {
                System.err.println("Globals.getOptionValueInteger() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getOptionValueInteger() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Shortcut that uses the default when the option is unset and reads through the expansion
     * cache.
     */
    public static final String getOptionValueString(String tag) {
        return getOptionValueString(tag, true);
    }

    public static final String getOptionValueString(String tag, boolean useDefault) {
        return getOptionValueString(tag, useDefault, true);
    }

    /**
     * Works like getOptionValueListString but without expansion, caching or Secure.createDirs. An
     * Integer value is mapped to its list entry, and a String value is returned as stored. With
     * useDefault false, an unset option gives null.
     */
    public static final String getRawOptionValueListString(String tag, boolean useDefault) {
        Integer ptr = optionPointers.get(tag);
        String result = null;
        int idx;
        Object obj;
        if (ptr != null) {
            idx = ptr.intValue();
            obj = options[idx][OPTION_VALUE];
            if ((obj == null) && useDefault) {
                obj = options[idx][OPTION_DEFAULT];
            }
            if (obj == null) {
                return null;
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = (String) obj;
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    String[] list = (String[]) options[idx][OPTION_DATALIST];
                    result = list[((Integer) obj).intValue()];
                }
            } catch (Exception e) {
                System.err.println("Globals.getRawOptionValueListString() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getRawOptionValueListString() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Returns an option's list text through the same cache as getOptionValueString. The first
     * cached call fills the row's slot, and later calls return that slot without checking
     * useDefault again until a setter or resetExpandedCache clears it. Float and Boolean rows
     * produce null here.
     */
    public static final String getOptionValueListString(String tag, boolean useDefault, boolean useExpandedCache) {
        Integer ptr = optionPointers.get(tag);
        String result = null;
        int idx;
        Object obj;
        if (ptr != null) {
            idx = ptr.intValue();
            // A slot is recomputed when it is empty or when the caller bypasses the cache. A
            // computed null leaves the slot empty, so null results are recomputed on every call.
            if ((expandedCache[idx] == null) || !useExpandedCache) {
                obj = options[idx][OPTION_VALUE];
                if ((obj == null) && useDefault) {
                    obj = options[idx][OPTION_DEFAULT];
                }
                // With no value, and no default when defaults are allowed, the method returns at
                // once and skips the cache and Secure.createDirs.
                if (obj == null) {
                    return null;
                }
                try {
                    if (options[idx][OPTION_DATATYPE] == String.class) {
                        result = (String) obj;
                    } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        String[] list = (String[]) options[idx][OPTION_DATALIST];
                        result = list[((Integer) obj).intValue()];
                    }
                } catch (Exception e) {
                    System.err.println("Globals.getOptionValueListString() failed.  Exception=" + e);
                }
                // The text goes into the slot already expanded, so later readers see the $(...)
                // tokens as they resolved when the slot was filled.
                if (useExpandedCache) {
                    if (options[idx][OPTION_EXPANDSTRING] == Boolean.TRUE) {
                        expandedCache[idx] = expandAppxString(result, false);
                    } else {
                        expandedCache[idx] = result;
                    }
                    // check if DIRECTORY and create it if needed
                    if (options[idx][OPTION_CREATEDIRS] == Boolean.TRUE) {
                        Secure.createDirs(expandedCache[idx]);
                    }
                }
            }
            // When bypassing the cache, this method returns the unexpanded text and, unlike
            // getOptionValueString, neither expands it nor calls Secure.createDirs.
            if (useExpandedCache) {
                result = expandedCache[idx];
            }
        } else {
            System.err.println("Globals.getOptionValueListString() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Returns the stored value turned into text by data type, with no expansion, cache or
     * Secure.createDirs. saveToIniFile calls it with useDefault false, so only explicitly set
     * values are written. Example: Boolean TRUE gives "true", and Float 10.0 gives "10.0".
     */
    public static final String getRawOptionValueString(String tag, boolean useDefault) {
        Integer ptr = optionPointers.get(tag);
        String result = null;
        int idx;
        Object obj;
        if (ptr != null) {
            idx = ptr.intValue();
            obj = options[idx][OPTION_VALUE];
            if ((obj == null) && useDefault) {
                obj = options[idx][OPTION_DEFAULT];
            }
            if (obj == null) {
                return null;
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    result = (String) obj;
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    result = ((Integer) obj).toString();
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    result = ((Float) obj).toString();
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    result = ((Boolean) obj).toString();
                }
            } catch (Exception e) {
                System.err.println("Globals.getRawOptionValueString() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.getRawOptionValueString() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Main string getter. It takes the row's value (or the default when allowed) and turns it into
     * text by data type. It expands $(...) tokens when EXPANDSTRING is set and passes the result
     * to Secure.createDirs when CREATEDIRS is set. With useExpandedCache, the expanded text is
     * stored and reused; without it, everything is recomputed on each call and the cache is
     * neither read nor written.
     */
    public static final String getOptionValueString(String tag, boolean useDefault, boolean useExpandedCache) {
        Integer ptr = optionPointers.get(tag);
        String result = null;
        int idx;
        Object obj;
        if (ptr != null) {
            idx = ptr.intValue();
            // A filled slot is returned straight away, so useDefault matters only on the call that
            // fills the slot. A cached default is returned even to a later call that passes false.
            if ((expandedCache[idx] == null) || !useExpandedCache) {
                obj = options[idx][OPTION_VALUE];
                if ((obj == null) && useDefault) {
                    obj = options[idx][OPTION_DEFAULT];
                }
                // When the option is unset and there is no default (or defaults are refused), null
                // is returned before expansion, caching or Secure.createDirs.
                if (obj == null) {
                    return null;
                }
                try {
                    if (options[idx][OPTION_DATATYPE] == String.class) {
                        result = (String) obj;
                    } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        result = ((Integer) obj).toString();
                    } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                        result = ((Float) obj).toString();
                    } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                        result = ((Boolean) obj).toString();
                    }
                } catch (Exception e) {
                    System.err.println("Globals.getOptionValueString() failed.  Exception=" + e);
                }
                if (useExpandedCache) {
                    if (options[idx][OPTION_EXPANDSTRING] == Boolean.TRUE) {
                        // Example: cacheRoot's default "$(userClientRoot)/cache" with userHome
                        // "/home/u" expands to "/home/u/.appx/cache" on Unix. Expansion reads the
                        // nested options through the cache, so their slots fill as well.
                        expandedCache[idx] = expandAppxString(result, false);
                    } else {
                        expandedCache[idx] = result;
                    }
                    // check if DIRECTORY and create it if needed
                    if (options[idx][OPTION_CREATEDIRS] == Boolean.TRUE) {
                        Secure.createDirs(expandedCache[idx]);
                    }
                } else {
                    // The uncached path repeats expansion and Secure.createDirs on every call,
                    // including the fallback lookup in loadFromIniFile.
                    if (options[idx][OPTION_EXPANDSTRING] == Boolean.TRUE) {
                        result = expandAppxString(result, false);
                    }
                    // check if DIRECTORY and create it if needed
                    if (options[idx][OPTION_CREATEDIRS] == Boolean.TRUE) {
                        Secure.createDirs(result);
                    }
                }
            }
            if (useExpandedCache) {
                result = expandedCache[idx];
            }
        } else {
            System.err.println("Globals.getOptionValueString() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
        return result;
    }

    /**
     * Wraps Secure.getSystemProperty. The static table block also calls it to seed the userHome
     * and clientHome defaults.
     */
    private static final String getSysProp(String key) {
        return Secure.getSystemProperty(key);
    }

    /**
     * Returns true for Java's ISO control characters (0-31 and 127-159) and also for the eight
     * characters 33 to 40, '!' through '('. Space (32) gives false, as does everything from ')'
     * (41) upward that is not an ISO control.
     */
    public static boolean isISOControl(char c) {
        if (Character.isISOControl(c)) {
            return true;
        }
        if ((c <= 32) || (c > 40)) {
            return false;
        }
        return true;
    }

    /**
     * Case-sensitive substring test on the os.name system property.
     */
    public static boolean isWindowsOS() {
        if (System.getProperty("os.name").indexOf("Windows") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Fills the choice lists first so list options can offer their entries, then constructs a
     * PropertySheet with true and no section.
     */
    public static final void launchEditor() {
        populateScanLists();
        new PropertySheet(true, null);
    }

    public static final void launchEditorNoSave() {
        launchEditorNoSave(null);
    }

    /**
     * Same as launchEditor, except that it passes false and the given section (null for all
     * sections) to PropertySheet.
     */
    public static final void launchEditorNoSave(String section) {
        populateScanLists();
        new PropertySheet(false, section);
    }

    /**
     * Returns the current local time in the given pattern (the raw pattern when null), cut to its
     * first 16 characters. Example: "yyyy-MM-dd HH:mm:ss" produces 19 characters, so only the
     * "yyyy-MM-dd HH:mm" part is returned. The raw pattern loses its last millisecond digit.
     */
    public static final String now(String format) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf;
        if (format == null) {
            sdf = new SimpleDateFormat(DATE_FORMAT_APPX_RAW);
        } else {
            sdf = new SimpleDateFormat(format);
        }
        sdf.setTimeZone(TimeZone.getDefault());
        String now = sdf.format(cal.getTime());
        return now.substring(0, Math.min(16, now.length()));
    }

    /**
     * Replaces every occurrence of searchString, ignoring case, by replacing the first match and
     * recursing on the text after it. Replacement text is therefore never searched again, and the
     * recursion depth equals the number of matches. A null target or search string returns the
     * target unchanged, and a null newString deletes the matches. Example:
     * replace("a$(HOST)b$(host)", "$(host)", "x") gives "axbx".
     */
    public static final String replace(String searchTarget, String searchString, String newString) {
        if ((searchTarget == null) || (searchString == null)) {
            return searchTarget;
        }
        // this is NOT case-sensitive
        int index = searchTarget.toLowerCase().indexOf(searchString.toLowerCase());
        if (index < 0) {
            return searchTarget;
        }
        String leftPart = (index > 0) ? searchTarget.substring(0, index) : "";
        String replacement = (newString != null) ? newString : "";
        // When the match ends the string, the right part is empty, which ends the recursion.
        String rightPart = ((index + searchString.length()) < searchTarget.length()) ? searchTarget.substring(index + searchString.length()) : "";
        return leftPart + replacement + replace(rightPart, searchString, newString);
    }

    /**
     * Drops every expanded value, so the next read of each option expands it again. This is needed
     * after changing an option that others embed through $(tag), because the setters clear only
     * their own row.
     */
    public static final void resetExpandedCache() {
        expandedCache = new String[options.length];
    }

    /**
     * Starts over with a fresh instance that has no INI file and no server constants. It rebuilds
     * the tag index and empties the cache and the edit insets, but keeps the option values stored
     * in the table. presentationMode, presentationFg and presentationBg appear in both the
     * Experimental and Startup sections, so their later Startup rows overwrite the earlier
     * mappings.
     */
    public static final void reset() {
        defaultEditInsets = null;
        currentGlobals = new Globals();
        optionPointers = new Hashtable<>();
        for (int i = 0; i < options.length; i++) {
            optionPointers.put(options[i][OPTION_TAG], new Integer(i));
        }
        resetExpandedCache();
    }

    /**
     * Writes the current instance's flagged options under the named profile, or under "Default"
     * when the name is null.
     */
    public static final void save(String profileName) {
        getCurrentGlobals().saveToIniFile(profileName, false);
    }

    public static final void save(String profileName, boolean forceUpdate) {
        getCurrentGlobals().saveToIniFile(profileName, forceUpdate);
    }

    /**
     * Replaces the instance without rebuilding the option index or the cache, unlike reset().
     */
    public static void setCurrentGlobals(Globals currentGlobals) {
        Globals.currentGlobals = currentGlobals;
    }

    /**
     * The order matters: reset() first creates the fresh instance that receives the path, and then
     * the profile is loaded into the shared table. A null profileName makes loadFromIniFile read
     * the profile named in the Default section.
     */
    public static final void setIniFile(String iniFile, String profileName) {
        reset();
        // reset() has already set currentGlobals, so this call returns without creating another
        // instance.
        getCurrentGlobals();
        currentGlobals.iniFile = iniFile;
        currentGlobals.loadFromIniFile(profileName);
    }

    /**
     * Sets a value from text without touching FORCESAVE, so the option is not marked for saving. A
     * null value restores the row's OLD_VAL column, which is null for most rows and so makes the
     * option fall back to its default. Conversion errors are logged and leave the value as it was.
     */
    public static final void setOptionOldValue(String tag, String value) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            int idx = ptr.intValue();
            expandedCache[idx] = null;
            if (value == null) {
                options[idx][OPTION_VALUE] = options[idx][OPTION_OLD_VAL];
            } else {
                try {
                    if (options[idx][OPTION_DATATYPE] == String.class) {
                        options[idx][OPTION_VALUE] = value;
                    } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                        options[idx][OPTION_VALUE] = new Integer(value);
                    } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                        options[idx][OPTION_VALUE] = new Float(value);
                    } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                        // new Boolean(String) stores true only for "true" in any case; any other
                        // text stores false.
                        options[idx][OPTION_VALUE] = new Boolean(value);
                    }
                } catch (Exception e) {
                    System.err.println("Globals.setOptionOldValue() failed.  Exception=" + e);
                }
            }
        } else {
            System.err.println("Globals.setOptionOldValue() failed.  Unknown Option Tag=" + tag);
            Thread.dumpStack();
        }
    }

    public static final void setOptionValue(String tag, boolean value) {
        setOptionValue(tag, value, false);
    }

    /**
     * Stores a boolean converted to the row's data type: "true" or "false" for String rows, and 1
     * or 0 for Integer and Float rows. The row's cache slot is cleared, and FORCESAVE becomes TRUE
     * when forced, otherwise the row's AUTOSAVE value. Unknown tags are logged without a stack
     * trace, unlike in the getters.
     */
    public static final void setOptionValue(String tag, boolean value, boolean force) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            int idx = ptr.intValue();
            expandedCache[idx] = null;
            if (force) {
                options[idx][OPTION_FORCESAVE] = Boolean.TRUE;
            } else {
                options[idx][OPTION_FORCESAVE] = options[idx][OPTION_AUTOSAVE];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    options[idx][OPTION_VALUE] = value + "";
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    options[idx][OPTION_VALUE] = new Integer((value ? 1 : 0));
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    options[idx][OPTION_VALUE] = new Float((value ? 1 : 0));
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    options[idx][OPTION_VALUE] = new Boolean(value);
                }
            } catch (Exception e) {
                System.err.println("Globals.setOptionValue() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.setOptionValue() failed.  Unknown Option Tag=" + tag);
        }
    }

    public static final void setOptionValue(String tag, float value) {
        setOptionValue(tag, value, false);
    }

    /**
     * Float form of the setter. Integer rows get the value truncated toward zero (2.9 becomes 2),
     * Boolean rows get true for any non-zero value, and String rows get the float's text, such as
     * "2.5".
     */
    public static final void setOptionValue(String tag, float value, boolean force) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            int idx = ptr.intValue();
            expandedCache[idx] = null;
            if (force) {
                options[idx][OPTION_FORCESAVE] = Boolean.TRUE;
            } else {
                options[idx][OPTION_FORCESAVE] = options[idx][OPTION_AUTOSAVE];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    options[idx][OPTION_VALUE] = value + "";
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    options[idx][OPTION_VALUE] = new Integer((int) value);
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    options[idx][OPTION_VALUE] = new Float(value);
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    options[idx][OPTION_VALUE] = new Boolean(value != 0);
                }
            } catch (Exception e) {
                System.err.println("Globals.setOptionValue() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.setOptionValue() failed.  Unknown Option Tag=" + tag);
        }
    }

    public static final void setOptionValue(String tag, int value) {
        setOptionValue(tag, value, false);
    }

    /**
     * Int form of the setter. String rows get the decimal text, Float rows the widened value, and
     * Boolean rows true for any non-zero value. getGraphicsConfiguration uses it to store 1 into
     * the String-typed displayNumber row, which becomes "1".
     */
    public static final void setOptionValue(String tag, int value, boolean force) {
        Integer ptr = optionPointers.get(tag);
        if (ptr != null) {
            int idx = ptr.intValue();
            expandedCache[idx] = null;
            if (force) {
                options[idx][OPTION_FORCESAVE] = Boolean.TRUE;
            } else {
                options[idx][OPTION_FORCESAVE] = options[idx][OPTION_AUTOSAVE];
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    options[idx][OPTION_VALUE] = value + "";
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    options[idx][OPTION_VALUE] = new Integer(value);
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    options[idx][OPTION_VALUE] = new Float(value);
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    options[idx][OPTION_VALUE] = new Boolean(value != 0);
                }
            } catch (Exception e) {
                System.err.println("Globals.setOptionValue() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.setOptionValue() failed.  Unknown Option Tag=" + tag);
        }
    }

    public static final void setOptionValue(String tag, String value) {
        setOptionValue(tag, value, false);
    }

    /**
     * Installs a choice list into a row. Tags not in the index are skipped without a message.
     */
    private static final void setOptionList(String tag, String[] newList) {
        Integer ptr = optionPointers.get(tag);
        int idx;
        if (ptr != null) {
            idx = ptr.intValue();
            options[idx][OPTION_DATALIST] = newList;
        }
    }

    /**
     * Sets a list option from its display text. Empty or null text clears the value so the default
     * applies. String rows store the text as is. Integer rows store the index of the first entry
     * equal to the text, compared case-sensitively; text not in the list leaves the old value.
     * Float and Boolean rows only get the flag and cache updates. A null list on an Integer row
     * throws inside the try and is logged.
     */
    public static final void setOptionListValue(String tag, String value, boolean force) {
        Integer ptr = optionPointers.get(tag);
        int idx;
        if (ptr != null) {
            idx = ptr.intValue();
            expandedCache[idx] = null;
            if (force) {
                options[idx][OPTION_FORCESAVE] = Boolean.TRUE;
            } else {
                options[idx][OPTION_FORCESAVE] = options[idx][OPTION_AUTOSAVE];
            }
            // The cache slot and save flag are updated before this check, so clearing still marks
            // the row for saving when forced.
            if ((value == null) || (value.length() == 0)) {
                options[idx][OPTION_VALUE] = null;
                return;
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    options[idx][OPTION_VALUE] = value;
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    String[] list = (String[]) options[idx][OPTION_DATALIST];
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].equals(value)) {
                            // Example: if the list is {"Small", "Medium", "Large"}, the text
                            // "Large" stores Integer 2, and "large" matches nothing.
                            options[idx][OPTION_VALUE] = new Integer(i);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("Globals.setOptionListValue() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.setOptionListValue() failed.  Unknown Option Tag=" + tag);
        }
    }

    /**
     * Text setter used by loadFromIniFile and by other callers. Empty or null text unsets the
     * option; otherwise the text is converted by data type, so "8060" becomes Integer 8060 and
     * "6.5" becomes Float 6.5. Text that does not parse, such as "abc" for an Integer row, is
     * logged and the old value stays. The cache slot and save flag have already been updated by
     * then.
     */
    public static final void setOptionValue(String tag, String value, boolean force) {
        Integer ptr = optionPointers.get(tag);
        int idx;
        if (ptr != null) {
            idx = ptr.intValue();
            expandedCache[idx] = null;
            if (force) {
                options[idx][OPTION_FORCESAVE] = Boolean.TRUE;
            } else {
                options[idx][OPTION_FORCESAVE] = options[idx][OPTION_AUTOSAVE];
            }
            if ((value == null) || (value.length() == 0)) {
                options[idx][OPTION_VALUE] = null;
                return;
            }
            try {
                if (options[idx][OPTION_DATATYPE] == String.class) {
                    options[idx][OPTION_VALUE] = value;
                } else if (options[idx][OPTION_DATATYPE] == Integer.class) {
                    // new Integer(String) accepts only whole decimal numbers; "8060 " with a
                    // trailing space throws and is logged.
                    options[idx][OPTION_VALUE] = new Integer(value);
                } else if (options[idx][OPTION_DATATYPE] == Float.class) {
                    options[idx][OPTION_VALUE] = new Float(value);
                } else if (options[idx][OPTION_DATATYPE] == Boolean.class) {
                    options[idx][OPTION_VALUE] = new Boolean(value);
                }
            } catch (Exception e) {
                System.err.println("Globals.setOptionValue() failed.  Exception=" + e);
            }
        } else {
            System.err.println("Globals.setOptionValue() failed.  Unknown Option Tag=" + tag);
        }
    }

    /**
     * Holds the result of INIFile.setIniFileName. While it is false, saveToIniFile visits every
     * row regardless of its save flag.
     */
    private boolean iniFileLoaded = false;

    /**
     * Path given to setIniFile. Null means getIniFile falls back to the default location.
     */
    private String iniFile;

    /**
     * Created only by loadFromIniFile, and saveToIniFile uses it without a null check, so an
     * instance must be loaded through setIniFile before it is saved.
     */
    private INIFile ini;

    /**
     * Table supplied through setServerConstants; this class only stores and returns it.
     */
    private Hashtable serverConstants;

    static {
        // Master option table, built once at class load. Columns follow the OPTION_* constants,
        // and rows are grouped by section, each section starting with a header row whose tag is
        // "[Section]". Defaults are evaluated here, so the userHome and clientHome defaults come
        // from system properties and the baseFontName default from LocalPrint at load time. The
        // list fields are still null at this point; the debug level rows take
        // AppxDebug.severityText directly.
        options = new Object[][] {

                { "Experimental", "[Experimental]", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 0

                { "Experimental", "inputByteLengthCheck", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Test raw byte lengths for data entry fields" },
                { "Experimental", "cacheHtmlImages", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Implement HTML image cache" },
                { "Experimental", "cacheImagesToMemory", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Cache resource images to memory?" },
                { "Experimental", "newTypeaheadCode", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Enable new typeahead test code" },
                { "Experimental", "forceAntiAliasing", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Force AntiAliasing" },
                { "Experimental", "forceWidgetMovable", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Force all widgets to be movable" },
                { "Experimental", "convertMultiLine", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "convert Multi-line labels to HTML?" },
                { "Experimental", "showTypeaheadLog", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log typeahead messages?" },
                { "Experimental", "showExperimental", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show hidden experimental options?" },
                { "Experimental", "cacheImagesInMemory", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Cache all resource images in memory?" },
                { "Experimental", "mainWindowScrollPane", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Use a scrollpane for the main display and stop auto-zooming" }, // 11
                { "Experimental", "resizeMainWindowPane", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Dynamically resize the main display scrollpane?" },
                { "Experimental", "autoFillMainWindow", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "If using a scrollpane, fill extra space with main window BG color" },
                { "Experimental", "autoGuiWindowMargins", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "turn on auto-gui window margins" },
                { "Experimental", "hideMenuBorder", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "hide the border line between the menubar and the toolbar" },
                { "Experimental", "addToolbarBorder", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Add a border to the toolbar window" },
                { "Experimental", "toolbarBorderRaised", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "draw the toolbar border as a raised border" },
                { "Experimental", "useMainTitlebar", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Use the main window titlebar instead of a MDI type titlebar" },
                { "Experimental", "useScrollNavBar", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Use a NavBar for scrollers instead of a ScrollBar" },
                { "Experimental", "presentationMode", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Hide frame, stretch to fill screen, and center" },
                { "Experimental", "presentationFg", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#FFFFFF", null, null, "Background color to fill around client window" },
                { "Experimental", "presentationBg", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#000000", null, null, "Background color to fill around client window" }, // 22
                { "Experimental", "presentationFooterSize", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(14), null, null, "Font size of footer message in Presentation Mode" },
                { "Experimental", "timeoutMultiplier", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Float.class, null, null, new Float(1.0F), null, null, "Timout multiplier applied to server timeout value" },
                { "Experimental", "clearCache", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "clear .appx cache directory" },
                { "Experimental", "newPulldownMenus", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "New pulldown menu code allows same name in more than one place." },
                { "Experimental", "loadHyperlinksInPlace", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Launch hyperlinks into the html viewer widget." },
                { "Experimental", "newWidgetParser", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Activate new code for parsing widgets" },
                { "Experimental", "newScanButton", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Activate new code for smaller scan button" },
                { "Experimental", "autoGuiParser", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Activate client autoGui parser" },
                { "Experimental", "displayNumber", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, displayList, null, "1", null, null, "Which workstation display to use for a multi-head PC" },
                { "Experimental", "newImageEditorTools", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "New Image Editor Tools" }, // 32

                { "Options", "[Options]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 33

                { "Options", "guiInterface", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Turn the GUI Interface On or Off" },
                { "Options", "showOptionNumbers", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show numeric option numbers of buttons" },
                { "Options", "autoTabOut", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Tab to next field after current field is filled" },
                { "Options", "autoSelect", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Select text as a field gains focus" },
                { "Options", "dockingScrollbar", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Hide scrollbar unless the mouse is near the scrollbar location" },
                { "Options", "showGridlines", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show gridlines in the Image Editor" },
                { "Options", "toolbarIconSize", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, iconSizeList, null, "Medium", null, null, "Toolbar Icon Size" },
                { "Options", "toolbarStyle", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, iconStyleList, null, "Icons", null, null, "Toolbar Button Style" },
                { "Options", "editorForceSize", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Force design widgets to not truncate content" },
                { "Options", "hideStaticClientMenus", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Hide the client autoGui static pulldown menus" },
                { "Options", "characterEncoding", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, encodingList, null, "windows-1252", null, null, "Character Set Encoding " },
                { "Options", "showButtonFocus", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Show focus border when button has focus" },
                { "Options", "textReverseEnterKey", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Pressing ENTER in a Text Field performs a Newline only, Ctrl-Enter triggers button" },
                { "Options", "arrowScrollEditor", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "arrow keys will scroll ilf code if at top or bottom of region" },
                { "Options", "endMappedToCtrlE", Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Should the Ctrl-E sequence map to an Appx END key action?" },
                { "Options", "hidePrefsMenuItem", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Hide the menu option to edit the preferences.ini file" },

                { "SSL", "[SSL]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 50
                { "SSL", "SSLMode", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, SSLModeList, null, "optional", null, null, "Use SSL for connections?" },
                { "SSL", "SSLAnonAllowed", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Allow SSL connections to a server that does not have an SSL certificate" },
                { "SSL", "SSLMismatchAllowed", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Allow SSL Mismatched options with user acknowledgement" },
                { "SSL", "SSLSelfSignedAllowed", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Allow SSL certificates that are not signed by a trusted signing authority" },
                { "SSL", "SSLHandshakeTimeout", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(3), null, null, "Login older server fallback timeout in seconds" },
                { "OutputEdit", "[OutputEdit]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 56
                { "OutputEdit", "printRowsPerInch", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Float.class, null, null, new Float(6.0), null, null, "printable rows per inch for PDf design" },
                { "OutputEdit", "printColsPerInch", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Float.class, null, null, new Float(10.0), null, null, "printable columns per inch for PDF design" },
                { "OutputEdit", "editorCellGridColor", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#CCCCFF", null, null, "Grid line color for the character cell grid" },
                { "OutputEdit", "editorInchGridColor", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#FFCCCC", null, null, "Grid line color for the form inches grid" },
                { "UIDefaults", "[UIDefaults]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 61

                { "UIDefaults", "allowXpTheme", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Allow XP theme to be used" },
                { "UIDefaults", "editInsetTop", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(0), null, null, "Top insets for data entry widgets" },
                { "UIDefaults", "editInsetLeft", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(1), null, null, "Left insets for data entry widgets" },
                { "UIDefaults", "editInsetBottom", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(0), null, null, "Bottom insets for data entry widgets" },
                { "UIDefaults", "editInsetRight", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(0), null, null, "Right insets for data entry widgets" }, // 66
                { "UIDefaults", "caretColor", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#000000", null, null, "Caret color for data entry widgets" },
                { "UIDefaults", "showMessageDialogs", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show MESSAGE text in a popup dialog" },
                { "UIDefaults", "showWarningDialogs", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show WARNING text in a popup dialog" },
                { "UIDefaults", "showErrorDialogs", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Show ERROR text in a popup dialog" },
                { "UIDefaults", "scanTooltip", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "Click to scan for a value from a lookup file", null, null, "Scan button tooltip" }, // 71

                { "Performance", "[Performance]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 72

                { "Performance", "repaintLevel", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(1), null, null, "Screen repaint optimization level" },
                { "Performance", "scalingQuality", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, SCALING_QUALITY_HIGH, "scaling", null, "Determine how images are scaled" },
                { "Performance", "tcpNoDelay", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "TCP_NODELAY setting" },
                { "Performance", "busyRepaintTimer", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(600), null, null, "Milliseconds between repaints when waiting on server (600=1 Second)" },

                { "LocalPaths", "[LocalPaths]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 77
                { "LocalPaths", "userHome", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, getSysProp("user.home"), null, null, "Local user home directory" },
                { "LocalPaths", "clientHome", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, getSysProp("user.dir"), null, null, "Appx Client home directory" },
                { "LocalPaths", "userClientRoot", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(userHome)" + File.separatorChar + ".appx", null, null, "Appx Client root directory for all local files or a user" },
                { "LocalPaths", "cacheRoot", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(userClientRoot)" + File.separatorChar + "cache", null, null, "Cache path root directory for all client cache files" },
                { "LocalPaths", "cachePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(cacheRoot)" + File.separatorChar + "$(host)" + File.separatorChar + "$(port)", null, null, "Cache path directory for the current session" },
                { "LocalPaths", "tokenCachePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(cachePath)" + File.separatorChar + "Token", null, null, "Token cache path directory for the current session" },
                { "LocalPaths", "resourceCachePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(cachePath)" + File.separatorChar + "Resource", null, null, "Resource cache path directory for the current session" },
                { "LocalPaths", "printCachePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(cachePath)" + File.separatorChar + "Print", null, null, "Print cache path directory for the current session" },
                { "LocalPaths", "dataCachePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, String.class, null, null, "$(cachePath)" + File.separatorChar + "Data", null, null, "Data cache path directory for the current session" },
                { "LocalPaths", "themeHome", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, "$(clientHome)" + File.separatorChar + "themes", null, null, "Root theme directory to use in locating all themes" },
                { "LocalPaths", "themeDir", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, "$(clientHome)" + File.separatorChar + "themes" + File.separatorChar + "$(themeName)", null, null, "Theme directory currently in use" }, // 88

                { "Startup", "[Startup]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 89
                { "Startup", "loginPositionX", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(300), null, null, "Login Dialog screen position X" },
                { "Startup", "loginPositionY", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(300), null, null, "Login Dialog screen position Y" },
                { "Startup", "presentationMode", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Hide frame, stretch to fill screen, and center" },
                { "Startup", "presentationFg", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#FFFFFF", null, null, "Background color to fill around client window" },
                { "Startup", "presentationBg", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#000000", null, null, "Background color to fill around client window" },
                { "Startup", "netcardLockupFix", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Workaround for bad notebook netcard, limit constants exchanged" },
                { "Startup", "autoFontScaling", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Can font size auto adjust as window resizes" },
                { "Startup", "baseFontName", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, fontList, null, LocalPrint.getDefaultInputFontName(), "font", null, "Base font to use on screens" },
                { "Startup", "initialFontSize", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(14), null, null, "Base font size to use on startup" },
                { "Startup", "widgetFontAdjust", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(0), null, null, "Font scaling adjustment for widgets" },
                { "Startup", "baseTilingMode", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, tileModeList, null, null, "bmode", null, "Base wallpaper tiling mode" },
                { "Startup", "baseWallpaper1", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "tile1", null, "Base wallpaper for level 1 windows" }, // 101
                { "Startup", "baseWallpaper2", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "tile2", null, "Base wallpaper for level 2 windows" },
                { "Startup", "baseWallpaper3", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "tile3", null, "Base wallpaper for level 3 windows" },
                { "Startup", "baseWallpaper4", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "tile4", null, "Base wallpaper for level 4 windows" },
                { "Startup", "baseWallpaper5", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "tile5", null, "Base wallpaper for level 5 windows" },
                { "Startup", "colorAppletBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "appletBg", null, "Applet Background Color" },
                { "Startup", "colorBoldFg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "boldFg", null, "Bold Foreground Color" },
                { "Startup", "colorButtonBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "buttonBg", null, "Button Background Color" },
                { "Startup", "colorButtonFg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "buttonFg", null, "Button Foreground Color" },
                { "Startup", "colorEditBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "editBg", null, "Edit Background Color" },
                { "Startup", "colorFrameBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "frameBg", null, "Frame Background Color" },
                { "Startup", "colorFrameFg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "frameFg", null, "Frame Foreground Color" },
                { "Startup", "colorStdBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "bg", null, "Standard Background Color" },
                { "Startup", "colorStdFg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "fg", null, "Standard Foreground Color" },
                { "Startup", "colorScrollSelectActive", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#0000FF", null, null, "Color of scrolling selector border on active record" }, // 115
                { "Startup", "colorScrollSelectOther", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "#FF0000", null, null, "Color of scrolling selector border on other records" }, // 116
                { "Startup", "colorWindowBg", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "windowBg", null, "Window Background Color" },
                { "Startup", "guiLook", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "appx", "look", null, "LookAndFeel Java theme to use" },
                { "Startup", "showOptionsTab", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Show the Login Options tab?" },
                { "Startup", "commandShell", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "shell", null, "OS Command Shell for launching files" },
                { "Startup", "connectMode", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, CONNECT_MODE_BOTH, "mode", null, "Preset the connection type" }, // 121
                { "Startup", "embedApplet", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, "embed", Boolean.TRUE, "Should the applet run embedded" },
                { "Startup", "enginePath", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "pathname", null, "Engine pathname for Local execution" },
                { "Startup", "mapOptionKey", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "optkey", null, "Key to use for the Option key" },
                { "Startup", "profileName", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, null, null, "Name of profile to use from INI file" },
                { "Startup", "remoteHost", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "host", null, "Remote login hostname" },
                { "Startup", "remotePassword", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "password", null, "Remote login password" },
                { "Startup", "remotePort", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(0), "port", null, "Remote connection Appx server port" }, // 128
                { "Startup", "remoteUser", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "user", null, "Remote login user id" },
                { "Startup", "runApplication", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "application", null, "Application to run on startup" },
                { "Startup", "runDatabase", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "database", null, "Database to run on startup" },
                { "Startup", "runProcess", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "process", null, "Process to run on startup" },
                { "Startup", "runProcessType", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "ptype", null, "Process Type to run on startup" },
                { "Startup", "screenRows", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(21), "rows", null, "Screen grid cell rows" },
                { "Startup", "screenColumns", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(80), "cols", null, "Screen grid cell columns" }, // 135
                { "Startup", "screenAspect", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Float.class, null, null, new Float(2.625), null, null, "Screen cell width multiplier to get height" },
                { "Startup", "showDateScans", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, "datescan", Boolean.TRUE, "Show scan buttons on date fields" },
                { "Startup", "showMenubar", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Show Menubar on client window" },
                { "Startup", "showToolbar", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Show Toolbar on client window" },
                { "Startup", "showScanButtons", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Show Scan Buttons on client window" }, // 140
                { "Startup", "startupWallMode", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, "smode", null, "Wallpaper tiling mode for startup wallpaper" },
                { "Startup", "startupWallpaper", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, "splash", null, "Wallpaper to load into the window in start" },
                { "Startup", "themeName", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, "default", "theme", null, "Name of theme directory to use" },
                { "Startup", "windowTitle", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, "APPX - $(host):$(port)", "title", null, "Text to show in the window title" },
                { "Startup", "mergeBoxes", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Merge boxes that touch top and two sides of screen" }, // 145

                { "Debug", "[Debug]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 146
                { "Debug", "loggingEnabled", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Turn on debug logging" },
                { "Debug", "debugNotifyLevel", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, AppxDebug.severityText, null, new Integer(6), null, null, "Set debug level for popup dialogs" },
                { "Debug", "debugLogLevel", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, AppxDebug.severityText, null, new Integer(0), null, null, "Set debug level for logging to the logfile" },
                { "Debug", "memoryCheckTimer", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(15), null, null, "Seconds between About Dialog memory checks" }, // 150

                { "LogOptions", "[LogOptions]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 151
                { "LogOptions", "logClassCreation", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log the creation of Java classes" },
                { "LogOptions", "logServerRequests", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log server request messages" },
                { "LogOptions", "logObjectEvents", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log object events" },
                { "LogOptions", "logTokenScanList", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log Token Scanlist information" }, // 155
                { "LogOptions", "logGetFileList", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log get file list information" },
                { "LogOptions", "logGetFieldList", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log get field list information" },
                { "LogOptions", "logBitsSent", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log bits sent" },
                { "LogOptions", "logBitsRecv", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log bits received" },
                { "LogOptions", "logKeyboardEvents", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log keyboard events" },
                { "LogOptions", "logKeyboardEventStack", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log keyboard event stack info" },
                { "LogOptions", "logTopBoxTitle", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log topmost window titles" }, // 162
                { "LogOptions", "logConsoleToFile", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.TRUE, null, null, "Log console debug info to logfile" },
                { "LogOptions", "logRawWidgetData", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log raw widget data" },
                { "LogOptions", "logRawEventData", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log raw event data" },
                { "LogOptions", "logFileTransfers", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.class, null, null, Boolean.FALSE, null, null, "Log file transfer statistics" }, // 166

                { "LastLogin", "[LastLogin]", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "" }, // 167
                { "LastLogin", "lastHost", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "Remote login hostname" },
                { "LastLogin", "lastPort", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.class, null, null, new Integer(8060), null, null, "Remote connection Appx server port" },
                { "LastLogin", "lastUser", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "Remote login user id" },
                { "LastLogin", "lastPassword", Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, null, null, "Remote login password" }, // 171
                { "LastLogin", "lastPath", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, String.class, null, null, null, null, null, "Engine pathname for Local execution" },
                { "LastLogin", "lastTab", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "Engine pathname for Local execution" },
                { "LastLogin", "lastIniFile", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "Last profile" },
                { "LastLogin", "lastPid", Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, String.class, null, null, null, null, null, "Last server side process id" }

        };
    }

    /**
     * Returns the table last passed to setServerConstants, or null if none has been set.
     */
    public Hashtable getServerConstants() {
        return serverConstants;
    }

    /**
     * Reads one profile into the shared table. Each row is looked up in a section named
     * "<profile>:<section>", such as "Default:Startup", with the row's current value (no default)
     * as the fallback. The result is stored through setOptionValue, which is not forced, so each
     * row's save flag becomes its AUTOSAVE value. Header rows and lastPassword are read too,
     * unlike in saveToIniFile.
     */
    private final void loadFromIniFile(String profileName) {
        ini = new INIFile();
        // The boolean returned by setIniFileName is kept; while it is false, saveToIniFile writes
        // every row.
        iniFileLoaded = ini.setIniFileName(getIniFile());
        if (profileName == null) {
            // fall back to the profile named in the Default section
            profileName = ini.getIniString("Default:", "profileName", "Default");
        }
        // Profile names gain a trailing colon and prefix every section name.
        String profile = profileName + ":";
        String section, keyword, datavalue;

        int optionCount = options.length;
        for (int i = 0; i < optionCount; i++) {
            section = profile + getOptionSection(i);
            keyword = getOptionTag(i);
            // The fallback goes through the uncached getter, so rows with EXPANDSTRING set offer
            // their expanded text. setOptionValue finds rows by tag, so for a duplicated tag the
            // Experimental pass writes into the Startup row, and the later Startup pass then
            // overwrites it.
            datavalue = ini.getIniString(section, keyword, getOptionValueString(keyword, false, false));
            // An empty or null result unsets the option, so its default applies again.
            setOptionValue(keyword, datavalue);
        }
    }

    /**
     * Writes rows back under "<profile>:<section>", using profile "Default" when the name is null.
     * A row is visited only when its FORCESAVE flag is set, or every row is visited when the file
     * did not load. Example: initialFontSize forced to 16 writes "16" under "Default:Startup",
     * while forcing it back to 14 passes null because "14" matches the default text.
     */
    private final void saveToIniFile(String profileName, boolean forceUpdate) {
        String profile;
        if (profileName == null) {
            profile = "Default:";
        } else {
            profile = profileName + ":";
        }
        String section, keyword, datavalue;

        int optionCount = options.length;
        for (int i = 0; i < optionCount; i++) {
            if (getOptionForceSave(i) || !iniFileLoaded) {
                section = profile + getOptionSection(i);
                keyword = getOptionTag(i);
                // Checked after a row is selected, so header rows such as "[Startup]" and the
                // password never reach the file.
                if ((keyword.charAt(0) == '[') || keyword.equals("lastPassword")) {
                    continue;
                }
                if (getOptionForceSave(i)) {
                    // use the RAW value, and only save to INI if it differs from the default
                    datavalue = getRawOptionValueString(keyword, false);
                    // Values whose text equals the default, and empty values, are passed as null
                    // to setIniString.
                    if ((datavalue != null) && datavalue.equals(getOptionDefaultValueString(keyword))) {
                        datavalue = null;
                    }
                    if ((datavalue != null) && (datavalue.length() == 0)) {
                        datavalue = null;
                    }
                } else {
                    // Reached only when the file did not load and the row is not forced; such rows
                    // are passed null.
                    datavalue = null;
                }
                ini.setIniString(section, keyword, datavalue);
            }
        }
        // The file is saved once, after every row has been staged.
        ini.save();
    }

    public void setServerConstants(Hashtable serverConstants) {
        this.serverConstants = serverConstants;
    }

    /**
     * Splits text into whitespace-separated tokens in which quotes group words, and the quote
     * characters stay in the tokens. Example: 'a b' c "d e" gives three tokens: 'a b', c and "d
     * e". It counts first to size the array, and both passes use parseFirstQuotedString, so they
     * agree. Null, empty or blank text gives null rather than an empty array.
     */
    public static final String[] parseQuotedStrings(String sourceString) {
        int count = countQuotedStrings(sourceString);
        if (count == 0) {
            return null;
        }
        String workString = sourceString.trim();
        String workToken;
        String[] result = new String[count];
        count = 0;
        while ((workToken = parseFirstQuotedString(workString)) != null) {
            result[count] = workToken;
            count++;
            // Each token is the exact leading text of the trimmed work string, so cutting its
            // length and trimming moves to the next token.
            workString = workString.substring(workToken.length()).trim();
        }
        return result;
    }

    /**
     * Returns 0 for null or blank text; otherwise it returns the same token count that
     * parseQuotedStrings will produce.
     */
    public static final int countQuotedStrings(String sourceString) {
        if (sourceString == null) {
            return 0;
        }
        String workString = sourceString.trim();
        String workToken;
        if (workString.length() < 1) {
            return 0;
        }
        int count = 0;
        while ((workToken = parseFirstQuotedString(workString)) != null) {
            count++;
            workString = workString.substring(workToken.length()).trim();
        }
        return count;
    }

    /**
     * Returns the leading token of the trimmed text: the characters up to the first whitespace
     * outside quotes. A ' or " opens a quote, only the same character closes it, and the other
     * kind inside is plain text. An unclosed quote runs to the end, so "it's a" is one token. Null
     * or blank text gives null.
     */
    public static final String parseFirstQuotedString(String sourceString) {
        // if no string exists, just return
        if ((sourceString == null) || (sourceString.trim().length() < 1)) {
            return null;
        }
        String workString = sourceString.trim();
        int length = workString.length();
        char quote = 0;
        char currChar;
        int idx = 0;
        while (idx < length) {
            if (Character.isWhitespace(workString.charAt(idx)) && (quote == 0)) {
                break;
            }
            currChar = workString.charAt(idx);
            if ((currChar == '\'') || (currChar == '"')) {
                if (quote == 0) {
                    quote = currChar;
                } else if (currChar == quote) {
                    quote = 0;
                }
            }
            idx++;
        }
        return workString.substring(0, idx);
    }

    /**
     * Removes one outer pair of matching quotes: 'abc' gives abc, while a mixed pair such as 'abc"
     * and unquoted text are returned unchanged.
     */
    public static final String stripQuotesFromString(String sourceString) {
        if (sourceString == null) {
            return null;
        }
        if ((sourceString.startsWith("'") && sourceString.endsWith("'")) || (sourceString.startsWith("\"") && sourceString.endsWith("\""))) {
            return sourceString.substring(1, sourceString.length() - 1);
        }
        return sourceString;
    }

    /**
     * Removes the outer pair, then every remaining double quote, then every single quote. Example:
     * "it's" becomes it's and then its.
     */
    public static final String stripAllQuotesFromString(String sourceString) {
        String part1, part2;
        String resultString = stripQuotesFromString(sourceString);
        if (resultString == null) {
            return null;
        }
        int position;
        position = resultString.indexOf("\"");
        while (position >= 0) {
            part1 = resultString.substring(0, position);
            part2 = resultString.substring(position + 1);
            resultString = part1 + part2;
            position = resultString.indexOf("\"");
        }
        position = resultString.indexOf("'");
        while (position >= 0) {
            part1 = resultString.substring(0, position);
            part2 = resultString.substring(position + 1);
            resultString = part1 + part2;
            position = resultString.indexOf("'");
        }
        return resultString;
    }

    /**
     * Built once from the four editInset options (defaults: top 0, left 1, bottom 0, right 0) and
     * reused until reset() clears it. Later changes to those options show only after that.
     */
    public static final Insets getDefaultEditInsets() {
        if (defaultEditInsets == null) {
            defaultEditInsets = new Insets(getOptionValueInteger("editInsetTop"), getOptionValueInteger("editInsetLeft"), getOptionValueInteger("editInsetBottom"), getOptionValueInteger("editInsetRight"));
        }
        return defaultEditInsets;
    }

    /**
     * Asks the graphics environment each time instead of returning the list cached by
     * populateScanLists.
     */
    public static String[] getFontList() {
        return getSystemFontNames();
    }

    /**
     * Cached configuration for the chosen display. Nothing in this class clears it, so the display
     * stays fixed after the first call.
     */
    private static GraphicsConfiguration currentGC;

    /**
     * 1-based display number; getGraphicsConfiguration indexes the device array with this number
     * minus one.
     */
    private static int currentDisplayNumber = 1;

    /**
     * Picks the screen named by displayNumber. A number below 1 or above the device count is
     * logged and replaced by 1, and 1 is written back to the option without forcing. Example:
     * displayNumber "3" with two screens uses screen 1, while "2" uses the second device,
     * gDevs[1].
     */
    public static GraphicsConfiguration getGraphicsConfiguration() {
        if (currentGC == null) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // This local array is separate from the static gDevs that populateScanLists fills.
            GraphicsDevice[] gDevs = ge.getScreenDevices();
            currentDisplayNumber = getOptionValueInteger("displayNumber");
            if ((currentDisplayNumber < 1) || (currentDisplayNumber > gDevs.length)) {
                System.err.println("Display number " + currentDisplayNumber + " out of range, setting to display 1");
                currentDisplayNumber = 1;
                setOptionValue("displayNumber", 1);
            }
            currentGC = gDevs[currentDisplayNumber - 1].getDefaultConfiguration();
        }
        return currentGC;
    }

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(String[] argslist) {
        args = argslist;
    }

    public static String getLaunchName() {
        return launchName;
    }

    public static void setLaunchName(String launchNameStr) {
        launchName = launchNameStr;
    }

    /**
     * Starts another client process with the same launch name and arguments, adding connection
     * settings the arguments lack. When lastTab is "remote" in any case, it adds
     * connectMode=remote and the last user, port, host and password. Otherwise, including when
     * lastTab is unset, it adds connectMode=local and the last engine path. The command is handed
     * to LocalPrint.startWindowsDocument.
     */
    public static void newInstance() {
        String argString;
        System.err.println("newInstance() launchName=[" + launchName + "], args=[" + dumpArgs(args) + "]");
        if ("remote".equalsIgnoreCase(Globals.getOptionValueString("lastTab"))) {
            // Both sides are upper-cased, so the presence check ignores case: an existing argument
            // -remotehost=x stops -remoteHost from being added.
            argString = dumpArgs(args).toUpperCase();
            String runString = "\"" + launchName + "\"" + dumpArgs(args);
            if (argString.indexOf("-connectMode".toUpperCase()) < 0) {
                runString = runString + " -connectMode=remote";
            }
            if (argString.indexOf("-remoteUser".toUpperCase()) < 0) {
                // LastLogin values are wrapped in double quotes; an unset value is concatenated as
                // the text null.
                runString = runString + " -remoteUser=\"" + Globals.getOptionValueString("lastUser") + "\"";
            }
            if (argString.indexOf("-remotePort".toUpperCase()) < 0) {
                // The port is added without quotes; lastPort reads as 8060 when it was never set.
                runString = runString + " -remotePort=" + Globals.getOptionValueString("lastPort");
            }
            if (argString.indexOf("-remoteHost".toUpperCase()) < 0) {
                runString = runString + " -remoteHost=\"" + Globals.getOptionValueString("lastHost") + "\"";
            }
            if (argString.indexOf("-remotePassword".toUpperCase()) < 0) {
                runString = runString + " -remotePassword=\"" + Globals.getOptionValueString("lastPassword") + "\"";
            }
            LocalPrint.startWindowsDocument(runString);
        } else {
            argString = dumpArgs(args).toUpperCase();
            String runString = "\"" + launchName + "\"" + dumpArgs(args);
            // The local branch checks only connectMode and enginePath; any other settings come
            // from the original arguments alone.
            if (argString.indexOf("-connectMode".toUpperCase()) < 0) {
                runString = runString + " -connectMode=local";
            }
            if (argString.indexOf("-enginePath".toUpperCase()) < 0) {
                runString = runString + " -enginePath=\"" + Globals.getOptionValueString("lastPath") + "\"";
            }
            LocalPrint.startWindowsDocument(runString);
        }
    }

    /**
     * Quotes each argument and puts a space before it: {"a", "b c"} gives  "a" "b c" with a
     * leading space, which separates the arguments from the quoted launch name. A null list throws
     * NullPointerException in the loop, so setArgs must have run first.
     */
    private static String dumpArgs(String[] argList) {
        String result = "";
        for (String arg : argList) {
            result = result + " \"" + arg + "\"";
        }
        return result;
    }

}

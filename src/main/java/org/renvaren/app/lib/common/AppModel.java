/*
 * Keeps the shared state of an app: style selectors, colour rules and themes, settings, text size,
 * flags and several model objects that other code reads through the getters. start runs
 * initialize, which builds fresh objects for almost every field, so it must come before lookups
 * such as getString, getInt or isSettingTrue. A property lookup goes from a selector name to a
 * property value, and getString then passes that value through resolveText. resolveText may swap
 * the value for a colour rule's value in the given theme and then format it. Subclasses supply the
 * text size bounds that setTextSize and the step methods keep to.
 */
package org.renvaren.app.lib.common;

import org.renvaren.app.lib.common.model.AccessSettings;
import org.renvaren.app.lib.common.model.AssetGroup;
import org.renvaren.app.lib.common.model.Changes;
import org.renvaren.app.lib.common.model.FileRef;
import org.renvaren.app.lib.common.model.FlagMap;
import org.renvaren.app.lib.common.model.LanguageList;
import org.renvaren.app.lib.common.model.LineList;
import org.renvaren.app.lib.common.model.Note;
import org.renvaren.app.lib.common.model.Options;
import org.renvaren.app.lib.common.model.Preferences;
import org.renvaren.app.lib.common.model.Setting;
import org.renvaren.app.lib.common.model.SettingsStore;
import org.renvaren.app.lib.common.model.SplashSettings;
import org.renvaren.app.lib.common.model.WordList;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.declaration.SelectorList;
import org.renvaren.app.lib.common.stylesheet.Rule;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.stylesheet.Variant;
import org.renvaren.app.lib.common.stylesheet.VariantList;
import org.renvaren.app.lib.common.font.FontRuleList;
import org.renvaren.app.lib.common.util.Platform;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.util.TextFormatter;

/**
 * Holds the app's shared state; start() must run before any getter, since every field except
 * elapsed, format and colorTheme is set in initialize() and is null until then.
 */
public abstract class AppModel {

    /**
     * Returns "" when no selector matches the object; otherwise the property goes through
     * resolveText for the given colour theme.
     */
    public String getString(String object, String key, String theme) {
        String text = "";
        Selector target = getStyles().findSelector(object);
        if (target != null)
            text = resolveText(target.getPropertyValue(key), theme);
        return text;
    }

    public String getLocalizedText(String object, String key) {
        // Uses the current colorTheme, which starts as Variant.DEFAULT_NAME and is not reset by
        // initialize.
        return getString(object, key, getColorTheme());
    }

    public String getText(String object, String key) {
        Selector target = getStyles().findSelector(object);
        // Unlike getString, the raw property value comes back with no colour-rule lookup or
        // formatting.
        return (target != null) ? target.getPropertyValue(key) : "";
    }

    public void start() {
        initialize();
    }

    /**
     * Resets all state, so calling it again drops anything loaded earlier. Splash and
     * changes are left null and built on first use by their getters.
     */
    protected void initialize() {
        colors = new RuleSet("main");
        themes = new VariantList();
        colorScheme = "";
        access = new AccessSettings();
        options = new Options();
        fonts = new FontRuleList();
        // Stored as is; only setTextSize clamps to the subclass bounds, so a subclass range that
        // excludes 17 is not enforced here.
        textSize = 17;
        settings = new SettingsStore();
        assets = new AssetGroup();
        // Every call to initialize registers these six asset names on a new AssetGroup.
        assets.addAsset("launcher");
        assets.addAsset("splash");
        assets.addAsset("ios-launcher");
        assets.addAsset("ios-splash");
        assets.addAsset("illustration");
        assets.addAsset("border");
        splash = null;
        lines = new LineList();
        analytics = new Note();
        loader = new FileRef();
        audioSources = new Preferences();
        changes = null;
        styles = new SelectorList();
        languages = new LanguageList();
        flags = new FlagMap();
    }

    /**
     * A value that names a colour rule is swapped for that rule's text in the theme. Text
     * starting with '#' skips both the lookup and formatting. Null or empty text is returned
     * unchanged.
     */
    protected String resolveText(String text, String theme) {
        if (StringUtils.isNotEmpty(text)) {
            if (!text.startsWith("#")) { // text starting with '#' is used as is
                // A lookup miss keeps the text as it was, so a plain string that names no rule
                // still goes on to formatting.
                Rule rule = getColors().getRule(text);
                if (rule != null)
                    text = rule.getValue(theme);
            }
            // This check runs on the resolved text, so a rule whose value in the theme starts with
            // '#' also comes back unformatted; for example, a rule "accent" holding "#abc" in the
            // theme yields "#abc".
            if (!text.startsWith("#"))
                text = TextFormatter.format(text);
        }
        return text;
    }

    public Setting loadSetting(String key, String value) {
        // key must not be null; for "input-buttons" the value must not be null either, since
        // setInputButtons trims it. The value is parsed into lines before putSetting's result is
        // returned.
        if (key.equals("input-buttons"))
            setInputButtons(value);
        return settings.putSetting(key, value);
    }

    public int getSplashDuration(Platform platform) {
        // Any platform other than ANDROID, including null, reads the iOS key; with no setting
        // stored, the duration is 1000.
        String key = (platform == Platform.ANDROID) ? "splash-screen-duration" : "splash-screen-duration-ios";
        Setting setting = getSettings().getSetting(key);
        return (setting != null) ? setting.getIntValue() : 1000;
    }

    public boolean isSettingTrue(String key) {
        return settings.getBoolean(key);
    }

    public int getInt(String object, String key) {
        // 0 is returned when no selector matches the object.
        int value = 0;
        Selector target = getStyles().findSelector(object);
        if (target != null)
            value = target.getPropertyIntValue(key);
        return value;
    }

    public void setInputButtons(String linkText) {
        // The raw text is stored first, then lines is cleared and rebuilt, so earlier button lines
        // are always replaced.
        getSettings().setValue("input-buttons", linkText);

        lines.clear();

        linkText = StringUtils.collapseSpaces(linkText.trim());

        // lines are separated by a literal backslash followed by 'n'
        String newlineMarker = "\\\\n";
        // Example: the text "Yes|y No\nHelp", where \n is a backslash and an n, gives two lines:
        // the first holds the entries "Yes|y" and "No", the second holds "Help".
        String[] lineEntries = linkText.split(newlineMarker);
        for (int lineIndex = 0; lineIndex < lineEntries.length; lineIndex++) {
            String lineText = lineEntries[lineIndex].trim();
            // Blank pieces, such as those from two markers in a row or a trailing marker, add no
            // line.
            if (lineText.length() > 0) {
                WordList line = lines.addLine();

                // Each space-separated entry becomes a LabelPair, so "Yes|y" gives label "Yes" and
                // value "y".
                String[] entries = lineText.split(" ");
                for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
                    String entry = entries[entryIndex].trim();
                    line.addPair(entry);
                }
            }
        }
    }

    public String getColorTheme() {
        return this.colorTheme;
    }

    public void setColorTheme(String theme) {
        this.colorTheme = theme;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Clamped into [getMinTextSize(), getMaxTextSize()]; if min is greater than max, the result is min.
     */
    public void setTextSize(int size) {
        textSize = size;
        if (textSize > getMaxTextSize())
            textSize = getMaxTextSize();
        if (textSize < getMinTextSize())
            textSize = getMinTextSize();
    }

    public abstract int getMinTextSize();

    public abstract int getMaxTextSize();

    public void incrementTextSize() {
        // Steps only while below the maximum. If textSize sits above the maximum, for example 17
        // left by initialize with a smaller bound, this does nothing, while decrementTextSize
        // lowers it by one per call.
        if (textSize < getMaxTextSize())
            textSize++;
    }

    public void decrementTextSize() {
        // At or below the minimum nothing changes, mirroring incrementTextSize.
        if (textSize > getMinTextSize())
            textSize--;
    }

    public FileRef getLoader() {
        return loader;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void addTheme(String name, boolean selected) {
        // No name check is made: adding the same name twice stores two Variant entries.
        Variant theme = new Variant(name);
        theme.setSelected(selected);
        themes.add(theme);
    }

    public void addUnselectedTheme(String name) {
        addTheme(name, false);
    }

    public VariantList getThemes() {
        return this.themes;
    }

    public VariantList getEnabledThemes() {
        // A new list is built on each call and holds the same Variant objects as themes; adding to
        // it leaves themes unchanged.
        VariantList enabledThemes = new VariantList();
        for (Variant theme : themes) {
            if (theme.isEnabled())
                enabledThemes.add(theme);
        }
        return enabledThemes;
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public void setElapsed(long value) {
        this.elapsed = value;
    }

    public boolean isGrandroidLoaded() {
        // Flags are kept as "true"/"false" text in FlagMap, and an unset flag reads as false.
        return getFlags().getFlag("grandroid-loaded", false);
    }

    public void setGrandroidLoaded(boolean loaded) {
        getFlags().setFlag("grandroid-loaded", loaded);
    }

    public boolean isExpiryShown() {
        return getFlags().getFlag("expiry-shown", false);
    }

    public void setExpiryShown(boolean shown) {
        getFlags().setFlag("expiry-shown", shown);
    }

    public boolean isAudioFilePrepared() {
        return getFlags().getFlag("audio-file-prepared", false);
    }

    public void setAudioFilePrepared(boolean prepared) {
        getFlags().setFlag("audio-file-prepared", prepared);
    }

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public SelectorList getStyles() {
        return styles;
    }

    public RuleSet getColors() {
        return colors;
    }

    public AccessSettings getAccess() {
        return access;
    }

    public SettingsStore getSettings() {
        return settings;
    }

    public Options getOptions() {
        return options;
    }

    public FontRuleList getFonts() {
        return fonts;
    }

    public AssetGroup getAssets() {
        return assets;
    }

    public SplashSettings getSplash() {
        if (this.splash == null)
            this.splash = new SplashSettings();
        return this.splash;
    }

    public Changes getChanges() {
        if (this.changes == null)
            this.changes = new Changes();
        return this.changes;
    }

    public LineList getLines() {
        return lines;
    }

    public Note getAnalytics() {
        return analytics;
    }

    public Preferences getAudioSources() {
        return audioSources;
    }

    public LanguageList getLanguages() {
        return languages;
    }

    public FlagMap getFlags() {
        return flags;
    }

    /**
     * Set to 17 by initialize, and kept within the subclass bounds only by setTextSize and the
     * step methods.
     */
    private int textSize;
    private FontRuleList fonts;
    private String colorScheme;
    private Options options;
    private RuleSet colors;
    private LanguageList languages;
    private SettingsStore settings;
    private VariantList themes;
    private FileRef loader;
    private AccessSettings access;
    private SelectorList styles;
    private AssetGroup assets;
    private SplashSettings splash;
    private Changes changes;
    private LineList lines;
    private Note analytics;
    private Preferences audioSources;
    /**
     * Not touched by initialize, so its value survives another call to start.
     */
    private long elapsed = 0L;
    private String format;
    /**
     * Backs the three boolean flag accessors under fixed string keys.
     */
    private FlagMap flags;
    /**
     * Also set outside initialize; getLocalizedText reads it as the theme.
     */
    private String colorTheme = Variant.DEFAULT_NAME;
}

/*
 * Holds the build and publishing details of an app product: names, version, package, signing data
 * and about text, with the app model supplied by a subclass through getModel. The constructor
 * gives every field a starting value and leaves only publishing null; getPublishing creates it on
 * first call. findItem and isBorderShown read through getModel, so they need a model whose start
 * has already run.
 */
package org.renvaren.app.lib.common;

import org.renvaren.app.lib.common.model.Credits;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.Identifier;
import org.renvaren.app.lib.common.model.Localization;
import org.renvaren.app.lib.common.model.MetaInfo;
import org.renvaren.app.lib.common.model.ShareSettings;
import org.renvaren.app.lib.common.model.StringSet;

public abstract class ProductBase {

    public abstract AppModel getModel();

    public Localization getAbout() {
        return about;
    }

    public MetaInfo getSigning() {
        return signing;
    }

    public Credits getResigning() {
        return resigning;
    }

    public ShareSettings getPublishing() {
        // The first call builds a ShareSettings in MANUAL mode with an empty URL; later calls
        // return the same object.
        if (publishing == null)
            publishing = new ShareSettings();
        return publishing;
    }


    public DownloadItem findItem(Identifier pid) {
        // A null pid gives null without touching the model; otherwise the id is looked up among
        // the model's audio sources.
        return (pid != null) ? getModel().getAudioSources().getItem(pid.getId()) : null;
    }

    public boolean isBorderShown() {
        // Reads "show-border" from the model's settings store.
        return this.getModel().getSettings().getBoolean("show-border");
    }


    public ProductBase() {
        this.signing = new MetaInfo();
        this.resigning = new Credits();
        this.about = new Localization();
        this.packageName = "";
        this.projectName = "";
        this.description = "";
        this.apkFilename = "";
        this.published = false;
        this.hidden = false;
        // The version name starts out as "1.0" until a caller sets it.
        setVersionName("1.0");
        this.appNames = new StringSet();
        // A new product starts with compression and version appending on, version code 1 and
        // minimum SDK 9.
        this.compressed = true;
        this.appendVersion = true;
        this.publishing = null;
        this.versionCode = 1;
        setMinSdkVersion(9);
    }

    public void setVersionCode(int code) {
        this.versionCode = code;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }

    public void setPackageName(String value) {
        this.packageName = value;
    }

    public void setProjectName(String value) {
        this.projectName = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setApkFilename(String value) {
        this.apkFilename = value;
    }

    public boolean isPublished() {
        return this.published;
    }

    public void setMinSdkVersion(int version) {
        this.minSdkVersion = version;
    }

    public void setAppName(String value) {
        // Writes the phrase under StringSet.DEFAULT_NAME, replacing any value already stored
        // there.
        appNames.setPhrase(StringSet.DEFAULT_NAME, value);
    }

    public void setVersionName(String text) {
        this.versionName = text;
    }

    public void setAppendVersion(boolean flag) {
        this.appendVersion = flag;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    private Localization about;
    private MetaInfo signing;
    private Credits resigning;

    private ShareSettings publishing;

    private String versionName;
    private String packageName;
    private String description;
    private String projectName;
    private String apkFilename;
    private boolean published;
    private StringSet appNames;
    private boolean appendVersion;
    private boolean compressed;
    private boolean hidden;
    private int versionCode;
    private int minSdkVersion;
}

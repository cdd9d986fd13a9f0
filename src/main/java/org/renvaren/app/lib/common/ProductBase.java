package org.renvaren.app.lib.common;

import org.renvaren.app.lib.common.model.Credits;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.Identifier;
import org.renvaren.app.lib.common.model.Localization;
import org.renvaren.app.lib.common.model.MetaInfo;
import org.renvaren.app.lib.common.model.ShareSettings;
import org.renvaren.app.lib.common.model.StringSet;

/**
 * Base for a product; its settings are read through the model the subclass supplies.
 */
public abstract class ProductBase {

    public abstract AppModel getModel();

    public Localization getLocalization() {
        return localization;
    }

    public MetaInfo getInfo() {
        return info;
    }

    public Credits getCredits() {
        return credits;
    }

    /**
     * Created lazily, so the constructor leaves this null on purpose.
     */
    public ShareSettings getSharing() {
        if (sharing == null)
            sharing = new ShareSettings();
        return sharing;
    }


    /**
     * Returns null for a null id; otherwise it looks the item up by id in the model's preferences.
     */
    public DownloadItem findItem(Identifier pid) {
        return (pid != null) ? getModel().getPreferences().getItem(pid.getId()) : null;
    }

    public boolean isBorderShown() {
        return this.getModel().getSettings().getBoolean("show-border");
    }


    public ProductBase() {
        this.info = new MetaInfo();
        this.credits = new Credits();
        this.localization = new Localization();
        this.label = "";
        this.subtitle = "";
        this.description = "";
        this.copyright = "";
        this.published = false;
        this.hidden = false;
        // The name starts out as "1.0" until a caller sets it.
        setName("1.0");
        this.values = new StringSet();
        this.visible = true;
        this.enabled = true;
        this.sharing = null;
        this.copies = 1;
        setStyle(9);
    }

    public void setCopies(int count) {
        this.copies = count;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setCopyright(String value) {
        this.copyright = value;
    }

    public boolean isPublished() {
        return this.published;
    }

    public void setStyle(int value) {
        this.style = value;
    }

    public void setDefaultString(String value) {
        values.setPhrase("default", value);
    }

    public void setName(String text) {
        this.name = text;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public boolean isVisible() {
        return this.visible;
    }

    private Localization localization;
    private MetaInfo info;
    private Credits credits;

    private ShareSettings sharing;

    private String name;
    private String label;
    private String description;
    private String subtitle;
    private String copyright;
    private boolean published;
    private StringSet values;
    private boolean enabled;
    private boolean visible;
    private boolean hidden;
    private int copies;
    private int style;
}

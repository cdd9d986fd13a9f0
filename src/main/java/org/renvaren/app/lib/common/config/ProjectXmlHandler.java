/*
 * Builds a project's settings from a config XML document by reacting to start and end tags and
 * writing into a ProductBase and the AppModel it holds. onElementStart reads attributes and opens
 * "current" objects such as a change, color rule, font, image, device, audio source or translation
 * mapping. onElementEnd writes the element's text into those objects and then clears them. Nesting
 * is tracked through these shared fields plus the secure flag, the features type and
 * filenameFormat. setProject must be called before parsing, because nearly every branch reaches
 * the project. setVersion should come first too, since it decides which style declarations apply.
 */
package org.renvaren.app.lib.common.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.AppModel;
import org.renvaren.app.lib.common.ProductBase;
import org.renvaren.app.lib.common.model.ItemList;
import org.renvaren.app.lib.common.model.ShareSettings;
import org.renvaren.app.lib.common.model.PublishMode;
import org.renvaren.app.lib.common.model.Credits;
import org.renvaren.app.lib.common.model.DeviceRestriction;
import org.renvaren.app.lib.common.model.MetaInfo;
import org.renvaren.app.lib.common.model.Phrase;
import org.renvaren.app.lib.common.model.LanguageEntry;
import org.renvaren.app.lib.common.model.Changes;
import org.renvaren.app.lib.common.model.ColorMapping;
import org.renvaren.app.lib.common.model.Device;
import org.renvaren.app.lib.common.model.DownloadItem;
import org.renvaren.app.lib.common.model.DownloadSource;
import org.renvaren.app.lib.common.model.Replacement;
import org.renvaren.app.lib.common.model.ExpiryType;
import org.renvaren.app.lib.common.model.Image;
import org.renvaren.app.lib.common.model.Orientation;
import org.renvaren.app.lib.common.model.Position;
import org.renvaren.app.lib.common.stylesheet.Rule;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.common.stylesheet.Variant;
import org.renvaren.app.lib.common.font.FontRule;
import org.renvaren.app.lib.common.font.FontRuleList;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.xml.ElementHandler;
import org.xml.sax.Attributes;

/**
 * This is the base class for the handler for the elements in the config xml file.
 */
public abstract class ProjectXmlHandler extends
        ElementHandler {
    // variables
    private ProductBase project;
    /**
     * Application version that each style-decl's fromVersion and toVersion bounds are compared
     * against; it stays empty unless setVersion is called.
     */
    private String version = "";
    private Selector currentStyle = null;
    private FontRule currentFont = null;
    private Image currentImage = null;
    private ItemList currentImages = null;
    private ColorMapping currentChange = null;
    private Changes currentChanges = null;
    private RuleSet currentColors = null;
    private Rule currentColor = null;
    private Device currentDevice = null;
    private Replacement currentBorderImage = null;
    private DownloadItem currentAudioSource = null;
    private LanguageEntry currentTranslationMapping = null;
    /**
     * Format attribute captured from the latest filename start tag; when a filename element inside
     * a font ends, it becomes that font's path.
     */
    private String filenameFormat = null;
    /**
     * Phrase opened by a translation start tag; it receives the element text when the tag ends and
     * is then cleared.
     */
    protected Phrase currentTranslation = null;
    /**
     * Type attribute of the enclosing features element; "main" sends each feature to loadSetting,
     * while any other type stores features in the access settings, and only while secure is set.
     */
    private String features = "";
    /**
     * True between the start and end of a security element; it redirects features and translation
     * mappings into the access model and blocks default-lang.
     */
    private boolean secure = false;
    /**
     * Up to three digit groups separated by optional dots, e.g. "2.10" gives groups 2, 10 and an
     * empty third; every group is optional, so the pattern also matches an empty string.
     */
    private Pattern versionPattern = Pattern.compile("([0-9]*)[.]?([0-9]*)[.]?([0-9]*)", 0);

    /**
     * Converts a date object to a calendar object
     */
	private Calendar toCalendar(Date date){ 
	  // Calendar.getInstance uses the default time zone and locale, so the instant parsed from the
	  // date is viewed in the local zone.
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(date);
	  return cal;
	}

    /**
     * Returns a definition object.
     */
    private AppModel getDefinition() {
        return project.getModel();
    }

    /**
     * Returns the feature type.
     */
    protected String getFeatures() {
        return features;
    }

    /**
     * Returns the changes for the given type.
     * @param type The changes type.
     * @return The list of changes for the type.
     */
	protected Changes createChanges(String type) {
		// The type argument is not consulted here, so every changes element maps to the model's
		// one Changes object; the method is protected and can be overridden.
		return getDefinition().getChanges();
	}

    /**
     * Handles the text of an element when the element ends.
     */
    @Override
    protected void onElementEnd(String pName, String value) {
        // Branches are tested in order and the first match wins, so parent-based tests such as
        // publishing, signing and device also catch any child whose name was not matched earlier.
        if (pName.equals("app-name")) {
            project.setAppName(value);
        } else if (pName.equals("apk-filename")) {
            project.setApkFilename(value);
        } else if (pName.equals("audio-source")) {
            currentAudioSource = null;
        } else if (pName.equals("change")) {
            currentChange = null;
        } else if (pName.equals("color")) {
            currentColor = null;
        } else if (pName.equals("colors")) {
            currentColors = null;
        } else if (pName.equals("font")) {
            currentFont = null;
        } else if (pName.equals("image")) {
            // currentImage is null when the image sits outside an images list with a known type;
            // the text is then dropped.
            if (currentImage != null) {
                currentImage.setPath(value);
                currentImage = null;
            } 
        } else if (pName.equals("images")) {
            // Closing the list clears the image as well, so an unclosed image cannot leak into a
            // later list.
            currentImages = null;
            currentImage = null;
        } else if (pName.equals("key") && getParentName().equals("security")) {
            getDefinition().getAccess().setAccessCode(value);
        } else if (pName.equals("security")) {
            // Leaving security sends later features and translation mappings back to the main
            // model.
            secure = false;
        } else if (pName.equals("style")) {
            currentStyle = null;
        } else if (pName.equals("filename")) {
	        // Filename text is routed by its parent element; a filename under any other parent is
	        // ignored.
	        String parentName = getParentName();
	        if (parentName.equals("font")) {
	            if (currentFont != null) {
	                currentFont.setFontFamily(value);
	                // The text becomes the font family while the path comes from the format
	                // attribute of this same filename tag, saved at its start.
	                currentFont.setPath(filenameFormat);
	            }
	        } else if (parentName.equals("about")) {
                project.getAbout().setFilename(value);
            } else if (parentName.equals("border-image")) {
                if (currentBorderImage != null) {
                    currentBorderImage.setFilename(value);
                }
            } else if (parentName.equals("expiry")) {
                AppModel definition = getDefinition();
                definition.getOptions().setFilename(value);
            } else if (parentName.equals("message")) {
                getDefinition().getLoader().setPath(value);
            } 
        } else if (pName.equals("find")) {
                // Find and replace are recorded only inside a change that was opened within a
                // changes element.
                if (getParentName().equals("change")) {
                    if (currentChange != null) {
                        // Escaped angle brackets are turned back into literal ones, so
                        // "&amp;lt;b&amp;gt;" is stored as "<b>"; replaceAll treats these patterns
                        // as regular expressions, but they hold no special characters.
                        String result = value.replaceAll("&lt;", "<");
                        result = result.replaceAll("&gt;", ">");
                        currentChange.setFind(result);
                    }
                }
        } else if (pName.equals("replace")) {
                if (getParentName().equals("change")) {
                    if (currentChange != null) {
                        // Applies the same unescaping as find, so both sides of a change hold
                        // literal angle brackets.
                        String result = value.replaceAll("&lt;", "<");
                        result = result.replaceAll("&gt;", ">");
                        currentChange.setReplace(result);
                    }
                }
        } else if (pName.equals("package")) {
            project.setPackageName(value);
        } else if (pName.equals("project-name")) {
            project.setProjectName(value);
        } else if (pName.equals("project-description")) {
            project.setDescription(value);
        } else if (getParentName().equals("publishing")) {
            ShareSettings publishing = project.getPublishing();
            if (pName.equals("url")) {
                publishing.setUrl(value);
            }
        } else if (pName.equals("tracking-id")) {
            getDefinition().getAnalytics().setText(value);
        } else if (pName.equals("translation")) {
            if (currentTranslation != null) {
                currentTranslation.setText(value);
                currentTranslation = null;
            }
        } else if (pName.equals("translation-mapping")) {
            currentTranslationMapping = null;
        } else if (getParentName().equals("signing")) {
            // Signing credentials are taken from the text of the four named children; other
            // children of signing are ignored.
            MetaInfo signing = project.getSigning();
            if (pName.equals("keystore")) {
                signing.setKeystore(value);
            } else if (pName.equals("keystore-password")) {
                signing.setKeystorePassword(value);
            } else if (pName.equals("alias")) {
                signing.setAlias(value);
            }else if (pName.equals("alias-password")) {
                signing.setAliasPassword(value);
            }
        } else if (getParentName().equals("resigning")) {
            Credits resigning = project.getResigning();
            // Resigning reads only the signing identity and the provisioning profile.
            if (pName.equals("signing-identity")) {
                resigning.setSigningIdentity(value);
            } else if (pName.equals("provisioning-profile")) {
                resigning.setProvisioningProfile(value);
            }
        } else if (pName.equals("device")) {
            // Clears the device so that device-name, imei and serial elements outside a device are
            // ignored.
            currentDevice = null;
        } else if (getParentName().equals("device")) {
            // The device was added with an empty name at its start tag; device-name fills that
            // name in here.
            if (currentDevice != null) {
                if (pName.equals("device-name")) {
                    currentDevice.setDeviceName(value);
                } else if (pName.equals("imei")) {
                    currentDevice.setImei(value);
                } else if (pName.equals("serial")) {
                    currentDevice.setSerial(value);
                }
            }
        } else if (getParentName() != null && getParentName().equals("audio-source")){
            // A name element here replaces the default "Source N" title set when the audio source
            // started.
            if (currentAudioSource != null) {
                if (pName.equals("name")) {
                    currentAudioSource.setTitle(value);
                } else if (pName.equals("folder")) {
                    currentAudioSource.setFolder(value);
                } else if (pName.equals("address")) {
                    currentAudioSource.setAddress(value);
                }else if (pName.equals("key")) {
                    currentAudioSource.setKey(value);
                }else if (pName.equals("dam-id")) {
                    currentAudioSource.setDamId(value);
                }
            }
        }
    }

    /** handle beginning element tag
     * @param pName the name of the element (without the namespace if given)
     * @param pAttributes the attributes of the element
     */
    @Override
    protected void onElementStart(String pName, Attributes pAttributes) {
        // When the type attribute is missing or empty, the format defaults to "SAB"; this is a
        // separate if, so the chain below is still tested for the same tag.
        if (pName.equals("app-definition")) {
            String type = pAttributes.getValue("type");
            if (StringUtils.isNotEmpty(type)) {
                project.getModel().setFormat(type);
            } else {
                project.getModel().setFormat("SAB");
            }
         }
            if (pName.equals("about")) {
                String attr = pAttributes.getValue("enabled");
                if (attr != null) {
                    project.getAbout().setEnabled(Boolean.parseBoolean(attr));
                }
            } else if (pName.equals("analytics")) {
                String attr = pAttributes.getValue("enabled");
                if (attr != null) {
                    getDefinition().getAnalytics().setEnabled(Boolean.parseBoolean(attr));
                }
            } else if (pName.equals("apk-filename")) {
                String appendVersion = pAttributes.getValue("append-version");
                if (appendVersion != null) {
                    project.setAppendVersion(Boolean.parseBoolean(appendVersion));
                }
            } else if (pName.equals("change")) {
                if (currentChanges != null) {
                    String name = pAttributes.getValue("name");
                    if (name == null) {
                        name = "";
                    }
                    currentChange = currentChanges.createChange(name);
                }
            } else if (pName.equals("border-image")) {
                String position = pAttributes.getValue("pos");
                String orientation = pAttributes.getValue("orient");
                // A border image is added only when both the pos and orient attributes are
                // present.
                if ((position != null) && (orientation != null)) {
                    currentBorderImage = getDefinition().getSplash().addBorderImage(Position.fromValue(position), Orientation.fromValue(orientation));
                }
            } else if (pName.equals("changes")) {
                String type = pAttributes.getValue("type");
                // Every changes start marks the returned Changes as not included.
                currentChanges = createChanges(type);
                currentChanges.setIncluded(false);
            } else if (pName.equals("color")) {
                if (currentColors != null) {
                    String name = pAttributes.getValue("name");
                    if (name != null) {
                        // An existing rule with the same name is reused, so repeated color
                        // elements with one name merge into one rule.
                        currentColor = currentColors.getRule(name);
                        if (currentColor == null) {
                            currentColor = currentColors.addRule(name);
                        }
                    }
                }
            } else if (pName.equals("color-mapping")) {
                if (currentColor != null) {
                    String theme = pAttributes.getValue("theme");
                    String value = pAttributes.getValue("value");
                    if ((theme != null) && (value != null)) {
                        // Each color-mapping stores one theme to value pair on the enclosing color
                        // rule.
                        currentColor.setProperty(theme, value);
                    }
                }
            } else if (pName.equals("colors")) {
                String type = pAttributes.getValue("type");
                if (type != null) {
                    // getColors gives null for any type other than "main", which leaves
                    // currentColors null and makes nested color elements be ignored.
                    currentColors = getColors(type);
                }
            } else if (pName.equals("color-scheme")) {
                String scheme = pAttributes.getValue("name");
                if (scheme != null) {
                    getDefinition().setColorScheme(scheme);
                }
            } else if (pName.equals("color-theme")) {
                String theme = pAttributes.getValue("name");
                if (theme != null) {
                   // Only themes already known to the model are changed; an unknown name is
                   // ignored.
                   Variant variant = getDefinition().getThemes().findByName(theme);
                   if (variant != null) {
                       String attr = pAttributes.getValue("enabled");
                       if (attr != null) {
                           variant.setEnabled(Boolean.parseBoolean(attr));
                       }
                       attr = pAttributes.getValue("default");
                       if (attr != null) {
                           variant.setSelected(Boolean.parseBoolean(attr));
                       }
                   }
                }
            } else if (pName.equals("compression")) {
                String attr = pAttributes.getValue("enabled");
                if (attr != null) {
                    project.setCompressed(Boolean.parseBoolean(attr));
                }
            } else if (pName.equals("device")) {
                // The device starts with an empty name; its child elements fill in the fields when
                // they end.
                currentDevice = project.getModel().getAccess().getDevices().addDevice("");
            } else if (pName.equals("expiry")) {
                String type = pAttributes.getValue("type");
                String stop = pAttributes.getValue("stop-on-expiry");
                getDefinition().getOptions().setExpiryType(ExpiryType.fromValue(type));
                // A missing stop-on-expiry attribute reads as false, because Boolean.parseBoolean
                // returns false for null.
                getDefinition().getOptions().setStopOnExpiry(Boolean.parseBoolean(stop));
            } else if (pName.equals("expiry-date")) {
                String value = pAttributes.getValue("value");
                // The value must start with year-month-day, e.g. "yyyy-MM-dd"; SimpleDateFormat is
                // lenient by default, so an out-of-range month or day rolls over instead of
                // failing.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
	                Date date = sdf.parse(value);
	                Calendar cal = toCalendar(date);
	                getDefinition().getOptions().setExpiryDate(cal);
				} catch (ParseException e) {
					// an unparsable date leaves the expiry date unset
				}
            } else if (pName.equals("expiry-days")) {
                String value = pAttributes.getValue("value");
                if (StringUtils.isNotEmpty(value)) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text, and that
                    // exception is not caught here.
                    int days = Integer.parseInt(value);
                    getDefinition().getOptions().setExpiryDays(days);
                }
            } else if (pName.equals("features")) {
                // A missing type becomes an empty string, so the equals test on later feature
                // elements cannot fail on null.
                features = pAttributes.getValue("type");
                if (features == null) {
                    features = "";
                }
            } else if (pName.equals("feature")) {
                String name = pAttributes.getValue("name");
                String value = pAttributes.getValue("value");
                if (name != null && value != null) {
                    // Both name and value are required; features of type "main" go to loadSetting,
                    // and all others are kept only inside security.
                    if (this.features.equals("main")) {
                        getDefinition().loadSetting(name, value);
                    } else {
                        if (secure) {
                            AppModel definition = getDefinition();
                            definition.getAccess().getSettings().setProperty(name, value);
                        }
                    }
                }
            } else if (pName.equals("filename")) {
                // The format is captured for every filename element, but only the font branch of
                // onElementEnd reads it.
                filenameFormat = pAttributes.getValue("format");
            } else if (pName.equals("font")) {
                String family = pAttributes.getValue("family");
                if (family != null) {
                    // Each font element with a family adds a rule, and later style-decl elements
                    // write to it when no style is open.
                    currentFont = getDefinition().getFonts(). addFont(family);
                }
            } else if (pName.equals("image")) {
                if (currentImages != null) {
                    // An item is added even without dimensions; width and height are set only when
                    // both are present, and non-numeric values throw.
                    currentImage = currentImages.addItem();
                    String width = pAttributes.getValue("width");
                    String height = pAttributes.getValue("height");
                    if (width != null && height != null) {
                        currentImage.setWidth(Integer.parseInt(width));
                        currentImage.setHeight(Integer.parseInt(height));
                    }
                }
            } else if (pName.equals("images")) {
                String type = pAttributes.getValue("type");
                if (type != null) {
                    // currentImages stays null when type is absent, so the image elements inside
                    // are ignored.
                    currentImages = getDefinition().getAssets().
                            getItemList(type);
                }
            } else if (pName.equals("style")) {
                String name = pAttributes.getValue("name");
                if (name != null) {
                    currentStyle = getDefinition().getStyles().
                            getOrAddSelector(name);
                    // Selectors are looked up by name or created, and each style start resets the
                    // important flag.
                    currentStyle.setImportant(false);
                }
            } else if (pName.equals("style-decl")) {
                String property = pAttributes.getValue("property");
                String value = pAttributes.getValue("value");
                if ((property != null) && (value != null)) {
                    if (currentStyle != null) {
                        // Bounds are inclusive: a declaration applies when comparing version
                        // against fromVersion gives zero or more and comparing against toVersion
                        // gives zero or less. For example, if the toVersion comparison gives 1,
                        // the property is skipped.
                        boolean applies = true;
                        String toVersion = pAttributes.getValue("toVersion");
	                    String fromVersion = pAttributes.getValue("fromVersion");
	                    if (fromVersion != null) { 
	                        int versionCompare = StringUtils.compareVersions(version, fromVersion, versionPattern);
	                        applies = (versionCompare >= 0);
						}
	                    if (applies && (toVersion != null)) {
	                        int versionCompare = StringUtils.compareVersions(version, toVersion, versionPattern);
	                        applies = (versionCompare <= 0);
	                    }
	                    if (applies) {
	                        currentStyle.setProperty(property, value);
	                    }
                        // The important flag is reset even when the version check skipped the
                        // property.
                        currentStyle.setImportant(false);
                    } else if (currentFont != null) {
                        currentFont.setProperty(property, value);
                    }
                }
            } else if (pName.equals("about")) {
                String attr = pAttributes.getValue("enabled");
                if (attr != null) {
                    project.getAbout().setEnabled(Boolean.parseBoolean(attr));
                }
            } else if (pName.equals("publishing")) {
                String mode = pAttributes.getValue("mode");
                if (mode != null) {
                    project.getPublishing().setMode(PublishMode.fromValue(mode));
                }
            } else if (pName.equals("security")) {
                String attr = pAttributes.getValue("mode");
                if (StringUtils.isNotEmpty(attr)) {
                    project.getModel().getAccess().setDeviceMode(DeviceRestriction.fromValue(attr));
                }
                // secure is set even when the mode attribute is missing or empty, leaving the
                // device mode unchanged.
                secure = true;
            } else if (pName.equals("translation")) {
                if (currentTranslationMapping != null) {
                    String lang = pAttributes.getValue("lang");
                    if (lang != null) {
                        // The language is registered with an empty string first; the real text is
                        // written by onElementEnd when translation closes.
                        currentTranslation = currentTranslationMapping.setString(lang, "");
                    }
                }
            } else if (pName.equals("translation-mapping")) {
                String id = pAttributes.getValue("id");
                if (id != null) {
                    // Inside security, mappings go into the access model's language list rather
                    // than the main one.
                    if (secure) {
                        currentTranslationMapping = getDefinition().getAccess().getLanguages().getOrAddLanguage(id);
                    } else {
                        currentTranslationMapping = getDefinition().getLanguages().getOrAddLanguage(id);
                    }
                }
            } else if (pName.equals("translation-mappings")) {
                String defLang = pAttributes.getValue("default-lang");
                // A default language given inside security is ignored.
                if ((defLang != null) && (!secure)) {
                    getDefinition().getLanguages().setDefaultLanguage(defLang);
                }
            } else if (pName.equals("grandroid") || 
            		         pName.equals("uses-graphite") || 
            		         pName.equals("uses-grandroid")) {
        	    // The enabled attribute is read first and value is used as a fallback, so either
        	    // spelling sets the strict flag.
        	    FontRuleList fonts = getDefinition().getFonts();
        	    String attr = pAttributes.getValue("enabled");
        	    if (attr == null) {
        	    	attr = pAttributes.getValue("value");
        	    }
        	    if (attr != null) {
        	    	fonts.setStrict(Boolean.parseBoolean(attr));
        	    }
        	    attr = pAttributes.getValue("versions");
        	    if (attr != null) {
        	    	// "all" allows fallback; a list such as "21,23" turns fallback off and appends
        	    	// 21 and 23 to the existing supported codes without clearing them first.
        	    	if (attr.equals("all")) {
        	    		fonts.setAllowFallback(true);
        	    	} else {
        	    		fonts.setAllowFallback(false);
        	    		List<Integer> versions = fonts.getSupportedCodes();
        	    		// Empty pieces such as the middle of "21,,23" are skipped, but a piece
        	    		// holding spaces, such as " 23", makes Integer.parseInt throw.
        	    		String[] codes = attr.split(",");
        	    		for (String code : codes) {
        	    			if (StringUtils.isNotEmpty(code)) {
        	    				int ncode = Integer.parseInt(code);
        	                    versions.add(new Integer(ncode));
        			    	}
        	    		}
        	    	}
        	    } else {
        	    	// With no versions attribute, fallback stays allowed.
        	    	fonts.setAllowFallback(true);
        	    }
            } else if (pName.equals("version")) {
                String code = pAttributes.getValue("code");
                if (code != null) {
                    // A non-numeric code throws NumberFormatException, which is not caught here.
                    int value = Integer.parseInt(code);
                    project.setVersionCode(value);
                }
                String versionName = pAttributes.getValue("name");
                if (versionName != null) {
                    project.setVersionName(versionName);
                }
            } else if (pName.equals("android-sdk")) {
                String attr = pAttributes.getValue("min");
                if (attr != null) {
                    // The min attribute must be an integer; when it is absent, the minimum SDK
                    // version is left unchanged.
                    int value = Integer.parseInt(attr);
                    project.setMinSdkVersion(value);
                }
            } else if (pName.equals("audio-source")) {
                String id = pAttributes.getValue("id");
                String source = pAttributes.getValue("type");
                String isDefault = pAttributes.getValue("default");
               	// An audio source needs a type; with a blank id it is added by source and always
               	// selected, and with an id its selection follows the default attribute when that
               	// is given.
               	if (StringUtils.isNotEmpty(source)) {
               	  DownloadSource ds = DownloadSource.fromKey(source);
               	  if (StringUtils.isBlank(id)) {
	               	  currentAudioSource = project.getModel().getAudioSources().addSource(ds);
	               	  currentAudioSource.setSelected(true);
               	  } else {
	               	  currentAudioSource = project.getModel().getAudioSources().addSource(id);
	               	  currentAudioSource.setSource(ds);
	               	  if (StringUtils.isNotEmpty(isDefault)) {
	               	    currentAudioSource.setSelected(Boolean.parseBoolean(isDefault));
	               	  }
               	  }
                   if (currentAudioSource != null) {
                	   // The count is read after addSource, so the default title shows the list
                	   // size at that moment, e.g. size 3 gives "Source 3"; a name child can
                	   // replace it later.
                	   int count = project.getModel().getAudioSources().size();
                      currentAudioSource.setTitle("Source " + Integer.toString(count));
                   }
                }
            }
    }

	/**
	 * Must be called before parsing begins, since getDefinition and most element branches
	 * dereference project.
	 */
	public void setProject(ProductBase project) {
		this.project = project;
	}
    
    /**
     * Returns the colors for the given type.
     * @param type The colors type.
     * @return The ruleset of colors for this type, or null if there is none.
     */
    protected RuleSet getColors(String type) {
        RuleSet colors = null;
        
        // Only "main" maps to a rule set; any other type gives null, and a null type throws here.
        if (type.equals("main")) {
            colors = getDefinition().getColors();
        }
        return colors;
    }

	/**
	 * Sets the version used to filter style declarations by their fromVersion and toVersion
	 * bounds; it should be called before parsing.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}

package org.renvaren.app.lib.common.declaration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * List specializes as list of Selector records.
 */
public class SelectorList extends ArrayList<Selector> {

	/***
	 * Compiled regular expression for parsing name-value pairs from a property list.
	 */
	private Pattern declarationPattern; 
	
	private Map<String, Selector> selectorsByName;
	
	/***
	 * Constructor
	 */
	public SelectorList() {

		// Names are lowercase letters and hyphens only. Values allow #, hyphen, dot, digits,
		// letters, %, comma and space, so a value containing any other character (for example
		// parentheses) does not match and is skipped.
		String complexPattern="((?:[a-z]|-)+):((?:#|-|\\.|[0-9]|[a-z]|[A-Z]|%|,| )+);";

		declarationPattern = Pattern.compile(complexPattern);
		selectorsByName = new HashMap<String, Selector>();
	}
	
	/***
	 * Locate a Selector by its selector name.
	 * @param selectorName the name to locate
	 * @return corresponding selector, or null
	 */
	public Selector findSelector(String selectorName) {
		// Exact match through the map first, then the first case-insensitive match in list order.
		Selector result = selectorsByName.get(selectorName);
		if (result == null) {
			//search the selectors
			for (Selector selector : this) {
				if (selectorName.equalsIgnoreCase(selector.getSelector())) {
					result = selector;
					break;
				}
			}

		}

		return result;
	}

	/***
	 * Parses rule text and sets the parsed properties on the selector with the given name
	 * @param selectorName the name of the selector
	 * @param value an optional value
	 * @param rule the text to parse, such as "{ direction: rtl; }"
	 * @return the selector holding the parsed properties
	 */
	public Selector parseSelector(String selectorName, String value, String rule) {
		Selector result = this.getOrAddSelector(selectorName);
		// Overwrites any earlier value, even when an existing selector is reused.
		result.setValue(value);

		Matcher matcher = declarationPattern.matcher(rule);

		// Adds to the existing properties and overwrites those that already exist; properties not
		// in the text are kept.
		while (matcher.find()) {
			String name = matcher.group(1);
			String ruleValue = matcher.group(2);
			// Both groups always take part in a match, so this check never fails.
			if (name != null && ruleValue != null) {
				result.setProperty(name, ruleValue);
			}
		}
		
		return result;
	}

	/***
	 * Given a selector name, returns the associated Selector, or starts a new selector using the name
	 * @param selectorName name to match
	 * @return the matching or new Selector
	 */
	public Selector getOrAddSelector(String selectorName) {
		Selector result = null;
		if ((result = this.findSelector(selectorName)) == null) {
			result = this.addSelector(selectorName);
		}
		return result;
	}
	
	/***
	 * Add a new rule given a selector
	 * @param selector selector to add to the list
	 * @return new Selector based on the name
	 */
	public Selector addSelector(String selector) {
		Selector next = new Selector(selector);
		this.add(next);
		// A duplicate name replaces the map entry but both selectors stay in the list.
		this.selectorsByName.put(selector, next);
		return next;
	}

	/***
	 * Add a new selector with an empty selector name that only holds the given value.
	 * The selector is not added to the name lookup.
	 * 
	 * @param value value to set
	 */
	public void addValueSelector(String value) {
		// Several value selectors can share the name "", and none of them is reachable through the
		// map.
		Selector sel = new Selector("");
		sel.setValue(value);

		this.add(sel);
	}

}

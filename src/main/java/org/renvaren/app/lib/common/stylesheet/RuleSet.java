package org.renvaren.app.lib.common.stylesheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the list and the name map in step; go through addRule and clear rather than add or remove
 * directly, or lookups by exact name will disagree with the list.
 */
public class RuleSet extends ArrayList<Rule> {

	private String name;
	private Map<String, Rule> rulesByName;

	/***
	 * Constructor
	 * @param name The name of the rule set (not used)
	 */
	public RuleSet(String name) {
		this.name = name;
		this.rulesByName = new HashMap<String, Rule>();
	}

	/***
	 * Gets a value given the name of the rule and the variant name
	 * @param ruleName name of the rule
	 * @param variantName name of the variant
	 * @return the matching value of the rule, or an empty string
	 */
	public String getValue(String ruleName, String variantName) {
		// A missing rule and a rule with no non-empty values both give "".
		String result = "";
		Rule rule = this.getRule(ruleName);
		if (rule != null) {
			result = rule.getValue(variantName);
		}

		return result;
	}

	/***
	 * Adds a new rule given the specified name
	 * @param ruleName name of the rule to add
	 * @return the new rule
	 */
	public Rule addRule(String ruleName) {
		Rule r = new Rule(ruleName);
		this.add(r);
		// A second rule with the same name replaces the first in the map, so exact-name lookups
		// find the newer one while both stay in the list.
		this.rulesByName.put(ruleName, r);
		return r;
	}

	/***
	 * Gets the rule matching the given name
	 * @param name The name of the rule to get
	 * @return the rule, or null
	 */
	public Rule getRule(String name) {
		// Exact-case lookup through the map first; the case-insensitive scan returns the first
		// such rule in list order. A null name is not handled when the map misses.
		Rule r = this.rulesByName.get(name);
		if (r == null) {
			// not in the map, so search the rules ignoring case
			for (Rule current : this) {
				if (name.equalsIgnoreCase(current.getName())) {
					r = current;
					break;
				}
			}
		}

		return r;
	}

	/***
	 * Determines if the rule set has a given rule
	 * @param name the name of the rule to find
	 * @return true if a match is found, otherwise false
	 */
	public boolean hasRule(String name) {
		return (getRule(name) != null);
	}

	@Override
	public void clear() {
		super.clear();
		rulesByName.clear();
	}

}

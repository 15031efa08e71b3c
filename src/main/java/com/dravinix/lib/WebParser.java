/*
 * Holds one shared WebParser, created on first use through the holder class. Its regex helper
 * flattens every capture group of every match into a single list.
 */
package com.dravinix.lib;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebParser {
	
	private static final class SingletonHolder {
	    static final WebParser singleton = new WebParser();
	}

	public static WebParser getInstance() {
	    return SingletonHolder.singleton;
	}

	public Vector<String> getResultVector(String regExp, String base) {
		Vector<String> matchVector = new Vector<String>();
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(base);

		// i is the next insert position and advances once per group. Two matches of (a)(b) give
		// [a1, b1, a2, b2], and a group that did not take part adds null.
		for (int i = 0; matcher.find(); ) {
			for (int idx = 1; idx <= matcher.groupCount(); idx++, i++) {
				try {
					String content = matcher.group(idx);
					matchVector.add(i, content);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
		return matchVector;
	}
}

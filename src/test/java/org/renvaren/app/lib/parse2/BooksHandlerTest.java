/*
 * Parses small configuration fragments through ParserLauncher at version 2.1 and checks what each
 * branch stores in the book's settings. Each test builds its own Book with parse, so no state
 * passes from one test to another.
 */
package org.renvaren.app.lib.parse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.renvaren.app.lib.common.declaration.Selector;
import org.renvaren.app.lib.common.model.AccessSettings;
import org.renvaren.app.lib.common.model.DeviceRestriction;
import org.renvaren.app.lib.common.model.Options;
import org.renvaren.app.lib.common.stylesheet.RuleSet;
import org.renvaren.app.lib.scripture.Book;

/**
 * The configuration branches behind access, expiry, versioned styles and audio sources.
 */
public class BooksHandlerTest {

	/**
	 * Wraps the body in an XML declaration and an app-definition root and asserts that parsing
	 * succeeds, so each body must be well-formed elements that can sit directly under that root.
	 */
	private static Book parse(String body) throws Exception {
		Book book = new Book("SAB");
		ParserLauncher parser = new ParserLauncher();
		parser.setBook(book);
		// The version that fromVersion and toVersion on style declarations are compared with in
		// styleDeclarationsOutsideTheirVersionsAreSkipped.
		parser.setVersion("2.1");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><app-definition>" + body + "</app-definition>";
		parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertTrue(parser.parse());
		return book;
	}

	@Test
	public void securityFillsAccessSettingsOnly() throws Exception {
		Book book = parse("<security mode=\"code\"><key>K1</key>"
				+ "<features type=\"access\"><feature name=\"access-code-length\" value=\"6\"/></features>"
				+ "<translation-mappings default-lang=\"fr\"><translation-mapping id=\"Access_Input_Title\">"
				+ "<translation lang=\"en\">Enter the code</translation></translation-mapping></translation-mappings>"
				+ "</security><device><device-name>Tablet</device-name><imei>35693</imei><serial>SER1</serial></device>");
		// Everything under security goes into AccessSettings: mode "code" becomes CODE_REQUIRED,
		// and the key and access-code-length feature become the access code and its length.
		AccessSettings access = book.getSettings().getAccess();
		assertEquals(DeviceRestriction.CODE_REQUIRED, access.getDeviceMode());
		assertEquals("K1", access.getAccessCode());
		assertEquals(6, access.getAccessCodeLength());
		assertEquals("Enter the code", access.getLanguages().getTranslation("Access_Input_Title").getText());
		// Translations inside security stay in the access settings' own languages: the project
		// languages neither gain the entry nor take its default-lang="fr", and their default stays
		// "en".
		assertNull(book.getSettings().getLanguages().findLanguage("Access_Input_Title"));
		assertEquals("en", book.getSettings().getLanguages().getDefaultLanguage());
		// The device's imei value is matched as a device id, and an empty serial matches nothing.
		assertTrue(access.getDevices().containsDeviceId("35693"));
		assertTrue(access.getDevices().containsSerial("SER1"));
		assertFalse(access.getDevices().containsSerial(""));
	}

	@Test
	public void colorSchemeColoursGiveWayToProjectColours() throws Exception {
		RuleSet colors = parse("<color-scheme name=\"Dark Red\"/><colors type=\"main\"><color name=\"TitlesColor\">"
				+ "<color-mapping theme=\"Normal\" value=\"#123456\"/></color></colors>").getSettings().getColors();
		// Colours come from the named scheme, with explicit project colours taking precedence:
		// ActionBarTopColor keeps the Dark Red value #4c0000, while TitlesColor takes the
		// configured #123456 for the Normal theme.
		assertEquals("#4c0000", colors.getValue("ActionBarTopColor", "Normal"));
		assertEquals("#123456", colors.getValue("TitlesColor", "Normal"));
	}

	@Test
	public void expiryDateEndsTrialOnThatDay() throws Exception {
		Options options = parse("<expiry type=\"expiry-date\" stop-on-expiry=\"true\"><filename>expiry.txt</filename></expiry>"
				+ "<expiry-date value=\"2030-01-31\"/>").getSettings().getOptions();
		// expiry-date enables the trial, stop-on-expiry="true" makes the app exit on expiry, and
		// the filename child gives the expiry file.
		assertTrue(options.isTrialEnabled());
		assertTrue(options.shouldExitOnExpiry());
		assertEquals("expiry.txt", options.getFileName());
		Calendar start = new GregorianCalendar(2029, Calendar.JANUARY, 1);
		// With an expiry date of 2030-01-31 the start date plays no part: 30 January is not
		// expired, and the trial ends on the 31st itself.
		assertFalse(options.isTrialExpired(start, new GregorianCalendar(2030, Calendar.JANUARY, 30)));
		assertTrue(options.isTrialExpired(start, new GregorianCalendar(2030, Calendar.JANUARY, 31)));
	}

	@Test
	public void expiryDaysCountFromFirstUse() throws Exception {
		Options options = parse("<expiry type=\"expiry-days\"/><expiry-days value=\"10\"/>").getSettings().getOptions();
		assertTrue(options.isTrialEnabled());
		assertFalse(options.shouldExitOnExpiry());
		Calendar start = new GregorianCalendar(2030, Calendar.MARCH, 1);
		// Ten days counted from a 1 March start: 10 March is still within the trial, and 11 March,
		// ten days after the start, is expired; without an expiry-days value the same expiry type
		// leaves the trial off.
		assertFalse(options.isTrialExpired(start, new GregorianCalendar(2030, Calendar.MARCH, 10)));
		assertTrue(options.isTrialExpired(start, new GregorianCalendar(2030, Calendar.MARCH, 11)));
		assertFalse(parse("<expiry type=\"expiry-days\"/>").getSettings().getOptions().isTrialEnabled());
	}

	@Test
	public void styleDeclarationsOutsideTheirVersionsAreSkipped() throws Exception {
		// At version 2.1, color (2.0 to 2.1) is kept because the bounds include the version
		// itself, margin is skipped because it starts at 2.2, and padding is skipped because it
		// ends at 2.0.9.
		Book book = parse("<style name=\"p.x\"><style-decl property=\"color\" value=\"red\" fromVersion=\"2.0\" toVersion=\"2.1\"/>"
				+ "<style-decl property=\"margin\" value=\"1px\" fromVersion=\"2.2\"/>"
				+ "<style-decl property=\"padding\" value=\"2px\" toVersion=\"2.0.9\"/></style>");
		Selector style = book.getSettings().getStyles().findSelector("p.x");
		assertEquals("red", style.getPropertyValue("color"));
		assertFalse(style.hasProperty("margin"));
		assertFalse(style.hasProperty("padding"));
	}

	@Test
	public void loneSourceWithoutAudioIsDropped() throws Exception {
		// A source of type "none" with nothing else is dropped, while a single folder source is
		// kept as the default, titled "Source 1" since none is configured.
		assertEquals(0, parse("<audio-source type=\"none\"/>").getSettings().getAudioSources().size());
		Book book = parse("<audio-source type=\"folder\"><folder>Audio</folder></audio-source>");
		assertEquals("Source 1", book.getSettings().getAudioSources().getDefault().getTitle());
		assertEquals("Audio", book.getSettings().getAudioSources().getDefault().getFolder());
	}
}

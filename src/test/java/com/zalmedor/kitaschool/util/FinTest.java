/*
 * Checks Fin's text encoding and date formatting against fixed expected strings.
 */
package com.zalmedor.kitaschool.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own, so the app's startup code does not run for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinTest {

    @Test
    public void encodeSwapsBase64EndsBetweenMarkersAndDecodeReversesIt() {
        assertEquals("FINfQ==IjoxeyJhSPOT", Fin.encodeData("{\"a\":1}"));
        String json = "{\"cmd_type\":\"C2\",\"to_id\":12,\"data\":{\"title\":\"Rapat\"}}";
        // A nested JSON message must come back unchanged after encoding and then decoding.
        assertEquals(json, Fin.decodeData(Fin.encodeData(json)));
    }

    @Test
    public void decodeGivesInvalidDataForTextThatIsNoEncoding() {
        // Text holding only the markers, or markers around text that does not decode, yields this
        // fixed string rather than an exception.
        assertEquals("Invalid data", Fin.decodeData("FINSPOT"));
        assertEquals("Invalid data", Fin.decodeData("FINAAAAAAAAASPOT"));
    }

    @Test
    public void formatDateReadsTheTwentyFourHourClockAndMarksTextThatIsNoDate() {
        // The HH pattern keeps hour twelve as 12.
        assertEquals("18 Dec 2026 12:30", Fin.formatDate("2026-12-18 12:30:00", "dd MMM yyyy HH:mm"));
        // Text laid out differently from the expected input pattern gives a dash instead of an
        // error.
        assertEquals("-", Fin.formatDate("18-12-2026", "dd MMM yyyy"));
    }
}

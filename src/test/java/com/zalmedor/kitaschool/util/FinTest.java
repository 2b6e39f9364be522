package com.zalmedor.kitaschool.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinTest {

    @Test
    public void encodeSwapsBase64EndsBetweenMarkersAndDecodeReversesIt() {
        assertEquals("FINfQ==IjoxeyJhSPOT", Fin.encodeData("{\"a\":1}"));
        String json = "{\"cmd_type\":\"C2\",\"to_id\":12,\"data\":{\"title\":\"Rapat\"}}";
        assertEquals(json, Fin.decodeData(Fin.encodeData(json)));
    }

    @Test
    public void decodeGivesInvalidDataForTextThatIsNoEncoding() {
        assertEquals("Invalid data", Fin.decodeData("FINSPOT"));
        assertEquals("Invalid data", Fin.decodeData("FINAAAAAAAAASPOT"));
    }
}

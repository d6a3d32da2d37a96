/*
 * Checks string lookup by resource name and the fonts: a preference stored under "lang_" plus the
 * name overrides the bundled text, and an unknown name comes back unchanged. Every Font constant
 * must also load a typeface.
 */
package com.dorrilix.app;

import static org.junit.Assert.*;

import com.dorrilix.app.enums.Font;
import com.dorrilix.app.utils.AppUtils;
import com.dorrilix.app.utils.PreferenceUtils;

import org.junit.Test;

/**
 * Strings by name and the fonts.
 */
public class ResourcesTest extends AppTest {

    @Test
    public void stringsByNameTakeAStoredOverrideAndUnknownIdsComeBackAsThemselves() {
        assertEquals("Aceptar", AppUtils.getString("aceptar"));
        PreferenceUtils.putString("lang_aceptar", "Vale");
        assertEquals("Vale", AppUtils.getString("aceptar"));
        assertEquals("no_existe", AppUtils.getString("no_existe"));
    }

    @Test
    public void fontsLoadFromResFont() {
        for (Font font : Font.values()) {
            // The constant's name is the failure message, so a missing font reports which one it
            // is.
            assertNotNull(font.name(), font.getTypeface());
        }
    }
}

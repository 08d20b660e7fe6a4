/*
 * Checks the settings models built from the bundled settings. GBSettingsPadding takes its sides
 * from a section, scaled or not, and falls back to the common paddings. GBVirtualShadow is built
 * from a section's shadow and shape settings, drawn onto a bitmap and judged by its pixels, and a
 * disabled, internal or missing shadow gives no colour or no shadow at all.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsModelsTest {

    /**
     * The sides are listed as left, top, right, bottom, the order the expected lists use.
     */
    private fun GBSettingsPadding.sides() = listOf(paddingLeft, paddingTop, paddingRight, paddingBottom)

    @Test
    @Config(qualifiers = "xhdpi")
    fun paddingTakesItsSidesFromTheSectionScaledOrNotAndFallsBackToCommon() {
        val section = Settings.getSection("events")
        // These are the section's sides unscaled. The default scaled call below doubles each side
        // at xhdpi (density 2), so 8 becomes 16 and 4 becomes 8.
        assertEquals(listOf(8, 4, 8, 4), GBSettingsPadding(section["paddings"], Settings.common["paddings"], false).sides())
        assertEquals(listOf(16, 8, 16, 8), GBSettingsPadding(section["paddings"], Settings.common["paddings"]).sides())
        // With no section paddings, the common paddings of 12 on every side are used.
        assertEquals(listOf(12, 12, 12, 12), GBSettingsPadding(null, Settings.common["paddings"], false).sides())
    }

    @Test
    fun externalShadowFromSettingsTakesItsColourOpacityAndOffsets() {
        val shadow = GBVirtualShadow.newInstance(
            Settings.getGbsettingsSectionsShadowWithFallback("events"), Settings.getGbsettingsSectionsShape("events"), 0
        )!!
        assertEquals(Color.argb(128, 0x20, 0x20, 0x40), shadow.shadowColor)
        assertEquals(12f, shadow.cornerRadius)

        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // The same bounds are given for both axes. (50, 84) and (50, 16) therefore lie 4 px
        // outside the bottom and top edges.
        shadow.setShadowPosition(20, 80, 20, 80)
        shadow.onDraw(Canvas(bitmap))
        // y offset 4: more shadow under the shape than above it, at the same distance
        assertTrue(Color.alpha(bitmap.getPixel(50, 84)) > Color.alpha(bitmap.getPixel(50, 16)))
        assertTrue(Color.alpha(bitmap.getPixel(50, 84)) > 0)
    }

    @Test
    fun disabledOrInternalShadowDrawsNone() {
        val mapper = ObjectMapper()
        // Both a disabled shadow and an enabled internal one give shadowColor 0, even with an
        // opacity set.
        for (json in listOf("""{"enabled": false, "opacity": 0.5}""", """{"enabled": true, "position": "internal", "opacity": 0.5}""")) {
            val shadow = GBVirtualShadow.newInstance(GBSettingsShadow(mapper.readTree(json)), GBSettingsShape(), 0)!!
            assertEquals(0, shadow.shadowColor)
        }
        // Null shadow settings give no shadow object at all.
        assertNull(GBVirtualShadow.newInstance(null, GBSettingsShape(), 0))
    }
}

/*
 * Drives the "form" section: its fields, prefill from a signed-in user's preferences, the radio's
 * default, the error shown for an empty required field, one JSON POST to the content server, the
 * cleaning that follows, the file picker's permission and result flow, a cancelled video capture,
 * and each field's checks. A field is found at the position of its id in the section's field list,
 * which is used directly as the RecyclerView child index. This only works while every field is
 * laid out as a child. Tests that send start the server and read what it received from mPosts.
 */
package com.obvizo.v2.core.forms

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.core.view.children
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.AppStart
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.utils.ActivityResultManager
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.forms.fields.*
import com.obvizo.v2.core.forms.fragments.GBFormFragment
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormSectionTest {

    /**
     * This stays null in tests that never send, and stopServer then has nothing to stop.
     */
    private var mServer: ContentServer? = null

    private fun startServer() {
        mServer = ContentServer.start()
    }

    @After
    fun stopServer() {
        mServer?.stop()
    }

    /** The first POST that the content server receives within millis */
    private fun nextPost(millis: Long): Pair<String, String>? {
        // Polls every 20 ms, so 5000 ms means up to 250 polls. The post found is removed, so a
        // later call sees only newer posts.
        repeat((millis / 20).toInt()) {
            mServer!!.mPosts.firstOrNull()?.let { return it.also { mServer!!.mPosts.remove(it) } }
            Thread.sleep(20)
        }
        return null
    }

    private fun RootActivity.form() = supportFragmentManager.findFragmentById(R.id.root_content) as GBFormFragment

    @Suppress("UNCHECKED_CAST")
    private fun <T> RootActivity.field(id: String) = form().mRecyclerView.getChildAt(Settings.getGbsettingsSectionsFields("form").indexOf(id)) as T

    private fun RootActivity.text(id: String) = field<GBFieldBasic>(id).basicEditText.text.toString()

    private fun GBFormFieldRadio.group() = findViewById<GBRadioField>(R.id.form_radio_field)!!

    private fun GBFormFieldRadio.title() = findViewById<GBFormFieldBreak>(R.id.form_radio_field_title_break)!!.titleTextView

    @Test
    fun theFormShowsEveryFieldAndASignedInUsersMailAndName() {
        val activity = AppStart.launch("form")
        AppStart.show(activity, "form")
        // Sixteen children in settings order, one per field type in use. Several are text-based
        // GBFieldBasic views.
        assertEquals(listOf(GBFormFieldBreak::class, GBFieldBasic::class, GBFieldBasic::class, GBFieldBasic::class, GBFieldBasic::class,
            GBFieldBasic::class, GBFormFieldRadio::class, GBFormCheckbox::class, GBFieldDropdown::class, GBFieldDatePicker::class,
            GBFieldTimePicker::class, GBFieldBasic::class, GBFieldPrice::class, GBFormFieldAddress::class, GBFieldFile::class, GBFieldBasic::class),
            activity.form().mRecyclerView.children.map { it::class }.toList())
        // With no user stored, mail and name start empty.
        assertEquals(listOf("", ""), listOf(activity.text("mail"), activity.text("name")))

        // commit writes synchronously, so the relaunch below reads the stored user.
        RuntimeEnvironment.getApplication().getSharedPreferences(GBAppUser.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString("email", "ada@example.com").putString("displayName", "Ada Lovelace").commit()
        val signedIn = AppStart.launch("form")
        assertEquals(listOf("ada@example.com", "Ada Lovelace"), listOf(signedIn.text("mail"), signedIn.text("name")))
    }

    @Test
    fun theRadioDefaultIsTheConfiguredChoiceWhateverTheOrder() {
        val radio = AppStart.launch("form").field<GBFormFieldRadio>("topic")
        // initField runs ten times. The choices may come in a different order each time, as the
        // final assert requires more than one order, yet "Press" is selected every time.
        val orders = (1..10).map {
            radio.initField("form", "topic")
            assertEquals("Press", radio.group().getSelectedRadioText())
            radio.group().selectRadioButton("Other")
            // cleanField restores the default choice rather than leaving none.
            radio.cleanField()
            assertEquals("Press", radio.group().getSelectedRadioText())
            radio.group().children.map { (it as RadioButton).text }.toList()
        }
        assertTrue(orders.toSet().size > 1)
    }

    @Test
    fun sendingWithTheRequiredRadioEmptyShowsItsErrorAndSendsNothing() {
        startServer()
        val activity = AppStart.launch("form")
        activity.field<GBFieldBasic>("name").setText("Ada")
        val radio = activity.field<GBFormFieldRadio>("topic")
        // With no choice checked, the required radio is left empty while the name is filled.
        radio.group().clearCheck()

        activity.form().mSendButton.performClick()
        AppStart.idle(50)
        // The error shows as a red title colour and a non-zero translationX on the title's break.
        assertEquals(Color.parseColor("#D32F2F"), radio.title().currentTextColor)
        assertNotEquals(0f, (radio.title().parent as GBFormFieldBreak).translationX)
        // Nothing reaches the server within 500 ms, so the failed check stopped the send.
        assertNull(nextPost(500))

        radio.group().getChildAt(0).performClick()
        // Picking a choice brings back the normal title colour at once, without a resend.
        assertEquals(Color.parseColor("#424242"), radio.title().currentTextColor)
    }

    @Test
    fun aFilledFormIsSentAsOneJsonBodyAndItsFieldsAreCleaned() {
        startServer()
        val activity = AppStart.launch("form")
        // Quotes, a backslash and a newline check that the body's JSON escaping round-trips.
        val texts = mapOf("name" to "Ada \"Countess\" Lovelace", "mail" to "ada@example.com", "phone" to "+44 20 7946 0958",
            "website" to "https://example.com", "subject" to "Visit", "guests" to "12", "budget" to "99.50", "message" to "Hello\\\nthere")
        texts.forEach { (id, text) -> activity.field<GBFieldBasic>(id).setText(text) }
        // The last checkbox is the one sent as "Guided tour".
        activity.field<GBFormCheckbox>("extras").children.filterIsInstance<CheckBox>().last().isChecked = true
        // Dropdown position 2 is sent as "Large room".
        activity.field<GBFieldDropdown>("room").spinner.setSelection(2)
        activity.field<GBFieldDatePicker>("day").valueTextView.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2025, 4, 17) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle(10)
        activity.field<GBFieldTimePicker>("hour").valueTextView.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle(10)
        activity.field<GBFormFieldAddress>("address").lines.let { it[0].setText("1 Main St"); it[2].setText("London") }
        // The attached URI is sent as "7", its last path segment.
        activity.field<GBFieldFile>("attachments").addFiles(listOf(Uri.parse("content://media/external/images/media/7")))

        activity.form().mSendButton.performClick()
        // The send may take up to 5 s to reach the server.
        val (path, body) = nextPost(5000)!!
        assertEquals("/forms/contact", path)
        // Every field is sent as one flat JSON object keyed by field id. The texts come back
        // unchanged once the parser undoes the escaping, and the untouched radio sends its
        // default.
        assertEquals(texts + mapOf("topic" to "Press", "extras" to "Guided tour", "room" to "Large room", "day" to "2025-05-17",
            "hour" to "09:30", "address" to "1 Main St, London", "attachments" to "7"),
            ObjectMapper().readTree(body).fields().asSequence().associate { it.key to it.value.asText() })
        // Cleaning runs after the send answers, so the loop waits up to 50 rounds while the name
        // is still filled.
        for (i in 0 until 50) if (activity.text("name").isNotEmpty()) { Thread.sleep(20); AppStart.idle(20) }
        texts.keys.forEach { assertEquals("", activity.text(it)) }
        assertFalse(activity.field<GBFormCheckbox>("extras").isFieldFilled())
        assertEquals(0, activity.field<GBFieldDropdown>("room").spinner.selectedItemPosition)
        assertEquals("", activity.field<GBFieldDatePicker>("day").getFieldData())
        assertEquals("", activity.field<GBFieldFile>("attachments").getFieldData())
        // The radio returns to its default choice rather than to empty.
        assertEquals("Press", activity.field<GBFormFieldRadio>("topic").group().getSelectedRadioText())
        // A single send produced a single POST.
        assertNull(nextPost(200))
    }

    @Test
    fun theFileFieldAsksForStorageThenShowsTheFilesPickedInTheGallery() {
        val activity = AppStart.launch("form")
        val field = activity.field<GBFieldFile>("attachments")
        // Pressing pick asks for the two media permissions first.
        field.pickButton.performClick()

        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
        shadow.grantPermissions(*request.requestedPermissions)
        // Robolectric does not deliver the permission result by itself, so the activity receives
        // it by hand with both permissions granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        val picker = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)

        // Two picked URIs arrive in the result's ClipData: the first through newRawUri with an
        // empty label, the second added as an item.
        val picked = ClipData.newRawUri("", Uri.parse("content://media/picked/one.jpg")).apply { addItem(ClipData.Item(Uri.parse("content://media/picked/two.pdf"))) }
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = picked })
        AppStart.idle(50)
        // The view lists the file names one per line. getFieldData gives the "key":"value"
        // fragment, with the names joined by ", ".
        assertEquals("one.jpg\ntwo.pdf", field.filesTextView.text.toString())
        assertEquals("\"attachments\":\"one.jpg, two.pdf\"", field.getFieldData())
    }

    @Test
    fun aCancelledVideoCaptureAnswersItsCallbackWithNoThumbnail() {
        val shadow = shadowOf(AppStart.launch("form"))
        var answered = false
        // The callback counts as answered only if it receives null, meaning no thumbnail.
        ActivityResultManager.launchTakeVideo(Uri.parse("content://media/external/video/media/8")) { answered = it == null }
        // A cancelled result with null data must still reach the callback.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(answered)
    }

    @Test
    fun fieldRules() {
        val activity = AppStart.launch("form")
        val name = activity.field<GBFieldBasic>("name")
        // The name is required, so it fails checkField while empty.
        assertFalse(name.checkField())
        name.setText("Ada")
        assertTrue(name.checkField())
        // An empty subject passes, as it is not required.
        assertTrue(activity.field<GBFieldBasic>("subject").checkField())

        // Each id maps to values that must pass the field's pattern and values that must fail it.
        // The message field accepts any text.
        val kinds = mapOf(
            "mail" to (listOf("ada@example.com", "a.b+c@mail.example.org") to listOf("ada@", "ada example.com")),
            "phone" to (listOf("+44 20 7946 0958", "(555) 123-4567") to listOf("call me", "12")),
            "website" to (listOf("example.com", "https://www.example.org/a?b=c") to listOf("not a site", "http://")),
            "guests" to (listOf("12", "-3.5") to listOf("twelve", "1.2.3")),
            "budget" to (listOf("99.50", "3") to listOf("9.999", "-1")),
            "message" to (listOf("any text\nat all") to listOf()))
        for ((id, values) in kinds) {
            val field = activity.field<GBFieldBasic>(id)
            values.first.forEach { field.setText(it); assertTrue("$id: $it", field.isRegexOK()) }
            // A value that fails the pattern also fails checkField.
            values.second.forEach { field.setText(it); assertFalse("$id: $it", field.isRegexOK()); assertFalse(field.checkField()) }
        }

        // a date and a time picked where the locale writes other digits are still sent with ASCII digits
        val locale = Locale.getDefault()
        // Egyptian Arabic formats numbers with other digits by default, so the picked values must
        // still be sent as ASCII.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            activity.field<GBFieldDatePicker>("day").valueTextView.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2025, 4, 17) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            activity.field<GBFieldTimePicker>("hour").valueTextView.performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppStart.idle(10)
        } finally {
            // The default locale is process-wide, so it is restored even if picking throws.
            Locale.setDefault(locale)
        }
        assertEquals(listOf("\"day\":\"2025-05-17\"", "\"hour\":\"09:30\""), listOf(activity.field<GBFieldDatePicker>("day").getFieldData(),
            activity.field<GBFieldTimePicker>("hour").getFieldData()))

        val subject = activity.field<GBFieldBasic>("subject")
        // Quotes, a backslash and a newline in one value.
        val text = "say \"hi\" \\ to\n\"them\""
        subject.setText(text)
        // getFieldData returns a bare "key":value fragment. Wrapping it in braces makes a JSON
        // object the parser can read, and reading back the original text shows the escaping is
        // right.
        assertEquals(text, ObjectMapper().readTree("{${subject.getFieldData()}}")["subject"].asText())
    }
}

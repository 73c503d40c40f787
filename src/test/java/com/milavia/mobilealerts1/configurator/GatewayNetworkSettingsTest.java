/*
 * Tests the network settings screen of one gateway, reached by tapping its row in a search list
 * that GatewayTestApp has already filled. Each test opens the row labelled ATTIC, reads or edits
 * fields through the screen's view, and checks the dialogs, the GatewayStandIn's reboot count and
 * the static RMSearchViewControllerFrag.config_modules list the search fills. enter edits a field
 * as a keyboard does: focus, text, then the Done action.
 */
package com.milavia.mobilealerts1.configurator;

import static com.milavia.mobilealerts1.configurator.GatewayTestApp.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.Records.RMApplicationConfigDataStruct;

/**
 * The qualifiers fix the screen to 360 by 640 dp for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GatewayNetworkSettingsTest {

	/**
	 * Main label of the row every test opens; with the default sort the rows are labelled by IP
	 * address.
	 */
	static final String ATTIC = "192.168.1.61";
	GatewayTestApp t;
	RMSearchViewControllerFrag search;

	@Before
	public void start() throws Exception {
		t = new GatewayTestApp();
		// Each test starts from a list already holding all gateways, so tapRow finds ATTIC at
		// once.
		search = t.searchWithList();
	}

	@After
	public void stop() {
		t.stop();
	}

	String text(RMNetworkSettingsViewControllerFrag s, int id) {
		return ((TextView) s.view.findViewById(id)).getText().toString();
	}

	/** Types into a field and presses Done, as the keyboard does. */
	void enter(RMNetworkSettingsViewControllerFrag s, int id, String value) {
		EditText field = (EditText) s.view.findViewById(id);
		field.requestFocus();
		field.setText(value);
		// The value checks tested below answer to this Done action, not to the text change alone.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	String dialogMessage() {
		// Only the newest AlertDialog is read; an older dialog from the same test is not looked
		// at.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void rowOpensSettingsWithItsConfiguration() {
		// Every field must show the configuration the gateway reported, the actual-IP label the
		// same address, and Set must be visible for the unchanged configuration.
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		assertEquals("Attic", text(s, R.id.RMNetworkSettings_editName));
		assertEquals(ATTIC, text(s, R.id.RMNetworkSettings_editIP));
		assertEquals("255.255.255.0", text(s, R.id.RMNetworkSettings_editNetmask));
		assertEquals("192.168.1.1", text(s, R.id.RMNetworkSettings_editGateway));
		assertEquals("192.168.1.2", text(s, R.id.RMNetworkSettings_editDNS));
		assertFalse(((CheckBox) s.view.findViewById(R.id.RMNetworkSettings_checkDHCP)).isChecked());
		assertTrue(((CheckBox) s.view.findViewById(R.id.RMNetworkSettings_checkProxy)).isChecked());
		assertEquals("proxy.example.org", text(s, R.id.RMNetworkSettings_editProxyServer));
		assertEquals("3128", text(s, R.id.RMNetworkSettings_editPort));
		assertEquals("02:12:34:56:78:02", text(s, R.id.RMNetworkSettings_editMAC));
		assertEquals(ATTIC, text(s, R.id.RMNetworkSettings_labelActualIP));
		assertEquals(View.VISIBLE, s.view.findViewById(R.id.RMNetworkSettings_buttonSet).getVisibility());
	}

	@Test
	public void invalidAddressIsRefusedWithDialog() {
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		// One octet is above 255; the field must fall back to its old address and the NETWORK_18
		// message must show.
		enter(s, R.id.RMNetworkSettings_editIP, "192.168.300.1");
		assertTrue(dialogMessage().contains(t.app.getString(R.string.NETWORK_18)));
		assertEquals(ATTIC, text(s, R.id.RMNetworkSettings_editIP));
	}

	@Test
	public void setSendsTheNewConfiguration() {
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		// The port goes through Done and the name only through setText, so both kinds of edit must
		// reach what Set sends.
		enter(s, R.id.RMNetworkSettings_editPort, "3129");
		EditText name = (EditText) s.view.findViewById(R.id.RMNetworkSettings_editName);
		name.requestFocus();
		name.setText("Loft");
		s.view.findViewById(R.id.RMNetworkSettings_buttonSet).performClick();
		// Real time for the UDP exchange before the screen is left.
		pass(300);
		// Back to the search and a new search, so the list is refilled from the gateways' answers
		// and the reopened row shows what the gateway now holds.
		s.statusBar.leftButton.performClick();
		search.statusBar.rightButtonLayout.performClick();
		// The wait ends once any entry of the static list carries the new name.
		TestCloud.waitFor(() -> RMSearchViewControllerFrag.config_modules.stream().anyMatch(c -> c.name.equals("Loft")));
		// Still tapped by ATTIC, since the address was not edited.
		s = t.tapRow(search, ATTIC);
		assertEquals("Loft", text(s, R.id.RMNetworkSettings_editName));
		assertEquals("3129", text(s, R.id.RMNetworkSettings_editPort));
	}

	@Test
	public void rebootIsSentAfterConfirmationOnly() {
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		s.view.findViewById(R.id.RMNetworkSettings_buttonReboot).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Half a second in which a wrongly sent reboot would be counted; the count must still be
		// 0.
		pass(500);
		assertEquals(0, t.gateway.reboots("02:12:34:56:78:02"));
		s.view.findViewById(R.id.RMNetworkSettings_buttonReboot).performClick();
		assertEquals(t.app.getString(R.string.NETWORK_25), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only after the positive button does the count reach exactly 1.
		TestCloud.waitFor(() -> t.gateway.reboots("02:12:34:56:78:02") == 1);
	}

	@Test
	public void reloadRestoresWhatTheGatewaySent() {
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		enter(s, R.id.RMNetworkSettings_editName, "Loft");
		((CheckBox) s.view.findViewById(R.id.RMNetworkSettings_checkDHCP)).performClick();
		assertEquals("Loft", text(s, R.id.RMNetworkSettings_editName));
		s.view.findViewById(R.id.RMNetworkSettings_buttonReload).performClick();
		// Reload brings back the values the gateway sent, the name and the unchecked DHCP box
		// alike.
		assertEquals("Attic", text(s, R.id.RMNetworkSettings_editName));
		assertFalse(((CheckBox) s.view.findViewById(R.id.RMNetworkSettings_checkDHCP)).isChecked());
		// The entry whose last MAC byte is 2 is the ATTIC gateway; its listed name must also be
		// unchanged, so edits stay out of config_modules before Set.
		RMApplicationConfigDataStruct listed = RMSearchViewControllerFrag.config_modules.stream().filter(c -> c.mac[5] == 2).findFirst().get();
		assertEquals("Attic", listed.name);
	}

	@Test
	public void fieldRulesKeepInvalidValuesOut() {
		RMNetworkSettingsViewControllerFrag s = t.tapRow(search, ATTIC);
		View set = s.view.findViewById(R.id.RMNetworkSettings_buttonSet);
		EditText port = (EditText) s.view.findViewById(R.id.RMNetworkSettings_editPort);
		port.requestFocus();
		// Text with a letter is refused outright, and the previous value stays.
		port.setText("31a");
		assertEquals("3128", port.getText().toString());
		// Digits only, so it passes the typing rule, and it is refused on Done with the NETWORK_22
		// message.
		enter(s, R.id.RMNetworkSettings_editPort, "70000");
		assertTrue(dialogMessage().contains(t.app.getString(R.string.NETWORK_22)));
		assertEquals("3128", port.getText().toString());
		// An empty port is not refused; Set and Reboot are hidden instead, as INVISIBLE, not GONE.
		port.setText("");
		assertEquals(View.INVISIBLE, set.getVisibility());
		assertEquals(View.INVISIBLE, s.view.findViewById(R.id.RMNetworkSettings_buttonReboot).getVisibility());
	}
}

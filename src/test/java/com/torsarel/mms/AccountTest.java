/*
 * Drives the login, registration and OTP password-reset screens under Robolectric against a
 * StandIn server that each test starts in start and stops in stop. Host.type and Host.login work
 * the forms, and Host.waitFor runs the main looper until replies from other threads land.
 * Assertions then read the saved preferences, GlobalVar fields, dialog and screen text, and the
 * rows and calls the StandIn recorded.
 */
package com.torsarel.mms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarel.mms.activity.Activity_Register;
import com.torsarel.mms.activity.Activity_login;
import com.torsarel.mms.activity.Forgot_password;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandIn;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new server for each test; its db holds the users and otps tables the assertions read, and
     * last(name) returns the latest recorded call of that service method.
     */
    private StandIn server;

    @Before
    public void start() throws Exception {
        // Host.start also points GlobalVar.baseUrl at this server and grants the phone-state and
        // storage permissions, so it must run before any activity is built.
        server = Host.start();
    }

    @After
    public void stop() throws Exception {
        // Host.stop settles first, so a late reply cannot reach the screens of the next test.
        Host.stop(server);
    }

    @Test
    public void loginFillsSessionAndOpensHome() throws Exception {
        // Host.login clicks through a fresh login screen, asserts that Homepage is the activity it
        // started, runs the started services and waits until requests go quiet.
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // The session is kept in the private "logindata" preferences, with the id and role stored
        // as strings.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("logindata", Context.MODE_PRIVATE);
        assertEquals("101", prefs.getString("id", null));
        assertEquals("1", prefs.getString("roleId", null));
        // The office filter and department are checked on GlobalVar's static fields, not in the
        // preferences.
        assertEquals("OFF1", GlobalVar.filterText);
        assertEquals("Central Store", GlobalVar.department);
        // The header shows the full name, not the login name typed.
        assertEquals("John Doe", Host.text(home, R.id.headerUName));
    }

    @Test
    public void wrongPasswordShowsServiceMessageAndEmptyFieldIsRefused() throws Exception {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        // Only the username is filled, so the first click exercises the empty-password check.
        Host.type(login, R.id.txtusername, "jdoe");
        login.findViewById(R.id.btnlogin).performClick();
        assertTrue(Host.screen(login).contains("Enter valid password"));
        // A null last call proves that the empty field was refused on the device, before any
        // request was sent.
        assertNull(server.last("LoginUser"));

        Host.type(login, R.id.txtpwd, "wrong");
        TextView password = login.findViewById(R.id.txtpwd);
        // The password starts masked; the show_pwd click turns the masking off, which the
        // assertions check on either side.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.show_pwd).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.btnlogin).performClick();
        // A wrong password does reach the service, and the refusal shows as the service's message
        // in a dialog.
        Host.waitFor(() -> Host.dialog().contains("Invalid Username or Password"));
        // No started activity means the app stayed on the login screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        Activity_Register register = Robolectric.buildActivity(Activity_Register.class).setup().get();
        // Host.screen gives one "id: text" line per visible text, with "-" for views without an
        // id; the whole form text doubles as the failure message.
        String form = Host.screen(register);
        assertTrue(form, form.contains("lblRegform: Registration form\n") && form.contains("-: Exit\n"));
        Host.type(register, R.id.txtReg_username, "asha");
        Host.type(register, R.id.txtReg_pwd, "Garden#42");
        register.findViewById(R.id.btnRegister).performClick();
        Host.waitFor(() -> Host.dialog().contains("SUCCESS"));
        // Reads the saved row back by UserName to confirm the password was stored as typed.
        assertEquals("Garden#42", Store.str(server.db.find("users", "UserName", "asha"), "Password"));

        Homepage home = Host.login(server, "asha", "Garden#42");
        // A freshly registered user logs in with remarks "2", and the header shows "New User"
        // rather than the login name.
        assertEquals("2", GlobalVar.remarks);
        assertEquals("New User", Host.text(home, R.id.headerUName));
    }

    @Test
    public void passwordResetWithOtp() throws Exception {
        Forgot_password forgot = Robolectric.buildActivity(Forgot_password.class).setup().get();
        // The OTP and new-password fields stay hidden until the OTP request succeeds.
        assertFalse(forgot.findViewById(R.id.edt_otp).isShown() || forgot.findViewById(R.id.edt_pass).isShown());
        Host.type(forgot, R.id.edt_mob, "9876543210");
        forgot.findViewById(R.id.btnotp).performClick();
        // The submit-OTP button appearing marks that the OTP reply has arrived.
        Host.waitFor(() -> forgot.findViewById(R.id.btnsubmitotp).isShown());
        // Reads the OTP the StandIn stored for this mobile number, which is how the test learns
        // it.
        String otp = Store.str(server.db.find("otps", "mobileNo", "9876543210"), "otp");

        // Picks a code sure to differ from the real one: if the stored OTP is 000000 it types
        // 111111, otherwise 000000.
        Host.type(forgot, R.id.edt_otp, otp.equals("000000") ? "111111" : "000000");
        forgot.findViewById(R.id.btnsubmitotp).performClick();
        Host.waitFor(() -> Host.dialog().contains("Invalid OTP"));
        // After a wrong OTP, the change-password button must stay hidden.
        assertTrue(!forgot.findViewById(R.id.btnchangepass).isShown());

        Host.type(forgot, R.id.edt_otp, otp);
        forgot.findViewById(R.id.btnsubmitotp).performClick();
        Host.waitFor(() -> forgot.findViewById(R.id.btnchangepass).isShown());
        Host.type(forgot, R.id.edt_pass, "Newpass1!");
        Host.type(forgot, R.id.edt_confirm_pass, "Newpass1!");
        forgot.findViewById(R.id.btnchangepass).performClick();
        Host.waitFor(() -> Host.dialog().contains("Password changed successfully"));

        // Host.login fails unless Homepage starts, so this login proves that the new password was
        // stored.
        Host.login(server, "jdoe", "Newpass1!");
    }
}

/*
 * Registers named handlers on a StandIn that read request fields through the call, read and change
 * rows of the shared Store, and return Gson objects or arrays. Login checks the stored password
 * and returns the SESSION_KEYS fields, and registration copies those fields from the first
 * registration row. SaveOtp replaces any earlier code for the mobile number, ValidateOTP marks it
 * verified, and ChangePswd requires that mark before it deletes the code, so the three calls must
 * come in that order. Version parts that are missing or not numeric compare as 0.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

import static standin.StandIn.message;
import static standin.StandIn.obj;
import static standin.Store.pick;
import static standin.Store.pickAll;
import static standin.Store.str;

/** Stand-in endpoints of the session, the home counters and the cached master data. */
class Account {

    static final String[] SESSION_KEYS = {"OfficeCode", "id", "RoleId", "Role", "FullName", "StoreName", "StoreId",
            "storeOfficeCode", "LocationCode", "LocationCodename"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandIn s) {
        final Store db = s.db;
        s.route("LoginUser", c -> {
            JsonObject user = db.find("users", "UserName", c.str("strUsername"));
            if (user == null || !str(user, "Password").equals(c.str("strPwd"))) {
                return message("Login Failed", "Invalid Username or Password");
            }
            JsonObject out = pick(user, SESSION_KEYS);
            out.addProperty("Message", "SUCCESS");
            out.addProperty("Status", "1");
            return out;
        });
        s.route("UserRegister", c -> {
            if (c.str("strUsername").isEmpty() || db.find("users", "UserName", c.str("strUsername")) != null) {
                return message("0", "Username already exists");
            }
            // A new user takes the office, role and store that the seed gives new registrations.
            JsonObject user = pick(db.table("registration").get(0), SESSION_KEYS);
            user.addProperty("id", db.nextId());
            user.addProperty("UserName", c.str("strUsername"));
            user.addProperty("Password", c.str("strPwd"));
            user.addProperty("DeviceId", c.str("strDeviceId"));
            db.insert("users", user);
            return message("1", "SUCCESS");
        });
        s.route("SaveOtp", c -> {
            String mobile = c.str("mobileNo");
            if (db.find("users", "Mobile", mobile) == null) return message("0", "Mobile number is not registered");
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            db.table("otps").removeAll(db.where("otps", "mobileNo", mobile));
            db.insert("otps", obj("mobileNo", mobile, "otp", otp, "verified", "0"));
            return message("1", "OTP sent to " + mobile);
        });
        s.route("ValidateOTP", c -> {
            JsonObject otp = db.find("otps", "mobileNo", c.str("mobileNo"));
            if (otp == null || !str(otp, "otp").equals(c.str("otpVal"))) return message("0", "Invalid OTP");
            otp.addProperty("verified", "1");
            return message("1", "OTP verified");
        });
        s.route("ChangePswd", c -> {
            JsonObject otp = db.find("otps", "mobileNo", c.str("mobileNo"));
            JsonObject user = db.find("users", "Mobile", c.str("mobileNo"));
            if (otp == null || !str(otp, "verified").equals("1") || user == null) {
                return message("0", "OTP not verified for this mobile number");
            }
            user.addProperty("Password", c.str("NewPassword"));
            db.table("otps").remove(otp);
            return message("1", "Password changed successfully");
        });
        s.route("RetrieveLatestApkDetails", c -> {
            JsonObject latest = db.table("apk").get(0);
            boolean older = compareVersions(c.seg(0), str(latest, "Version")) < 0;
            JsonObject out = message(older ? "0" : "1", older ? "New version " + str(latest, "Version") : "Up to date");
            out.addProperty("FolderName", str(latest, "FolderName"));
            return out;
        });
        s.route("GetTotalPendingCount", c -> {
            String office = c.seg(2), role = c.seg(3);
            int pending = 0, approved = 0, rejected = 0;
            for (JsonObject e : db.table("inbox")) {
                if (!office.equals(str(e, "OfficeCode"))) continue;
                String state = str(e, "State");
                if (state.equals("Pending") && role.equals(str(e, "Role"))) pending++;
                if (str(e, "LastAction").equals("Approved") && role.equals(str(e, "ActedRole"))) approved++;
                if (str(e, "LastAction").equals("Rejected") && role.equals(str(e, "ActedRole"))) rejected++;
            }
            int short_ = 0, stocked = 0;
            for (JsonObject item : db.table("items")) {
                double qty = Double.parseDouble(str(item, "StoreItemQty"));
                if (qty > 0) stocked++;
                if (qty < Double.parseDouble(str(item, "MinLevel"))) short_++;
            }
            return obj("totalInoxCount", String.valueOf(pending + approved + rejected),
                    "inboxPending", String.valueOf(pending), "inboxApproved", String.valueOf(approved),
                    "inboxRejected", String.valueOf(rejected),
                    "dashInvoicepending", String.valueOf(countPending(db.where("invoices", "OfficeCode", office))),
                    "dashWOpending", String.valueOf(countPending(db.where("workorders", "OfficeCode", office))),
                    "dashstrShortageItems", String.valueOf(short_),
                    "dashStackStatus", stocked + " of " + db.table("items").size() + " items in stock");
        });
        s.route("CheckAccessRights", c -> pickAll(db.where("rights", "RoleId", c.seg(2)), "accessLevel", "strBO_id", "strFormName"));
        s.route("getStoreMast", c -> pickAll(db.table("stores"), "sStoreName"));
        s.route("getStoresDRopDown", c -> pickAll(db.where("stores", "OfficeCode", c.seg(2)), "sStoreName"));
        s.route("getMasterData", c -> pickAll(db.table("master"), "MasterName", "mastervalue"));
        s.route("gethelpDetails", c -> pickAll(db.table("help"), "Mobileno", "Name", "EmailId", "Division", "Circle", "SuStatus"));
        s.route("getItemGroupCodeName", c -> {
            String kind = c.seg(3).equals("2") ? "Group" : "Item";
            JsonArray out = new JsonArray();
            for (JsonObject item : db.where("items", "StoreName", c.seg(4))) {
                if (str(item, "Kind").equals(kind)) {
                    out.add(pick(item, "GroupOrItemCode", "GroupOrItemName", "strRate", "UOM", "LedgerNo", "Status",
                            "StoreItemQty", "GroupOrItemId"));
                }
            }
            return out;
        });
        s.route("ErrorLog", c -> {
            StringBuilder ids = new StringBuilder();
            for (com.google.gson.JsonElement e : c.body.getAsJsonArray("lstErrorlog")) {
                db.insert("errorlog", e.getAsJsonObject());
                ids.append(ids.length() == 0 ? "" : ",").append(str(e.getAsJsonObject(), "strId"));
            }
            return obj("Status", "1", "Id", ids.toString());
        });
    }

    static int countPending(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject r : rows) if (str(r, "Status").startsWith("Pending")) n++;
        return n;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
